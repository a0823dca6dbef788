/*
 * Holds one player's reputation: two signed axes, two non-negative resources, string flags and a
 * per-style use counter. apply sends each axis delta through ReputationPolicy with the style's
 * updated use count. recalibrateSoftly drifts values between acts, and legacyPressureScore folds
 * everything into one integer in -100..100. toNbt and fromNbt round-trip all fields, and loading
 * clamps the four numbers into policy ranges.
 */
package dev.seam.core;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;

public class ReputationState {
    private int directorAlignment;
    private int puppetResonance;
    private int distortion;
    private int integrity;
    private final Set<String> flags = new HashSet<>();
    /**
     * Keyed by style name, this grows with every applied impact and drives repeat damping.
     */
    private final Map<String, Integer> styleUseCounts = new HashMap<>();

    public int directorAlignment() { return directorAlignment; }
    public int puppetResonance() { return puppetResonance; }
    public int distortion() { return distortion; }
    public int integrity() { return integrity; }
    public Set<String> flags() { return Collections.unmodifiableSet(flags); }

    public boolean hasFlag(String flag) {
        return flags.contains(flag);
    }

    public void addFlag(String flag) {
        if (flag != null && !flag.isBlank()) flags.add(flag);
    }

    public int incrementStyleUse(DialogueChoiceStyle style) {
        // A null style is counted under "UNKNOWN".
        String key = style == null ? "UNKNOWN" : style.name();
        int count = styleUseCounts.getOrDefault(key, 0) + 1;
        styleUseCounts.put(key, count);
        return count;
    }

    public void apply(DialogueChoiceImpact impact) {
        if (impact == null || impact.isEmpty()) return;
        // The count is incremented first, so the first use passes 1, and the same count damps both
        // axes.
        int styleUseCount = incrementStyleUse(impact.style());
        directorAlignment = ReputationPolicy.applyAxisDelta(directorAlignment, impact.directorAlignment(), styleUseCount);
        puppetResonance = ReputationPolicy.applyAxisDelta(puppetResonance, impact.puppetResonance(), styleUseCount);
        // Resources move by the raw delta, clamped only to 0..12.
        distortion = ReputationPolicy.applyResourceDelta(distortion, impact.distortion());
        integrity = ReputationPolicy.applyResourceDelta(integrity, impact.integrity());
        impact.flags().forEach(this::addFlag);
    }

    public void recalibrateSoftly() {
        directorAlignment = ReputationPolicy.driftTowardCenter(directorAlignment);
        puppetResonance = ReputationPolicy.driftTowardCenter(puppetResonance);
        // Distortion falls by one only when integrity leads it by more than 3. Integrity 6 with
        // distortion 2 gives 1, while integrity 5 leaves it at 2.
        if (integrity > distortion + 3 && distortion > 0) distortion -= 1;
    }

    public int legacyPressureScore() {
        // Director 10, puppet 5, integrity 4 and distortion 2 give 10 + 5 + 12 - 8 = 19. The
        // highest in-range total, 40 + 40 + 36 = 116, is clamped to 100.
        int score = directorAlignment + puppetResonance + integrity * 3 - distortion * 4;
        return Math.max(-100, Math.min(100, score));
    }

    public ReputationState copy() {
        ReputationState copy = new ReputationState();
        // Copies are independent: the flag set and the counter map are duplicated.
        copy.directorAlignment = this.directorAlignment;
        copy.puppetResonance = this.puppetResonance;
        copy.distortion = this.distortion;
        copy.integrity = this.integrity;
        copy.flags.addAll(this.flags);
        copy.styleUseCounts.putAll(this.styleUseCounts);
        return copy;
    }

    public void setLegacyReputation(int value) {
        int clamped = Math.max(-100, Math.min(100, value));
        // Only director alignment changes, so 73 becomes 29 and -100 becomes -40.
        this.directorAlignment = ReputationPolicy.clampAxis(Math.round(clamped * 0.40f));
    }

    public class_2487 toNbt() {
        class_2487 tag = new class_2487();
        tag.method_10569("directorAlignment", directorAlignment);
        tag.method_10569("puppetResonance", puppetResonance);
        tag.method_10569("distortion", distortion);
        tag.method_10569("integrity", integrity);
        class_2499 flagList = new class_2499();
        for (String flag : flags) flagList.add(class_2519.method_23256(flag));
        tag.method_10566("flags", flagList);
        class_2487 styleTag = new class_2487();
        styleUseCounts.forEach(styleTag::method_10569);
        tag.method_10566("styleUseCounts", styleTag);
        return tag;
    }

    public static ReputationState fromNbt(class_2487 tag) {
        ReputationState state = new ReputationState();
        // Stored numbers are clamped on load, while style counts are taken as stored and blank
        // flags are dropped by addFlag.
        state.directorAlignment = ReputationPolicy.clampAxis(tag.method_10550("directorAlignment"));
        state.puppetResonance = ReputationPolicy.clampAxis(tag.method_10550("puppetResonance"));
        state.distortion = ReputationPolicy.clampResource(tag.method_10550("distortion"));
        state.integrity = ReputationPolicy.clampResource(tag.method_10550("integrity"));
        if (tag.method_10545("flags")) {
            class_2499 flagList = tag.method_10554("flags", 8);
            for (int i = 0; i < flagList.size(); i++) {
                state.addFlag(flagList.method_10608(i));
            }
        }
        if (tag.method_10545("styleUseCounts")) {
            class_2487 styleTag = tag.method_10562("styleUseCounts");
            for (String key : styleTag.method_10541()) {
                state.styleUseCounts.put(key, styleTag.method_10550(key));
            }
        }
        return state;
    }
}
