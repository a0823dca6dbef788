package dev.seam.dimension;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import com.mojang.blaze3d.systems.RenderSystem;
import dev.seam.TestGame;
import dev.seam.core.SeamMod;
import dev.seam.entity.MarionetteDialogue;
import dev.seam.network.SeamNetworking;
import net.minecraft.class_1934;
import net.minecraft.class_1937;
import net.minecraft.class_3222;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The liminal stay, as the bed path starts it through the director: the trip in, the marionette's dialogue
 * (its lines come on real-time timers, so the tests wait for them), and the return.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LiminalTest {
    private static LiminalDimensionManager liminal;

    @BeforeAll
    static void endTheIntro() {
        TestGame.input("tick 1200");
        SeamNetworking.hideCinematicText(TestGame.player());
        liminal = SeamMod.getDirector().getLiminalManager();
    }

    private static String world() {
        return TestGame.player().method_37908().method_27983().method_29177().toString();
    }

    @Test
    @Order(1)
    void sendToLiminalTakesThePlayerIntoTheGreyRoom() {
        liminal.sendToLiminal(TestGame.player());
        List<String> out = TestGame.input("tick 80");
        assertTrue(out.contains("[title] §8§l. . .") && out.contains("[title] §8§l...где ты?"), String.join("\n", out));
        assertEquals("seam:liminal", world());
        assertEquals("seam:liminal", TestGame.client().field_1687.method_27983().method_29177().toString());
        assertArrayEquals(new float[] {0.196f, 0.176f, 0.196f, 1.0f}, RenderSystem.getClearColor(), "the liminal sky");
        assertEquals(12.0f, RenderSystem.getShaderFogEnd(), "the liminal fog");
    }

    @Test
    @Order(2)
    void marionetteSpeaksThenOffersThreeChoices() {
        TestGame.input("tick 100");
        TestGame.hudUntil(20000, "You looked up. Nobody ever looks up.");
        TestGame.hudUntil(20000, "§a▶ §8[сочувствующий] §fI see you.");
        TestGame.hudUntil(20000, "§e▶ §8[системный] §fThe Director brought me here.");
        TestGame.hudUntil(20000, "§c▶ §8[уклончивый] §fI'm not looking at anything.");
    }

    @Test
    @Order(3)
    void aChoiceGetsTheMarionettesReply() {
        TestGame.input("/seam_dialogue node0_good");
        TestGame.hudUntil(20000, "\"I see you.\"");
        TestGame.hudUntil(20000, "You see me...");
        TestGame.hudUntil(20000, "Then don't look away.");
    }

    @Test
    @Order(4)
    void stayRunsOutOnlyOnceTheDialogueIsOver() {
        TestGame.input("tick 9000");
        assertTrue(liminal.isInLiminal(TestGame.player().method_5667()), "the stay's timer waits for the dialogue");

        MarionetteDialogue dialogue = SeamMod.getDirector().getMarionetteDialogue();
        UUID id = TestGame.player().method_5667();
        for (int node = 1; node <= 5; node++) {
            int empathy = dialogue.getEmpathyScore(id);
            TestGame.input("/seam_dialogue node" + node + "_good");
            assertTrue(dialogue.getEmpathyScore(id) > empathy, "node " + node + " took the choice");
            // The marionette moves to the next node 2.5 s after a choice.
            TestGame.waitUntil(3000, () -> false);
        }
        TestGame.waitUntil(20000, () -> !dialogue.isInDialogue(id));
        assertFalse(dialogue.isInDialogue(id), "the dialogue came to its end");

        List<String> out = TestGame.input("tick 8400");
        assertTrue(out.contains("[title] §4§lПРОСНИСЬ"), String.join("\n", out));
        assertEquals(class_1937.field_25179.method_29177().toString(), world());
    }

    /** A second player joins and sits through the intro. */
    private static class_3222 join(String name) {
        TestGame.input("join " + name, "tick 1200");
        return TestGame.playerNamed(name);
    }

    @Test
    @Order(5)
    void aPlayerWhoLeavesMidCutsceneGetsTheGameModeBack() {
        class_3222 friend = join("Friend");
        liminal.sendToLiminal(friend);
        TestGame.input("tick 200");
        MarionetteDialogue dialogue = SeamMod.getDirector().getMarionetteDialogue();
        assertTrue(dialogue.isInDialogue(friend.method_5667()), "the cutscene started");

        TestGame.server().method_3760().remove(friend);
        assertEquals(class_1934.field_9215, friend.field_13974.method_14257());
        assertFalse(dialogue.isInDialogue(friend.method_5667()), "the cutscene may start again");
    }

    @Test
    @Order(6)
    void aPlayerWhoLeavesRightAfterTheReturnIsNotLeftInvulnerable() {
        class_3222 guest = join("Guest");
        liminal.sendToLiminal(guest);
        TestGame.input("tick 40");
        liminal.markCompleted(guest);
        assertTrue(guest.method_5655(), "the return's brief invulnerability");

        TestGame.server().method_3760().remove(guest);
        TestGame.input("tick 20");
        assertFalse(guest.method_5655());
    }
}
