/*
 * Picks, per player, a random moment in the overworld day at which TrialManager's next trial
 * starts, then starts it once that moment arrives. tick is called per player. It stops for
 * ineligible players, clears the stored schedule while trials are locked or none is next, and
 * replaces a stale or mismatched schedule with a new random one. Once the day and tick are
 * reached, it saves the schedule as triggered and calls trigger. Schedules live in
 * TrialProgressStorage keyed by player.method_5667(), so they persist between calls; the scheduler
 * itself holds only a Random.
 */
package dev.seam.trials;

import dev.seam.core.SeamLang;
import dev.seam.core.SeamMod;

import java.util.Optional;
import java.util.Random;

import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5903;
import net.minecraft.class_5904;
import net.minecraft.class_5905;

public final class DailyTrialScheduler {
    private static final int DAY_LENGTH = 24000;
    /**
     * Scheduled ticks fall between this value and LAST_ALLOWED_TICK, both ends included.
     */
    private static final int FIRST_ALLOWED_TICK = 1200;
    private static final int LAST_ALLOWED_TICK = 22000;
    /**
     * A new schedule lands at least this many ticks after the current tick of day, unless it is
     * pushed to the next day.
     */
    private static final int MIN_DELAY_AFTER_SCHEDULING = 1200;
    private static final PreludeLine[] PRELUDE_LINES = new PreludeLine[] {
        new PreludeLine(
            "d1.identity",
            0,
            2600,
            "\u00a78[\u0414\u0438\u0440\u0435\u043A\u0442\u043E\u0440]: \u042F \u2014 \u0414\u0438\u0440\u0435\u043A\u0442\u043E\u0440. \u041D\u0435 \u0441\u0443\u0449\u0435\u0441\u0442\u0432\u043E. \u041F\u0440\u043E\u0446\u0435\u0434\u0443\u0440\u0430, \u043A\u043E\u0442\u043E\u0440\u043E\u0439 \u0434\u0430\u043B\u0438 \u0433\u043E\u043B\u043E\u0441."
        ),
        new PreludeLine(
            "d1.purpose",
            0,
            3400,
            "\u00a78[\u0414\u0438\u0440\u0435\u043A\u0442\u043E\u0440]: \u042F \u0444\u0438\u043A\u0441\u0438\u0440\u0443\u044E \u043D\u0435 \u0431\u043B\u043E\u043A\u0438. \u042F \u0444\u0438\u043A\u0441\u0438\u0440\u0443\u044E \u0440\u0435\u0448\u0435\u043D\u0438\u044F. \u041E\u0448\u0438\u0431\u043A\u0430 \u0440\u0430\u0437\u0440\u0430\u0431\u043E\u0442\u0447\u0438\u043A\u0430 \u0434\u0435\u0440\u0436\u0438\u0442\u0441\u044F \u0438\u043C\u0435\u043D\u043D\u043E \u043D\u0430 \u043D\u0438\u0445."
        ),
        new PreludeLine(
            "d1.fragments",
            0,
            4200,
            "\u00a78[\u0414\u0438\u0440\u0435\u043A\u0442\u043E\u0440]: \u0412\u043D\u0443\u0442\u0440\u0438 \u043C\u0438\u0440\u0430 \u0435\u0441\u0442\u044C \u0434\u0432\u0435\u043D\u0430\u0434\u0446\u0430\u0442\u044C \u043A\u0430\u0440\u043C\u0430\u043D\u043D\u044B\u0445 \u0438\u0437\u043C\u0435\u0440\u0435\u043D\u0438\u0439. \u0412 \u043A\u0430\u0436\u0434\u043E\u043C \u2014 \u043F\u043E\u0432\u0440\u0435\u0436\u0434\u0451\u043D\u043D\u044B\u0439 \u0444\u0440\u0430\u0433\u043C\u0435\u043D\u0442 \u043B\u0438\u0447\u043D\u043E\u0441\u0442\u0438."
        ),
        new PreludeLine(
            "d1.books",
            0,
            5000,
            "\u00a78[\u0414\u0438\u0440\u0435\u043A\u0442\u043E\u0440]: \u041A\u043D\u0438\u0433\u0438-\u0444\u0440\u0430\u0433\u043C\u0435\u043D\u0442\u044B \u043D\u0435\u043B\u044C\u0437\u044F \u0432\u044B\u0431\u0440\u0430\u0441\u044B\u0432\u0430\u0442\u044C. \u0424\u0438\u043D\u0430\u043B\u044C\u043D\u044B\u0439 \u0448\u043E\u0432 \u043F\u0440\u0438\u043D\u0438\u043C\u0430\u0435\u0442 \u0442\u043E\u043B\u044C\u043A\u043E \u0438\u0445. \u041F\u043E\u0442\u0435\u0440\u044F\u0435\u0448\u044C \u043A\u043D\u0438\u0433\u0438 \u2014 \u043D\u0435 \u0441\u043C\u043E\u0436\u0435\u0448\u044C \u043F\u0440\u043E\u0439\u0442\u0438 \u043C\u043E\u0434."
        ),
        new PreludeLine(
            "d2.not_rescue",
            1,
            2400,
            "\u00A78[\u0414\u0438\u0440\u0435\u043A\u0442\u043E\u0440]: \u042D\u0442\u043E \u043D\u0435 \u0441\u043F\u0430\u0441\u0435\u043D\u0438\u0435. \u042D\u0442\u043E \u0440\u0430\u0437\u0434\u0435\u043B\u0435\u043D\u0438\u0435 \u0447\u0435\u043B\u043E\u0432\u0435\u043A\u0430, \u0434\u0443\u0448\u0438, \u043A\u043E\u0434\u0430 \u0438 \u0442\u043E\u0433\u043E, \u0447\u0442\u043E \u043F\u0440\u0438\u0442\u0432\u043E\u0440\u044F\u0435\u0442\u0441\u044F \u0431\u0435\u0441\u0441\u043C\u0435\u0440\u0442\u0438\u0435\u043C."
        ),
        new PreludeLine(
            "d2.warning",
            1,
            3400,
            "\u00A78[\u0414\u0438\u0440\u0435\u043A\u0442\u043E\u0440]: \u0421\u043E \u0432\u0442\u043E\u0440\u043E\u0433\u043E \u0434\u043D\u044F \u0448\u043E\u0432 \u0431\u0443\u0434\u0435\u0442 \u043E\u0442\u043A\u0440\u044B\u0432\u0430\u0442\u044C\u0441\u044F \u043E\u0434\u0438\u043D \u0440\u0430\u0437 \u0432 \u0434\u0435\u043D\u044C. \u041C\u043E\u043C\u0435\u043D\u0442 \u0431\u0443\u0434\u0435\u0442 \u0432\u044B\u0431\u0440\u0430\u043D \u0431\u0435\u0437 \u0442\u0432\u043E\u0435\u0433\u043E \u0441\u043E\u0433\u043B\u0430\u0441\u0438\u044F."
        ),
        new PreludeLine(
            "d2.outcome",
            1,
            4400,
            "\u00A78[\u0414\u0438\u0440\u0435\u043A\u0442\u043E\u0440]: \u041F\u0440\u043E\u0439\u0434\u0451\u0448\u044C \u0447\u0435\u0441\u0442\u043D\u043E \u2014 \u0444\u0440\u0430\u0433\u043C\u0435\u043D\u0442 \u043E\u0441\u0432\u043E\u0431\u043E\u0434\u0438\u0442\u0441\u044F. \u0417\u0430\u043A\u0440\u0435\u043F\u0438\u0448\u044C \u043B\u043E\u0436\u044C \u2014 \u0438\u0441\u043A\u0430\u0436\u0435\u043D\u0438\u0435 \u0441\u0442\u0430\u043D\u0435\u0442 \u0443\u0441\u0442\u043E\u0439\u0447\u0438\u0432\u0435\u0435."
        )
    };
    /**
     * Unseeded, so chosen ticks differ from run to run; it is shared by every player this instance
     * ticks.
     */
    private final Random random = new Random();

    public void tick(class_3222 player, TrialProgressStorage storage, TrialManager manager) {
        if (!isEligiblePlayer(player, storage)) {
            return;
        }

        // Day and tick come from the overworld even when the player is elsewhere, so every
        // dimension follows one clock.
        class_3218 overworld = player.method_5682().method_3847(class_1937.field_25179);
        if (overworld == null) {
            return;
        }

        long currentDay = SeamWorldPhase.minecraftDay(overworld);
        int currentTickOfDay = SeamWorldPhase.tickOfDay(overworld);

        // While trials are locked, any stored schedule is dropped, so after unlocking a fresh one
        // is made instead of reusing one from an earlier day.
        if (!SeamWorldPhase.trialsUnlocked(overworld, storage)) {
            storage.clearDailySchedule(player.method_5667());
            return;
        }

        Optional<TrialDefinition> nextTrial = manager.nextScheduledDefinition(player, storage);
        if (nextTrial.isEmpty()) {
            storage.clearDailySchedule(player.method_5667());
            return;
        }

        DailyTrialSchedule schedule = storage.dailySchedule(player.method_5667());
        // A schedule that already fired today ends the day's work. A triggered schedule from an
        // earlier day falls through and is replaced, because isValid rejects triggered schedules.
        if (schedule != null && schedule.triggered() && schedule.day() == currentDay) {
            return;
        }

        // The schedule is replaced when it is missing, already triggered, dated before today, or
        // names a different trial than the manager now offers. A schedule for tomorrow with the
        // matching id is kept.
        if (!isValid(schedule, nextTrial.get(), currentDay)) {
            schedule = createSchedule(currentDay, currentTickOfDay, nextTrial.get().id());
            storage.setDailySchedule(player.method_5667(), schedule);
            SeamMod.LOGGER.info(
                "SEAM: Scheduled daily trial '{}' for {} on day {} at tick {}",
                schedule.trialId(),
                player.method_5477().getString(),
                schedule.day(),
                schedule.tickOfDay()
            );
        }

        // Waits until the day matches and the tick has been reached; a schedule pushed to the next
        // day waits here for the rest of today.
        if (schedule.day() != currentDay || currentTickOfDay < schedule.tickOfDay()) {
            return;
        }

        // Saved as triggered before trigger runs, so the check above blocks repeats for the rest
        // of the day. trigger may still clear it when the trial cannot be entered.
        storage.setDailySchedule(player.method_5667(), new DailyTrialSchedule(schedule.day(), schedule.tickOfDay(), schedule.trialId(), true));
        trigger(player, storage, manager, schedule);
    }

    /**
     * Ineligible players are skipped without touching their stored schedule, so a schedule
     * survives time spent in a trial world.
     */
    private boolean isEligiblePlayer(class_3222 player, TrialProgressStorage storage) {
        if (player.method_31481() || player.method_29504()) {
            return false;
        }
        if (TrialWorldGuard.isTrialWorld(player.method_37908())) {
            return false;
        }
        if (storage.finalResolved(player.method_5667())) {
            return false;
        }
        return true;
    }

    private void tickPrelude(class_3222 player, TrialProgressStorage storage, int observationDay, int observationTickOfDay) {
        for (PreludeLine line : PRELUDE_LINES) {
            if (line.day() != observationDay || observationTickOfDay < line.tickOfDay() || storage.preludeDelivered(player.method_5667(), line.key())) {
                continue;
            }
            player.method_7353(SeamLang.localizedText(player, line.text()), false);
            player.method_51469().method_8396(
                null,
                player.method_24515(),
                class_3417.field_28081,
                class_3419.field_15256,
                0.45F,
                0.55F
            );
            storage.markPreludeDelivered(player.method_5667(), line.key());
        }
    }

    private boolean isValid(DailyTrialSchedule schedule, TrialDefinition nextTrial, long currentDay) {
        return schedule != null
            && !schedule.triggered()
            && schedule.day() >= currentDay
            && nextTrial.id().equals(schedule.trialId());
    }

    /**
     * At tick 5000 the window is 6200..22000, and nextInt(15801) picks within it inclusively. At
     * tick 20800, minTick reaches 22000, equal to the limit, so the trial moves to the next day
     * with the window 1200..22000.
     */
    private DailyTrialSchedule createSchedule(long currentDay, int currentTickOfDay, String trialId) {
        long scheduleDay = currentDay;
        int minTick = Math.max(FIRST_ALLOWED_TICK, currentTickOfDay + MIN_DELAY_AFTER_SCHEDULING);
        int maxTick = LAST_ALLOWED_TICK;

        // Too late in the day: move the trial to the next day
        if (minTick >= maxTick) {
            scheduleDay = currentDay + 1L;
            minTick = FIRST_ALLOWED_TICK;
        }

        // The +1 makes maxTick itself reachable, and Math.max(1, ...) keeps the bound passed to
        // nextInt positive.
        int tick = minTick + random.nextInt(Math.max(1, maxTick - minTick + 1));
        return new DailyTrialSchedule(scheduleDay, tick, trialId, false);
    }

    private void trigger(class_3222 player, TrialProgressStorage storage, TrialManager manager, DailyTrialSchedule schedule) {
        // If the id no longer resolves or canEnter refuses, the schedule is cleared rather than
        // kept as triggered. The next tick then builds a new one, possibly later the same day
        // after the 1200-tick delay.
        TrialDefinition definition = TrialDefinitions.byId(schedule.trialId()).orElse(null);
        if (definition == null || !manager.canEnter(player, definition, false)) {
            storage.clearDailySchedule(player.method_5667());
            return;
        }

        // The notifications are sent before manager.enter, which gets the same false argument that
        // canEnter was checked with.
        player.field_13987.method_14364(new class_5905(10, 50, 20));
        player.field_13987.method_14364(new class_5904(SeamLang.localizedText(player, "§4ЗАДАНИЕ НАЗНАЧЕНО")));
        player.field_13987.method_14364(
            new class_5903(SeamLang.localizedText(player, "§8" + definition.narrative().russianName()))
        );
        player.method_7353(
            SeamLang.localizedText(player, "\u00A78[\u0414\u0438\u0440\u0435\u043A\u0442\u043E\u0440]: \u0415\u0436\u0435\u0434\u043D\u0435\u0432\u043D\u043E\u0435 \u0438\u0441\u043F\u044B\u0442\u0430\u043D\u0438\u0435 \u0432\u044B\u0431\u0440\u0430\u043D\u043E. \u0421\u043B\u0435\u0434\u0443\u0439 \u0432 \u043E\u0442\u043A\u0440\u044B\u0432\u0448\u0438\u0439\u0441\u044F \u0448\u043E\u0432."),
            false
        );
        player.method_51469().method_8396(
            null,
            player.method_24515(),
            class_3417.field_38060,
            class_3419.field_15256,
            0.9F,
            0.55F
        );
        manager.enter(player, definition.id(), false);
    }

    private record PreludeLine(String key, int day, int tickOfDay, String text) {
    }
}
