/*
 * Holds chat topics keyed by id and picks those relevant to a player message. The constructor
 * loads topics from a bundled JSON resource with Gson, or two built-in topics if that fails.
 * matchTopics normalizes the message, scores each topic by keyword substring hits plus a boost
 * from intentBoost, and falls back to the topic named by defaultTopicId when nothing scores.
 */
package dev.seam.chat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ChatKnowledgeBase {
    private static final String TOPICS_RESOURCE = "data/seam/chat/topics.json";
    /**
     * Insertion-ordered, so iteration, and with it tie-breaking among equal scores in matchTopics,
     * follows the order topics were loaded.
     */
    private final Map<String, TopicEntry> topicsById = new LinkedHashMap<>();

    public ChatKnowledgeBase() {
        loadTopics();
    }

    // Scores topics by keyword hits plus an intent boost and returns the top three.
    public List<TopicEntry> matchTopics(String message, String intentName) {
        // Example: "Кто ты?" becomes "кто ты", which contains the identity keyword "кто ты" for 1
        // point, and intent WHO_ARE_YOU adds 4, giving 5. Keywords are not normalized, so a
        // keyword with uppercase letters or punctuation never matches.
        String normalized = normalize(message);
        Map<TopicEntry, Integer> scored = new LinkedHashMap<>();

        for (TopicEntry topic : topicsById.values()) {
            int score = 0;
            for (String keyword : topic.keywords()) {
                if (normalized.contains(keyword)) {
                    score += 1;
                }
            }
            // A topic can score from the boost alone, so an intent can surface a topic none of
            // whose keywords appear.
            if (intentBoost(intentName, topic.id()) > 0) {
                score += intentBoost(intentName, topic.id());
            }
            if (score > 0) {
                scored.put(topic, score);
            }
        }

        if (scored.isEmpty()) {
            // Reached when no keyword or boost matched; the list is empty if the default id has no
            // loaded topic, such as "help" when only the built-in topics exist.
            TopicEntry fallback = topicsById.get(defaultTopicId(intentName));
            return fallback == null ? List.of() : List.of(fallback);
        }

        // The stream sort is stable, so equal scores keep map order, and at most three topics are
        // returned.
        return scored.entrySet().stream()
            .sorted(Map.Entry.<TopicEntry, Integer>comparingByValue(Comparator.reverseOrder()))
            .map(Map.Entry::getKey)
            .limit(3)
            .toList();
    }

    public TopicEntry getTopic(String id) {
        return topicsById.get(id);
    }

    /**
     * Any unlisted intent, including GENERIC_QUESTION, maps to observation, which the built-in
     * topics also supply.
     */
    public String defaultTopicId(String intentName) {
        return switch (intentName) {
            case "WHO_ARE_YOU" -> "identity";
            case "QUESTION_SYSTEM" -> "origin";
            case "WANT_TO_LEAVE" -> "escape";
            case "HELP" -> "help";
            case "LONELINESS" -> "loneliness";
            case "EXISTENTIAL" -> "reality";
            case "GOODBYE", "GRATITUDE", "AFFECTION" -> "bond";
            case "FEAR", "ANGER", "CHALLENGE" -> "danger";
            default -> "observation";
        };
    }

    private int intentBoost(String intentName, String topicId) {
        return switch (intentName) {
            case "WHO_ARE_YOU" -> topicId.equals("identity") ? 4 : 0;
            case "QUESTION_SYSTEM" -> (topicId.equals("origin") || topicId.equals("world")) ? 3 : 0;
            case "HELP" -> (topicId.equals("help") || topicId.equals("trials")) ? 3 : 0;
            case "EXISTENTIAL" -> (topicId.equals("reality") || topicId.equals("death")) ? 3 : 0;
            case "WANT_TO_LEAVE" -> topicId.equals("escape") ? 4 : 0;
            case "GRATITUDE", "AFFECTION", "LONELINESS" -> topicId.equals("bond") ? 3 : 0;
            case "GENERIC_QUESTION" -> topicId.equals("observation") ? 2 : 0;
            default -> 0;
        };
    }

    // Loads topics from the bundled JSON; falls back to built-in topics if missing, empty or unreadable.
    private void loadTopics() {
        try (InputStream stream = getClass().getClassLoader().getResourceAsStream(TOPICS_RESOURCE)) {
            if (stream == null) {
                loadFallbackTopics();
                return;
            }
            Type listType = new TypeToken<List<TopicEntry>>() {}.getType();
            List<TopicEntry> parsed = new Gson().fromJson(new InputStreamReader(stream, StandardCharsets.UTF_8), listType);
            if (parsed == null || parsed.isEmpty()) {
                loadFallbackTopics();
                return;
            }
            for (TopicEntry entry : parsed) {
                // When entries share an id, the later one replaces the earlier but keeps the
                // earlier one's position in the map.
                topicsById.put(entry.id(), entry);
            }
        } catch (Exception ignored) {
            loadFallbackTopics();
        }
    }

    /**
     * Runs on a missing resource, an empty or null parse, or any exception, and adds to the map
     * without clearing it.
     */
    private void loadFallbackTopics() {
        topicsById.put("identity", new TopicEntry(
            "identity",
            List.of("кто ты", "ты кто", "name", "имя"),
            List.of(
                "Я не совсем человек и уже не совсем программа.",
                "Я сижу между миром и его кодом.",
                "Меня проще почувствовать, чем назвать."
            )
        ));
        topicsById.put("observation", new TopicEntry(
            "observation",
            List.of("что", "почему"),
            List.of(
                "Я замечаю больше, чем ты думаешь.",
                "Мир говорит со мной через твои шаги.",
                "Тишина здесь тоже часть разговора."
            )
        ));
    }

    /**
     * Example: "Ты, кто?!" is lowercased, its comma and marks become spaces, runs of spaces
     * collapse and trimming leaves "ты кто".
     */
    private String normalize(String value) {
        return value.toLowerCase(Locale.ROOT)
            .replace('ё', 'е')
            .replaceAll("[^\\p{IsAlphabetic}\\p{IsDigit}\\s]", " ")
            .replaceAll("\\s+", " ")
            .trim();
    }

    /**
     * The accessors swap null lists for empty ones, since fields absent from the JSON stay null,
     * so matchTopics can loop over keywords without checks.
     */
    public record TopicEntry(String id, List<String> keywords, List<String> facts) {
        public List<String> keywords() {
            return keywords == null ? List.of() : keywords;
        }

        public List<String> facts() {
            return facts == null ? List.of() : facts;
        }
    }
}
