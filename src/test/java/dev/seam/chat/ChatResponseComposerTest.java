package dev.seam.chat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.Test;

/** The Russian chat's composed replies: a fact of the matched topic from topics.json, styled from style.json. */
class ChatResponseComposerTest {
    private static JsonElement data(String name) {
        return JsonParser.parseReader(new InputStreamReader(
                ChatResponseComposerTest.class.getClassLoader().getResourceAsStream("data/seam/chat/" + name), StandardCharsets.UTF_8));
    }

    private static List<String> strings(JsonArray array) {
        List<String> list = new ArrayList<>();
        array.forEach(e -> list.add(e.getAsString()));
        return list;
    }

    @Test
    void topicRepliesAreBuiltFromTheTopicsAndStyleData() {
        List<String> facts = List.of();
        for (JsonElement topic : data("topics.json").getAsJsonArray()) {
            if (((JsonObject) topic).get("id").getAsString().equals("identity")) {
                facts = strings(((JsonObject) topic).getAsJsonArray("facts"));
            }
        }
        List<String> openers = strings(data("style.json").getAsJsonObject().getAsJsonObject("neutralOpeners").getAsJsonArray("SEAM"));
        ChatResponseComposer composer = new ChatResponseComposer(new ChatKnowledgeBase(), new ChatMemoryStore(), new ChatStyleEngine());
        Map<String, String> ctx = Map.of("name", "Player", "rep", "0");

        List<String> replies = new ArrayList<>();
        for (int i = 0; i < 1000; i++) {
            replies.add(composer.compose(UUID.randomUUID(), "кто ты?", "WHO_ARE_YOU", "SEAM", ctx));
        }
        for (String fact : facts) {
            assertTrue(replies.stream().anyMatch(r -> r.contains(fact)), fact);
        }
        for (String opener : openers) {
            assertTrue(replies.stream().anyMatch(r -> r.startsWith(opener)), opener);
        }
        // A line of two characters or fewer is never answered, even when its intent picks a topic.
        for (int i = 0; i < 100; i++) {
            assertEquals("", composer.compose(UUID.randomUUID(), " ты ", "WHO_ARE_YOU", "SEAM", ctx));
        }
    }
}
