/*
 * Holds one trial's narration: its name, instructions, director lines, bad-action and completion
 * lines, and book pages. Each of the seven component accessors is overridden to pass the stored
 * value through SeamLang on every call, so callers get localized text rather than the stored
 * string.
 */
package dev.seam.trials;

import dev.seam.core.SeamLang;

import java.util.List;

public record TrialNarrative(
        String russianName,
        String developerFragment,
        String aiInstruction,
        List<String> directorLines,
        String badActionLine,
        String completionLine,
        List<String> bookPages
) {
    public String russianName() {
        return SeamLang.localize(russianName);
    }

    public String developerFragment() {
        return SeamLang.localize(developerFragment);
    }

    public String aiInstruction() {
        return SeamLang.localize(aiInstruction);
    }

    public List<String> directorLines() {
        return SeamLang.localizeList(directorLines);
    }

    public String badActionLine() {
        return SeamLang.localize(badActionLine);
    }

    public String completionLine() {
        return SeamLang.localize(completionLine);
    }

    public List<String> bookPages() {
        return SeamLang.localizeList(bookPages);
    }
}
