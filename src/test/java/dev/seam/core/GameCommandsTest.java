package dev.seam.core;

import static dev.seam.TestGame.assertPrinted;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import dev.seam.TestGame;
import net.minecraft.class_1934;

/** The game's own commands, each paid for, as the mod watches and answers them once the trials are open. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class GameCommandsTest {
    @BeforeAll
    static void secondDay() {
        TestGame.lateOnTheSecondDay();
        TestGame.input("tick 40");
    }

    private static List<String> paid(String command) {
        return TestGame.inputAfterPromptPause(command, "click [Pay]");
    }

    @Test
    @Order(1)
    void gameModeIsForcedBackToSurvival() {
        List<String> out = new ArrayList<>(paid("/gamemode creative"));
        assertPrinted(out, "[chat] Set own game mode to creative");
        out.addAll(TestGame.input("tick 100"));
        assertPrinted(out, "[chat] §4[SEAM] §cРежим игры изменён. Мы контролируем.");
        assertEquals(class_1934.field_9215, TestGame.player().field_13974.method_14257());
    }

    @Test
    @Order(2)
    void sayIsWatched() {
        List<String> out = paid("/say give me diamonds");
        assertPrinted(out, "[chat] [Player] give me diamonds");
        assertPrinted(out, "[chat] §4[SEAM] §cКоманда зафиксирована. Мы видим всё.");
    }

    @Test
    @Order(3)
    void paidTeleportMovesThePlayer() {
        paid("/tp 5 65 5");
        assertEquals(5.5, TestGame.player().method_23317());
        assertEquals(5.5, TestGame.player().method_23321());
    }

    @Test
    @Order(4)
    void givenValuablesPayTheNextPrice() {
        paid("/give @s minecraft:diamond 3");
        assertPrinted(paid("/tp 0 65 0"), "[chat] Paid. Valuables taken: 1.");
    }
}
