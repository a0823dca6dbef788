package dev.seam.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import dev.seam.TestGame;
import net.minecraft.class_2561;
import net.minecraft.class_3419;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The mod's menu screens, walked from the title screen the way a player clicks through them. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ScreensTest {
    @BeforeAll
    static void leaveTheWorld() {
        TestGame.host();
        TestGame.client().disconnect(class_2561.method_43470("x"));
    }

    @BeforeEach
    void backToTheTitleScreen() {
        TestGame.client().method_1507(null);
    }

    /** The screens that opened (or were printed) while the lines ran, without the sounds between them. */
    private static List<String> screens(String... lines) {
        return TestGame.input(lines).stream().filter(l -> l.startsWith("[screen]")).toList();
    }

    @Test
    @Order(1)
    void singleplayerAsksForConsentOnce() {
        List<String> out = screens("click Singleplayer", "esc", "screen", "click Back");
        assertEquals("[screen] WARNING | [I understand] | [Back]", out.get(0));
        assertEquals("[screen] WARNING | [I understand] | [Back]", out.get(1), "Escape does not close the warning");
        assertTrue(out.get(2).startsWith("[screen] Title Screen"), String.join("\n", out));

        out = screens("click Singleplayer", "click I understand");
        assertTrue(out.get(1).startsWith("[screen] Select World"), String.join("\n", out));

        TestGame.client().method_1507(null);
        out = screens("click Singleplayer");
        assertTrue(out.get(out.size() - 1).startsWith("[screen] Select World"), "consent holds until the player leaves a world\n" + out);
    }

    @Test
    void promiseIsAskedOnceOnTheWayToANewWorld() {
        SeamPromiseScreen.resetPromise();
        List<String> out = screens("click Singleplayer", "click I understand", "click Create New World");
        assertEquals("[screen] SeamPromiseScreen | [I promise]", out.get(out.size() - 1));

        out = screens("click I promise");
        assertTrue(out.get(0).startsWith("[screen] Create New World | [Game] | [World] | [More]"), String.join("\n", out));
        assertTrue(SeamPromiseScreen.hasPlayerPromised());
        out = screens("click Cancel");
        assertTrue(out.get(0).startsWith("[screen] Title Screen"), "backing out of world creation leaves the promise behind\n" + out);

        TestGame.client().method_1507(null);
        out = screens("click Singleplayer", "click I understand", "click Create New World");
        assertTrue(out.get(out.size() - 1).startsWith("[screen] Create New World"), String.join("\n", out));
    }

    @Test
    void settingsToggleTheIntroAndSetTheMusicVolume() {
        List<String> out = screens("click SEAM settings", "click Intro: ON", "screen");
        assertEquals("[screen] SEAM Settings | [Language follows the game's language] (inactive) | [Intro: ON] | [Menu music: 100%] | [Back]",
                out.get(0));
        assertTrue(out.get(out.size() - 1).contains("[Intro: OFF]"), String.join("\n", out));
        assertFalse(SeamConfig.get().isIntroEnabled());

        // The slider's track runs from x 57 to 369 on the 427-wide screen; its middle is 50%.
        out = screens("mouse 213 134", "screen");
        assertTrue(out.get(out.size() - 1).contains("[Menu music: 50%]"), String.join("\n", out));
        assertEquals(0.5, SeamConfig.get().getMusicVolume(), 1e-9);
        assertEquals(0.5, TestGame.client().field_1690.method_45578(class_3419.field_15247).method_41753(), 1e-9);

        out = screens("click Intro: OFF", "click Back");
        assertTrue(SeamConfig.get().isIntroEnabled());
        assertTrue(out.get(out.size() - 1).startsWith("[screen] Title Screen"), String.join("\n", out));
    }
}
