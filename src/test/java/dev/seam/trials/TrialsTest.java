package dev.seam.trials;

import static dev.seam.TestGame.assertPrinted;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import dev.seam.TestGame;
import dev.seam.dimension.PocketDimensionKeys;

import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/** A trial from entry to outcome, the commands that force and report it, and the daily assignment. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TrialsTest {
    @BeforeAll
    static void introPlaysOut() {
        TestGame.input("tick 1300");
    }


    /** The player right-clicks the block at the position. */
    static List<String> use(class_2338 pos) {
        return TestGame.input("use " + pos.method_10263() + " " + pos.method_10264() + " " + pos.method_10260());
    }

    static boolean holdsFragment(String trialId) {
        return TestGame.player().method_31548().field_7547.stream().anyMatch(stack -> stack.method_7909() == class_1802.field_8360
            && trialId.equals(stack.method_7969().method_10558("seam_trial_id")));
    }

    @Test
    @Order(1)
    void enteringDenialMovesThePlayerIntoItsPocket() {
        List<String> out = TestGame.input("/seam_trial enter denial", "hud");
        assertPrinted(out, "[title] §4§lОТРИЦАНИЕ");
        assertPrinted(out, "[subtitle] §7Карманное измерение №1");
        assertPrinted(out, "[chat] §8[SEAM] Испытание: Отрицание");
        assertPrinted(out, "Шаг 1/2. ПКМ по подсвеченному маркеру: 1/3:");
        assertEquals(PocketDimensionKeys.DENIAL, TestGame.player().method_51469().method_27983());
    }

    @Test
    @Order(2)
    void anomaliesThenTheExitFreeTheFragment() {
        TrialDefinition denial = TrialDefinitions.byId("denial").orElseThrow();
        List<TrialTargetMarker> anomalies = TrialTargetMarker.forObjective(denial, "absence_anomalies");
        List<String> out = use(anomalies.get(0).pos());
        assertPrinted(out, "[title] §2МАРКЕР ЗАСЧИТАН");
        assertPrinted(out, "[subtitle] §71/3: пустой дом");
        assertPrinted(use(anomalies.get(0).pos()), "[chat] §8[SEAM] Этот маркер уже засчитан.");
        use(anomalies.get(1).pos());
        assertPrinted(use(anomalies.get(2).pos()), "[subtitle] §73/3: памятник без имени");
        assertPrinted(TestGame.input("hud"), "Шаг 2/2.");
        assertPrinted(TestGame.input("break -21 65 -17"), "[chat] §8[Директор]: §7Ломание деревни не помогает. Это записывается как плохой исход.");
        assertFalse(TestGame.player().method_51469().method_8320(new class_2338(-21, 65, -17)).method_26215(), "the pocket's block stands");

        out = use(denial.exit());
        assertPrinted(out, "[chat] §8[SEAM] Финальный алтарь ответил. Теперь выход можно использовать.");
        assertPrinted(out, "[chat] §8[SEAM] Слишком рано.");
        TestGame.input("tick " + denial.minimumTicks());
        out = use(denial.exit());
        assertPrinted(out, "[chat] §a[SEAM] Фрагмент освобождён: Book #1 - Отрицание");
        assertEquals(class_1937.field_25179, TestGame.player().method_51469().method_27983());
        assertTrue(holdsFragment("denial"));
        assertEquals(TrialOutcome.GOOD, TrialManager.INSTANCE.storage(TestGame.server()).runtime(TestGame.player().method_5667(), "denial").outcome());
    }

    @Test
    @Order(3)
    void theSecondDayAssignsTheNextTrial() {
        class_3222 player = TestGame.player();
        class_3218 overworld = TestGame.server().method_3847(class_1937.field_25179);
        overworld.method_29199(SeamWorldPhase.DAY_LENGTH_TICKS);
        TestGame.input("tick 20");
        DailyTrialSchedule schedule = TrialManager.INSTANCE.storage(TestGame.server()).dailySchedule(player.method_5667());
        assertNotNull(schedule);
        assertEquals("pride", schedule.trialId());
        overworld.method_29199((schedule.day() - 1) * SeamWorldPhase.DAY_LENGTH_TICKS + schedule.tickOfDay() - 5);
        List<String> out = TestGame.input("tick 40");
        assertPrinted(out, "[title] §4ЗАДАНИЕ НАЗНАЧЕНО");
        assertPrinted(out, "[subtitle] §8Гордость");
        assertPrinted(out, "[chat] §8[Директор]: Ежедневное испытание выбрано.");
        assertEquals(PocketDimensionKeys.PRIDE, player.method_51469().method_27983());
    }

    @Test
    @Order(4)
    void completeBadFixesTheDistortionAndReturnsThePlayer() {
        assertPrinted(TestGame.input("/seam_trial complete_bad pride"), "[chat] §4[SEAM] Искажение закреплено: Book #2 - Гордость");
        assertEquals(class_1937.field_25179, TestGame.player().method_51469().method_27983());
        assertTrue(holdsFragment("pride"));
    }

    @Test
    @Order(5)
    void statusAndResolveReportTheOutcomes() {
        List<String> out = TestGame.input("/seam_trial status", "/seam_trial resolve");
        assertPrinted(out, "[chat] §7[SEAM испытания] режим=SOLO хороших=1 плохих=1 не_закрыто=10");
        assertPrinted(out, "[chat] §c[SEAM] Концовка заблокирована: ending=not_calculated resolved=2 books=2 good=1 bad=1 missing=10");
    }
}
