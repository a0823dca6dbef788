package dev.seam.chat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SeamChatI18nTest {
    @Test
    void tablesAreCheckedInEchoAgentsOrder() {
        // "please" is fear and "let me go" is leaving; leaving is checked first.
        assertEquals("WANT_TO_LEAVE", SeamChatI18n.detectIntentName("please let me go"));
        assertEquals("ANGER", SeamChatI18n.detectIntentName("sorry, you are stupid"));
        assertEquals("AFFECTION", SeamChatI18n.detectIntentName("hello friend"));
        assertEquals("GREETING", SeamChatI18n.detectIntentName("hello, thanks"));
        assertEquals("", SeamChatI18n.detectIntentName("the weather"));
    }

    @Test
    void spacedFragmentsMatchOnlyAtWordEdges() {
        assertEquals("GREETING", SeamChatI18n.detectIntentName("hi!"));
        assertEquals("", SeamChatI18n.detectIntentName("this and that"));
        assertEquals("ANGER", SeamChatI18n.detectIntentName("i hate it"));
        // "whatever" holds "hate" inside a word: not anger, but the challenge table's own word.
        assertEquals("CHALLENGE", SeamChatI18n.detectIntentName("whatever"));
        assertEquals("FEAR", SeamChatI18n.detectIntentName("omg!!"));
        assertEquals("WANT_TO_LEAVE", SeamChatI18n.detectIntentName("i’m leaving"));
    }
}
