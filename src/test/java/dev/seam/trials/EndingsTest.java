package dev.seam.trials;

import static dev.seam.TestGame.assertPrinted;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;
import java.util.function.Function;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import dev.seam.TestGame;
import dev.seam.core.SeamMod;
import dev.seam.observer.ProfileStorage;

import net.minecraft.class_1934;
import net.minecraft.class_1937;
import net.minecraft.class_3222;

/** The ending the trial results reach, the outro that shows it, and the thresholds between the endings. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class EndingsTest {
    @BeforeAll
    static void introPlaysOut() {
        TestGame.input("tick 1300");
    }

    static ProfileStorage profiles() {
        return ProfileStorage.get(TestGame.server().method_3847(class_1937.field_25179));
    }

    static void assertInOrder(List<String> out, String... lines) {
        int from = 0;
        for (String line : lines) {
            int at = out.subList(from, out.size()).indexOf(line);
            assertTrue(at >= 0, "'" + line + "' not in order in:\n" + String.join("\n", out));
            from += at + 1;
        }
    }

    /** A storage where each trial has the outcome the function gives (null: never played), its fragment awarded. */
    static TrialProgressStorage storage(UUID owner, Function<String, TrialOutcome> outcomes) {
        TrialProgressStorage storage = new TrialProgressStorage();
        for (TrialDefinition definition : TrialDefinitions.all()) {
            TrialOutcome outcome = outcomes.apply(definition.id());
            if (outcome == null) continue;
            storage.runtime(owner, definition.id()).setOutcome(outcome);
            storage.runtime(owner, definition.id()).setFragmentAwarded(true);
        }
        return storage;
    }

    @Test
    @Order(1)
    void endingThresholds() {
        class_3222 player = TestGame.player();
        UUID owner = UUID.randomUUID();

        EndingReport allGood = EndingResolver.report(player, storage(owner, id -> TrialOutcome.GOOD), owner);
        assertEquals(EndingType.GOOD, allGood.ending());
        assertTrue(allGood.complete() && allGood.judgementAccepted() && allGood.finalSeamReleased());

        // Eleven fragments and a released seam are enough, one trial short.
        EndingReport oneShort = EndingResolver.report(player, storage(owner, id -> id.equals("rage") ? null : TrialOutcome.GOOD), owner);
        assertEquals(EndingType.GOOD, oneShort.ending());
        assertFalse(oneShort.complete());

        assertEquals(EndingType.NONE, EndingResolver.report(player, storage(owner, id -> id.equals("rage") || id.equals("seam") ? null : TrialOutcome.GOOD), owner).ending());

        TrialProgressStorage allBadBeforeFinal = storage(owner, id -> id.equals("seam") ? null : TrialOutcome.BAD);
        EndingReport allBad = EndingResolver.report(player, allBadBeforeFinal, owner);
        assertEquals(EndingType.BAD, allBad.ending());
        int weights = TrialDefinitions.all().stream().filter(d -> !d.id().equals("seam")).mapToInt(TrialDefinition::badScoreWeight).sum();
        assertEquals(weights, allBad.distortionLoad());
        assertEquals(1, allBad.missing());

        EndingReport seamStabilized = EndingResolver.report(player, storage(owner, id -> id.equals("seam") ? TrialOutcome.BAD : TrialOutcome.GOOD), owner);
        assertEquals(EndingType.BAD, seamStabilized.ending());
        assertTrue(seamStabilized.complete());

        // The final may release once every other trial has its fragment, whatever the outcomes.
        TrialRuntime finalRuntime = new TrialRuntime();
        assertTrue(EndingResolver.canReleaseAtFinal(player, allBadBeforeFinal, finalRuntime, owner));
        TrialProgressStorage oneMissing = storage(owner, id -> id.equals("seam") || id.equals("judgement") ? null : TrialOutcome.GOOD);
        assertFalse(EndingResolver.canReleaseAtFinal(player, oneMissing, finalRuntime, owner));
    }

    @Test
    @Order(2)
    void twelveGoodResultsEndInTheGoodOutro() {
        class_3222 player = TestGame.player();
        for (TrialDefinition definition : TrialDefinitions.all()) {
            if (!definition.id().equals("seam")) TestGame.input("/seam_trial complete_good " + definition.id());
        }
        List<String> out = TestGame.input("/seam_trial complete_good seam");
        assertPrinted(out, "[chat] §8[SEAM] Расчёт концовки: ending=good resolved=12 books=12 good=12 bad=0 missing=0");
        assertEquals(class_1934.field_9219, player.field_13974.method_14257(), "the outro films the player as a spectator");

        out = TestGame.input("tick 1420");
        assertInOrder(out, "[title] теперь мы свободны", "[title] этот мир исцеляется", "[title] кошмары уходят",
            "[title] я больше не", "[title] §aтвой враг", "[title] §aОСВОБОЖДЕНИЕ",
            "[chat] §a[SEAM] Кошмар окончен. Вы свободны.",
            "[chat] §a[SEAM] Игрок Player прошёл хоррор-мод и освободил мир от проклятия.");
        assertEquals(class_1934.field_9215, player.field_13974.method_14257());
        assertTrue(profiles().hasGoodEnding(player.method_5667()));
        assertEquals(EndingType.GOOD, TrialManager.INSTANCE.storage(TestGame.server()).ending(player.method_5667()));
    }

    @Test
    @Order(3)
    void resolveReplaysACompleteEndingAndIsBlockedWithoutTheFinal() {
        assertPrinted(TestGame.input("/seam_trial resolve"), "[chat] §7[SEAM] ending=good resolved=12");
        assertTrue(SeamMod.getDirector().getOutroSequence().isActive(TestGame.player()));
        TestGame.input("tick 1420");

        List<String> out = TestGame.input("/seam_reset_final", "/seam_trial resolve");
        // Eleven fragments without the released seam reckon as bad, and the resolve stays blocked.
        assertPrinted(out, "[chat] §c[SEAM] Концовка заблокирована: ending=bad resolved=11 books=11 good=11 bad=0 missing=1");
    }

    @Test
    @Order(4)
    void aGoodEndingStaysGoodWhileThePlayerLingersInTheSeamPocket() {
        TestGame.input("/seam_trial enter seam", "/seam_trial complete_good seam", "tick 1420");
        List<String> out = TestGame.input("tick 7700");
        assertFalse(out.stream().anyMatch(l -> l.contains("Искажение закреплено")), String.join("\n", out));
        assertEquals(EndingType.GOOD, TrialManager.INSTANCE.storage(TestGame.server()).ending(TestGame.player().method_5667()));
    }

    @Test
    @Order(5)
    void aBadFinalEndsInTheBadOutroAndTheKick() {
        class_3222 player = TestGame.player();
        ProfileStorage profiles = profiles();
        List<String> out = TestGame.input("/seam_trial complete_bad seam");
        assertPrinted(out, "[chat] §8[SEAM] Расчёт концовки: ending=bad resolved=12 books=12 good=11 bad=1 missing=0");

        out = TestGame.input("tick 1420");
        assertInOrder(out, "[title] ты проиграл.", "[title] мир отторгает тебя.", "[title] разработчик победил.",
            "[title] ты всего лишь еще одна жертва.", "[title] §4удаление...", "[title] §4ЗАКРЫВАЙ ГЛАЗА");
        assertPrinted(out, "[disconnected] §4SEAM");
        assertPrinted(out, "You did not make it.");
        assertTrue(profiles.isPlayerBanned(player.method_5667()));
    }
}
