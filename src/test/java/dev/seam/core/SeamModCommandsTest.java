package dev.seam.core;

import static dev.seam.TestGame.assertPrinted;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import dev.seam.TestGame;

import net.minecraft.class_1294;
import net.minecraft.class_2246;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_3222;

/** The commands SeamMod registers itself: /seam_trigger and /seam_dialogue. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SeamModCommandsTest {
    @BeforeAll
    static void introPlaysOut() {
        TestGame.input("tick 1300");
    }

    @Test
    @Order(1)
    void jukeboxAndWitherTriggersPutTheirScareInFrontOfThePlayer() {
        List<String> out = TestGame.input("/seam_trigger jukebox");
        assertPrinted(out, "[chat] §c[SEAM] Jukebox spawned.");
        class_3222 player = TestGame.player();
        boolean playingJukebox = false;
        for (int dx = -10; dx <= 10; dx++) {
            for (int dz = -10; dz <= 10; dz++) {
                class_2680 state = player.method_51469().method_8320(player.method_24515().method_10069(dx, 0, dz));
                playingJukebox |= state.method_27852(class_2246.field_10223) && state.method_11654(class_2741.field_12544);
            }
        }
        assertTrue(playingJukebox, "a jukebox with a record behind the player");

        out = TestGame.input("/seam_trigger wither");
        assertPrinted(out, "[chat] §c[SEAM] Wither screamer spawned.");
        assertPrinted(out, "[sound] seam:scary");
        assertTrue(player.method_6059(class_1294.field_5909), "the screamer slows the player");
    }

    @Test
    @Order(2)
    void forcedEventCategoriesAnswer() {
        for (String category : List.of("acoustic", "structural", "meta", "temporal", "visual", "engine")) {
            String name = Character.toUpperCase(category.charAt(0)) + category.substring(1);
            assertPrinted(TestGame.input("/seam_trigger " + category), "[chat] §c[SEAM] " + name + " event triggered.");
        }
    }

    @Test
    @Order(3)
    void dialogueChoiceCountsOnlyDuringTheDialogue() {
        class_3222 player = TestGame.player();
        ReputationManager reputation = SeamMod.getDirector().getReputationManager();
        int before = reputation.state(player.method_5667()).puppetResonance();
        TestGame.input("/seam_dialogue node0_good");
        assertEquals(before, reputation.state(player.method_5667()).puppetResonance(), "no dialogue, no effect");

        SeamMod.getDirector().getMarionetteDialogue().startDialogue(player);
        // The empathic answer to the first line brings the marionette 2 closer.
        List<String> out = TestGame.input("/seam_dialogue node0_good", "/seam reputation get");
        assertPrinted(out, "puppet=" + (before + 2) + " (");
    }
}
