package dev.seam.core;

import java.util.Set;

/**
 * Bundles a dialogue choice's style with four signed deltas and a set of flag names. of() builds
 * the flag set with Set.of, so duplicate or null flags throw.
 */
public record DialogueChoiceImpact(
        DialogueChoiceStyle style,
        int directorAlignment,
        int puppetResonance,
        int distortion,
        int integrity,
        Set<String> flags
) {
    public static DialogueChoiceImpact of(DialogueChoiceStyle style,
                                          int directorAlignment,
                                          int puppetResonance,
                                          int distortion,
                                          int integrity,
                                          String... flags) {
        return new DialogueChoiceImpact(style, directorAlignment, puppetResonance,
                distortion, integrity, Set.of(flags));
    }

    /**
     * Ignores style: an impact with zero deltas and no flags counts as empty whatever its style.
     */
    public boolean isEmpty() {
        return directorAlignment == 0
                && puppetResonance == 0
                && distortion == 0
                && integrity == 0
                && flags.isEmpty();
    }
}
