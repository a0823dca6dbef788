/*
 * An immutable description of one trial. It holds the trial's identity and number, world key,
 * pocket shape with spawn, exit and anchor positions, text conditions, narrative, anomalies,
 * entity ids, objectives, reward fragment, tick limits and bad-outcome weight.
 */
package dev.seam.trials;

import dev.seam.core.SeamLang;

import java.util.List;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_5321;

public record TrialDefinition(
    String id,
    int number,
    String internalName,
    TrialTheme theme,
    class_5321<class_1937> worldKey,
    PocketShape shape,
    class_2338 spawn,
    class_2338 exit,
    class_2338 anchor,
    String centralMechanic,
    String entryCondition,
    String completionCondition,
    String badCondition,
    String goodCondition,
    TrialNarrative narrative,
    List<AnomalyType> anomalies,
    List<String> entityIds,
    List<TrialObjective> objectives,
    String rewardFragment,
    int timeLimitTicks,
    int minimumTicks,
    int badScoreWeight) {

    /**
     * These five accessors replace the record's defaults and return the stored text passed through
     * SeamLang.localize at each call, using the server-wide language. The other components come
     * back as stored.
     */
    public String centralMechanic() {
        return SeamLang.localize(centralMechanic);
    }

    public String entryCondition() {
        return SeamLang.localize(entryCondition);
    }

    public String completionCondition() {
        return SeamLang.localize(completionCondition);
    }

    public String badCondition() {
        return SeamLang.localize(badCondition);
    }

    public String goodCondition() {
        return SeamLang.localize(goodCondition);
    }
}
