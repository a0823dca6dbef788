/*
 * Carries one player action or tick into trial handling; of turns a null subject into an empty
 * string and sets amount 1.
 */
package dev.seam.trials;

import net.minecraft.class_2338;
import net.minecraft.class_3222;

public record TrialEvent(TrialEventType type, class_3222 player, class_2338 pos, String subject, int amount) {
    public static TrialEvent of(TrialEventType type, class_3222 player, class_2338 pos, String subject) {
        return new TrialEvent(type, player, pos, subject == null ? "" : subject, 1);
    }
}
