package dev.seam.network;

import static dev.seam.TestGame.has;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import dev.seam.TestGame;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The mod's own packets, sent by one side and acted on by the other. */
class PacketsTest {
    @BeforeAll
    static void endTheIntro() {
        TestGame.input("tick 1200");
    }


    @Test
    void screamerFromTheServerWarpsTheClientsView() {
        double fov = TestGame.client().field_1690.getFov().method_41753();
        List<String> out = TestGame.input("/seam screamer");
        assertTrue(has(out, "[chat] §4[SEAM] Screamer triggered."), String.join("\n", out));
        assertTrue(TestGame.client().getGameRenderer().getLastFov() > fov, "the dolly zoom and FOV drift reached the renderer");

        TestGame.input("tick 40");
        assertEquals(fov, TestGame.client().getGameRenderer().getLastFov(), 1e-6);
    }

    @Test
    void betrayalReportFromTheClientIsPunishedOutsideTrials() {
        ClientPlayNetworking.send(SeamNetworking.BETRAYAL_REPORT, PacketByteBufs.empty());
        List<String> out = TestGame.input("tick 2");
        assertTrue(has(out, "[chat] §4[SEAM] Цена выхода: ресурсы из инвентаря. Снято предметов: §f0"), String.join("\n", out));

        TestGame.input("/seam_trial denial");
        ClientPlayNetworking.send(SeamNetworking.BETRAYAL_REPORT, PacketByteBufs.empty());
        out = TestGame.input("tick 2");
        assertFalse(has(out, "Цена выхода"), "trial worlds keep their own rules\n" + String.join("\n", out));
    }
}
