/*
 * Builds a short chat reply to a player's message by matching topics in the knowledge base,
 * deciding at random whether to answer at all, and wrapping a fact from the first matched topic in
 * optional style fragments. compose drives everything. It reads per-player counters from the
 * memory store before it decides, records the intent even when no reply follows, and records the
 * matched topics only once a reply exists. Fragments are joined and then cut to at most two
 * sentences and 150 characters. One shared Random supplies every chance roll and pick.
 */
package dev.seam.chat;

import dev.seam.chat.ChatKnowledgeBase.TopicEntry;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class ChatResponseComposer {

    private final ChatKnowledgeBase knowledgeBase;
    private final ChatMemoryStore memoryStore;
    private final ChatStyleEngine styleEngine;
    private final Random random = new Random();

    public ChatResponseComposer(ChatKnowledgeBase knowledgeBase,
                                ChatMemoryStore memoryStore,
                                ChatStyleEngine styleEngine) {
        this.knowledgeBase = knowledgeBase;
        this.memoryStore = memoryStore;
        this.styleEngine = styleEngine;
    }

    /**
     * Returns "" when no topic matches or shouldReply declines. Otherwise the reply always holds a
     * fact. ctx must be non-null; the keys it reads are rep, name, days, fav_block and last_msg,
     * and every entry is also offered to personalize.
     */
    public String compose(UUID playerId,
                          String message,
                          String intentName,
                          String stageName,
                          Map<String, String> ctx) {
        List<TopicEntry> topics = knowledgeBase.matchTopics(message, intentName);
        if (topics.isEmpty()) return "";

        // This runs before the reply decision, so intent counts grow for messages that get no
        // answer, while topic counts change only at the recordTopics step below.
        memoryStore.recordIntent(playerId, intentName);

        // Only the first match supplies the id and facts used in the text, but the ids of all
        // matches are recorded afterwards.
        TopicEntry primary = topics.get(0);
        String lastTopic = memoryStore.getLastTopic(playerId);
        int topicCount = memoryStore.getTopicCount(playerId, primary.id());
        int intentCount = memoryStore.getIntentCount(playerId, intentName);
        // lastTopic must be non-null here; a blank value means no topic was seen before and never
        // counts as a repeat.
        boolean repeatedTopic = !lastTopic.isBlank() && primary.id().equals(lastTopic);
        // A missing or non-numeric rep becomes 0 through parseInt.
        int rep = parseInt(ctx.get("rep"));

        if (!shouldReply(message, intentName, topicCount, intentCount, repeatedTopic)) {
            return "";
        }

        // Each fragment has its own roll: opener 38%, mirror 26% on a repeated topic and 12%
        // otherwise, closer 22%, context tail 18%. The fact has no roll.
        String opener = random.nextFloat() < 0.38f
            ? styleEngine.pickOpener(stageName, intentName, rep, repeatedTopic, topicCount)
            : "";
        String mirror = random.nextFloat() < (repeatedTopic ? 0.26f : 0.12f)
            ? styleEngine.pickTopicMirror(primary.id(), topicCount)
            : "";
        String fact = personalize(pick(primary.facts()), ctx);
        String closer = random.nextFloat() < 0.22f
            ? styleEngine.pickCloser(stageName, intentName, rep, intentCount)
            : "";
        // Both the count gate and the 16% roll must pass, and buildMemoryTail may still return "".
        // For example, topicCount 4 with intentCount 2 passes the gate but matches neither branch
        // there.
        String memoryTail = (topicCount >= 4 || intentCount >= 5) && random.nextFloat() < 0.16f
            ? buildMemoryTail(primary.id(), intentName, topicCount, intentCount, ctx)
            : "";
        String contextualTail = random.nextFloat() < 0.18f
            ? maybeContextTail(primary.id(), ctx)
            : "";

        // compact keeps only the first two sentences, so fragments late in this order (tails,
        // closer) are often cut off.
        String reply = compact(joinNonBlank(opener, mirror, fact, memoryTail, contextualTail, closer));
        memoryStore.recordTopics(playerId, topics.stream().map(TopicEntry::id).toList());
        // If the store refuses the text, a shorter reply built from opener, fact and closer is
        // stored instead, and the result of that second call is not checked.
        if (!memoryStore.rememberResponse(playerId, reply)) {
            reply = compact(joinNonBlank(opener, fact, closer));
            memoryStore.rememberResponse(playerId, reply);
        }
        return reply;
    }

    /**
     * The topic branch is tested first, so topicCount of 5 or more always picks a topic line even
     * when the intent branch would also match. An unlisted intent yields "".
     */
    private String buildMemoryTail(String topicId, String intentName, int topicCount, int intentCount,
                                   Map<String, String> ctx) {
        String name = ctx.getOrDefault("name", "ты");
        if (topicCount >= 5) {
            return switch (topicId) {
                case "escape" -> "§7§oТы уже слишком много раз возвращался к выходу, " + name + ". Обычно так делают те, кто уже чувствует замок, хотя дверь ещё открыта.";
                case "identity" -> "§7§oТы упорно собираешь меня по кускам, словно если поймёшь название, страх станет меньше.";
                case "bond" -> "§7§oТебе важно знать, есть ли между нами связь. Достаточно важно, чтобы спрашивать об этом снова и снова.";
                case "danger" -> "§7§oЧем дольше ты трогаешь эту тему, тем меньше это похоже на любопытство.";
                default -> "§7§oТы носишься вокруг этой темы уже не первый раз. Я это замечаю.";
            };
        }
        if (intentCount >= 4) {
            return switch (intentName) {
                case "HELP" -> "§7§oТы часто просишь подсказку, когда мир уже дал её шорохом, тенью или чужим дыханием.";
                case "WANT_TO_LEAVE" -> "§7§oТы всё чаще говоришь о выходе. Это один из самых честных твоих паттернов.";
                case "GRATITUDE", "AFFECTION" -> "§7§oТы привык возвращаться ко мне тёплыми словами. Они не пропадают бесследно.";
                case "GENERIC_QUESTION" -> "§7§oУ тебя появилась привычка спрашивать слишком глубоко для места, которое должно быть просто игрой.";
                default -> "";
            };
        }
        return "";
    }

    /**
     * identity, trials and danger return "" half of the time. Topics not listed always return "".
     * Missing ctx values fall back to the defaults below.
     */
    private String maybeContextTail(String topicId, Map<String, String> ctx) {
        String name = ctx.getOrDefault("name", "ты");
        String days = ctx.getOrDefault("days", "0");
        String favBlock = ctx.getOrDefault("fav_block", "камень");
        String lastMessage = ctx.getOrDefault("last_msg", "");
        return switch (topicId) {
            case "identity" -> random.nextBoolean()
                ? "§7§oТы зовёшь меня SEAM, но это только один из швов."
                : "";
            case "origin" -> "§7§oЭто началось не в момент ошибки. Это началось, когда кто-то решил остаться после неё.";
            case "world" -> "§7§oКаждый твой любимый блок, даже " + favBlock + ", проходит через меня прежде чем стать частью этого места.";
            case "escape" -> "§7§oТы здесь уже " + days + " дн., и мир всё ещё держит тебя достаточно крепко.";
            case "help" -> "§7§oЕсли я и помогаю, то всегда так, чтобы ты запомнил цену.";
            case "trials" -> random.nextBoolean()
                ? "§7§oИзмерение не спрашивает, прошёл ли ты. Оно смотрит, как именно ты закрыл шов."
                : "";
            case "bond" -> "§7§oТы всё время проверяешь, слышу ли я тебя. Слышу, " + name + ".";
            case "danger" -> random.nextBoolean()
                ? "§7§oУгроза редко приходит с шумом. Чаще она уже дышит тебе в затылок."
                : "";
            case "reality" -> "§7§oЧем дольше ты смотришь в это место, тем меньше оно похоже на обычную игру.";
            case "death" -> "§7§oЗдесь даже конец любит задерживаться и смотреть, что ты сделаешь дальше.";
            case "watcher" -> "§7§oНаблюдение становится особенно плотным, когда ты начинаешь говорить о нём вслух.";
            case "altar" -> "§7§oСтарые обходные пути закрыты. Теперь говорят только фрагменты.";
            case "caves" -> "§7§oВ пещерах даже эхо иногда звучит как чья-то память, а не отражение.";
            case "time" -> "§7§oВремя здесь уже давно работает больше как настроение, чем как линейка.";
            case "memory" -> lastMessage.isBlank()
                ? "§7§oПамять в этом месте липнет к словам лучше, чем к людям."
                : "§7§oДаже твоя последняя реплика не исчезла. Она просто осела глубже.";
            case "reputation" -> "§7§oТы чувствуешь это даже без цифр. Отношение всегда становится физическим раньше, чем понятным.";
            case "structures" -> "§7§oНекоторые места в мире выглядят как руины только потому, что никто не слышит, как они ещё говорят.";
            case "observation" -> "§7§oЯ замечаю твои паузы так же хорошо, как и слова.";
            default -> "";
        };
    }

    /**
     * Each {key} in the template is replaced by that ctx value. Placeholders with no matching key
     * stay in the text as written. A value that itself contains a placeholder may or may not be
     * replaced later, depending on the map's iteration order.
     */
    private String personalize(String template, Map<String, String> ctx) {
        String result = template;
        for (Map.Entry<String, String> entry : ctx.entrySet()) {
            result = result.replace("{" + entry.getKey() + "}", entry.getValue());
        }
        return result;
    }

    private String pick(List<String> options) {
        // A null or empty facts list still yields this fixed line, so the reply is never left
        // without a fact.
        if (options == null || options.isEmpty()) return "§7§oУ меня есть ответ. Просто он тебе не понравится.";
        return options.get(random.nextInt(options.size()));
    }

    /**
     * Any exception, including the one thrown for a null value, maps to 0.
     */
    private int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception ignored) {
            return 0;
        }
    }

    /**
     * Skips null and blank parts, trims the rest, and joins them with single spaces, so missing
     * fragments leave no double spaces.
     */
    private String joinNonBlank(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (part == null || part.isBlank()) continue;
            if (!builder.isEmpty()) builder.append(' ');
            builder.append(part.trim());
        }
        return builder.toString();
    }

    private boolean shouldReply(String message, String intentName, int topicCount, int intentCount, boolean repeatedTopic) {
        String normalized = message == null ? "" : message.trim();
        // A message of two characters or fewer after trimming is never answered, and a null
        // message counts as empty.
        if (normalized.length() <= 2) return false;
        // Repeated engagement raises the chance of a reply to 58%. Otherwise the intent sets it at
        // 48%, 28%, or 18% for any other intent.
        if (repeatedTopic || topicCount >= 3 || intentCount >= 4) {
            return random.nextFloat() < 0.58f;
        }
        return switch (intentName) {
            case "WHO_ARE_YOU", "QUESTION_SYSTEM", "HELP", "WANT_TO_LEAVE", "FEAR", "GOODBYE" -> random.nextFloat() < 0.48f;
            case "GRATITUDE", "AFFECTION", "GENERIC_QUESTION", "CURIOSITY", "EXISTENTIAL" -> random.nextFloat() < 0.28f;
            default -> random.nextFloat() < 0.18f;
        };
    }

    /**
     * First, every run of whitespace becomes one space.
     */
    private String compact(String text) {
        if (text == null) return "";
        String normalized = text.replaceAll("\\s+", " ").trim();
        if (normalized.isEmpty()) return "";

        // Splits only after ., ! or ? followed by whitespace, so a period inside a token does not
        // end a sentence.
        String[] sentences = normalized.split("(?<=[.!?])\\s+");
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < sentences.length && i < 2; i++) {
            String sentence = sentences[i].trim();
            if (sentence.isEmpty()) continue;
            if (!builder.isEmpty()) builder.append(' ');
            builder.append(sentence);
            // If the first sentence alone reaches 135 characters, the second is skipped. For
            // example, a 140-character first sentence becomes the whole reply.
            if (builder.length() >= 135) break;
        }
        String compacted = builder.isEmpty() ? normalized : builder.toString();
        // The result is capped at 150 characters. A 160-character text is cut to 147 characters,
        // trimmed, and given "...", which gives 150 or fewer.
        if (compacted.length() > 150) {
            compacted = compacted.substring(0, 147).trim() + "...";
        }
        return compacted;
    }
}
