package dev.seam.events;

import dev.seam.chat.ChatResponseComposer;
import dev.seam.chat.SeamChatI18n;
import dev.seam.core.ReputationManager;
import dev.seam.core.ReputationState;
import dev.seam.core.ReputationThresholdResolver;
import dev.seam.core.SeamMod;
import dev.seam.director.SeamDirector;
import dev.seam.observer.PlayerProfiler;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import net.minecraft.class_3222;

/**
 * Picks a chat reply for a player by sorting the message into an intent, then filling a template
 * with live values about that player.
 */
public class EchoAgent {

    private final PlayerProfiler profiler;
    private final Random random = new Random();
    private final Map<UUID, List<String>> chatHistory = new HashMap<>();
    private final ChatResponseComposer responseComposer = new ChatResponseComposer(knowledgeBase, chatMemory,
            styleEngine);

    private enum Intent {
        GREETING, WHO_ARE_YOU, QUESTION_SYSTEM, FEAR, WANT_TO_LEAVE,
        ANGER, GRATITUDE, LONELINESS, HELP, DENIAL, CHALLENGE,
        AFFECTION, CURIOSITY, CONFESSION, EXISTENTIAL,
        GOODBYE, GENERIC_QUESTION, AMBIENT
    }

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

}
