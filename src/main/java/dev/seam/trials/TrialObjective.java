/*
 * One trial objective: its event type, target count and parameters; text() returns the localized
 * text.
 */
package dev.seam.trials;

import dev.seam.core.SeamLang;

import java.util.Map;

public record TrialObjective(
        String id,
        String text,
        TrialEventType eventType,
        int target,
        Map<String, String> params
) {
    public String text() {
        return SeamLang.localize(text);
    }
}
