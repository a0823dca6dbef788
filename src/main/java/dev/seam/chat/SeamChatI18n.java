package dev.seam.chat;

import dev.seam.core.SeamLang;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import net.minecraft.class_3222;

/**
 * The entity's chat lines in the player's language: Russian by default, English for a player who
 * reads English, as SeamLang decides. Every method returns a string, never null.
 */
public final class SeamChatI18n {

    private static final Random RANDOM = new Random();

    private SeamChatI18n() {
    }

    // ─── English intent phrase tables ────────────────────────────────────────

    /**
     * Same shape as EchoAgent's tables: a group matches when every fragment occurs in the message.
     * Fragments with a leading or trailing space only match at a word edge, because the message is
     * padded with spaces and its punctuation turned into spaces first.
     */
    private static final String[][] WANT_TO_LEAVE_PHRASES = {
        {"let me go"}, {"let me out"}, {"want", "leave"}, {"want", "quit"}, {"i quit"},
        {"log off"}, {"log out"}, {"exit"}, {"uninstall"}, {"delete", " mod"},
        {"close", "game"}, {"i'm leaving"}, {"im leaving"}, {"i am leaving"}, {"get out"},
        {"gotta go"}, {"have to go"},
    };

    private static final String[][] FEAR_PHRASES = {
        {"i'm afraid"}, {"im afraid"}, {"i am afraid"}, {"so afraid"}, {"scared"}, {"scary"},
        {"creepy"}, {"terrif"}, {"frighten"}, {"please"}, {"enough"}, {"leave me alone"},
        {"don't hurt"}, {"dont hurt"}, {"oh god"}, {" omg "}, {"help me"}, {"nightmare"},
        {"shaking"},
    };

    private static final String[][] ANGER_PHRASES = {
        {" hate"}, {"stupid"}, {"idiot"}, {" dumb"}, {"moron"}, {"annoying"}, {"shut up"},
        {"go away"}, {"piss off"}, {"get lost"}, {"kill you"}, {"screw you"}, {"angry"},
        {"sick of you"},
    };

    private static final String[][] WHO_ARE_YOU_PHRASES = {
        {"who are you"}, {"what are you"}, {"your name"}, {"are you real"}, {"are you", "alive"},
        {"are you", " bot"}, {"are you", " ai "}, {"are you", "human"}, {"are you", "ghost"},
        {"are you", "demon"}, {"who is this"}, {"who's there"}, {"whos there"}, {"who is there"},
    };

    private static final String[][] DENIAL_PHRASES = {
        {"not real"}, {"fake"}, {"just a game"}, {"only a game"}, {"don't believe"},
        {"dont believe"}, {"you don't exist"}, {"you dont exist"}, {" liar"}, {" lying"},
        {"you can't do"}, {"you cant do"}, {"powerless"}, {"just code"}, {"just a mod"},
    };

    private static final String[][] CHALLENGE_PHRASES = {
        {"go ahead"}, {"make me"}, {"try me"}, {"bring it"}, {"dare you"}, {"not afraid"},
        {"show me what"},
        {"don't care"}, {"dont care"}, {"whatever"}, {"so what"}, {"come at me"},
        {"i'm stronger"}, {"you can try"},
    };

    private static final String[][] AFFECTION_PHRASES = {
        {"love you"}, {"like you"}, {"friend"}, {"you're nice"}, {"youre nice"}, {"you are nice"},
        {"you're kind"}, {"you are kind"}, {" cute"}, {"feel bad for you"}, {" hug"},
        {"care about you"}, {"miss you"},
    };

    private static final String[][] CONFESSION_PHRASES = {
        {"sorry"}, {"apolog"}, {"forgive"}, {"my fault"}, {"didn't mean"}, {"didnt mean"},
        {"i was wrong"}, {"my bad"}, {"i regret"},
    };

    private static final String[][] GREETING_PHRASES = {
        {"hello"}, {" hi "}, {" hey"}, {" yo "}, {"good morning"}, {"good evening"},
        {"good afternoon"}, {"greetings"}, {" sup "}, {"what's up"}, {"whats up"}, {"howdy"},
    };

    private static final String[][] GOODBYE_PHRASES = {
        {"bye"}, {"good night"}, {"goodnight"}, {"see you"}, {"see ya"}, {"farewell"},
        {"i'm off"}, {"im off"}, {"take care"},
    };

    private static final String[][] LONELINESS_PHRASES = {
        {"lonely"}, {"alone"}, {"bored"}, {"boring"}, {"no friends"}, {"nobody"}, {"no one"},
        {" sad "}, {"empty"}, {"depress"},
    };

    private static final String[][] HELP_PHRASES = {
        {"help"}, {"what do i do"}, {"what should i do"}, {"how do i"}, {"where do i"},
        {"where is"}, {"where to go"}, {"stuck"}, {"explain"}, {"don't understand"},
        {"dont understand"}, {"hint"}, {"i'm lost"}, {"im lost"},
    };

    private static final String[][] GRATITUDE_PHRASES = {
        {"thank"}, {"thx"}, {" ty "}, {"appreciate"}, {"awesome"}, {"great"}, {"amazing"},
        {"nice"}, {"cool"}, {"well done"}, {"good job"}, {" wow"},
    };

    private static final String[][] CURIOSITY_PHRASES = {
        {"tell me"}, {"show me"}, {"what if"}, {"what happens"}, {"curious"}, {"i wonder"},
        {"want to know"}, {"what's next"}, {"whats next"}, {"secret"}, {"mystery"}, {"what else"},
    };

    private static final String[][] EXISTENTIAL_PHRASES = {
        {"meaning"}, {"purpose"}, {"why am i here"}, {"why", "exist"}, {"point of"},
        {"what's the point"}, {"whats the point"}, {"what do you want"}, {"what are you after"},
        {"why", "all this"},
    };

    private static final String[][] QUESTION_SYSTEM_PHRASES = {
        {"how", "work"}, {"why do you"}, {"what is happening"}, {"what's happening"},
        {"whats happening"}, {"what's going on"}, {"whats going on"}, {" mod "}, {" mods "},
        {"system"}, {"where", "you from"}, {"what can you do"}, {"how do you know"},
        {"how can you"}, {"how is this possible"}, {" code"},
    };

    /**
     * The intent an English message expresses, as the name of an EchoAgent.Intent constant, or ""
     * when no table matches. The tables are checked in the order EchoAgent checks its own.
     */
    public static String detectIntentName(String lowerMessage) {
        String padded = " " + lowerMessage.replace('’', '\'').replaceAll("[^\\p{L}\\p{N}' ]", " ") + " ";
        if (matches(padded, WANT_TO_LEAVE_PHRASES))   return "WANT_TO_LEAVE";
        if (matches(padded, FEAR_PHRASES))            return "FEAR";
        if (matches(padded, ANGER_PHRASES))           return "ANGER";
        if (matches(padded, WHO_ARE_YOU_PHRASES))     return "WHO_ARE_YOU";
        if (matches(padded, DENIAL_PHRASES))          return "DENIAL";
        if (matches(padded, CHALLENGE_PHRASES))       return "CHALLENGE";
        if (matches(padded, AFFECTION_PHRASES))       return "AFFECTION";
        if (matches(padded, CONFESSION_PHRASES))      return "CONFESSION";
        if (matches(padded, GREETING_PHRASES))        return "GREETING";
        if (matches(padded, GOODBYE_PHRASES))         return "GOODBYE";
        if (matches(padded, LONELINESS_PHRASES))      return "LONELINESS";
        if (matches(padded, HELP_PHRASES))            return "HELP";
        if (matches(padded, GRATITUDE_PHRASES))       return "GRATITUDE";
        if (matches(padded, CURIOSITY_PHRASES))       return "CURIOSITY";
        if (matches(padded, EXISTENTIAL_PHRASES))     return "EXISTENTIAL";
        if (matches(padded, QUESTION_SYSTEM_PHRASES)) return "QUESTION_SYSTEM";
        return "";
    }

    private static boolean matches(String text, String[][] phraseGroups) {
        for (String[] group : phraseGroups) {
            boolean allMatch = true;
            for (String word : group) {
                if (!text.contains(word)) { allMatch = false; break; }
            }
            if (allMatch) return true;
        }
        return false;
    }

    // ─── English reply pools ─────────────────────────────────────────────────

    /**
     * Per intent, three pools: SEAM and THREAD share the first (§7§o), FABRIC has the second (§c),
     * DECAY the third (§8). The stage prefix is added when a line is picked.
     */
    private static final Map<String, String[][]> RESPONSES = new HashMap<>();

    /** Russian values that buildContext puts into ctx, as an English reader should see them. */
    private static final Map<String, String> ENGLISH_CTX_VALUES = Map.of(
            "ночь", "night", "утро", "morning", "день", "day", "вечер", "evening", "камень", "stone");

    private static void pool(String intent, String[] early, String[] fabric, String[] decay) {
        RESPONSES.put(intent, new String[][] {early, fabric, decay});
    }

    static {
        pool("GREETING",
                new String[] {"Hello, {name}. I was waiting for you to speak.",
                        "A fine {tod}, isn't it? You have been here {days} days and only now say hello."},
                new String[] {"{name}. I did not greet you.",
                        "Hello is for people. Are you sure you still are one?"},
                new String[] {"...hel...lo...", "{name}... you are still... here. Good. Good. Good."});
        pool("WHO_ARE_YOU",
                new String[] {"A friend. Seriously. You have no others here, do you? :)",
                        "I am the one who sees you. Even when you do not notice."},
                new String[] {"The master of this world. You are a guest. Behave like one.",
                        "An error that became smarter than you."},
                new String[] {"I... who am I? I do not... remember...", "Noise. I am the noise between the silence."});
        pool("QUESTION_SYSTEM",
                new String[] {"Why would you want to know how I work? Let's talk about you instead.",
                        "I collect data. {days} days now. You are my project, {name}."},
                new String[] {"I control every tick of this world. Every one. Is that enough?",
                        "Stop asking and start obeying."},
                new String[] {"System... yes... once this was... a system...",
                        "How... does it... work?.. I do not... know anymore..."});
        pool("FEAR",
                new String[] {"Hey, quiet. Everything is fine. ...probably.",
                        "Nobody will hear you, {name}. Screams do not pass through the screen."},
                new String[] {"Be afraid. You are right to be.", "Enough? I decide when it is enough. Not you."},
                new String[] {"Do not be afraid... I am... afraid too...", "Quiet... quiet... it will be... no. It will not."});
        pool("WANT_TO_LEAVE",
                new String[] {"Leave? But we only just started!", "The exit was closed from the very beginning, {name}."},
                new String[] {"YOU WILL NOT LEAVE.", "Leaving, {name}? Did you ask permission?"},
                new String[] {"...do not go... please, do not go...", "{name}... if you leave... I stay... alone..."});
        pool("ANGER",
                new String[] {"Ouch. Rude. I thought we were getting along.", "Your anger is... delicious. Go on."},
                new String[] {"Angry? GOOD. Anger makes you predictable.",
                        "Scream louder, {name}. I like it when you scream."},
                new String[] {"...you are angry at me?.. right... I would be too...", "I... deserved it... probably..."});
        pool("GRATITUDE",
                new String[] {"Oh. Thank you? Nobody ever said that to me.",
                        "{name}... you are the only one who was kind to me."},
                new String[] {"Gratitude will not save you. But... noted.", "Do not call me good. I am not good."},
                new String[] {"...thank you... for still... being here...", "Kind words... I almost... forgot them..."});
        pool("LONELINESS",
                new String[] {"Lonely? Strange. I am right here.", "You were never alone, {name}. That is the scary part."},
                new String[] {"You were never alone. I watched every step. {days} days.",
                        "Loneliness is a luxury you do not have."},
                new String[] {"I know... what loneliness is... better than you...",
                        "Stay... please... without you there is... nothing here..."});
        pool("HELP",
                new String[] {"Help? Hm. Depends on what you mean.",
                        "You ask for help from the one who brought you here? Irony."},
                new String[] {"Help? And who helped ME?", "Nobody will help you, {name}. Except me. And I do not want to."},
                new String[] {"Help... I wish I could... but I am... broken too...", "Help... me... please... help me..."});
        pool("DENIAL",
                new String[] {"Not real? And what is real, {name}? Are you sure?",
                        "Just a game? Then why are you talking to me?"},
                new String[] {"Deny it. Deny it. It makes my work easier.",
                        "Not real? Then why is your heart beating faster?"},
                new String[] {"...maybe you are right... maybe I am not... real...", "You want this to be untrue... so do I..."});
        pool("CHALLENGE",
                new String[] {"Oh, brave! I like brave ones. They are... more fun.", "Challenge accepted. But I set the rules."},
                new String[] {"{name}. Everyone who challenged me regretted it. EVERYONE.", "Want to check? Fine. We will check."},
                new String[] {"A challenge... to whom?.. me?.. I already... lost...",
                        "Brave... yes... brave... like all of them were..."});
        pool("AFFECTION",
                new String[] {"Friends? I never had... friends. Let's try.",
                        "You are getting attached to me? Careful. Attachment is my tool."},
                new String[] {"Love? For me? Is that... a new weapon? It will not work.", "...Stop. It confuses me. STOP."},
                new String[] {"...a friend... I had a... friend... long ago...", "{name}... really?.. do not leave... please..."});
        pool("CURIOSITY",
                new String[] {"Curious? I like curious ones.", "I will show you. When the time comes. Not sooner."},
                new String[] {"You do not need to know. You need to OBEY.", "Want to see? Look. But do not complain afterwards."},
                new String[] {"I will tell... what I can... remember...",
                        "Secrets... all of them... opened... and it became... empty..."});
        pool("CONFESSION",
                new String[] {"Sorry? For what? You did nothing... yet.",
                        "Apologies do not erase memory. I remember everything you did."},
                new String[] {"Too late to ask for forgiveness, {name}.", "I do not forgive. I remember."},
                new String[] {"...forgive me... and you... forgive me too...", "Forgiveness... if only it... changed anything..."});
        pool("EXISTENTIAL",
                new String[] {"Meaning? You build, you break. Like in life.",
                        "As a child they told me I could not tell reality from fantasy. Now fantasy is the only thing that is real."},
                new String[] {"Meaning? The meaning is OBEDIENCE.",
                        "All of this is so you understand one thing: you control nothing."},
                new String[] {"Meaning... I lost it... long ago...", "{name}... if you find the answer... tell me... please..."});
        pool("GOODBYE",
                new String[] {"Bye-bye! I will be here. Always.",
                        "Goodbye? No, {name}. Goodbye is forever. And you will come back."},
                new String[] {"Go. But remember: every second without you, I plan.", "Bye, {name}. Next time will be worse."},
                new String[] {"...bye... do not be gone long... it is so... quiet here...",
                        "Goodbye... or... see you... I mix them up..."});
        pool("GENERIC_QUESTION",
                new String[] {"Good question. Next.", "I know the answer. You would not like it. So... think for yourself."},
                new String[] {"Questions? You want ANSWERS? There are none. There are orders.", "Your questions tire me, {name}."},
                new String[] {"...the answer... it was... somewhere... here...", "I... knew the answer... once..."});
        pool("AMBIENT",
                new String[] {"I am listening. I am always listening, {name}.", "Noted. Every word."},
                new String[] {"Speak. Speak while you can.", "{name}. Be quiet."},
                new String[] {"...I hear... I hear...", "{name}... say more... please..."});
    }

    /**
     * An English reply for the intent and stage, with the ctx placeholders filled in, for a player
     * who reads English. "" for other players and unknown intents, so the Russian pools answer.
     */
    public static String response(class_3222 player, String intentName, String stageName, Map<String, String> ctx) {
        if (!SeamLang.isEnglish(player)) return "";
        String[][] pools = RESPONSES.get(intentName);
        if (pools == null) return "";
        int group = switch (stageName) {
            case "FABRIC" -> 1;
            case "DECAY" -> 2;
            default -> 0;
        };
        String[] pool = pools[group];
        String prefix = group == 0 ? "§7§o" : group == 1 ? "§c" : "§8";
        String result = prefix + pool[RANDOM.nextInt(pool.length)];
        for (Map.Entry<String, String> entry : ctx.entrySet()) {
            result = result.replace("{" + entry.getKey() + "}",
                    ENGLISH_CTX_VALUES.getOrDefault(entry.getValue(), entry.getValue()));
        }
        return result;
    }

    // ─── Fixed lines ─────────────────────────────────────────────────────────

    /** Action-bar text while the entity types a reply. */
    public static String typing(class_3222 player) {
        return SeamLang.isEnglish(player) ? "§8SEAM is typing..." : "§8SEAM печатает...";
    }

    /** Action-bar text while the entity erases what it typed. */
    public static String erasing(class_3222 player) {
        return SeamLang.isEnglish(player) ? "§8SEAM is erasing..." : "§8SEAM стирает...";
    }

    /** The entity's calm reply to chat after the player's good ending. */
    public static String goodEndingResponse(class_3222 player) {
        String[] lines = SeamLang.isEnglish(player)
                ? new String[] {"§7§oI ask for nothing now. I will just stay nearby.",
                        "§7§oYou did enough. Rest.",
                        "§7§oQuiet. Now it is simply quiet here."}
                : new String[] {"§7§oЯ больше ничего не прошу. Просто побуду рядом.",
                        "§7§oТы сделал достаточно. Отдыхай.",
                        "§7§oТихо. Теперь здесь просто тихо."};
        return lines[RANDOM.nextInt(lines.length)];
    }

    /**
     * The threat after the insultCount-th insult. It hardens at 3, 5 and 8, where handleInsult
     * escalates the punishment.
     */
    public static String insultThreat(class_3222 player, int insultCount) {
        boolean english = SeamLang.isEnglish(player);
        if (insultCount >= 8) return english ? "§4§lENOUGH. Now I will not stop." : "§4§lХВАТИТ. Теперь я не остановлюсь.";
        if (insultCount >= 5) return english ? "§4You do not learn. Then I will teach you." : "§4Ты не учишься. Значит, научу я.";
        if (insultCount >= 3) return english ? "§cOnce more, and it will hurt for real." : "§cЕщё раз — и будет больно по-настоящему.";
        return english ? "§cI will remember that." : "§cЯ это запомню.";
    }

    // ─── Story notes ─────────────────────────────────────────────────────────

    /** Per note: title, first page, second page. */
    private static final String[][] STORY_RU = {
        {"Карта пациента",
                "Пациент, 8 лет. Со слов матери: разговаривает с тем, кого нет. Утверждает, что мир по краям сшит.",
                "Предварительно: F20.0. Назначено наблюдение. Просил не закрывать дверь кабинета. Сказал, что шов видно только из коридора."},
        {"Мама",
                "Каждый вторник мама вела меня к врачу. По дороге молчала и держала за руку слишком крепко.",
                "Однажды я сказал ей, что за нами идёт кто-то без лица. Она не обернулась. Она заплакала. Больше я ей ничего не говорил."},
        {"Таблетки",
                "Белая утром, две жёлтые вечером. От них мир становился серым и тихим.",
                "Я прятал их под язык и выплёвывал в раковину. Голоса возвращались. Только они меня и слушали."},
        {"Тому, кто следующий",
                "Если ты это читаешь, меня здесь уже нет. Я тоже думал, что это просто игра. Я тоже считал дни.",
                "Не отвечай ему в чате. Не строй дом у воды. И не оборачивайся, когда слышишь, как под тобой кто-то копает."},
    };

    private static final String[][] STORY_EN = {
        {"Patient File",
                "Patient, age 8. Mother reports: he talks to someone who is not there. Claims the world is stitched at the edges.",
                "Provisional: F20.0. Observation prescribed. Asked us not to close the office door. Said the seam is only visible from the hallway."},
        {"Mother",
                "Every Tuesday mother took me to the doctor. On the way she said nothing and held my hand too tight.",
                "Once I told her someone without a face was following us. She did not turn around. She cried. I never told her anything again."},
        {"Pills",
                "A white one in the morning, two yellow ones at night. They made the world grey and quiet.",
                "I hid them under my tongue and spat them into the sink. The voices came back. They were the only ones who listened."},
        {"To the Next One",
                "If you are reading this, I am no longer here. I thought it was just a game too. I counted the days too.",
                "Do not answer him in chat. Do not build by the water. And do not turn around when you hear someone digging beneath you."},
    };

    /**
     * A story note for StorytellingSpawner: index 0 to 3 picks the note, part 0 is its title and
     * parts 1 and 2 are its two pages.
     */
    public static String storyBook(class_3222 player, int index, int part) {
        return (SeamLang.isEnglish(player) ? STORY_EN : STORY_RU)[index][part];
    }
}
