package dev.seam.parallax;

import static dev.seam.TestGame.has;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.util.List;

import dev.seam.TestGame;
import dev.seam.core.SeamMod;
import dev.seam.network.SeamNetworking;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_638;
import net.minecraft.class_746;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Effects the client plays on its own or on the server's word: glitches, the zoom, the dialogue choices. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ClientEffectsTest {
    @BeforeAll
    static void endTheIntro() {
        TestGame.input("tick 1200");
        SeamNetworking.hideCinematicText(TestGame.player());
    }


    private static double fov() {
        return TestGame.client().getGameRenderer().getLastFov();
    }

    @Test
    @Order(1)
    void zoomKeyAndWheelNarrowTheView() {
        List<String> out = TestGame.input("scroll 2");
        assertFalse(has(out, "[actionbar]"), "without the key the wheel is the game's");

        out = TestGame.input("key key.seam.camera_zoom", "scroll 2", "tick 40");
        assertTrue(has(out, "[actionbar] §8[SEAM] Зум камеры: x3.0") && has(out, "[actionbar] §8[SEAM] Зум камеры: x3.5"),
                String.join("\n", out));
        assertEquals(70.0 / 3.5, fov(), 1e-6);

        TestGame.input("key key.seam.camera_zoom", "tick 40");
        assertEquals(70.0, fov(), 1e-6);
    }

    @Test
    @Order(2)
    void debugScreenIsLockedAndBurns() {
        List<String> out = TestGame.input("key key.debug", "hud");
        assertFalse(TestGame.client().field_1690.field_1866, "the debug screen is closed again");
        assertTrue(has(out, "[chat] The debug screen is damaged.") && has(out, "[title] DEBUG CLOSED"), String.join("\n", out));
        assertTrue(has(out, "[sound] seam:newsound_whisper_dark") && has(out, "Minecraft 1.20.1/Fabric (SEAM)"), String.join("\n", out));

        out = TestGame.input("tick 40");
        assertTrue(has(out, "[sound] seam:newsound_appearance_screamer") && has(out, "[title] IT BURNED"), String.join("\n", out));

        out = TestGame.input("tick 60", "key key.debug", "hud");
        assertFalse(TestGame.client().field_1690.field_1866);
        assertFalse(has(out, "damaged") || has(out, "Fabric (SEAM)"), "once locked it only closes\n" + String.join("\n", out));
    }

    @Test
    @Order(3)
    void inventoryGlitchFromTheServerCorruptsTheHud() {
        String[] words = {"RUN", "DON'T LOOK", "DEBUG_DENIED", "XXXX", "THE SYMBOLS ARE BROKEN"};
        List<String> out = TestGame.input("/seam_test inventory_glitch", "hud");
        assertTrue(has(out, "[sound] seam:waterphone"), String.join("\n", out));
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[hud]") && List.of(words).stream().anyMatch(l::contains)),
                String.join("\n", out));

        out = TestGame.input("tick 100", "hud");
        assertFalse(out.stream().anyMatch(l -> l.startsWith("[hud]") && List.of(words).stream().anyMatch(l::contains)),
                String.join("\n", out));
    }

    @Test
    @Order(4)
    void clickingADialogueChoiceAnswersTheMarionette() throws InterruptedException {
        SeamMod.getDirector().getMarionetteDialogue().startDialogue(TestGame.player());
        SeamNetworking.sendDialogueChoices(TestGame.player(), 0, "I see you.", "The Director brought me here.", "I'm not looking at anything.");
        List<String> out = TestGame.input("tick 2", "hud");
        // 300-wide buttons start at x 63; the first (good) one spans y 58 to 86 on the 427x240 screen.
        assertTrue(has(out, "[hud] 75,67 §a▶ I see you.") && has(out, "[hud] 75,135 §c▶ I'm not looking at anything."),
                String.join("\n", out));

        out = TestGame.input("mouse 213 72", "hud");
        assertFalse(has(out, "I'm not looking at anything."), String.join("\n", out));
        for (int i = 0; i < 50 && !has(out, "\"I see"); i++) {
            Thread.sleep(100);
            out = TestGame.input("hud");
        }
        assertTrue(has(out, "\"I see"), "the marionette hears the choice\n" + String.join("\n", out));
    }

    @Test
    @Order(5)
    void aHeldTorchLightsTheBlockAtThePlayersHeadAndFollowsIt() {
        class_638 world = TestGame.client().field_1687;
        TestGame.input("hold minecraft:torch");
        class_2338 head = head();
        assertTrue(world.method_8320(head).method_27852(class_2246.field_31037), "light at the head");
        TestGame.input("goto 5.5 80 5.5");
        assertTrue(world.method_8320(head()).method_27852(class_2246.field_31037), "light moved with the player");
        assertTrue(world.method_8320(head).method_26215(), "the old light is gone");
    }

    private static class_2338 head() {
        class_746 player = TestGame.client().field_1724;
        return class_2338.method_49637(player.method_23317(), player.method_23320(), player.method_23321());
    }

    @Test
    @Order(6)
    void theCameraShakesInTheSeamPocket() {
        TestGame.input("/seam_trial enter seam");
        assertEquals("seam:pocket_seam", TestGame.client().field_1687.method_27983().method_29177().toString());
        float yaw = TestGame.client().field_1724.method_36454(), pitch = TestGame.client().field_1724.method_36455();
        TestGame.input("tick 1");
        assertTrue(TestGame.client().field_1724.method_36454() != yaw && TestGame.client().field_1724.method_36455() != pitch);
    }
}
