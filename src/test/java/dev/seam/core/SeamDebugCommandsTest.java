package dev.seam.core;

import static dev.seam.TestGame.assertPrinted;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import dev.seam.TestGame;

import net.minecraft.class_1294;
import net.minecraft.class_1802;

/** The /seam debug commands, each group by its purpose, typed in chat. */
class SeamDebugCommandsTest {
    @BeforeAll
    static void introPlaysOut() {
        TestGame.input("tick 1300");
    }


    @Test
    void statusReportsForcedStageAddedDaysAndTrials() {
        List<String> out = TestGame.input("/seam stage fabric", "/seam adddays 3", "/seam status");
        assertPrinted(out, "[chat] §a[SEAM] Stage set to: §fFABRIC");
        assertPrinted(out, "[chat] §a[SEAM] Added 3 days. Now day 3");
        assertPrinted(out, "§eStage: §cFABRIC");
        assertPrinted(out, "§eDays: §c3 §7(");
        assertPrinted(out, "§eTrials: §fрежим=SOLO хороших=0 плохих=0 не_закрыто=12");
    }

    @Test
    void reputationSetIsReadBack() {
        List<String> out = TestGame.input("/seam reputation set 40", "/seam reputation get");
        assertPrinted(out, "[chat] §a[SEAM] Legacy pressure set to §f40");
        // 40 legacy points are 16 on the director axis.
        assertPrinted(out, "director=16 (The system trusts you)");
    }

    @Test
    void bookCommandGivesTheNumberedLoreBook() {
        List<String> out = TestGame.input("/seam book 2");
        assertPrinted(out, "[chat] §a[SEAM] Book #2 dropped.");
        assertTrue(TestGame.player().method_31548().field_7547.stream().anyMatch(stack -> stack.method_7909() == class_1802.field_8360
            && "§4§lFragment #02".equals(stack.method_7969().method_10558("title"))));
    }

    @Test
    void scareCommandsReachThePlayer() {
        List<String> out = TestGame.input("/seam rage");
        assertPrinted(out, "[chat] §4[SEAM] Rage attack triggered.");
        assertPrinted(out, "[sound] seam:witch");
        assertTrue(TestGame.player().method_6059(class_1294.field_5909), "the rage attack slows the player");
        assertTrue(TestGame.player().method_6059(class_1294.field_5916), "and makes it dizzy");
        assertFalse(TestGame.player().method_6059(class_1294.field_5919), "without blinding it");
        out = TestGame.input("/seam screamer", "/seam wither_screamer", "/seam mine_stalker");
        assertPrinted(out, "[chat] §4[SEAM] Screamer triggered.");
        assertPrinted(out, "[chat] §4[SEAM] Wither screamer triggered.");
        assertPrinted(out, "[sound] seam:scary");
        assertPrinted(out, "[chat] §4[SEAM] Mine stalker spawned.");
        assertPrinted(out, "[sound] seam:chase");
    }

    @Test
    void horrorAndMimicLayersRunTheNamedTest() {
        List<String> out = TestGame.input("/seam horror list", "/seam horror perception 50", "/seam horror status",
            "/seam horror test sound_trace", "/seam mimic test mimic_build");
        assertPrinted(out, "[chat] §8[SEAM] Horror tests: §7sound_trace, proof_shift");
        assertPrinted(out, "[chat] §8[SEAM] Perception set to §f50");
        assertPrinted(out, "Horror state: §7perception=50,");
        assertPrinted(out, "[chat] §8[SEAM] Horror test triggered: §fsound_trace");
        assertPrinted(out, "[chat] §8[SEAM] Mimic test triggered: §fmimic_build");
    }
}
