package dev.seam;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class SmokeTest {
    @Test
    void statusCommandAnswers() {
        List<String> out = TestGame.input("/seam status");
        assertTrue(out.stream().anyMatch(l -> l.contains("SEAM STATUS")), String.join("\n", out));
    }
}
