package dev.seam.director;

import static dev.seam.TestGame.has;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import dev.seam.TestGame;
import net.minecraft.class_1934;
import net.minecraft.class_243;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The director: the intro skip, the stages that follow the observed days, and forced events. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DirectorTest {

    /** The stage /seam status reports (its lines are printed one by one). */
    private static String stage() {
        return TestGame.input("/seam status").stream().filter(l -> l.startsWith("§eStage: §c")).findFirst().orElseThrow().substring(11);
    }

    @Test
    @Order(1)
    void skipIntroEndsTheIntro() {
        List<String> out = TestGame.input("/seam skipintro");
        assertTrue(out.contains("[chat] §a[SEAM] Intro skipped."), String.join("\n", out));
        assertTrue(has(out, "Welcome, Player"), "the skipped intro ends as its own end does\n" + String.join("\n", out));
        assertEquals(class_1934.field_9215, TestGame.player().field_13974.method_14257());
        assertEquals(new class_243(0.5, 65.0, 0.5), TestGame.player().method_19538());
        out = TestGame.input("tick 1200");
        assertFalse(has(out, "Welcome, Player"), "the intro does not run on to its end\n" + String.join("\n", out));
    }

    @Test
    @Order(2)
    void stageFollowsTheDaysUntilItIsForced() {
        assertEquals("SEAM", stage());
        List<String> out = TestGame.input("/seam adddays 7");
        assertTrue(out.contains("[chat] §a[SEAM] Added 7 days. Now day 7"), String.join("\n", out));
        assertEquals("THREAD", stage());
        TestGame.input("/seam adddays 8");
        assertEquals("FABRIC", stage());

        out = TestGame.input("/seam stage seam");
        assertTrue(out.contains("[chat] §a[SEAM] Stage set to: §fSEAM"), String.join("\n", out));
        TestGame.input("/seam adddays 20");
        assertEquals("SEAM", stage(), "a forced stage no longer follows the days");
    }

    @Test
    @Order(3)
    void forcedEventsShowSomethingOutsideTrialsOnly() {
        boolean seen = false;
        for (int i = 0; i < 10 && !seen; i++) {
            List<String> out = TestGame.input("/seam_trigger meta");
            assertTrue(out.contains("[chat] §c[SEAM] Meta event triggered."), String.join("\n", out));
            seen = out.stream().anyMatch(l -> l.startsWith("[chat]") && !l.contains("Meta event triggered."));
        }
        assertTrue(seen, "a meta event writes to the player");

        List<String> out = TestGame.input("/seam_trial denial", "/seam_trigger meta");
        assertTrue(out.contains("[chat] §8[SEAM] Старый директор отключён внутри измерений."), String.join("\n", out));
    }
}
