package dev.seam.parallax;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import dev.seam.TestGame;
import dev.seam.network.SeamNetworking;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** What the HUD overlays draw when the server sends them their packets. */
class HudOverlaysTest {
    @BeforeAll
    static void endTheIntro() {
        TestGame.input("tick 1200");
        SeamNetworking.hideCinematicText(TestGame.player());
        TestGame.input("tick 1");
    }

    /** A packet reaches the client on one tick and its task runs on the next, so two ticks pass before the HUD is read. */
    private static List<String> hud() {
        return TestGame.input("tick 2", "hud").stream().filter(l -> l.startsWith("[hud]")).toList();
    }

    private static boolean drawn(List<String> hud, String text) {
        return hud.stream().anyMatch(l -> l.contains(text));
    }

    /** The cinematic text types out in real time, so the HUD is read until the text is there. */
    private static List<String> hudUntil(String text) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            List<String> hud = hud();
            if (drawn(hud, text)) {
                return hud;
            }
            Thread.sleep(100);
        }
        return fail("the HUD never drew " + text);
    }

    @Test
    void trialEntrySyncsTheObjectiveAndTheOutcome() {
        TestGame.input("/seam_trial denial");
        List<String> hud = hud();
        assertTrue(drawn(hud, "OBJECTIVE") && drawn(hud, "Шаг 1/2.") && drawn(hud, "Status: not done") && drawn(hud, " 0%"),
                String.join("\n", hud));

        TestGame.input("/seam_trial complete_good denial");
        hud = hud();
        assertTrue(drawn(hud, "Book #1 - "), "the outcome banner\n" + hud);
        assertFalse(drawn(hud, "OBJECTIVE"), "back home the objective panel is gone\n" + hud);
    }

    @Test
    void reputationPanelShowsTheServersStatus() {
        TestGame.input("/seam reputation set 100", "tick 40");
        assertTrue(drawn(hud(), "◈ The system clai..."));
        TestGame.input("/seam reputation set -100", "tick 40");
        assertTrue(drawn(hud(), "◈ The system reje..."));
    }

    @Test
    void cinematicTextTypesOutAboveTheBarsAndHides() throws InterruptedException {
        TestGame.input("/seam reputation set 0", "tick 40");
        SeamNetworking.sendCinematicBars(TestGame.player(), true);
        SeamNetworking.sendCinematicText(TestGame.player(), "§4The strings hold", "", 0, 40, 0);
        // Bottom text sits 40 px above the 28 px bar: 240 - 28 - 40 - 12 = 160.
        List<String> hud = hudUntil("The strings hold");
        assertTrue(drawn(hud, ",160 The strings hold"), String.join("\n", hud));
        assertFalse(drawn(hud, "◈"), "the reputation panel steps aside for the bars\n" + hud);

        SeamNetworking.hideCinematicText(TestGame.player());
        SeamNetworking.sendCinematicBars(TestGame.player(), false);
        hud = hud();
        assertFalse(drawn(hud, "The strings hold"), String.join("\n", hud));
        assertTrue(drawn(hud, "◈"), String.join("\n", hud));
    }

    @Test
    void rageAttackFloodsTheHudUntilItEnds() {
        Set<String> calm = hud().stream().map(l -> l.substring(l.indexOf(' ', 6) + 1)).collect(Collectors.toSet());
        SeamNetworking.sendRageAttack(TestGame.player(), 60);
        List<String> rage = hud().stream().filter(l -> !calm.contains(l.substring(l.indexOf(' ', 6) + 1))).toList();
        assertTrue(rage.size() >= 2, "glitch words over the screen\n" + rage);

        TestGame.input("tick 60");
        List<String> after = hud().stream().filter(l -> !calm.contains(l.substring(l.indexOf(' ', 6) + 1))).toList();
        assertTrue(after.isEmpty(), String.join("\n", after));
    }
}
