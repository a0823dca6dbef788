package dev.seam.core;

import static dev.seam.TestGame.has;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import dev.seam.TestGame;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2170;
import net.minecraft.class_7472;

class CommandPaymentGateTest {
    private static int runs;

    /** A command of no seam root that counts its runs. */
    @BeforeAll
    static void registerCountedCommand() {
        TestGame.server().method_3734().getDispatcher().register(class_2170.method_9247("count_test").executes(ctx -> ++runs));
        // The intro keeps the player a spectator, whom no health price can reach, until it ends.
        TestGame.input("tick 1200");
    }

    @BeforeEach
    void emptyInventory() {
        inventory().field_7547.replaceAll(stack -> class_1799.field_8037);
        TestGame.player().setHealth(20.0f);
    }

    private static class_1661 inventory() {
        return TestGame.player().method_31548();
    }

    private static int count(int slot) {
        return inventory().method_5438(slot).method_7947();
    }

    private static List<String> type(String command) {
        return TestGame.inputAfterPromptPause(command);
    }

    @Test
    void typedCommandWaitsForPaymentThenRunsOnce() {
        inventory().method_5447(0, new class_1799(class_1802.field_8477, 10));
        int before = runs;
        List<String> out = type("/count_test");
        assertTrue(out.contains("[chat] Every command has a price. [Pay] [Refuse]"), String.join("\n", out));
        assertEquals(before, runs);

        out = TestGame.input("click [Pay]");
        assertTrue(has(out, "Paid. Valuables taken: 5."), String.join("\n", out));
        assertEquals(before + 1, runs);
        assertEquals(5, count(0));
    }

    @Test
    void refusingKeepsTheCommandAndTheValuables() {
        inventory().method_5447(0, new class_1799(class_1802.field_8477, 10));
        int before = runs;
        type("/count_test");
        List<String> out = TestGame.input("click [Refuse]");
        assertTrue(has(out, "Refused. The command stays silent."), String.join("\n", out));
        assertEquals(before, runs);
        assertEquals(10, count(0));
    }

    @Test
    void seamCommandsPassFree() {
        inventory().method_5447(0, new class_1799(class_1802.field_8477, 10));
        List<String> out = type("/seam status");
        assertTrue(has(out, "SEAM STATUS"), String.join("\n", out));
        assertFalse(has(out, "price"), String.join("\n", out));
        assertEquals(10, count(0));
        assertTrue(CommandPaymentGate.isAllowedSeamCommand(" /SEAM_trial status"));
        assertFalse(CommandPaymentGate.isAllowedSeamCommand("tp seam"));
        assertFalse(CommandPaymentGate.isAllowedSeamCommand(" / "));
    }

    @Test
    void commandPacketPastTheClientIsGatedOnTheServer() {
        int before = runs;
        TestGame.client().getNetworkHandler().sendPacket(new class_7472("count_test"));
        List<String> out = TestGame.input("tick 2");
        assertTrue(out.contains("[chat] /count_test has a price. [Pay] [Refuse]"), String.join("\n", out));
        assertEquals(before, runs);
    }

    @Test
    void bypassIsOneShot() {
        int before = runs;
        TestGame.input("/seam_command_pay yes " + CommandPaymentGate.encode("count_test"));
        assertEquals(before + 1, runs);
        assertFalse(CommandPaymentGate.hasBypass(TestGame.player().method_5671(), "count_test"));
        TestGame.server().method_3734().method_44252(TestGame.player().method_5671(), "/count_test");
        List<String> out = TestGame.input("tick 2");
        assertTrue(out.contains("[chat] /count_test has a price. [Pay] [Refuse]"), String.join("\n", out));
        assertEquals(before + 1, runs);
    }

    @Test
    void normalizeAndTokenRoundTrip() {
        assertEquals("tp x", CommandPaymentGate.normalize(" /tp x "));
        assertEquals("/x", CommandPaymentGate.normalize("//x"));
        assertEquals("", CommandPaymentGate.normalize(null));
        assertEquals("dHA", CommandPaymentGate.encode("tp"));
        String token = CommandPaymentGate.encode(" /say привет? a+b/c=d ");
        assertFalse(token.contains("+") || token.contains("/") || token.contains("="), token);
        assertEquals("say привет? a+b/c=d", CommandPaymentGate.decode(token));
        assertEquals("", CommandPaymentGate.decode("***"));

        int before = runs;
        List<String> out = TestGame.input("/seam_command_pay yes ***");
        assertFalse(has(out, "Paid.") || has(out, "Refused."), String.join("\n", out));
        assertEquals(before, runs);
    }

    @Test
    void priceIsHalfTheValuablesOrHealth() {
        String pay = "/seam_command_pay yes " + CommandPaymentGate.encode("count_test");
        inventory().method_5447(0, new class_1799(class_1802.field_8477, 1));
        inventory().method_5447(1, new class_1799(class_1802.field_8529, 5));
        inventory().method_5447(2, new class_1799(class_1802.field_8695, 6));
        assertTrue(has(TestGame.input(pay), "Paid. Valuables taken: 3."));
        assertEquals(0, count(0));
        assertEquals(5, count(1));
        assertEquals(4, count(2));

        inventory().field_7547.replaceAll(stack -> class_1799.field_8037);
        inventory().method_5447(5, new class_1799(class_1802.field_8687, 1));
        assertTrue(has(TestGame.input(pay), "Paid. Valuables taken: 1."));
        assertEquals(0, count(5));

        assertTrue(has(TestGame.input(pay), "Paid. Valuables taken: 0."));
        assertEquals(15.0f, TestGame.player().method_6032());
    }
}
