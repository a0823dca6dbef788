/*
 * Record bundling one trial's tension gain, major-event limit and horror events.
 */
package dev.seam.trials.horror;

import java.util.List;

public record FearProfile(String trialId, int passiveTensionGain, int majorLimit, List<HorrorEventDefinition> events) {
}
