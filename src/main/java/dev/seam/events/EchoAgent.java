package dev.seam.events;

import dev.seam.chat.ChatKnowledgeBase;
import dev.seam.chat.ChatMemoryStore;
import dev.seam.chat.ChatResponseComposer;
import dev.seam.chat.ChatStyleEngine;
import dev.seam.observer.PlayerProfiler;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Keeps per-player chat state keyed by UUID. The maps are plain HashMaps with no synchronization,
 * so all access must stay on one thread or be locked from outside. Many phrase entries are word
 * stems rather than whole words, such as "одинок" or "настоящ". A phrase can sit in several
 * tables: "помогите" is in both FEAR_PHRASES and HELP_PHRASES, and "страшно" in FEAR_PHRASES
 * overlaps "не", "страшно" in CHALLENGE_PHRASES. The intent chosen for such a message depends on
 * the order the tables are checked in, not on the tables themselves.
 */
public class EchoAgent {

    private final PlayerProfiler profiler;
    /**
     * Unseeded, so reply choices differ from run to run and cannot be reproduced.
     */
    private final Random random = new Random();

    // Recent messages per player (for context)
    private final Map<UUID, List<String>> chatHistory = new HashMap<>();

    // Recently selected template indexes per player.
    private final Map<UUID, Deque<Integer>> recentResponses = new HashMap<>();
    private static final int ANTI_REPEAT_WINDOW = 12;

    // Recent positive messages per player and the tick of the last positive reputation award.
    private final Map<UUID, Deque<Integer>> recentPositiveMessageHashes = new HashMap<>();
    /**
     * Values are boxed Longs, so get() returns null for a player who has no entry yet.
     */
    private final Map<UUID, Long> lastPositiveRepAwardTick = new HashMap<>();
    private static final int POSITIVE_REP_WINDOW = 8;
    /**
     * If the game runs at 20 ticks per second, 1800 ticks is 90 seconds.
     */
    private static final long POSITIVE_REP_COOLDOWN_TICKS = 1800L;

    private final ChatMemoryStore chatMemory = new ChatMemoryStore();
    private final ChatKnowledgeBase knowledgeBase = new ChatKnowledgeBase();
    private final ChatStyleEngine styleEngine = new ChatStyleEngine();
    /**
     * Field initializers run in the order they are written. The three collaborators must stay
     * declared above this line, or the composer would receive nulls. The composer gets the same
     * instances this agent holds, so memory, knowledge and style state are shared between them.
     */
    private final ChatResponseComposer responseComposer =
        new ChatResponseComposer(knowledgeBase, chatMemory, styleEngine);

    /**
     * The profiler is stored as given; a null is not rejected here.
     */
    public EchoAgent(PlayerProfiler profiler) {
        this.profiler = profiler;
    }

    /**
     * Declaration order fixes ordinal() and compareTo(). Reordering the constants changes any
     * logic that stores or compares ordinals.
     */
    private enum Intent {
        GREETING, WHO_ARE_YOU, QUESTION_SYSTEM, FEAR, WANT_TO_LEAVE,
        ANGER, GRATITUDE, LONELINESS, HELP, DENIAL, CHALLENGE,
        AFFECTION, CURIOSITY, CONFESSION, EXISTENTIAL, GOODBYE,
        GENERIC_QUESTION, AMBIENT
    }

    // ─── Intent phrase tables ─────────────────────────────────────────────────

    /** Greetings in Russian and English — short messages that are hellos. */
    private static final String[][] GREETING_PHRASES = {
        {"привет"}, {"здравствуй"},  {"хай"},    {"хей"},       {"здоров"},     // Russian formal / slang
        {"hello"},   {"hi"},
        {"добр","утро"},   {"добр","вечер"},  {"добр","день"},                  // time greetings
        {"йо"},     {"дарова"}, {"прив"},       {"салам"}, {"здаров"},
        {"ку"},     {"хелло"},   {"хеллоу"},
    };

    /** Who/what is the AI? */
    private static final String[][] WHO_ARE_YOU_PHRASES = {
        {"кто", "ты"},      {"что", "ты", "такое"},   {"что", "ты", "за"},
        {"кто", "это"},    {"ты", "реальн"},        {"ты", "настоящ"},
        {"ты", "жив"},      {"ты", "бот"},           {"ты", "программ"},
        {"ты", "ии"},      {"ты", "искусств"},   {"назови", "имя"},
        {"как", "зовут"}, {"что", "за", "сущност"},
        {"ты", "человек"}, {"ты", "демон"},    {"ты", "призрак"},
        {"who", "are"},  {"what", "are"},
    };

    /** Asks about the system / mod / mechanics. */
    private static final String[][] QUESTION_SYSTEM_PHRASES = {
        {"как", "работа"},   {"зачем", "ты"},     {"почему", "ты"},
        {"что", "происход"},  {"мод"},            {"систем"},
        {"seam"},         {"откуда", "ты"},    {"как", "ты", "это"},
        {"что", "ты", "дела"},   {"что", "ты", "мож"},  {"что", "ты", "хоч"},
        {"как", "ты", "вид"},   {"как", "ты", "зна"},   {"зачем", "мне"},
        {"что", "это", "за"}, {"что", "здесь", "происх"}, {"как", "это", "возмож"},
    };

    /** Player expresses fear or asks to stop. */
    private static final String[][] FEAR_PHRASES = {
        {"страшно"},          {"боюсь"},           {"жутко"},
        {"не", "могу"},          {"хватит"},          {"пожалуйста"},
        {"стоп"},              {"перестань"},       {"не", "надо"},
        {"прекрати"},         {"ужас"},             {"кошмар"},
        {"мне", "плохо"},       {"я", "в", "шоке"},   {"оставь", "мен"},
        {"не", "трогай"},      {"scared"},            {"stop"},
        {"мне", "страш"},       {"я", "дрожу"},       {"помогите"},
        {"спас"},              {"я", "не", "хочу"},  {"блин"},
        {"господи"},           {"боже"},
    };

    /** Player tries to leave the game, log off, or asks how to exit. */
    private static final String[][] WANT_TO_LEAVE_PHRASES = {
        {"выйти"},   {"отпусти"}, {"закончить"},   {"удалить"},      {"хочу", "уйти"},
        {"выпусти"}, {"отключ"},  {"выключ"},   {"уйду"},        {"ухожу"},
        {"хочу", "выйти"}, {"дай", "уйти"}, {"мне", "пора"},  {"я", "ухожу"},
        {"пусти"},   {"выход"},  {"как", "выйти"}, {"мне", "надо", "идти"}, {"всё", "хватит"},
        {"я", "закрыва"},  {"я", "удаля"},
    };

    /** Player is angry or insulting directly. */
    private static final String[][] ANGER_PHRASES = {
        {"ненавижу"},    {"бесит"},           {"задолбал"},
        {"достал"},      {"заколебал"},       {"тупой"},
        {"тупая"},       {"дурак"},           {"идиот"},
        {"дебил"},       {"кретин"},          {"отвали"},
        {"отстань"},     {"пошёл", "на"},     {"иди", "на"},
        {"надоел"},      {"утомил"},           {"раздража"},
        {"злит"},        {"бесиш"},           {"ненавистн"},
        {"я", "тебя", "убью"}, {"заткнись"}, {"молчи"},
        {"hate"},         {"shut", "up"},       {"go", "away"},
    };

    /** Player expresses gratitude or praise at the AI. */
    private static final String[][] GRATITUDE_PHRASES = {
        {"спасибо"},      {"благодарю"},       {"круто"},
        {"классно"},       {"молодец"},          {"красавчик"},
        {"здорово"},       {"отлично"},          {"кайф"},
        {"nice"},          {"thanks"},            {"cool"},
        {"ты", "хорош"},    {"мне", "нравит"},   {"обожаю"},
        {"ты", "лучш"},     {"супер"},             {"огонь"},
        {"топ"},          {"респект"},         {"ничоси"},
        {"ого"},
    };

    /** Player talks about loneliness, emptiness, no friends. */
    private static final String[][] LONELINESS_PHRASES = {
        {"одинок"},       {"скучно"},          {"никого", "нет"},
        {"один"},          {"одна"},            {"мне", "груст"},
        {"тоскл"},        {"пусто"},          {"печаль"},
        {"грустно"},      {"тоска"},           {"тут", "никого"},
        {"я", "совсем"},    {"некому"},         {"нет", "друзей"},
        {"мне", "одинок"},   {"lonely"},           {"alone"},
        {"никто", "не"},     {"я", "один"},      {"мне", "скучн"},
    };

    /** Player asks what to do, where to go, how to progress. */
    private static final String[][] HELP_PHRASES = {
        {"помоги"},         {"помогите"},        {"что", "делать"},
        {"как", "мне"},      {"подскажи"},         {"помощь"},
        {"хелп"},           {"help"},              {"не", "знаю", "что"},
        {"не", "понимаю"},  {"объясни"},            {"я", "застрял"},
        {"не", "могу", "найти"}, {"куда", "идти"},    {"что", "дальше"},
        {"где"},             {"как", "пройти"},
    };

    /** Player is in denial. */
    private static final String[][] DENIAL_PHRASES = {
        {"не", "реальн"},     {"ты", "не", "настоящ"}, {"фейк"},
        {"подстав"},        {"обман"},            {"ты", "не", "сущест"},
        {"не", "верю"},    {"это", "игра"},     {"не", "настоящ"},
        {"ложь"},           {"враньё"},           {"fake"},
        {"not", "real"},     {"это", "просто", "игра"}, {"ты", "не", "можешь"},
        {"ты", "нич"},       {"ты", "бессил"},      {"ничего", "ты", "не"},
        {"ты", "врёш"},
    };

    /** Player challenges or dares the AI. */
    private static final String[][] CHALLENGE_PHRASES = {
        {"попробуй"},      {"давай"},            {"ну", "и", "что"},
        {"не", "боюсь"},     {"мне", "плевать"},    {"и", "чё"},
        {"покажи"},           {"ну", "давай"},        {"попытайся"},
        {"не", "страшно"},   {"ничего", "ты", "мне"}, {"я", "сильнее"},
        {"я", "не", "боюсь"}, {"ну", "попробуй"}, {"тебе", "слабо"},
        {"go", "ahead"},     {"make", "me"},       {"я", "тебя", "не", "бою"},
        {"хочешь", "проверить"},
    };

}
