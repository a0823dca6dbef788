/*
 * Holds one player's pending daily trial: the day, the tick within that day, the trial id and
 * whether it has already fired. toNbt and fromNbt use the same four keys, so a renamed key must be
 * changed in both.
 */
package dev.seam.trials;

import net.minecraft.class_2487;

public record DailyTrialSchedule(long day, int tickOfDay, String trialId, boolean triggered) {
    public class_2487 toNbt() {
        class_2487 tag = new class_2487();
        tag.method_10544("day", this.day);
        tag.method_10569("tickOfDay", this.tickOfDay);
        tag.method_10582("trialId", this.trialId);
        tag.method_10556("triggered", this.triggered);
        return tag;
    }

    public static DailyTrialSchedule fromNbt(class_2487 tag) {
        return new DailyTrialSchedule(
            tag.method_10537("day"),
            tag.method_10550("tickOfDay"),
            tag.method_10558("trialId"),
            tag.method_10577("triggered")
        );
    }
}
