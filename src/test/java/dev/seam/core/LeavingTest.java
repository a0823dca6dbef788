package dev.seam.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import dev.seam.TestGame;

import net.minecraft.class_1297;
import net.minecraft.class_1642;
import net.minecraft.class_238;
import net.minecraft.class_2561;
import net.minecraft.class_2803;
import net.minecraft.class_3222;

/** A player who dies or leaves is let go of: the stalker chasing them goes, and the language their client reported is forgotten. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LeavingTest {
    @Test
    @Order(1)
    void theMineStalkerGoesWhenItsPlayerDies() {
        class_3222 player = TestGame.player();
        TestGame.input("tick 1300", "/seam mine_stalker");
        List<class_1642> stalkers = player.method_51469().method_8390(class_1642.class, new class_238(player.method_24515()).method_1014(32), class_1297::method_5805);
        assertEquals(1, stalkers.size());
        player.method_5768();
        TestGame.waitUntil(3000, () -> !stalkers.get(0).method_5805());
        assertFalse(stalkers.get(0).method_5805(), "the invulnerable stalker is left in the world");
    }

    @Test
    @Order(2)
    void leavingForgetsThePlayersLanguage() {
        class_3222 player = TestGame.player();
        TestGame.client().getNetworkHandler().sendPacket(new class_2803("ru_RU"));
        TestGame.input("tick 2");
        assertEquals("ru_ru", SeamPlayerLanguage.code(player));
        TestGame.client().disconnect(class_2561.method_43470("Saving world"));
        assertEquals("en_us", SeamPlayerLanguage.code(player));
    }
}
