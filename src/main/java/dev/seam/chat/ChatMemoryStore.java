/*
 * Keeps per-player chat history keyed by UUID: bounded recent windows of messages, topics and
 * response hashes, plus running counts of topics and intents. Record methods create a player's
 * entries on first use. Getters return an empty string, an empty list or zero for an unknown
 * player, so reads work before any write.
 */
package dev.seam.chat;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ChatMemoryStore {
    /**
     * Window sizes: once a deque exceeds its cap, the oldest entries are dropped from the front.
     */
    private static final int MAX_RECENT_MESSAGES = 12;
    private static final int MAX_RECENT_TOPICS = 8;
    private static final int MAX_RECENT_RESPONSES = 10;

    private final Map<UUID, Deque<String>> recentMessages = new HashMap<>();
    private final Map<UUID, Deque<String>> recentTopics = new HashMap<>();
    private final Map<UUID, Deque<Integer>> recentResponseHashes = new HashMap<>();
    /**
     * Unlike the deques, these counts are never trimmed and keep growing for the life of the
     * store.
     */
    private final Map<UUID, Map<String, Integer>> topicCounts = new HashMap<>();
    private final Map<UUID, Map<String, Integer>> intentCounts = new HashMap<>();

    public void recordPlayerMessage(UUID uuid, String message) {
        Deque<String> messages = recentMessages.computeIfAbsent(uuid, ignored -> new ArrayDeque<>());
        messages.addLast(message);
        while (messages.size() > MAX_RECENT_MESSAGES) {
            messages.removeFirst();
        }
    }

    public void recordTopics(UUID uuid, List<String> topicIds) {
        if (topicIds == null || topicIds.isEmpty()) {
            return;
        }
        Deque<String> topics = recentTopics.computeIfAbsent(uuid, ignored -> new ArrayDeque<>());
        Map<String, Integer> counts = topicCounts.computeIfAbsent(uuid, ignored -> new HashMap<>());
        for (String topicId : topicIds) {
            topics.addLast(topicId);
            counts.merge(topicId, 1, Integer::sum);
        }
        // Trimming runs after the whole batch, so with 7 stored and 3 added the size reaches 10
        // and the two oldest go.
        while (topics.size() > MAX_RECENT_TOPICS) {
            topics.removeFirst();
        }
    }

    public void recordIntent(UUID uuid, String intentName) {
        intentCounts.computeIfAbsent(uuid, ignored -> new HashMap<>()).merge(intentName, 1, Integer::sum);
    }

    public String getLastTopic(UUID uuid) {
        Deque<String> topics = recentTopics.get(uuid);
        return topics == null || topics.isEmpty() ? "" : topics.peekLast();
    }

    public List<String> getRecentTopics(UUID uuid) {
        Deque<String> topics = recentTopics.get(uuid);
        // A copy, oldest first, so callers cannot change the stored deque.
        return topics == null ? List.of() : new ArrayList<>(topics);
    }

    public String getLastPlayerMessage(UUID uuid) {
        Deque<String> messages = recentMessages.get(uuid);
        return messages == null || messages.isEmpty() ? "" : messages.peekLast();
    }

    public int getTopicCount(UUID uuid, String topicId) {
        return topicCounts.getOrDefault(uuid, Map.of()).getOrDefault(topicId, 0);
    }

    public int getIntentCount(UUID uuid, String intentName) {
        return intentCounts.getOrDefault(uuid, Map.of()).getOrDefault(intentName, 0);
    }

    // Returns false if the same response was among the recent ones; otherwise records it.
    public boolean rememberResponse(UUID uuid, String response) {
        // Only String.hashCode values are compared, so two different responses with equal hashes
        // count as a repeat.
        int hash = response.hashCode();
        Deque<Integer> hashes = recentResponseHashes.computeIfAbsent(uuid, ignored -> new ArrayDeque<>());
        if (hashes.contains(hash)) {
            // A repeat is neither re-added nor moved to the end, so it drops out once ten newer
            // distinct responses are recorded.
            return false;
        }
        hashes.addLast(hash);
        while (hashes.size() > MAX_RECENT_RESPONSES) {
            hashes.removeFirst();
        }
        return true;
    }
}
