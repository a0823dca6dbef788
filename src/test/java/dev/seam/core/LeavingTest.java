package dev.seam.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import dev.seam.TestGame;

import net.minecraft.class_2561;
import net.minecraft.class_2803;
import net.minecraft.class_3222;

/** A player who leaves is let go of: the language their client reported is forgotten. */
class LeavingTest {
    @Test
    void leavingForgetsThePlayersLanguage() {
        class_3222 player = TestGame.player();
        TestGame.client().getNetworkHandler().sendPacket(new class_2803("ru_RU"));
        TestGame.input("tick 2");
        assertEquals("ru_ru", SeamPlayerLanguage.code(player));
        TestGame.client().disconnect(class_2561.method_43470("Saving world"));
        assertEquals("en_us", SeamPlayerLanguage.code(player));
    }
}
