package dev.seam.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import dev.seam.TestGame;
import net.minecraft.class_1934;
import net.minecraft.class_243;
import org.junit.jupiter.api.Test;

/** The cinematic intro that runs when the player first joins. */
class IntroTest {
    @Test
    void introFliesTheCameraThenHandsThePlayerBack() {
        // The world was made 20 ticks ago: the intro is running and its first title (tick 20) is typing out.
        assertEquals(class_1934.field_9219, TestGame.player().field_13974.method_14257(), "the camera flies as a spectator");
        TestGame.hudUntil(10000, "S E A M");
        TestGame.hudUntil(10000, "the seam is open");

        TestGame.input("tick 100");
        TestGame.hudUntil(10000, "This world was whole.");

        List<String> out = TestGame.input("tick 1200");
        assertTrue(out.contains("[chat] §8[SEAM] §7Welcome, Player. I am already here."), String.join("\n", out));
        assertEquals(class_1934.field_9215, TestGame.player().field_13974.method_14257());
        assertEquals(new class_243(0.5, 65.0, 0.5), TestGame.player().method_19538());
    }
}
