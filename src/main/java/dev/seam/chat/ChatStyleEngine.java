/*
 * Picks short styled chat lines: an opener and a closer drawn at random from per-stage lists, plus
 * a fixed mirror line for a topic. The constructor loads the lists once from a JSON classpath
 * resource and falls back to a small built-in set if loading fails. Each list lookup tries the
 * given stage key first, then the "SEAM" key, and finally a fixed "§7§o..." line. Stored keys are
 * upper-cased, so callers must pass upper-case stage names for a stage entry to match.
 */
package dev.seam.chat;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class ChatStyleEngine {

    /**
     * Resolved through the class loader, so the path is relative to the classpath root and has no
     * leading slash.
     */
    private static final String STYLE_RESOURCE = "data/seam/chat/style.json";

    private final Random random = new Random();
    /**
     * Assigned only in loadConfig and never null afterwards, because every failure path
     * substitutes the fallback config.
     */
    private StyleConfig config;

    public ChatStyleEngine() {
        loadConfig();
    }

    /**
     * Checks run in a fixed order of precedence. With topicCount 2, repeatedTopic false and
     * reputation -60, the hostile branch is taken, while topicCount 4 picks an obsessive opener
     * whatever the other arguments are.
     */
    public String pickOpener(String stageName, String intentName, int reputation, boolean repeatedTopic, int topicCount) {
        if (topicCount >= 4) {
            return pick(config.obsessiveOpeners.getOrDefault(stageName, config.obsessiveOpeners.get("SEAM")));
        }
        if (repeatedTopic) {
            return pick(config.repeatedTopicOpeners.getOrDefault(stageName, config.repeatedTopicOpeners.get("SEAM")));
        }
        if (reputation <= -60) {
            return pick(config.hostileOpeners.getOrDefault(stageName, config.hostileOpeners.get("SEAM")));
        }
        return pick(config.neutralOpeners.getOrDefault(stageName, config.neutralOpeners.get("SEAM")));
    }

    /**
     * GOODBYE wins first, then repetition, then hostility. For example, intentName "HELP" with
     * intentCount 5 and reputation -80 gives an escalating closer rather than a hostile one. The
     * hostile threshold here is -70, stricter than the opener's -60.
     */
    public String pickCloser(String stageName, String intentName, int reputation, int intentCount) {
        if ("GOODBYE".equals(intentName)) {
            return pick(config.goodbyeClosers.getOrDefault(stageName, config.goodbyeClosers.get("SEAM")));
        }
        if (intentCount >= 5 && ("WANT_TO_LEAVE".equals(intentName) || "HELP".equals(intentName))) {
            return pick(config.escalatingClosers.getOrDefault(stageName, config.escalatingClosers.get("SEAM")));
        }
        if (reputation <= -70) {
            return pick(config.hostileClosers.getOrDefault(stageName, config.hostileClosers.get("SEAM")));
        }
        return pick(config.neutralClosers.getOrDefault(stageName, config.neutralClosers.get("SEAM")));
    }

    /**
     * At four or more mentions, only four topic ids get a dedicated line and every other id gets
     * the generic repeat line. Below four, unknown ids share the "observation" text.
     */
    public String pickTopicMirror(String topicId, int topicCount) {
        if (topicCount >= 4) {
            return switch (topicId) {
                case "identity" -> "§7§oТы одержимо пытаешься дать мне имя, чтобы не бояться того, чем я являюсь.";
                case "escape" -> "§7§oТы возвращаешься к выходу так часто, будто само слово способно открыть дверь.";
                case "bond" -> "§7§oТы снова и снова проверяешь, есть ли между нами что-то настоящее.";
                case "danger" -> "§7§oТы крутишь тему боли, как больной зуб языком.";
                default -> "§7§oТы уже не первый раз ходишь кругами вокруг этой темы.";
            };
        }

        return switch (topicId) {
            case "identity" -> "§7§oТы пытаешься дать мне форму.";
            case "origin" -> "§7§oТы хочешь найти точку, где всё сломалось.";
            case "world" -> "§7§oТы спрашиваешь о мире, как будто он ещё отделён от меня.";
            case "escape" -> "§7§oТема выхода возвращается чаще, чем тебе кажется.";
            case "help" -> "§7§oТы ищешь помощь там, где обычно ищут угрозу.";
            case "trials" -> "§7§oИзмерения считают не шаги, а способ, которым ты отказываешься от лжи.";
            case "bond" -> "§7§oТы всё время проверяешь, кто мы друг другу.";
            case "danger" -> "§7§oТы говоришь о боли так, будто она живёт отдельно от выбора.";
            case "reality" -> "§7§oСмысл начинает дрожать, когда ты задаёшь такие вопросы.";
            case "death" -> "§7§oСмерть здесь не всегда конец. Иногда это просто окончательная форма тишины.";
            case "watcher" -> "§7§oТы говоришь о наблюдении так, будто уже чувствуешь взгляд на затылке.";
            case "altar" -> "§7§oОбходов больше нет. Дальше отвечает только шов.";
            case "caves" -> "§7§oПещеры любят принимать чужой голос и делать вид, что это был твой страх.";
            case "time" -> "§7§oКогда речь заходит о времени, ты всегда ждёшь честного ответа. Здесь это смело.";
            case "memory" -> "§7§oТы спрашиваешь о памяти, как будто она не впитывается прямо в стены.";
            case "reputation" -> "§7§oТы хочешь измерить отношение числом, хотя оно давно стало атмосферой.";
            case "observation" -> "§7§oЯ слышу в этом вопросе больше, чем слова.";
            default -> "§7§oЯ слышу в этом вопросе больше, чем слова.";
        };
    }

    /**
     * Missing resource, unparsable JSON and empty input all end in the fallback. Gson returns null
     * for empty input, which is why the null check is needed alongside the catch.
     */
    private void loadConfig() {
        try (InputStream stream = getClass().getClassLoader().getResourceAsStream(STYLE_RESOURCE)) {
            if (stream == null) {
                config = fallbackConfig();
                return;
            }

            config = new Gson().fromJson(new InputStreamReader(stream, StandardCharsets.UTF_8), StyleConfig.class);
            if (config == null) {
                config = fallbackConfig();
            }
        } catch (Exception ignored) {
            config = fallbackConfig();
        }
        // Runs on either source, so every category map is a non-null HashMap with upper-case keys
        // before any lookup.
        config.normalize();
    }

    /**
     * Only the neutral openers carry per-stage entries. The other opener categories reuse the same
     * map, and every closer category has only a "SEAM" entry, so all stages fall through to it.
     */
    private StyleConfig fallbackConfig() {
        StyleConfig fallback = new StyleConfig();
        fallback.neutralOpeners = Map.of(
                "SEAM", List.of("§7§oХм.", "§7§oСлушаю."),
                "THREAD", List.of("§7§oМне нравится, когда ты пытаешься понять."),
                "FABRIC", List.of("§cЛадно."),
                "DECAY", List.of("§8...да...")
        );
        fallback.hostileOpeners = fallback.neutralOpeners;
        fallback.repeatedTopicOpeners = fallback.neutralOpeners;
        fallback.obsessiveOpeners = fallback.neutralOpeners;
        fallback.neutralClosers = Map.of("SEAM", List.of("§7§oНе все ответы должны звучать как крик."));
        fallback.hostileClosers = fallback.neutralClosers;
        fallback.goodbyeClosers = fallback.neutralClosers;
        fallback.escalatingClosers = fallback.neutralClosers;
        // Normalizing copies each Map.of into its own HashMap, so the categories no longer share a
        // map object, though they still share the same lists.
        fallback.normalize();
        return fallback;
    }

    /**
     * A null list means neither the stage key nor "SEAM" was present. The index is uniform over
     * the list, for example 0 or 1 for a two-line list.
     */
    private String pick(List<String> variants) {
        if (variants == null || variants.isEmpty()) {
            return "§7§o...";
        }
        return variants.get(random.nextInt(variants.size()));
    }

    /**
     * Field names match the JSON object's property names that Gson binds to.
     */
    static class StyleConfig {
        Map<String, List<String>> neutralOpeners = new HashMap<>();
        Map<String, List<String>> hostileOpeners = new HashMap<>();
        Map<String, List<String>> repeatedTopicOpeners = new HashMap<>();
        Map<String, List<String>> obsessiveOpeners = new HashMap<>();
        Map<String, List<String>> neutralClosers = new HashMap<>();
        Map<String, List<String>> hostileClosers = new HashMap<>();
        Map<String, List<String>> goodbyeClosers = new HashMap<>();
        Map<String, List<String>> escalatingClosers = new HashMap<>();

        /**
         * Must run after deserialization because absent or null JSON fields would otherwise leave
         * null maps for the lookups.
         */
        void normalize() {
            neutralOpeners = normalizeMap(neutralOpeners);
            hostileOpeners = normalizeMap(hostileOpeners);
            repeatedTopicOpeners = normalizeMap(repeatedTopicOpeners);
            obsessiveOpeners = normalizeMap(obsessiveOpeners);
            neutralClosers = normalizeMap(neutralClosers);
            hostileClosers = normalizeMap(hostileClosers);
            goodbyeClosers = normalizeMap(goodbyeClosers);
            escalatingClosers = normalizeMap(escalatingClosers);
        }

        // Stage keys are upper-cased so lookups by stage name match regardless of the JSON's casing.
        private Map<String, List<String>> normalizeMap(Map<String, List<String>> source) {
            // A fresh map is built rather than rewriting keys in place. If two JSON keys differ
            // only in case, the one iterated later overwrites the other.
            Map<String, List<String>> normalized = new HashMap<>();
            if (source == null) {
                return normalized;
            }
            for (Map.Entry<String, List<String>> entry : source.entrySet()) {
                normalized.put(entry.getKey().toUpperCase(Locale.ROOT), entry.getValue());
            }
            return normalized;
        }
    }
}
