package dev.seam.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import dev.seam.TestGame;
import net.minecraft.class_2803;
import net.minecraft.class_3222;

class SeamLangTest {
    @BeforeAll
    static void gameRuns() {
        TestGame.player();
    }

    @Test
    void englishClientReadsEnglishAndUnknownKeysComeBackAsThemselves() {
        assertTrue(SeamLang.isEnglish());
        assertEquals("I promise", SeamLang.get("promise.button"));
        assertEquals("§8[SEAM] §7Welcome, Player. I am already here.", SeamLang.fmt("intro.greeting", "Player"));
        assertEquals("seam.no_such_key", SeamLang.get("seam.no_such_key"));
        assertEquals("seam.no_such_key", SeamLang.getForPlayer(TestGame.player(), "seam.no_such_key"));
    }

    @Test
    void russianClientReadsRussianUnlessTheConfigSaysEnglish() {
        TestGame.client().field_1690.field_1883 = "ru_ru";
        try {
            assertFalse(SeamLang.isEnglish());
            assertEquals("Я обещаю", SeamLang.get("promise.button"));
            SeamLang.setLang(SeamLang.Lang.EN);
            assertTrue(SeamLang.isEnglish());
            assertEquals("I promise", SeamLang.get("promise.button"));
        } finally {
            SeamLang.setLang(SeamLang.Lang.RU);
            TestGame.client().field_1690.field_1883 = "en_us";
        }
    }

    @Test
    void eachPlayerReadsTheLanguageTheirClientReports() {
        class_3222 player = TestGame.player();
        TestGame.client().getNetworkHandler().sendPacket(new class_2803("ru_RU"));
        List<String> out = new ArrayList<>(TestGame.input("fuck"));
        assertFalse(SeamLang.isEnglish(player));
        assertTrue(SeamLang.isEnglish());
        assertEquals("Я обещаю", SeamLang.getForPlayer(player, "promise.button"));
        assertEquals("§4Выход закрыт", SeamLang.localizeForPlayer(player, "§4Выход закрыт"));
        // The threat for the insult comes after 1.5 to 3.5 s, in the player's language.
        for (int i = 0; i < 60 && !out.contains("[chat] §cЯ это запомню."); i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            out.addAll(TestGame.input("tick 1"));
        }
        assertTrue(out.contains("[chat] §cЯ это запомню."), String.join("\n", out));

        TestGame.client().getNetworkHandler().sendPacket(new class_2803("en-GB"));
        TestGame.input("tick 1");
        assertTrue(SeamLang.isEnglish(player));
        assertEquals("I promise", SeamLang.getForPlayer(player, "promise.button"));
    }
}
