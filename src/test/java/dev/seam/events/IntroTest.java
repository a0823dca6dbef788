package dev.seam.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.util.List;

import dev.seam.TestGame;
import net.minecraft.class_1934;
import net.minecraft.class_243;
import org.junit.jupiter.api.Test;

/** The cinematic intro that runs when the player first joins. */
class IntroTest {
    /** The intro's lines type out in real time: one tick at a time, the HUD's last frame is read until the text is there. */
    private static void hudUntil(String text) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            TestGame.input("tick 1");
            if (TestGame.client().getHudText().stream().anyMatch(t -> t.text().contains(text))) {
                return;
            }
            Thread.sleep(100);
        }
        fail("the HUD never drew " + text);
    }

    @Test
    void introFliesTheCameraThenHandsThePlayerBack() throws InterruptedException {
        // The world was made 20 ticks ago: the intro is running and its first title (tick 20) is typing out.
        assertEquals(class_1934.field_9219, TestGame.player().field_13974.method_14257(), "the camera flies as a spectator");
        hudUntil("S E A M");
        hudUntil("the seam is open");

        TestGame.input("tick 100");
        hudUntil("This world was whole.");

        List<String> out = TestGame.input("tick 1200");
        assertTrue(out.contains("[chat] §8[SEAM] §7Welcome, Player. I am already here."), String.join("\n", out));
        assertEquals(class_1934.field_9215, TestGame.player().field_13974.method_14257());
        assertEquals(new class_243(0.5, 65.0, 0.5), TestGame.player().method_19538());
    }
}
