package dev.seam.trials;

import static dev.seam.TestGame.assertPrinted;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import dev.seam.TestGame;
import dev.seam.chat.SeamChatI18n;
import dev.seam.core.SeamMod;
import dev.seam.dimension.PocketDimensionKeys;
import dev.seam.director.SeamDirector;
import dev.seam.observer.ProfileStorage;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2499;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3722;

/** The /seam_trial, /seam_dim, /seam_enter, /seam_reset_final and /seam_test commands. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TrialCommandsTest {
    @BeforeAll
    static void introPlaysOut() {
        TestGame.input("tick 1300");
    }

    @Test
    @Order(1)
    void storyNoteLeavesALecternWithAWrittenNote() {
        class_3222 player = TestGame.player();
        assertPrinted(TestGame.input("/seam_test story_note"), "[chat] Someone left a note nearby.");
        class_3722 lectern = null;
        for (int dx = -7; dx <= 7; dx++) {
            for (int dz = -7; dz <= 7; dz++) {
                if (player.method_51469().method_8321(player.method_24515().method_10069(dx, 0, dz)) instanceof class_3722 found) {
                    lectern = found;
                }
            }
        }
        assertNotNull(lectern, "a lectern next to the player");
        class_1799 book = lectern.getBook();
        assertEquals(class_1802.field_8360, book.method_7909());
        String title = book.method_7969().method_10558("title");
        int story = -1;
        for (int i = 0; i < 4; i++) {
            if (SeamChatI18n.storyBook(player, i, 0).equals(title)) story = i;
        }
        assertTrue(story >= 0, "the title is one of the stories: " + title);
        class_2499 pages = book.method_7969().method_10554("pages", 8);
        assertEquals(2, pages.size());
        for (int page = 0; page < 2; page++) {
            assertEquals(class_2561.class_2562.method_10867(class_2561.method_43470(SeamChatI18n.storyBook(player, story, page + 1))), pages.method_10608(page));
        }
    }

    @Test
    @Order(2)
    void testSpawnsScareThePlayer() {
        List<String> out = TestGame.input("/seam_test head_chase");
        assertPrinted(out, "[title] §4§lБЕГИ");
        assertPrinted(out, "[subtitle] §8не оглядывайся");
        assertPrinted(TestGame.input("tick 200"), "[sound] seam:silence_breaker");
        out = TestGame.input("/seam_test dark_digger");
        assertPrinted(out, "[sound] seam:newsound_whisper_dark");
        assertPrinted(out, "[sound] seam:newsound_appearance_screamer");
        assertPrinted(TestGame.input("/seam_test inventory_glitch"), "[sound] seam:waterphone");
        assertPrinted(TestGame.input("/seam_test f3"), "[sound] seam:newsound_whisper_dark");
    }

    @Test
    @Order(3)
    void entryCommandsOpenTheNamedOrNextTrial() {
        class_3222 player = TestGame.player();
        assertPrinted(TestGame.input("/seam_trial enter nowhere"), "[chat] §c[SEAM] Неизвестное измерение: nowhere");
        assertPrinted(TestGame.input("/seam_dim memory"), "[chat] §8[SEAM] Испытание: Память");
        assertEquals(PocketDimensionKeys.MEMORY, player.method_51469().method_27983());
        TestGame.input("/seam_trial complete_bad memory");
        // Day 1 keeps every trial locked, so "next" falls back to the first one without an outcome.
        assertPrinted(TestGame.input("/seam_enter next"), "[chat] §8[SEAM] Испытание: Отрицание");
        assertEquals(PocketDimensionKeys.DENIAL, player.method_51469().method_27983());
        TestGame.input("/seam_trial complete_bad denial");
        assertPrinted(TestGame.input("/seam_trial rage"), "[chat] §8[SEAM] Испытание: Гнев");
        assertEquals(PocketDimensionKeys.RAGE, player.method_51469().method_27983());
        TestGame.input("/seam_trial complete_bad rage");
        assertEquals(class_1937.field_25179, player.method_51469().method_27983());
    }

    @Test
    @Order(4)
    void booksCommandGivesTheElevenFragments() {
        class_3222 player = TestGame.player();
        assertPrinted(TestGame.input("/seam_trial books11"), "[chat] §a[SEAM] Выдано книг-фрагментов: §f11§a/11.");
        for (TrialDefinition definition : TrialDefinitions.all()) {
            boolean given = player.method_31548().field_7547.stream().anyMatch(stack -> stack.method_7909() == class_1802.field_8360
                && definition.id().equals(stack.method_7969().method_10558("seam_trial_id")));
            assertEquals(!definition.id().equals("seam"), given, definition.id());
        }
    }

    @Test
    @Order(5)
    void resetFinalClearsTheFinalBadLock() {
        class_3222 player = TestGame.player();
        TrialProgressStorage storage = TrialManager.INSTANCE.storage(TestGame.server());
        storage.setEnding(player.method_5667(), EndingType.BAD);
        storage.runtime(player.method_5667(), "seam").setOutcome(TrialOutcome.BAD);
        ProfileStorage profiles = ProfileStorage.get(TestGame.server().method_3847(class_1937.field_25179));
        profiles.banPlayer(player.method_5667());

        assertPrinted(TestGame.input("/seam_reset_final"), "[chat] §a[SEAM] Финальная bad-блокировка очищена. Войди заново: /seam_dim seam");
        assertFalse(storage.finalResolved(player.method_5667()));
        assertEquals(TrialOutcome.NONE, storage.runtime(player.method_5667(), "seam").outcome());
        assertFalse(profiles.isPlayerBanned(player.method_5667()));
    }

    @Test
    @Order(6)
    void aSecondPlayerNearbyMakesTheTrialAParty() {
        TestGame.input("join Friend", "tick 1300");
        assertPrinted(TestGame.input("/seam_trial enter denial"), "[chat] §8[SEAM] PARTY CO-OP MODE: общая сессия, участников: 2");
        assertPrinted(TestGame.input("/seam_trial status"), "[chat] §7[SEAM испытания] режим=PARTY");
    }

    @Test
    @Order(7)
    void aPlayerWithoutOperatorRightsCannotCheat() {
        class_3222 friend = TestGame.playerNamed("Friend");
        TestGame.server().method_3734().method_44252(friend.method_5671(), "/seam_trial complete_good memory");
        TestGame.server().method_3734().method_44252(friend.method_5671(), "/seam stage decay");
        assertEquals(TrialOutcome.NONE, TrialManager.INSTANCE.storage(TestGame.server()).runtime(friend.method_5667(), "memory").outcome());
        assertNotEquals(SeamDirector.Stage.DECAY, SeamMod.getDirector().getCurrentStage(friend));
    }
}
