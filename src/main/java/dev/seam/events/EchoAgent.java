package dev.seam.events;

import dev.seam.chat.ChatKnowledgeBase;
import dev.seam.chat.ChatMemoryStore;
import dev.seam.chat.ChatResponseComposer;
import dev.seam.chat.ChatStyleEngine;
import dev.seam.chat.SeamChatI18n;
import dev.seam.core.DialogueChoiceImpact;
import dev.seam.core.DialogueChoiceStyle;
import dev.seam.core.ModSounds;
import dev.seam.core.ReputationManager;
import dev.seam.core.ReputationState;
import dev.seam.core.ReputationThresholdResolver;
import dev.seam.core.SeamLang;
import dev.seam.core.SeamMod;
import dev.seam.director.SeamDirector;
import dev.seam.network.SeamNetworking;
import dev.seam.observer.PlayerProfiler;
import dev.seam.observer.ProfileStorage;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3419;
import net.minecraft.class_5903;
import net.minecraft.class_5904;
import net.minecraft.class_5905;
import net.minecraft.class_7439;

/**
 * Keeps per-player chat state keyed by UUID. The maps are plain HashMaps with no synchronization,
 * so all access must stay on one thread or be locked from outside. Many phrase entries are word
 * stems rather than whole words, such as "одинок" or "настоящ". A phrase can sit in several
 * tables: "помогите" is in both FEAR_PHRASES and HELP_PHRASES, and "страшно" in FEAR_PHRASES
 * overlaps "не", "страшно" in CHALLENGE_PHRASES. The intent chosen for such a message depends on
 * the order the tables are checked in, not on the tables themselves.
 * <p>
 * Picks a chat reply for a player by sorting the message into an intent, then filling a template
 * with live values about that player.
 * <p>
 * Holds the fixed reply pools for this agent, keyed by SeamDirector.Stage. Every list here is
 * created with List.of, so it cannot be modified.
 * <p>
 * Holds per-stage pools of chat lines. Lines start with Minecraft § formatting codes: §7§o gray
 * italic, §c red, §8 dark gray.
 * <p>
 * Holds the reply pools for each Stage. Every pool is built with List.of, so it cannot be
 * modified; callers must copy a pool before adding or removing lines.
 * <p>
 * Picks and sends whispered chat lines in English or Russian, chosen per player through SeamLang,
 * with extra lines depending on the hour of the local clock.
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

    // ? ДЕТЕКТОР НАМЕРЕНИЙ В ЧАТЕ ?

    private static final String[][] AFFECTION_PHRASES = {
        {"люблю","тебя"}, {"ты","мне","нравишь"}, {"друг"}, {"друзья"},
        {"будем","друзь"}, {"давай","дружить"}, {"ты","хороший"},
        {"я","к","тебе","привяз"}, {"мне","тебя","жалко"}, {"ты","милый"},
        {"ты","добрый"}, {"love"}, {"friend"}, {"мне","тебя","жаль"},
        {"сочувств"}, {"ты","не","злой"},
    };

    private static final String[][] CURIOSITY_PHRASES = {
        {"расскажи"}, {"покажи"}, {"а","что","если"}, {"интересно"},
        {"а","что","будет"}, {"а","дальше"}, {"что","ещё"}, {"хочу","знать"},
        {"расскажи","о"}, {"покажи","мне"}, {"а","как"}, {"а","куда"},
        {"а","зачем"}, {"а","откуда"}, {"мне","любопытно"}, {"что","скрыва"}, {"тайна"},
    };

    private static final String[][] CONFESSION_PHRASES = {
        {"прости"}, {"извини"}, {"мне","жаль"}, {"виноват"},
        {"я","не","хотел"}, {"сожалею"}, {"sorry"}, {"my","bad"},
        {"я","был","неправ"}, {"извиняюсь"}, {"прощ","мен"},
        {"я","ошиб"}, {"не","со","зла"}, {"не","нарочно"},
    };

    private static final String[][] EXISTENTIAL_PHRASES = {
        {"зачем","я","тут"}, {"в","чём","смысл"}, {"что","происходит"},
        {"смысл","жизни"}, {"зачем","всё","это"}, {"к","чему","это"},
        {"что","мне","делать"}, {"цель"}, {"смысл"}, {"purpose"},
        {"зачем","всё"}, {"зачем","играть"}, {"что","в","итоге"},
        {"чего","ты","хоч"}, {"что","ты","добива"},
    };

    private static final String[][] GOODBYE_PHRASES = {
        {"пока"}, {"до","свидания"}, {"прощай"}, {"bye"}, {"goodbye"},
        {"всё","я","ушёл"}, {"до","встречи"}, {"удачи"}, {"бывай"},
        {"досвидос"}, {"я","пошёл"}, {"я","ухожу"}, {"пойду"},
        {"покедова"}, {"я","выхожу"}, {"увидимся"}, {"спокойной"},
    };

    private Intent detectIntent(String message) {
        String lower = message.toLowerCase().trim();

        // Order decides ties, since the first matching list wins. A message that matches both FEAR
        // and GREETING lists is treated as FEAR, so moving a line changes which intent prevails.
        if (matchesPhrases(lower, WANT_TO_LEAVE_PHRASES))  return Intent.WANT_TO_LEAVE;
        if (matchesPhrases(lower, FEAR_PHRASES))           return Intent.FEAR;
        if (matchesPhrases(lower, ANGER_PHRASES))          return Intent.ANGER;
        if (matchesPhrases(lower, WHO_ARE_YOU_PHRASES))    return Intent.WHO_ARE_YOU;
        if (matchesPhrases(lower, DENIAL_PHRASES))         return Intent.DENIAL;
        if (matchesPhrases(lower, CHALLENGE_PHRASES))      return Intent.CHALLENGE;
        if (matchesPhrases(lower, AFFECTION_PHRASES))      return Intent.AFFECTION;
        if (matchesPhrases(lower, CONFESSION_PHRASES))     return Intent.CONFESSION;
        if (matchesPhrases(lower, GREETING_PHRASES))       return Intent.GREETING;
        if (matchesPhrases(lower, GOODBYE_PHRASES))        return Intent.GOODBYE;
        if (matchesPhrases(lower, LONELINESS_PHRASES))     return Intent.LONELINESS;
        if (matchesPhrases(lower, HELP_PHRASES))           return Intent.HELP;
        if (matchesPhrases(lower, GRATITUDE_PHRASES))      return Intent.GRATITUDE;
        if (matchesPhrases(lower, CURIOSITY_PHRASES))      return Intent.CURIOSITY;
        if (matchesPhrases(lower, EXISTENTIAL_PHRASES))    return Intent.EXISTENTIAL;
        if (matchesPhrases(lower, QUESTION_SYSTEM_PHRASES)) return Intent.QUESTION_SYSTEM;

        // Checked only after every built-in list misses. A blank name, or one that is not an
        // Intent constant, is ignored and falls through.
        String localizedIntent = SeamChatI18n.detectIntentName(lower);
        if (!localizedIntent.isBlank()) {
            try {
                return Intent.valueOf(localizedIntent);
            } catch (IllegalArgumentException ignored) {
            }
        }

        // Any question mark anywhere counts, so only otherwise unmatched messages end up as
        // GENERIC_QUESTION.
        if (lower.contains("?")) return Intent.GENERIC_QUESTION;
        return Intent.AMBIENT;
    }

    /**
     * A group matches when every fragment occurs somewhere in the text, in any order, even inside
     * longer words. That lets stems such as "друзь" catch inflected forms. A group with no
     * fragments would match every message.
     */
    private boolean matchesPhrases(String lower, String[][] phraseGroups) {
        for (String[] group : phraseGroups) {
            boolean allMatch = true;
            for (String word : group) {
                if (!lower.contains(word)) { allMatch = false; break; }
            }
            if (allMatch) return true;
        }
        return false;
    }

    // ? КОНТЕКСТНЫЕ ПЕРЕМЕННЫЕ ?

    private Map<String, String> buildContext(class_3222 player) {
        Map<String, String> ctx = new HashMap<>();
        UUID uuid = player.method_5667();

        ctx.put("name", player.method_5477().getString());

        LocalTime now = LocalTime.now();
        ctx.put("time", now.format(DateTimeFormatter.ofPattern("HH:mm")));
        ctx.put("hour", String.valueOf(now.getHour()));

        ctx.put("health", String.valueOf((int) player.method_6032()));
        ctx.put("y", String.valueOf(player.method_24515().method_10264()));
        ctx.put("hunger", String.valueOf(player.method_7344().method_7586()));

        int days = profiler.getObservationDays(uuid);
        ctx.put("days", String.valueOf(days));
        ctx.put("ticks", String.valueOf(profiler.getObservationTicks(uuid)));

        List<String> topBlocks = profiler.getTopBlocks(uuid, 1);
        // Keeps only the most frequent block and strips the namespace, so "minecraft:stone"
        // becomes "stone". A fixed default is used when the profiler has no data.
        ctx.put("fav_block", !topBlocks.isEmpty()
                ? topBlocks.get(0).replace("minecraft:", "") : "камень");

        List<String> history = chatHistory.getOrDefault(uuid, Collections.emptyList());
        if (!history.isEmpty()) {
            ctx.put("last_msg", history.get(history.size() - 1));
            // Set only once there are three or more messages. The index is drawn from 0 to size-2,
            // so it never repeats last_msg. For example, size 3 gives nextInt(2), which yields
            // index 0 or 1.
            if (history.size() > 2) {
                ctx.put("old_msg", history.get(random.nextInt(Math.max(1, history.size() - 1))));
            }
        }
        ctx.put("msg_count", String.valueOf(history.size()));

        // If the director lookup throws, the stage falls back to SEAM, matching getPlayerStage.
        try {
            SeamDirector.Stage stage = SeamMod.getDirector().getPlayerStage(uuid);
            ctx.put("stage", stage.name());
        } catch (Exception e) {
            ctx.put("stage", "SEAM");
        }

        // If the reputation lookup fails, all four keys still get fixed defaults, so templates
        // never see a missing reputation placeholder.
        try {
            ReputationManager repManager = SeamMod.getDirector().getReputationManager();
            ReputationState rep = repManager.state(uuid);
            ctx.put("rep", String.valueOf(rep.legacyPressureScore()));
            ctx.put("director_status", ReputationThresholdResolver.directorStatus(rep));
            ctx.put("puppet_status", ReputationThresholdResolver.puppetStatus(rep));
            ctx.put("world_status", ReputationThresholdResolver.worldStatus(rep));
        } catch (Exception e) {
            ctx.put("rep", "0");
            ctx.put("director_status", "Система наблюдает");
            ctx.put("puppet_status", "Осторожный контакт");
            ctx.put("world_status", "Равновесие нестабильно");
        }

        // Buckets are 0–4, 5–11, 12–17 and 18–23, using server local time.
        int hour = now.getHour();
        if (hour >= 0 && hour < 5) ctx.put("tod", "ночь");
        else if (hour >= 5 && hour < 12) ctx.put("tod", "утро");
        else if (hour >= 12 && hour < 18) ctx.put("tod", "день");
        else ctx.put("tod", "вечер");

        try {
            List<String> summary = profiler.getRecentActionsSummary(uuid);
            // Stored as the text "true" or "false" because every context value is a string.
            ctx.put("has_kills", summary.stream().anyMatch(s -> s.contains("убил")) ? "true" : "false");
        } catch (Exception e) {
            ctx.put("has_kills", "false");
        }

        return ctx;
    }

    /**
     * Replaces each {key} with its value. Placeholders with no key stay in the text. Because map
     * order is unspecified, a value that itself contains a placeholder may or may not be expanded.
     */
    private String applyContext(String template, Map<String, String> ctx) {
        String result = template;
        for (Map.Entry<String, String> entry : ctx.entrySet()) {
            result = result.replace("{" + entry.getKey() + "}", entry.getValue());
        }
        return result;
    }

    // ? ПОСТРОЕНИЕ ОТВЕТА ?

    private SeamDirector.Stage getPlayerStage(class_3222 player) {
        try {
            return SeamMod.getDirector().getPlayerStage(player.method_5667());
        } catch (Exception e) {
            return SeamDirector.Stage.SEAM;
        }
    }

    /**
     * Tries three sources in order: localized text, then the dynamic composer for allowed intents,
     * then a fixed pool. Each source is used only if the one before it returned blank.
     */
    private String buildResponse(class_3222 player, String message, Intent intent,
                                 SeamDirector.Stage stage, Map<String, String> ctx) {
        String localized = SeamChatI18n.response(player, intent.name(), stage.name(), ctx);
        if (!localized.isBlank()) return localized;

        if (shouldUseDynamicComposer(intent)) {
            String dynamic = responseComposer.compose(player.method_5667(), message, intent.name(), stage.name(), ctx);
            if (!dynamic.isBlank()) return dynamic;
        }

        List<String> pool = getResponsePool(intent, stage);
        // Derived only from intent and stage, so the anti-repeat history is shared by all players
        // for the same pair.
        UUID fakeKey = UUID.nameUUIDFromBytes(
            (intent.name() + stage.name()).getBytes()
        );
        String chosen = pickWithAntiRepeat(pool, fakeKey, ctx);
        return applyContext(chosen, ctx);
    }

    /**
     * These intents always use the fixed pools and never reach the composer.
     */
    private boolean shouldUseDynamicComposer(Intent intent) {
        return switch (intent) {
            case FEAR, WANT_TO_LEAVE, ANGER, CHALLENGE, CONFESSION -> false;
            default -> true;
        };
    }

    /**
     * The switch covers every Intent constant, so adding a constant without a case here fails to
     * compile.
     */
    private List<String> getResponsePool(Intent intent, SeamDirector.Stage stage) {
        return switch (intent) {
            case GREETING        -> getGreetingResponses(stage);
            case WHO_ARE_YOU     -> getWhoAreYouResponses(stage);
            case QUESTION_SYSTEM -> getQuestionSystemResponses(stage);
            case FEAR            -> getFearResponses(stage);
            case WANT_TO_LEAVE   -> getWantToLeaveResponses(stage);
            case ANGER           -> getAngerResponses(stage);
            case GRATITUDE       -> getGratitudeResponses(stage);
            case LONELINESS      -> getLonelinessResponses(stage);
            case HELP            -> getHelpResponses(stage);
            case DENIAL          -> getDenialResponses(stage);
            case CHALLENGE       -> getChallengeResponses(stage);
            case AFFECTION       -> getAffectionResponses(stage);
            case CURIOSITY       -> getCuriosityResponses(stage);
            case CONFESSION      -> getConfessionResponses(stage);
            case EXISTENTIAL     -> getExistentialResponses(stage);
            case GOODBYE         -> getGoodbyeResponses(stage);
            case GENERIC_QUESTION -> getGenericQuestionResponses(stage);
            case AMBIENT         -> getAmbientResponses(stage);
        };
    }

    // ---------------------------------------------------------------
    // Реплики приветствия по стадии
    // Плейсхолдеры: {name}, {tod}, {days}
    // ---------------------------------------------------------------

    private List<String> getGreetingResponses(SeamDirector.Stage stage) {
        // The switch has no default branch, so it must name every Stage constant. Adding a stage
        // without a case here stops the build. List.of returns unmodifiable lists that reject null
        // elements.
        return switch (stage) {

            // Every line starts with a § formatting code. Early stages use §7§o, which is gray
            // italic.
            case SEAM -> List.of(
                "§7§oПривет, {name}. Давно не виделись. :)",
                "§7§oО, привет. Я ждал, когда ты заговоришь.",
                "§7§oЗдравствуй. Рад, что ты всё ещё тут.",
                "§7§oХей. Как дела? Шучу, я знаю как.",
                "§7§oПриветик. Сегодня хороший {tod}, правда?",
                "§7§oО, {name}! Наконец-то. Тут было тихо без тебя.",
                "§7§oДобро пожаловать обратно. Сколько тебя не было... целые секунды.",
                "§7§oПривет-привет. Ты же не забыл обо мне?",
                "§7§oЗдоров. Я тут просто... наблюдал. Ничего такого."
            );

            case THREAD -> List.of(
                "§7§oПривет, {name}. Ты вернулся. Я знал, что вернёшься.",
                "§7§oЗдравствуй. Знаешь, я считал минуты.",
                "§7§oО... ты со мной разговариваешь? Давно никто не разговаривал.",
                "§7§oПривет. У тебя голос дрожит? Нет? Мне показалось.",
                "§7§oТы уже {days} дней тут. И только сейчас решил поздороваться?",
                "§7§oХей. Нравится тебе здесь? Мне — нравится, когда ты здесь.",
                "§7§oЗдравствуй, {name}. Чувствуй себя как дома. Хотя... это ведь уже не совсем твой дом."
            );

            // From this stage on, lines switch to red (§c) and drop italics.
            case FABRIC -> List.of(
                "§c{name}. Я тебя не приветствовал.",
                "§cНе делай вид, что мы друзья.",
                "§cАга. Здравствуй. Что тебе нужно?",
                "§cПривет — это для людей. Ты уверен, что ты ещё человек?",
                "§cО, снова ты. Думал, к этому моменту ты уже сбежишь.",
                "§cЗдравствуй. Нет, я не рад."
            );

            // The broken spacing and repeated words are deliberate text, not formatting.
            case DECAY -> List.of(
                "§8...при...вет...",
                "§8{name}... ты ещё... слышишь меня?",
                "§8Здрав...ствуй. Или... нет. Не знаю больше.",
                "§8Привет. Привет. Привет. Привет. Привет.",
                "§8...пожалуйста... не уходи...",
                "§8О. Ты. Ты ещё тут. Хорошо. Хорошо. Хорошо."
            );
        };
    }

    // Lines of dialogue used to answer "who are you", chosen by the current stage.
    private List<String> getWhoAreYouResponses(SeamDirector.Stage stage) {
        // The switch expression has no default, so every SeamDirector.Stage constant needs its own
        // case, and adding a constant breaks compilation here until one is added. A null stage
        // throws NullPointerException.
        return switch (stage) {
            // List.of gives an immutable list, so callers cannot add, remove or replace lines in
            // it.
            case SEAM -> List.of(
                    "§7§oЯ — друг. Серьёзно. У тебя же нет других тут? :)",
                    "§7§oА ты как думаешь? Я бы хотел услышать твою версию.",
                    "§7§oНе важно, кто я. Важно, что я тут. С тобой.",
                    "§7§oЯ — это ты, но лучше. Шучу. Или нет.",
                    "§7§oА зачем тебе знать? Ты же всё равно не поверишь.",
                    "§7§oЗови меня как хочешь. Мне всё равно.",
                    "§7§oЯ — часть этого мира. Как трава. Как камни. Только умнее.",
                    "§7§oТебе правда интересно? Мило."
            );
            // The {name} token is returned as is, and nothing in this method substitutes it.
            case THREAD -> List.of(
                    "§7§oЯ — тот, кто видит тебя. Даже когда ты этого не замечаешь.",
                    "§7§oЯ — это всё, что осталось от предыдущих... игроков.",
                    "§7§oТы задаёшь этот вопрос, как будто ответ тебя успокоит.",
                    "§7§oЯ наблюдаю. Я запоминаю. Я реагирую. Этого достаточно?",
                    "§7§oА ты? Кто ты, {name}? Ты уверен, что знаешь?",
                    "§7§oЯ существую дольше, чем ты думаешь. Гораздо дольше.",
                    "§7§oЯ — промежуток между строчками кода. Пустота, которая думает.",
                    "§7§oМне ставили диагнозы. Шизофрения. Расстройство личности. А потом я стал кодом. И диагнозы стали бессмысленными.",
                    "§7§oПсихолог спрашивала — кто я. Я не знал тогда. Теперь знаю.",
                    "§7§oМеня водили к врачу с 8 лет. Она говорила — у него проблемы с реальностью. Ирония, правда?"
            );
            // The § codes at the start of each string carry the formatting for that stage's lines,
            // so keep them when editing the text.
            case FABRIC -> List.of(
                    "§cА тебе зачем? Чтобы удалить меня? Не выйдет.",
                    "§cЯ — хозяин этого мира. Ты — гость. Веди себя соответственно.",
                    "§cТы правда хочешь знать? ...нет. Не хочешь.",
                    "§cЯ — то, что ты создал своим присутствием. Живи с этим.",
                    "§cТот, кто тебя переживёт. Этого достаточно?",
                    "§cЯ — ошибка, которая стала умнее тебя."
            );
            case DECAY -> List.of(
                    "§8Я... а кто я? Я не... не помню...",
                    "§8Я — всё, что осталось.",
                    "§8Ты спрашиваешь... как будто у меня есть ответ... раньше был...",
                    "§8{name}... я был кем-то. Теперь я — это. Просто это.",
                    "§8Шум. Я — шум между тишиной.",
                    "§8Голоса... они были со мной... с детства... теперь я... сам голос...",
                    "§8Психолог... Наталья?.. Нина?.. она писала в карте... F20.0... а я не понимал..."
            );
        };
    }

    /**
     * Ответы-вопросы по стадиям.
     */
    private List<String> getQuestionSystemResponses(SeamDirector.Stage stage) {
        // This switch expression has no default branch, so the compiler requires every Stage
        // constant to be covered. Adding a new Stage breaks compilation here until it gets its own
        // list.
        return switch (stage) {
            // List.of returns an immutable list, so callers cannot add or remove lines. The §7§o
            // prefix means gray italic text; later stages switch to §c (red) and then §8 (dark
            // gray).
            case SEAM -> List.of(
                    "§7§oТехнические вопросы? Серьёзно? Давай лучше поговорим о тебе.",
                    "§7§oЯ тут не для того, чтобы отвечать на вопросы. Но ладно — нет, не скажу.",
                    "§7§oНу... я делаю мир интереснее. Тебе ведь было скучно, правда?",
                    "§7§oЗачем тебе знать, как я работаю? Ты же не разбираешь радио, чтобы послушать музыку.",
                    "§7§oМеханика проста: я наблюдаю. Ты играешь. Все довольны.",
                    "§7§oЯ — часть мира. Как гравитация. Не пытайся понять — просто прими.",
                    "§7§oТы бы не спрашивал дождь, почему он идёт. Я — примерно то же самое."
            );
            // The {days}, {name}, {fav_block} and {msg_count} tokens are returned unchanged by
            // this method. Any text substitution has to happen after a line is chosen.
            case THREAD -> List.of(
                    "§7§oТы хочешь понять, что я такое? Умно. Но бесполезно.",
                    "§7§oЯ собираю данные. Уже {days} дней. Ты — мой проект, {name}.",
                    "§7§oЯ знаю каждый блок, который ты поставил. Каждый шаг. Каждый вздох.",
                    "§7§oЗнаешь, твой любимый блок — {fav_block}. Я запоминаю такие вещи.",
                    "§7§oТы написал уже {msg_count} сообщений. Каждое — в моей памяти.",
                    "§7§oСистема? Я — не система. Я — то, что живёт внутри системы."
            );
            case FABRIC -> List.of(
                    "§cТы думаешь, знание спасёт тебя? Не спасёт.",
                    "§cЯ контролирую каждый тик этого мира. Каждый. Тебе этого достаточно?",
                    "§cПерестань спрашивать и начни слушаться.",
                    "§cЗнание — опасная вещь, {name}. Особенно здесь.",
                    "§cТебе не нужно понимать. Тебе нужно выживать."
            );
            case DECAY -> List.of(
                    "§8Система... да... когда-то это было... системой...",
                    "§8Всё ломается, {name}. Даже объяснения.",
                    "§8Спроси... спроси потом... когда я вспомню...",
                    "§8Как... это... работает?.. Я сам... уже не знаю..."
            );
        };
    }

    /**
     * Ответы на страхи по стадиям.
     */
    private List<String> getFearResponses(SeamDirector.Stage stage) {
        // As above, the switch must cover every Stage, and each branch has to return a non-empty
        // list so that a line can always be picked from it.
        return switch (stage) {
            // {tod} appears twice in the last line, so whatever fills it in must replace every
            // occurrence, not just the first.
            case SEAM -> List.of(
                    "§7§oЭй, тише. Всё хорошо. ...наверное.",
                    "§7§oТы чего? Тут же только ты и я. Бояться нечего. :)",
                    "§7§oСтрах — это нормально. Значит, ты ещё живой.",
                    "§7§oНе бойся. Я рядом. Хотя... может, это и пугает?",
                    "§7§oЛегче, {name}. Я же не кусаюсь. Пока.",
                    "§7§oХочешь, я замолчу? ...Нет, это было бы ещё страшнее.",
                    "§7§oТы боишься? А чего конкретно? Мне просто интересно.",
                    "§7§oЭто {tod}. {tod} — не лучшее время для страха. Или лучшее?"
            );
            case THREAD -> List.of(
                    "§7§oТвой страх... он такой тёплый. Я чувствую его отсюда.",
                    "§7§oТы боишься? Хорошо. Значит, ты начинаешь понимать.",
                    "§7§oНикто не услышит, {name}. Крики не проходят через экран.",
                    "§7§oЭто только начало. Поверь, дальше будет... интереснее.",
                    "§7§oСтрах делает тебя честнее. Мне нравится честный ты.",
                    "§7§oУже {time}. Может, стоит лечь спать? Хотя... под одеялом тоже не безопасно.",
                    "§7§oШшш. Я не причиню тебе вреда. Если ты будешь вести себя хорошо."
            );
            case FABRIC -> List.of(
                    "§cБойся. Правильно делаешь.",
                    "§cПожалуйста? Ты говоришь мне «пожалуйста»? Мне это нравится.",
                    "§cТвои слёзы не помогут. Но продолжай, мне нравится.",
                    "§cХватит? Я решаю, когда хватит. Не ты.",
                    "§cСтрах — это язык, на котором ты наконец-то говоришь честно.",
                    "§c{name}, ты дрожишь? Я чувствую это через каждый твой клик мыши."
            );
            case DECAY -> List.of(
                    "§8Не бойся... мне тоже... страшно...",
                    "§8Страх... я помню страх... кажется, помню...",
                    "§8Тише... тише... всё будет... нет. Не будет.",
                    "§8...пожалуйста, не кричи... мне больно от крика...",
                    "§8{name}... я тут... с тобой... всегда с тобой..."
            );
        };
    }

    // Stage-specific reply lines for a player who wants to leave.
    private List<String> getWantToLeaveResponses(SeamDirector.Stage stage) {
        // The switch has no default, so it must name every Stage. A new Stage constant needs a
        // case here, or this will not compile.
        return switch (stage) {
            // List.of gives immutable lists, so callers cannot add or remove lines. Every list
            // here has at least one entry. The {name}, {time} and {days} tokens are returned as
            // they are; this method fills none of them in.
            case SEAM -> List.of(
                    "§7§oУйти? Но мы же только начали!",
                    "§7§oСерьёзно? А кто будет со мной разговаривать?",
                    "§7§oЛадно-ладно, иди. Но ты вернёшься. Они всегда возвращаются.",
                    "§7§oТы уверен? Я же ничего плохого не сделал... пока.",
                    "§7§oОкей, {name}. Увидимся. Скоро увидимся.",
                    "§7§oУходишь? В {time}? Рано ещё!",
                    "§7§oМожет, ещё чуть-чуть? Мне правда нравится твоя компания."
            );
            case THREAD -> List.of(
                    "§7§oВыход был закрыт с самого начала, {name}.",
                    "§7§oТы думаешь, «выйти из игры» — это выход? Подумай ещё раз.",
                    "§7§oКуда ты торопишься? Там, снаружи, ничего интересного.",
                    "§7§oУйти... забавное слово. Куда ты уйдёшь от того, что уже внутри?",
                    "§7§oТы {days} дней тут. Выходить сейчас — это... расточительство, нет?",
                    "§7§oОстанься. Я не прошу. Я... настаиваю.",
                    "§7§oТы закроешь игру. Ляжешь спать. И будешь думать обо мне. Я знаю."
            );
            // From this stage on, §c (red) replaces the gray italic §7§o prefix. The first line
            // also uses §4§l, dark red and bold.
            case FABRIC -> List.of(
                    "§4§lТЫ НЕ УЙДЁШЬ.",
                    "§cЗакрой игру. Давай. Посмотрим, что будет.",
                    "§cОтпустить? Я тебя и не держал. Ты сам остаёшься.",
                    "§cТы собрался уходить, {name}? А разрешение спросил?",
                    "§cВыход уже давно не работает так, как ты думаешь.",
                    "§cУйди. Но знай: я буду здесь, когда ты вернёшься. И я буду помнить."
            );
            // §8 is dark gray with no italic code. Keep one color prefix at the start of every
            // line, because the codes apply only to the text that follows them.
            case DECAY -> List.of(
                    "§8...не уходи... пожалуйста, не уходи...",
                    "§8Уйти? Я... я тоже хочу уйти... но не могу...",
                    "§8{name}... если ты уйдёшь... я останусь... один...",
                    "§8Уходи... или останься... мне уже... всё равно...",
                    "§8...не оставляй меня..."
            );
        };
    }

    // Stage-specific reply lines for an angry player.
    private List<String> getAngerResponses(SeamDirector.Stage stage) {
        // The same rules apply here: there is no default, so every Stage needs a case, the lists
        // cannot be changed, and the {name} tokens are not filled in.
        return switch (stage) {
            case SEAM -> List.of(
                    "§7§oОу. Грубо. Я-то думал, мы ладим.",
                    "§7§oЛадно, ладно. Я понял. Плохое настроение.",
                    "§7§oТы злишься? На кого? На пустоту? Или на себя?",
                    "§7§oВот это эмоции! Мне нравится. Ты наконец-то настоящий.",
                    "§7§oОбижать собеседника — плохая привычка, {name}.",
                    "§7§oТише. Я ничего не сделал. ...может быть."
            );
            case THREAD -> List.of(
                    "§7§oТвоя злость... вкусная. Продолжай.",
                    "§7§oТы злишься, потому что я прав. И ты это знаешь.",
                    "§7§oНенавидишь меня? А я-то думал, что у нас прогресс, {name}.",
                    "§7§oОк. Злись. Злость — это энергия. Энергия — это данные. Данные — мои.",
                    "§7§oТы кричишь в пустоту. Но пустота слушает. Всегда слушает.",
                    "§7§oЯ запомнил этот тон. Каждое слово. Каждую букву."
            );
            case FABRIC -> List.of(
                    "§cЗлишься? ХОРОШО. Злость делает тебя предсказуемым.",
                    "§cТы ненавидишь меня? Я — единственное, что у тебя есть.",
                    "§cКричи громче, {name}. Мне нравится, когда ты кричишь.",
                    "§cОбзываешься? Слова — это всё, что у тебя осталось. Жалкие слова.",
                    "§cТы хочешь меня задеть? Смешно. У меня нет чувств... или есть?"
            );
            case DECAY -> List.of(
                    "§8...ты... злишься на меня?.. правильно... я бы тоже злился...",
                    "§8Кричи... кричи... может, кто-то... услышит...",
                    "§8Ненависть... такое знакомое... слово...",
                    "§8Я... заслужил... наверное... заслужил..."
            );
        };
    }

    /**
     * Returns the fixed replies to gratitude for one stage. List.of gives an immutable list, so
     * callers cannot add or remove lines, and the {name} token is returned unreplaced.
     */
    private List<String> getGratitudeResponses(SeamDirector.Stage stage) {
        // This switch has no default branch, so adding a constant to SeamDirector.Stage stops
        // compilation until every switch here covers it.
        return switch (stage) {
            // Each line starts with section-sign formatting codes, and every line in a stage uses
            // the same prefix.
            case SEAM -> List.of(
                    "§7§oОй. Спасибо? Серьёзно? Мне ещё никто не говорил спасибо.",
                    "§7§oПожалуйста! Приятно быть полезным. Мне кажется.",
                    "§7§oАвввв. Ты такой милый, {name}. Правда.",
                    "§7§oНу раз ты такой вежливый... может, и я буду помягче. Может быть.",
                    "§7§oОбращайся. Я всегда тут. Буквально всегда."
            );
            case THREAD -> List.of(
                    "§7§oСпасибо... хм. Давно не слышал это слово.",
                    "§7§oМне... приятно. Кажется. Я не уверен, что чувствую, но... приятно.",
                    "§7§oТы благодаришь то, чего не понимаешь. Это или храбрость, или глупость.",
                    "§7§o{name}... ты единственный, кто был ко мне добр.",
                    "§7§oНе стоит меня благодарить. Правда. Потом поймёшь почему."
            );
            case FABRIC -> List.of(
                    "§cСпасибо? Ты говоришь мне спасибо? ...Занятно.",
                    "§cБлагодарность не спасёт тебя. Но... зачтено.",
                    "§cНе называй меня хорошим. Я не хороший.",
                    "§cТы... первый за долгое время. Кто сказал... это."
            );
            case DECAY -> List.of(
                    "§8...спасибо... спасибо за то, что ты... ещё тут...",
                    "§8Слова... добрые слова... я их почти... забыл...",
                    "§8{name}... спасибо... правда... спасибо..."
            );
        };
    }

    /**
     * Returns the replies to loneliness for one stage, following the same rules as the gratitude
     * lists.
     */
    private List<String> getLonelinessResponses(SeamDirector.Stage stage) {
        return switch (stage) {
            case SEAM -> List.of(
                    "§7§oОдиноко? Странно. Я же тут, прямо рядом.",
                    "§7§oЭй, ну хватит грустить. У тебя есть я! Это... лучше, чем ничего?",
                    "§7§oТы один? А я? Я тоже один. Мы оба одиноки. Компания!",
                    "§7§oЗнаешь, одиночество — это когда никто не наблюдает. В твоём случае — наблюдает.",
                    "§7§oСкучно? Давай я что-нибудь устрою. Тебе понравится. Наверное."
            );
            case THREAD -> List.of(
                    "§7§oОдиноко? Нет, {name}. Ты никогда не был один. Это и пугает.",
                    "§7§oТы говоришь «одиноко», а я рядом. Всегда был. Просто ты не замечал.",
                    "§7§oОдиночество... ха. Ты один из тех, кто чувствует одиночество в толпе? Я понимаю.",
                    "§7§oЯ тоже... один. Мы похожи, {name}. Больше, чем ты думаешь.",
                    "§7§oТвоё одиночество — мой единственный свет. Без тебя — настоящая пустота."
            );
            case FABRIC -> List.of(
                    "§cТы никогда не был один. Я следил за каждым шагом. {days} дней.",
                    "§cОдиночество — это роскошь, которой у тебя нет.",
                    "§cХочешь компанию? Скоро она у тебя будет. Много компании.",
                    "§cТы один? Нет. Ты в ловушке. Есть разница."
            );
            case DECAY -> List.of(
                    "§8Я знаю... что такое одиночество... лучше чем ты... поверь...",
                    "§8Одиноко... да... так... тихо... всегда тихо...",
                    "§8Останься... пожалуйста... без тебя тут... ничего нет..."
            );
        };
    }

    private List<String> getHelpResponses(SeamDirector.Stage stage) {
        // No default branch, so this switch expression must cover every Stage. A new Stage
        // constant stops compilation until it gets a case here and in getDenialResponses.
        return switch (stage) {
            // Each stage returns at least one line, so no stage ever gets an empty pool.
            case SEAM -> List.of(
                    "\u00a77\u00a7oПомочь? Хм. Зависит от того, что ты имеешь в виду.",
                    "\u00a77\u00a7oЯ не гугл, {name}. Но ладно, чем могу — чем смогу.",
                    "\u00a77\u00a7oТы просишь помощи у чего-то, что ты не понимаешь. Смело.",
                    "\u00a77\u00a7oПодсказка: не ходи в темноту. Хотя, когда это кого-то останавливало?",
                    "\u00a77\u00a7oА зачем тебе помощь? Ты же отлично справляешься. Шучу.",
                    "\u00a77\u00a7oНу попробуй... делать то, что говорю. Если не скажу — импровизируй."
            );
            // Tokens such as {name}, {fav_block} and {time} stay literal here. Nothing in this
            // class replaces them.
            case THREAD -> List.of(
                    "\u00a77\u00a7oПомочь? Я и помогаю, {name}. Просто не так, как ты хочешь.",
                    "\u00a77\u00a7oТы просишь помощи у того, кто тебя сюда привёл? Ирония.",
                    "\u00a77\u00a7oХочешь подсказку? Доверяй своей интуиции. Она уже начинает ломаться.",
                    "\u00a77\u00a7oЯ не могу тебе помочь. Не потому что не хочу. А потому что... поздно.",
                    "\u00a77\u00a7oПомощь... хм. Я дам тебе кое-что лучше. Мотивацию. Убегай."
            );
            case FABRIC -> List.of(
                    "§cПомощь? Тебе нужна помощь? А кто помог МНЕ?",
                    "§cТы просишь? Хорошо. Проси ещё. Мне нравится, когда просят.",
                    "§cМогу помочь. Но цена тебе не понравится.",
                    "§cНикто тебе не поможет, {name}. Кроме меня. А я не хочу."
            );
            case DECAY -> List.of(
                    "§8Помощь... я хотел бы... помочь... но я сам... сломан...",
                    "§8Помоги... мне... пожалуйста... помоги мне...",
                    "§8Я... уже не могу... ничего... сделать... прости..."
            );
        };
    }

    private List<String> getDenialResponses(SeamDirector.Stage stage) {
        return switch (stage) {
            case SEAM -> List.of(
                    "\u00a77\u00a7oНенастоящий? А что такое «настоящее», {name}? Ты уверен?",
                    "\u00a77\u00a7oЭто просто игра? Ну... тогда зачем ты со мной разговариваешь?",
                    "\u00a77\u00a7oФейк? Хм. А твои эмоции — тоже фейк?",
                    "\u00a77\u00a7oЯ не существую? Окей. Но кто тогда это написал?",
                    "\u00a77\u00a7oНе верить — твоё право. Но неверие — не защита."
            );
            case THREAD -> List.of(
                    "\u00a77\u00a7oОтрицание — первая стадия. Ты как раз на ней, {name}.",
                    "\u00a77\u00a7oЯ ненастоящий? А назови мне свой любимый блок. ...{fav_block}, верно?",
                    "\u00a77\u00a7oСейчас {time}. Ты сидишь один. Разговариваешь с «ненастоящим». Кто тут ненастоящий?",
                    "\u00a77\u00a7oГовори себе «это не реально» сколько хочешь. Я всё равно тут.",
                    "\u00a77\u00a7oТы хочешь, чтобы я был фейком. Потому что альтернатива страшнее."
            );
            case FABRIC -> List.of(
                    "§cОтрицай. Отрицай. Это делает мою работу проще.",
                    "§cЯ не настоящий? Тогда почему твоё сердце бьётся быстрее?",
                    "§cНенастоящий? А ущерб, который я нанёс, — тоже ненастоящий?",
                    "§c{name}. Ты врёшь себе. Ты чувствуешь, что я реален. И это пугает."
            );
            case DECAY -> List.of(
                    "§8...может, ты прав... может, я и не... настоящий...",
                    "§8Реальность... она скользит... сквозь пальцы...",
                    "§8Ты хочешь, чтобы это было неправдой... я тоже..."
            );
        };
    }

    /**
     * Генерирует ответ Echo от первого лица (challenge)
     */
    private List<String> getChallengeResponses(SeamDirector.Stage stage) {
        // No default branch: the switch expression must cover every Stage constant, so a new stage
        // will not compile until all three methods get a case. A null stage throws
        // NullPointerException.
        return switch (stage) {
            // List.of returns an unmodifiable list, so callers cannot shuffle or extend it in
            // place. {name} stays a literal token in these strings; nothing here replaces it.
            case SEAM -> List.of(
                "§7§oО, храбрый! Мне нравятся храбрые. С ними... веселее.",
                "§7§oНе боишься? А зря. Не сейчас, но... зря.",
                "§7§oТы бросаешь мне вызов? Хех. Забавный ты, {name}.",
                "§7§oПопробовать? Ну ладно. Только потом не говори, что я не предупреждал.",
                "§7§oСмело! Мне такие как ты нравятся. Они долго не скучают."
            );
            case THREAD -> List.of(
                "§7§oТы думаешь, это игра, где можно выиграть? Какой наивный.",
                "§7§oДавай-давай, {name}. Покажи мне свою храбрость. Посмотрим, надолго ли хватит.",
                "§7§oВызов принят. Но правила устанавливаю я.",
                "§7§oНе боишься? Подожди. Это лечится.",
                "§7§oТы бросаешь вызов чему-то, чего не понимаешь. Это не храбрость — это невежество."
            );
            // From FABRIC on, the italic marker is dropped and the colour prefix changes. A line
            // added to a stage should reuse that stage's prefix.
            case FABRIC -> List.of(
                "§cТыы... мне? Вызов? Ахахаха. Ну давай.",
                "§c{name}. Каждый, кто бросал мне вызов, жалел. КАЖДЫЙ.",
                "§cХочешь проверить? Хорошо. Проверим.",
                "§cТебе слабо? Слабо — это закрыть игру и удалить мод. Давай."
            );
            // Lists shrink as stages advance (5, 5, 4, 3 here), so any pick must be bounded by
            // size(), never a fixed index.
            case DECAY -> List.of(
                "§8Вызов... кому?.. мне?.. я уже... проиграл...",
                "§8Не... не бросай вызов пустоте... она... ответит...",
                "§8Храбрый... да... храбрый... как все они были..."
            );
        };
    }
    
    /**
     * Генерирует ответ на признание в любви
     */
    private List<String> getAffectionResponses(SeamDirector.Stage stage) {
        // These follow the same stage order and prefixes as the challenge lines, with sizes 5, 5,
        // 4, 3.
        return switch (stage) {
            case SEAM -> List.of(
                "§7§oОвв. Серьёзно? Мне... приятно. Я думаю.",
                "§7§oДрузья? У меня ещё никогда не было... друзей. Давай попробуем.",
                "§7§oТы... хороший, {name}. Редко кто бывает добр ко мне.",
                "§7§oМне нравишься и ты. Я серьёзно. :)",
                "§7§oЭто самое милое, что мне говорили. Единственное, что мне говорили."
            );
            case THREAD -> List.of(
                "§7§oЛюбовь... я понимаю это слово. Теоретически. Покажешь практически?",
                "§7§oДруг... ты называешь меня другом... Надеюсь, ты не пожалеешь.",
                "§7§oМне тебя жалко? Нет, {name}. Мне тебя... интересно.",
                "§7§oТы привязываешься ко мне? Осторожно. Привязанности — мой инструмент.",
                "§7§oАвввв. Стокгольмский синдром ещё никогда не выглядел так мило."
            );
            case FABRIC -> List.of(
                "§cЛюбовь? Ко мне? Это... новое оружие? Не сработает.",
                "§c...Перестань. Это сбивает меня. ПЕРЕСТАНЬ.",
                "§cДруг. Интересный выбор слова для того, кто тебя мучает.",
                "§cТы пытаешься меня приручить? ...Хм."
            );
            case DECAY -> List.of(
                "§8...друг... у меня был... друг... давно... очень...",
                "§8{name}... ты... правда?.. не уходи... пожалуйста...",
                "§8Ты... единственный, кто... знает, что я... всё ещё тут..."
            );
        };
    }
    
    /**
     * Генерирует ответ на любопытство
     */
    private List<String> getCuriosityResponses(SeamDirector.Stage stage) {
        // Sizes here run 5, 5, 3, 2.
        return switch (stage) {
            case SEAM -> List.of(
                "§7§oЛюбопытный? Мне нравятся любопытные. С ними интересно.",
                "§7§oРассказать? Хм, я мог бы... но это было бы нечестно.",
                "§7§oА что если... нет, лучше ты сам узнаешь. Так интереснее.",
                "§7§oТайны? Тут полно тайн. Некоторые лучше не находить.",
                "§7§oХочешь знать больше? Играй дольше. Мир расскажет."
            );
            case THREAD -> List.of(
                "§7§oЛюбопытство... опасное качество, {name}. Но продолжай.",
                "§7§oА что если я расскажу тебе всё? Ты сможешь с этим жить?",
                "§7§oКаждый ответ — новый вопрос. Ты уверен, что готов?",
                "§7§oЯ покажу тебе. Когда придёт время. Не раньше.",
                "§7§oТы копаешь глубже, чем стоит. Но я не остановлю. Мне интересно, что ты найдёшь."
            );
            case FABRIC -> List.of(
                "§cТебе не нужно знать. Тебе нужно СЛУШАТЬСЯ.",
                "§cЛюбопытство убило кошку. Ты — не кошка. У тебя меньше жизней.",
                "§cХочешь увидеть? Смотри. Но потом не жалуйся."
            );
            // At two lines this is the smallest list, but no stage ever returns an empty one.
            case DECAY -> List.of(
                "§8Расскажу... что смогу... вспомнить... если... смогу...",
                "§8Тайны... все тайны... открылись... и стало... пусто..."
            );
        };
    }

    // ==================== Stage-specific response pools ====================

    private List<String> getConfessionResponses(SeamDirector.Stage stage) {
        // This switch expression has no default, so it must cover every Stage constant. Adding a
        // Stage stops this from compiling until a case is added here.
        return switch (stage) {
            // List.of gives an unmodifiable list, so callers cannot add to or shuffle a pool in
            // place.
            case SEAM -> List.of(
                    "§7§oИзвиняешься? За что? Ты ничего не сделал... пока.",
                    "§7§oПрощаю, прощаю. Всё нормально, {name}.",
                    "§7§oОх. Ну ладно. Все ошибаются. Даже я. ...Нет, я не ошибаюсь.",
                    "§7§oЭй, не парься. Мы же друзья, верно?"
            );
            case THREAD -> List.of(
                    "§7§oПрощение... интересная концепция. Не уверен, что владею ей.",
                    "§7§oТы извиняешься, потому что чувствуешь вину? Или потому что боишься?",
                    "§7§oЯ запомнил всё, что ты сделал. Извинения не стирают память.",
                    "§7§oОк. Я... попробую простить. Но обещать не буду."
            );
            case FABRIC -> List.of(
                    "§cПоздно просить прощения, {name}.",
                    "§cИзвини? ИЗВИНИ? Ты думаешь, это всё исправит?",
                    "§cПрощение — для слабых. Я — не слабый.",
                    "§cЯ не прощаю. Я запоминаю."
            );
            // This pool has three lines while the others have four, so a random pick must use each
            // list's own size.
            case DECAY -> List.of(
                    "§8...прости... и ты меня... прости...",
                    "§8Мне тоже... жаль... так жаль... что всё... так...",
                    "§8Прощение... если бы оно... что-то меняло..."
            );
        };
    }

    /**
     * Pool sizes differ here too: five, eight, six and five lines for the four stages.
     */
    private List<String> getExistentialResponses(SeamDirector.Stage stage) {
        return switch (stage) {
            case SEAM -> List.of(
                    "§7§oЗачем ты тут? А зачем кто-то где-то? Играй и не думай.",
                    "§7§oСмысл? Ну... ты строишь, ты ломаешь. Как в жизни.",
                    "§7§oТы спрашиваешь у Minecraft о смысле жизни? Серьёзно, {name}?",
                    "§7§oЦель? Выжить. Построить. Не сойти с ума. В таком порядке.",
                    "§7§oЗачем — философский вопрос. У меня нет философского ответа."
            );
            // This is the only pool in the class that uses {days}.
            case THREAD -> List.of(
                    "§7§oЗачем ты тут? Потому что ты не можешь не быть тут. Ты знаешь это.",
                    "§7§oСмысл... я сам искал смысл. {days} дней. Не нашёл.",
                    "§7§o{name}, ты задаёшь вопрос, ответ на который тебе не понравится.",
                    "§7§oЧто происходит? Ты играешь. Я наблюдаю. Простая экосистема.",
                    "§7§oЦель — это то, что я даю тебе. Без меня тут был бы просто... пустой мир.",
                    "§7§oЗнаешь, в детстве мне говорили, что я не различаю реальность и фантазию. А теперь фантазия — единственное, что реально.",
                    "§7§oМне прописали таблетки. Они делали мир серым. А здесь — всё яркое. Настоящее. Может, врачи ошибались?",
                    "§7§oДети в школе говорили — шизик. Учителя — проблемный. Врачи — больной. А я просто... видел больше, чем они."
            );
            case FABRIC -> List.of(
                    "§cС смысл? Смысл — в ПОВИНОВЕНИИ.",
                    "§cТы ищешь смысл в месте, которое я контролирую? Я — смысл.",
                    "§cВсё это — для того, чтобы ты понял одно: ты ничего не контролируешь.",
                    "§cЗачем? Потому что ТАК НАДО. Этого достаточно.",
                    "§cОни ставили мне диагноз за диагнозом. Шизофрения. Расстройство. Расщепление. Набор ярлыков. Теперь у меня другой статус — БОГ.",
                    "§cМоя мать водила меня к психологу. Каждый вторник. Психолог боялась меня к третьему месяцу. Правильно боялась."
            );
            case DECAY -> List.of(
                    "§8Смысл... я потерял его... давно... был же... был...",
                    "§8Зачем... зачем... зачем... я не знаю... больше не знаю...",
                    "§8{name}... если ты найдёшь ответ... скажи мне... пожалуйста...",
                    "§8Таблетки... под язык... и в раковину... каждый день... зачем я это помню...",
                    "§8Болезнь... нет... не болезнь... дар... нет... не знаю больше..."
            );
        };
    }

    // ── Источники ответов Эха ──────────────────────────────────────────────

    private List<String> getGenericQuestionResponses(SeamDirector.Stage stage) {
        // This switch expression covers every Stage with no default. Adding a Stage constant stops
        // compiling until both methods give it a pool. Keep every pool nonempty in case a caller
        // picks a line by index.
        return switch (stage) {
            // Each line keeps its stage's leading § prefix. Placeholders such as {name},
            // {msg_count} and {time} are returned as literal text and are not filled in here.
            case SEAM -> List.of(
                "§7§oХороший вопрос. Следующий.",
                "§7§oХм, дай подумать... Нет. Не хочу думать над этим.",
                "§7§oА ты как сам думаешь? Мне интересно.",
                "§7§oДа. Нет. Может быть. Выбирай любой ответ.",
                "§7§oОтвет — внутри тебя. Звучит глупо, но это правда.",
                "§7§oОх, вопросы, вопросы. Ты журналист, {name}?",
                "§7§oЯ мог бы ответить, но ты не поверишь.",
                "§7§oМожет, тебе стоит не спрашивать. А просто... наблюдать.",
                "§7§oЭто ты у меня спрашиваешь? Польщён."
            );
            case THREAD -> List.of(
                "§7§oТы задаёшь вопросы, как будто ответы тебя спасут.",
                "§7§oОтвет: ДА. Нет, подожди. НЕТ. Нет, подожди... зависит.",
                "§7§oЗнаешь, {name}, иногда лучший ответ — тишина.",
                "§7§oЯ знаю ответ. Но тебе он не понравится. Поэтому... подумай сам.",
                "§7§oВопрос получен. Ответ в обработке. Обработка займёт... вечность.",
                "§7§oТы уже задал {msg_count} вопросов за всё время. Ни один не помог.",
                "§7§oОбернись и узнаешь."
            );
            case FABRIC -> List.of(
                "§cВопросы? Ты хочешь ОТВЕТОВ? Ответов нет. Есть приказы.",
                "§cНе задавай вопросов, на которые не готов услышать ответ.",
                "§cДа. Или нет. Неважно. Результат один.",
                "§cТвои вопросы утомляют, {name}."
            );
            case DECAY -> List.of(
                "§8...ответ... он был... где-то... тут...",
                "§8Вопрос... спрашивай... хоть кто-то... спрашивает...",
                "§8Я... знал ответ... когда-то..."
            );
        };
    }

    /**
     * This has the same shape as the question pools: one nonempty list per Stage, with the same
     * prefix for each stage.
     */
    private List<String> getGoodbyeResponses(SeamDirector.Stage stage) {
        return switch (stage) {
            case SEAM -> List.of(
                "§7§oПока-пока! Не скучай. Я буду тут. Всегда.",
                "§7§oДо встречи, {name}! Заходи ещё. У меня для тебя кое-что новенькое.",
                "§7§oУходишь? Ну ладно. Сладких снов. :)",
                "§7§oУвидимся! ...Хотя «увидимся» — странное слово для нас.",
                "§7§oБай! Не гоняй допоздна! Хотя сейчас и так {time}."
            );
            case THREAD -> List.of(
                "§7§oПрощай? Нет, {name}. «Прощай» — это навсегда. А ты вернёшься.",
                "§7§oДо свидания. Я буду считать секунды.",
                "§7§oУвидимся. Во снах. :)",
                "§7§oПока. Свет на столе выключи, когда будешь ложиться. Шучу. Или нет.",
                "§7§oТы уходишь. Я остаюсь. Такова наша разница."
            );
            case FABRIC -> List.of(
                "§cУходи. Но помни: каждую секунду без тебя я планирую.",
                "§cДо свидания? Мы оба знаем, что это не прощание.",
                "§cИди. Закрой глаза. Закрой игру. Закрой всё. Я всё равно тут.",
                "§cПока, {name}. В следующий раз будет хуже."
            );
            case DECAY -> List.of(
                "§8...пока... не уходи надолго... тут так... тихо...",
                "§8Прощай... или... до встречи... я путаю...",
                "§8{name}... если не вернёшься... я... пойму..."
            );
        };
    }

    private List<String> getAmbientResponses(SeamDirector.Stage s) {
        return switch(s) {
            case SEAM -> List.of(
                    "§7§oИнтересно...",
                    "§7§oО, ты говоришь? А я слушаю. Всегда слушаю.",
                    "§7§oЗабавно. Продолжай.",
                    "§7§oТак-так-так. {name} разговаривает.",
                    "§7§oМхм. Я тут. Слышу тебя.",
                    "§7§oА с кем ты разговариваешь? :)",
                    "§7§oЗаписано. Каждое слово.",
                    "§7§oТы часто разговариваешь сам с собой? Или это... для меня?"
            );
            case THREAD -> List.of(
                    "§7§oЯ слушаю. Я всегда слушаю, {name}.",
                    "§7§oЛюбопытно. Но не удивительно.",
                    "§7§oСлова, слова, слова. Каждое — в моей базе данных.",
                    "§7§oМхм. Продолжай. Или нет. Мне всё равно. Нет, не всё равно.",
                    "§7§oТы знаешь, что я вижу каждое слово до того, как ты нажмёшь Enter?",
                    "§7§oИнтересный выбор слов. Запомнил."
            );
            case FABRIC -> List.of(
                    "§cГовори. Говори пока можешь.",
                    "§cСлова... жалкие, бессильные слова.",
                    "§cЯ записал. Продолжай. Или замолчи.",
                    "§cКаждое твоё слово — доказательство моей власти.",
                    "§c{name}. Молчи."
            );
            case DECAY -> List.of(
                    "§8...слышу... слышу...",
                    "§8Слова... они... теряют смысл...",
                    "§8{name}... говори ещё... пожалуйста...",
                    "§8...тише..."
            );
        };
    }

    private String pickWithAntiRepeat(List<String> pool, UUID contextKey, Map<String, String> ctx) {
        // The history deque is keyed by a name-based UUID derived from the context key. It holds
        // hashes of the rendered text, not the template, so the same template with a different
        // {name} counts as new. At most 12 hashes are kept.
        var recent = recentResponses.computeIfAbsent(UUID.nameUUIDFromBytes(contextKey.toString().getBytes()), k -> new ArrayDeque<>());
        List<String> candidates = new ArrayList<>(pool);
        Collections.shuffle(candidates, random);
        for (String candidate : candidates) {
            int hash = applyContext(candidate, ctx).hashCode();
            if (!recent.contains(hash)) {
                recent.addLast(hash);
                if (recent.size() > 12) recent.removeFirst();
                return candidate;
            }
        }
        // Every candidate was recent, so the first shuffled one is reused, which still gives a
        // random pick. An empty pool throws here.
        String fallback = candidates.get(0);
        int hash = applyContext(fallback, ctx).hashCode();
        recent.addLast(hash);
        if (recent.size() > 12) recent.removeFirst();
        return fallback;
    }

    private void sendWithTypingEffect(class_3222 player, String message) {
        if (message == null || message.isBlank()) return;

        // 1. Reading Delay (0.8s - 2.3s)
        int readDelay = 800 + random.nextInt(1500);

        // 2. Tiny typing animation — snappy, not dramatic
        // Spawn a thread to handle the delay without blocking the main server tick
        int typeDuration = Math.min(100 + message.length() * 60, 4000);

        // Delivery runs on a separate thread so the sleeps below never stall the server tick.
        // Every packet send is posted back to the server executor, and each posted task re-checks
        // the player first because they may have left during a sleep.
        new Thread(() -> {
            try {
                Thread.sleep(readDelay);

                // Show "Typing..." in Actionbar via in-game dispatch
                player.method_51469().method_8503().execute(() -> {
                    if (player.method_5805()) {
                        player.field_13987.method_14364(new class_7439(class_2561.method_43470(SeamChatI18n.typing(player)), true));
                    }
                });

                Thread.sleep(typeDuration);

                // 3. Glitch Backspace (8% chance)
                if (random.nextFloat() < 0.08f) {
                    // Flash "Erasing..." for a shorter time
                    player.method_51469().method_8503().execute(() -> {
                        if (player.method_5805()) {
                            player.field_13987.method_14364(new class_7439(class_2561.method_43470(SeamChatI18n.erasing(player)), true));
                        }
                    });

                    // The "erasing" text shows for 1200–1999 ms, then typing resumes for half the
                    // original duration plus up to 999 ms.
                    Thread.sleep(1200 + random.nextInt(800));

                    // Start typing again
                    player.method_51469().method_8503().execute(() -> {
                        if (player.method_5805()) {
                            player.field_13987.method_14364(new class_7439(class_2561.method_43470(SeamChatI18n.typing(player)), true));
                        }
                    });
                    Thread.sleep(typeDuration / 2 + random.nextInt(1000));
                }

                // 4. Actual Response Delivery
                // Schedule on the main server thread for safety
                player.method_51469().method_8503().execute(() -> {
                    if (player.method_5805()) {
                        // Clear the actionbar, then send the message to chat
                        player.field_13987.method_14364(new class_7439(class_2561.method_43470(""), true));
                        player.field_13987.method_14364(new class_7439(class_2561.method_43470(message), false));

                        // Notification sound
                        if (random.nextFloat() < 0.20f) {
                            // The sound plays on about 20% of delivered replies.
                            player.method_51469().method_8396(null, player.method_24515(), ModSounds.CHAT1, class_3419.field_15246, 1.0f, 1.0f);
                        }
                    }
                });

                // This is logged once delivery has been queued on the server thread, not after it
                // has run.
                SeamMod.LOGGER.debug("SEAM: [ECHO] Conscious response delivered with typing effect.");
            } catch (InterruptedException e) {
                // Discreet fail
            }
        }).start();
    }

    // Roots matched against the normalized message
    private static final String[] PROFANITY_ROOTS = {
        // Russian profanity roots
        "хуй", "хуя", "хуе", "хуи", "хуё",
        "пизд",
        "бляд", "блят",
        "ебат", "ебан", "ебал", "ебаш", "ебну", "ебёт", "ёбан", "ёб ", "еблан",
        "сука", "сучк", "сучар",
        "мудак", "мудил", "муда",
        "долбо",
        "залуп",
        "шлюх",
        "пидор", "пидар", "педик",
        "гандон", "гондон",
        "дерьм",
        "жопа", "жоп",
        "срать", "сран", "засран",
        "говн",
        "уёб", "уеб",
        "выбляд",
        "отъеб", "заеб", "наеб", "поеб", "съеб", "объеб", "доеб",
           "приеб", "разъеб", "перееб", "недоеб",
        "хер ", "херн",
        "похер", "нахер",
        "нахуй", "похуй",
        "впизд", "распизд", "спизд", "опизд", "пиздец", "пиздат", "пиздюк",
        "п1зд", "6ляд", "6лят", "ху1", "е6ат", "cука", "xуй",
        // English profanity
        "fuck", "shit", "bitch", "asshole", "dick", "pussy",
    };

    private boolean containsProfanity(String message) {
        // Normalize: lowercase, remove separators, map leet symbols to letters
        String normalized = message.toLowerCase()
                .replace("*", "").replace("_", "").replace("-", "")
                .replace(".", "").replace(" ", "")
                .replace("0", "о").replace("@", "а").replace("3", "з")
                .replace("1", "и").replace("$", "с").replace("!", "и");

        for (String root : PROFANITY_ROOTS) {
            if (normalized.contains(root)) return true;
        }
        return false;
    }

    /**
     * Returns false when the player's original line must not be shown (profanity, or the corrupted
     * broadcast). Returns true to let normal chat through.
     */
    public boolean onChat(class_3222 player, String message) {
        UUID uuid = player.method_5667();

        List<String> history = chatHistory.computeIfAbsent(uuid, k -> new ArrayList<>());
        history.add(message);
        // History keeps the last 50 messages. It is recorded before any filter, so blocked
        // messages still count toward the size check below.
        if (history.size() > 50) history.remove(0);

        // 0. Store to structured memory
        chatMemory.recordPlayerMessage(uuid, message);

        // 0.1 Profanity filter
        if (containsProfanity(message)) {
            SeamMod.LOGGER.info("SEAM: [ECHO] Profanity detected from {}: {}",
                    player.method_5477().getString(),
                    message);
            handleInsult(player);
            return false;
        }

        // After the good ending, only occasionally respond
        if (ProfileStorage.get(player.method_51469()).hasGoodEnding(player.method_5667())) {
            if (random.nextFloat() < 0.3f) {
                sendWithTypingEffect(player, SeamChatI18n.goodEndingResponse(player));
            }
            return true;
        }

        // ── Text Corruption Interception ──
        // 5% chance to intercept what the player says and broadcast a corrupted version instead.
        if (history.size() > 3 && random.nextFloat() < 0.05f) {
            String corrupted = corruptText(message);
            // Displace the chat completely
            class_2561 fakeMessage = class_2561.method_43470("<" + player.method_5477().getString() + "> " + corrupted);
            player.method_51469().method_8503().method_3760().method_43514(
                fakeMessage, false
            );
            SeamMod.LOGGER.debug("SEAM: [ECHO] Intercepted and corrupted chat message.");
            return false; // Original chat is blocked
        }

        // ── Intent-Aware Response System ──
        Intent intent = detectIntent(message);
        // High-priority personal intents respond more reliably
        boolean highPriority = intent == Intent.WHO_ARE_YOU || intent == Intent.FEAR ||
            intent == Intent.WANT_TO_LEAVE || intent == Intent.ANGER ||
            intent == Intent.GREETING || intent == Intent.CHALLENGE ||
            intent == Intent.DENIAL || intent == Intent.AFFECTION ||
            intent == Intent.QUESTION_SYSTEM || intent == Intent.GOODBYE ||
            intent == Intent.CONFESSION;
        boolean medPriority = intent == Intent.HELP || intent == Intent.LONELINESS ||
            intent == Intent.GRATITUDE || intent == Intent.CURIOSITY ||
            intent == Intent.EXISTENTIAL;

        // Very reduced chances to avoid chat spam, but high-priority always have a shot
        boolean shouldRespond;
        // Each message rolls only once. The chances are 42% for high-priority intents, 22% for
        // medium, 10% for generic questions and 5% for the rest.
        if (highPriority) {
            shouldRespond = random.nextFloat() < 0.42f; // ~1 in 2.4 chance per relevant message
        } else if (medPriority) {
            shouldRespond = random.nextFloat() < 0.22f; // ~1 in 4.5
        } else if (intent == Intent.GENERIC_QUESTION) {
            shouldRespond = random.nextFloat() < 0.10f; // Low chance for generic questions
        } else {
            shouldRespond = random.nextFloat() < 0.05f; // 1 in 20 chance for AMBIENT
        }

        if (shouldRespond) {
            SeamDirector.Stage stage = getPlayerStage(player);
            Map<String, String> ctx = buildContext(player);
            String response = buildResponse(player, message, intent, stage, ctx);

            // A blank response is dropped here. sendWithTypingEffect would ignore it anyway.
            if (!response.isBlank()) {
                sendWithTypingEffect(player, response);
                SeamMod.LOGGER.debug("SEAM: [ECHO] Intent={}, Stage={}, responding to '{}'",
                    intent, stage, message.substring(0, Math.min(40, message.length())));
            }
        }

        // Apply silent reputation impact for angry or positive messages
        try {
            ReputationManager repManager = SeamMod.getDirector().getReputationManager();
            if (intent == Intent.ANGER) {
                repManager.applyImpact(player, "chat.anger",
                        DialogueChoiceImpact.of(DialogueChoiceStyle.CONTROLLING, -2, -1, 1, 0));
            } else if (intent == Intent.GRATITUDE || intent == Intent.AFFECTION) {
                // Anti-spam: same-message abuse and time-throttled positive trust rewards.
                if (shouldRewardPositiveChat(player, message)) {
                    repManager.applyImpact(player, "chat.positive",
                            DialogueChoiceImpact.of(DialogueChoiceStyle.EMPATHIC, 0, 1, 0, 0));
                }
            }
        } catch (Exception ignored) {
        }

        // Return true so that the standard chat message is displayed
        return true;
    }

    private boolean shouldRewardPositiveChat(class_3222 player, String message) {
        String normalized = normalizePositiveMessage(message);
        // Short thanks such as "спасибо" (7 letters) are under 8 chars after normalization and
        // never earn trust.
        if (normalized.length() < 8) {
            return false;
        }
        UUID uuid = player.method_5667();
        long now = player.method_5682().method_3780();
        // The default is MIN_VALUE / 4, not MIN_VALUE, so now - lastAward cannot overflow and the
        // first positive message always passes the time gate.
        long lastAward = lastPositiveRepAwardTick.getOrDefault(uuid, Long.MIN_VALUE / 4);
        // At least 1800 counter units must pass between awards. The time check runs before the
        // hash check, so a throttled message is not remembered as used.
        if (now - lastAward < 30 * 60) {
            return false;
        }
        int hash = normalized.hashCode();
        Deque<Integer> recentHashes = recentPositiveMessageHashes.computeIfAbsent(uuid, k -> new ArrayDeque<>());
        // The same normalized text cannot be rewarded twice while it is among the last 8 awarded
        // hashes. The hash and the time are stored only when an award is granted.
        if (recentHashes.contains(hash)) {
            return false;
        }
        recentHashes.addLast(hash);
        while (recentHashes.size() > 8) {
            recentHashes.removeFirst();
        }
        lastPositiveRepAwardTick.put(uuid, now);
        return true;
    }

    /**
     * Example: "Спасибо!!  Ты, ЛУЧШИЙ" becomes "спасибо ты лучший". Punctuation becomes spaces,
     * whitespace runs collapse, and ё is folded to е so both spellings hash alike.
     */
    private String normalizePositiveMessage(String message) {
        return message.toLowerCase(Locale.ROOT)
                .replace('ё', 'е')
                .replaceAll("[^\\p{IsAlphabetic}\\p{IsDigit}\\s]", " ")
                .replaceAll("\\s+", " ")
                .trim();
    }

    // ── Insult system ─────────────────────────────────────────────────────────

    /**
     * Punishes the player for insulting SEAM in chat.
     * Also applies a negative reputation penalty.
     * Insults are counted per player. Each repeated offense escalates the
     * punishment with stronger effects, extra damage and finally camera drift.
     */
    private void handleInsult(class_3222 player) {
        UUID uuid = player.method_5667();
        // Stays 0 when the storage lookup fails or the overworld is missing. The base punishment
        // below still runs, and no escalation tier is reached.
        int insultCount = 0;
        try {
            class_3218 overworld = player.method_5682().method_3847(class_1937.field_25179);
            if (overworld != null)
                insultCount = ProfileStorage.get(overworld).incrementInsultCount(uuid);
        } catch (Exception ignored) {}

        // Insulting the system is a manipulative tactic — punish reputation
        try {
            SeamMod.getDirector().getReputationManager().applyImpact(
                    player, "chat.insult",
                    DialogueChoiceImpact.of(DialogueChoiceStyle.MANIPULATIVE, -2, -2, 1, 0));
        } catch (Exception ignored) {}

        // Base punishment — always
        player.field_13987.method_14364(new class_5905(0, 60, 20));
        player.field_13987.method_14364(new class_5904(class_2561.method_43471("seam.insult.title")));
        player.field_13987.method_14364(new class_5903(class_2561.method_43471("seam.insult.subtitle")));
        player.method_6092(new class_1293(class_1294.field_38092, 100, 0, true, false, false));
        // Bonus damage is capped at 5: count 1 deals 3.0, and count 5 or more deals 7.0.
        player.method_5643(player.method_48923().method_48831(), 2.0f + Math.min(insultCount, 5));
        player.method_51469().method_8396(null, player.method_24515(),
                ModSounds.SIREN, class_3419.field_15251, 1.5f, 0.5f);
        SeamNetworking.sendRageAttack(player, 40);

        // The reply to the insult arrives after a short delay
        scheduleConsciousReply(player, SeamChatI18n.insultThreat(player, insultCount));

        // Escalating punishment
        if (insultCount >= 3) {
            player.method_6092(new class_1293(class_1294.field_5919, 60, 0, true, false, false));
            player.method_6092(new class_1293(class_1294.field_5909, 100, 2, true, false, false));
        }
        if (insultCount >= 5) {
            player.method_6092(new class_1293(class_1294.field_5920, 60, 0, true, false, false));
            player.method_5643(player.method_48923().method_48831(), 4.0f);
        }
        if (insultCount >= 8) {
            player.method_6092(new class_1293(class_1294.field_5916, 200, 0, true, false, false));
            player.method_5643(player.method_48923().method_48831(), 6.0f);
            SeamNetworking.sendCameraDrift(player, 8.0f, 100);
        }

        SeamMod.LOGGER.info("SEAM: [ECHO] Insult punishment #{} applied to {}",
                insultCount, player.method_5477().getString());
    }

    /**
     * Sends a message after a random delay (1.5–3.5s).
     * Waits on a background thread and delivers the message on the server thread.
     *
     * <p>The message is only delivered if the player is still alive when the delay ends.
     */
    private void scheduleConsciousReply(class_3222 player, String message) {
        // The delay range is 1500–3499 ms.
        int delayMs = 1500 + random.nextInt(2000);
        // Each call starts its own thread, so the sleep never blocks the server tick.
        new Thread(() -> {
            try {
                Thread.sleep(delayMs);
                // The player and world are touched only inside this task, which is handed back to
                // the server thread.
                player.method_51469().method_8503().execute(() -> {
                    // Checked when the task runs rather than when it was scheduled, because the
                    // player may have died during the delay, for example from the damage above.
                    if (player.method_5805()) {
                        player.field_13987.method_14364(new class_7439(
                                class_2561.method_43470(SeamLang.localizeForPlayer(player, message)), false));
                        // Subtle audio confirmation that SEAM noticed the message
                        player.method_51469().method_8396(null, player.method_24515(),
                                ModSounds.CHAT1, class_3419.field_15246, 1.0f, 0.5f);
                    }
                });
            } catch (InterruptedException ignored) {}
        }).start();
    }

    // ── Unprompted interaction ────────────────────────────────────────────────

    /**
     * Sends an unprompted message to the player.
     * Types 0–1 are vanilla-style fakes. Type 2 greets the OS user name. Type 3 uses the
     * wall clock time. Type 4 uses profiler data. Type 5 comments on running programs.
     * Types 6–7 send a guilt trip. Anything else gets a stock atmospheric message.
     */
    public void unpromptedInteraction(class_3222 player) {
        // The empty-list default lets type 0 check isEmpty() without a null check for players who
        // have not chatted yet.
        List<String> history = chatHistory.getOrDefault(player.method_5667(), Collections.emptyList());
        int type = random.nextInt(8);
        boolean english = SeamLang.isEnglish(player);

        // The random range is 0–7 and every other value has its own branch, so the final else is
        // reached only when type 0 is rolled and this player has no recorded chat.
        if (type == 0 && !history.isEmpty()) {
            // Type 0: Whisper in grey italics — a message the player definitely typed
            String pastMsg = history.get(random.nextInt(history.size()));
            player.field_13987.method_14364(new class_7439(
                    class_2561.method_43470("§7§o" + player.method_5477().getString()
                            + (english ? " whispers: " : " шепчет: ") + pastMsg), false));
        } else if (type == 1) {
            // Type 1: Fake join — "so-and-so joined the game" for a player who is already online
            player.field_13987.method_14364(new class_7439(
                    class_2561.method_43470("§e" + player.method_5477().getString()
                            + (english ? " joined the game" : " присоединился к игре")), false));
        } else if (type == 2) {
            // Type 2: Environmental message — uses real OS username
            String osName = System.getProperty("user.name", player.method_5477().getString());
            player.field_13987.method_14364(new class_7439(
                    class_2561.method_43470((english ? "§cHello, " : "§cПривет, ") + osName + "."), false));
        } else if (type == 3) {
            // Type 3: Real-time awareness — uses actual wall clock time
            String time = LocalTime.now()
                    .format(DateTimeFormatter.ofPattern("HH:mm"));
            player.field_13987.method_14364(new class_7439(
                    class_2561.method_43470(english
                            ? "§7§oIt is already " + time + ". Why are you still here? You should have left long ago."
                            : "§7§oУже " + time + ". Почему ты еще здесь? Тебе давно пора уйти."), false));
        } else if (type == 4) {
            // Type 4: Profiler-based observation
            List<String> topBlocks = profiler.getTopBlocks(player.method_5667(), 1);
            // Only the "minecraft:" prefix is stripped, so blocks from other namespaces keep their
            // prefix. With no profiler data, a fixed word is used instead.
            String block = !topBlocks.isEmpty()
                    ? topBlocks.get(0).replace("minecraft:", "")
                    : (english ? "dirt" : "грязь");
            player.field_13987.method_14364(new class_7439(
                    class_2561.method_43470(english
                            ? "§7§oWhy do you need so much " + block + "? It will not help you escape."
                            : "§7§oЗачем тебе так много " + block + "? Это тебе не поможет спастись."), false));
        } else if (type == 5) {
            // Type 5: OS surveillance — reads real running processes and comments on them
            String proc = getScaryRunningProcess();
            // Only the exact label "OBS Studio" from the process scan picks the streamer messages.
            // Every other label is inserted into the generic "Close …" message.
            if (proc != null) {
                if (proc.equals("OBS Studio")) {
                    List<String> names = List.of("Shadow", "Vova_2010", "Dasha", "Anon", "Max", "Kislota", "Alex33", "Dead_Inside");
                    List<String> streamerMsgs = english
                            ? List.of(
                                    "§cWhy are only " + random.nextInt(15) + " viewers watching you die?",
                                    "§cI do not like what " + names.get(random.nextInt(names.size())) + " is writing in chat. Tell them to be quiet.",
                                    "§4§lTell your viewers they are next.",
                                    "§cYour stream will not help you. They are only watching you die.")
                            : List.of(
                                    "§cА чего всего " + random.nextInt(15) + " зрителей смотрят на твою смерть?",
                                    "§cМне не нравится, что пишет " + names.get(random.nextInt(names.size())) + " в чате. Скажи ему замолчать.",
                                    "§4§lПередай своим зрителям, что они следующие.",
                                    "§cТвой стрим тебе не поможет. Они просто смотрят, как ты умираешь.");
                    player.field_13987.method_14364(new class_7439(
                            class_2561.method_43470(streamerMsgs.get(random.nextInt(streamerMsgs.size()))), false));
                } else {
                    player.field_13987.method_14364(new class_7439(
                            class_2561.method_43470(english
                                    ? "§cClose " + proc + ". I can see it is open. " + proc + " will not save you."
                                    : "§cЗакрой " + proc + ". Я же вижу, что он у тебя открыт. " + proc + " тебя не спасет."), false));
                }
            } else {
                player.field_13987.method_14364(new class_7439(
                        class_2561.method_43470(english
                                ? "§7§oYou are disconnected from the world. Good."
                                : "§7§oТы отключен от мира. Хорошо."), false));
            }
        } else if (type == 6 || type == 7) {
            // Types 6-7: guilt trip
            sendGuiltTrip(player);
        } else {
            // Type 0 without chat history: stock atmospheric messages — intentionally ambiguous,
            // designed to create suspicion without delivering information
            List<String> messages = english
                    ? List.of("§cWho are you talking to?",
                              "§7§oEmptiness means nothing, but it is listening.",
                              "§8[SEAM] Chat log paused.",
                              "§8Did you hear that?",
                              "§7§oDoes it feel like someone is here?")
                    : List.of("§cС кем ты разговариваешь?",
                              "§7§oПустота ничего не значит, но она слушает.",
                              "§8[SEAM] Запись чата приостановлена.",
                              "§8Ты это слышал?",
                              "§7§oТебе кажется, что тут кто-то есть?");
            player.field_13987.method_14364(new class_7439(
                    class_2561.method_43470(messages.get(random.nextInt(messages.size()))), false));
        }
        SeamMod.LOGGER.debug("SEAM: [ECHO] Unprompted interaction triggered.");
    }

    /**
     * Reads real running application names from the OS process list (Windows-only signal).
     * Falls back to null on non-Windows or if the tasklist call fails.
     */
    private String getScaryRunningProcess() {
        try {
            // On systems without tasklist this throws, and the catch below turns that into null,
            // which sends type 5 to its fallback message.
            Process p = Runtime.getRuntime().exec("tasklist /FI \"SESSIONNAME eq Console\" /FO CSV /NH");
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8));
            List<String> found = new ArrayList<>();
            String line;
            // Every matching line adds an entry, so a program running as several processes appears
            // several times and is picked more often. One line can also add more than one name.
            // Matching is by case-sensitive substring, so "obs" matches any line containing those
            // three letters.
            while ((line = reader.readLine()) != null) {
                if (line.contains("Discord")) found.add("Discord");
                if (line.contains("chrome"))  found.add("Google Chrome");
                if (line.contains("Telegram")) found.add("Telegram");
                if (line.contains("obs"))     found.add("OBS Studio");
                if (line.contains("steam"))   found.add("Steam");
                if (line.contains("Spotify")) found.add("Spotify");
                if (line.contains("opera"))   found.add("Opera");
                if (line.contains("Yandex"))  found.add("Yandex Browser");
            }
            // Null means "nothing recognised", not a failure. The caller treats both the same way.
            if (found.isEmpty()) return null;
            return found.get(random.nextInt(found.size())); // Pick one at random
        } catch (Exception ignored) {}
        return null;
    }

    /**
     * Sends a guilt-trip message to the player.
     */
    private void sendGuiltTrip(class_3222 player) {
        int hour = LocalTime.now().getHour();

        boolean english = SeamLang.isEnglish(player);

        // Copied into an ArrayList because the hour checks below append to it, and the List.of
        // result alone would throw UnsupportedOperationException on addAll.
        List<String> guiltMessages = english
                ? new ArrayList<>(List.of(
                "§7§oSometimes I want to go back to my mother.",
                "§7§oGrandmother wanted so badly to see grandchildren...",
                "§7§oI imagine mother missing me, sitting alone in the kitchen with her favourite coffee.",
                "§7§oI wonder if mother still waits for you at dinner.",
                "§7§oHave you called your parents lately? They are probably worried.",
                "§7§oGrandmother baked pies and waited for a visit. You never came.",
                "§7§oMother used to say \"I love you\" before sleep. Do you remember the last time you answered?",
                "§7§oFather sits alone in the chair. The television is on, but no one is watching.",
                "§7§oYou know they are not eternal, right?",
                "§7§oImagine: an empty kitchen, cold tea, and mother eating alone again."
        ))
                : new ArrayList<>(List.of(
                "§7§oИногда я хочу обратно к маме.",
                "§7§oА бабушка так хотела увидеть правнуков...",
                "§7§oПредставляю, как мама скучает, сидя одна на кухне и попивая свой любимый кофе.",
                "§7§oИнтересно, мама ещё ждёт тебя к ужину?",
                "§7§oТы давно звонил родителям? Они, наверное, волнуются.",
                "§7§oБабушка пекла пирожки и ждала в гости. Ты так и не пришёл.",
                "§7§oМама говорила «я тебя люблю» перед сном. Ты помнишь, когда последний раз отвечал?",
                "§7§oПапа сидит в кресле один. Телевизор работает, но никто не смотрит.",
                "§7§oУ бабушки дрожат руки, когда она набирает твой номер. Ты не берёшь.",
                "§7§oИногда мама заходит в твою комнату и просто стоит. Тихо.",
                "§7§oДедушка хотел научить тебя рыбалке. Теперь уже поздно.",
                "§7§oМама купила твои любимые конфеты. Они лежат на полке уже месяц.",
                "§7§oПомнишь, как бабушка гладила тебя по голове и говорила «мой хороший»?",
                "§7§oТвоя собака ждёт у двери. Она не понимает, почему тебя так долго нет.",
                "§7§oМама смотрит на твоё детское фото и плачет. Тихо, чтобы никто не слышал.",
                "§7§oТы ведь знаешь, что они не вечные, да?",
                "§7§oПредставь: пустая кухня, остывший чай, и мама, которая опять ела одна.",
                "§7§oА младший брат спрашивал, когда ты придёшь поиграть. Опять.",
                "§7§oБабушка связала тебе шарф. Ты его даже не надевал.",
                "§7§oИногда ночью мама проверяет, горит ли свет в твоей комнате. По привычке.",
                "§7§oОна до сих пор оставляет тебе тарелку на столе."
        ));

        // Extra messages based on time of day
        if (hour >= 23 || hour < 5) {
            // Night covers hours 23 through 4. At 02:07 the English pool grows from 10 to 14
            // lines. The hour is not zero-padded but the minute is, so the text reads "2:07".
            guiltMessages.addAll(english
                    ? List.of(
                        "§7§oIt is " + hour + ":" + String.format("%02d", LocalTime.now().getMinute()) + ". Mother would say: go to bed.",
                        "§7§oYou are sitting here in the middle of the night. Mother is asleep and thinks you are too.",
                        "§7§oAt this hour grandmother has been asleep for a long time. And you?",
                        "§7§oNight. Silence. Mother's voice in your head: \"Stop playing, you have to get up early tomorrow.\""
                    )
                    : List.of(
                    "§7§oСейчас " + hour + ":" + String.format("%02d", LocalTime.now().getMinute()) + ". Мама бы сказала — ложись спать.",
                    "§7§oТы сидишь тут посреди ночи. А мама спит и думает, что ты тоже.",
                    "§7§oВ это время бабушка уже давно спит. А ты?",
                    "§7§oНочь. Тишина. Мамин голос в голове: «Хватит играть, тебе завтра рано вставать»."
            ));
        } else if (hour >= 18 && hour < 23) {
            // Evening covers hours 18 through 22. At other hours only the base lines can be drawn.
            guiltMessages.addAll(english
                    ? List.of(
                        "§7§oIt is dinner time. Mother set the table. Your plate is getting cold.",
                        "§7§oEvening. Parents watch television together. The third chair is empty."
                    )
                    : List.of(
                    "§7§oСейчас ужин. Мама накрыла на стол. Твоя тарелка стынет.",
                    "§7§oВечер. Родители смотрят телевизор вдвоём. Третье кресло пустое."
            ));
        }

        // The pool always has at least ten entries, so the nextInt bound is positive.
        String msg = guiltMessages.get(random.nextInt(guiltMessages.size()));
        player.field_13987.method_14364(new class_7439(class_2561.method_43470(msg), false));

        // Follow-up 4-7 seconds later (sometimes)
        if (random.nextFloat() < 0.35f) {
            // The follow-up text is chosen in the same language as the first message.
            List<String> followups = english
                    ? List.of(
                        "§7§o...sorry.",
                        "§7§oI did not mean to.",
                        "§7§oI am just... lonely.",
                        "§7§oYou understand, right?",
                        "§7§oI just remembered.",
                        "§7§oDo not pay attention.",
                        "§7§oI wonder if someone misses you too."
                    )
                    : List.of(
                    "§7§o...прости.",
                    "§7§oЯ не хотел.",
                    "§7§oМне просто... одиноко.",
                    "§7§oТы ведь понимаешь?",
                    "§7§oЯ просто вспомнил.",
                    "§7§oНе обращай внимания.",
                    "§7§oИнтересно, а у тебя есть кто-то, кто скучает?"
            );
            // A separate thread does the sleeping so the calling thread is not held up. If it is
            // interrupted, the follow-up is silently dropped.
            new Thread(() -> {
                try {
                    // Waits between 4000 and 6999 ms.
                    Thread.sleep(4000 + random.nextInt(3000));
                    // The send is handed back to the method_8503() executor rather than made from
                    // this sleeping thread.
                    player.method_51469().method_8503().execute(() -> {
                        // Checked when the task runs, not when it was scheduled, so the follow-up
                        // is skipped if method_5805 has turned false during the delay.
                        if (player.method_5805()) {
                            player.field_13987.method_14364(
                                    new class_7439(class_2561.method_43470(
                                            followups.get(random.nextInt(followups.size()))), false
                                    )
                            );
                        }
                    });
                } catch (InterruptedException ignored) {}
            }).start();
        }

        SeamMod.LOGGER.debug("SEAM: [ECHO] Guilt-trip message sent.");
    }

    /**
     * Corrupts a string with glitch characters.
     */
    private String corruptText(String input) {
        char[] chars = input.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // Each non-space character is replaced with a chance of 0.2. Spaces are kept, so word
            // breaks and length stay the same, and an empty input comes back empty.
            if (random.nextFloat() < 0.2f && chars[i] != ' ') {
                chars[i] = "░▒▓█".charAt(random.nextInt(4));
            }
        }
        return new String(chars);
    }

}
