/*
 * Holds one player's end-of-run tally and turns it into a single-line text summary in English or
 * Russian. Each call to summary, endingLabel and yesNo asks SeamLang.isEnglish separately. The
 * report itself only carries numbers; deciding the ending is left to whoever builds it.
 */
package dev.seam.trials;

import dev.seam.core.SeamLang;

public record EndingReport(
        EndingType ending,
        int resolved,
        int good,
        int bad,
        int missing,
        int collectedBooks,
        int distortionLoad,
        int instability,
        int directorAlignment,
        int puppetResonance,
        int reputationDistortion,
        int integrity,
        boolean finalSeamReleased,
        boolean judgementAccepted
) {
    /**
     * True only when no trial is left unresolved and at least 12 books were collected; the ending
     * field is not consulted, so a BAD report can still be complete.
     */
    public boolean complete() {
        return missing == 0 && collectedBooks >= 12;
    }

    /**
     * Builds space-separated key=value pairs in a fixed order, for example "ending=good
     * resolved=12 books=12 … seam_released=yes judgement_accepted=no", with the keys in the active
     * language.
     */
    public String summary() {
        if (SeamLang.isEnglish()) {
            return "ending=" + endingLabel()
                    + " resolved=" + resolved
                    + " books=" + collectedBooks
                    + " good=" + good
                    + " bad=" + bad
                    + " missing=" + missing
                    + " distortion=" + distortionLoad
                    + " instability=" + instability
                    + " director=" + directorAlignment
                    + " marionette=" + puppetResonance
                    + " reputation_distortion=" + reputationDistortion
                    + " integrity=" + integrity
                    + " seam_released=" + yesNo(finalSeamReleased)
                    + " judgement_accepted=" + yesNo(judgementAccepted);
        }
        return "концовка=" + endingLabel()
                + " закрыто=" + resolved
                + " книг=" + collectedBooks
                + " хороших=" + good
                + " плохих=" + bad
                + " пропущено=" + missing
                + " искажение=" + distortionLoad
                + " нестабильность=" + instability
                + " директор=" + directorAlignment
                + " марионетка=" + puppetResonance
                + " репутац_искажение=" + reputationDistortion
                + " целостность=" + integrity
                + " шов_освобождён=" + yesNo(finalSeamReleased)
                + " суд_принят=" + yesNo(judgementAccepted);
    }

    /**
     * The switch has one arm per EndingType constant, so adding a constant requires a new arm in
     * both language branches.
     */
    private String endingLabel() {
        if (SeamLang.isEnglish()) {
            return switch (ending) {
                case GOOD -> "good";
                case BAD -> "bad";
                case NONE -> "not_calculated";
            };
        }
        return switch (ending) {
            case GOOD -> "хорошая";
            case BAD -> "плохая";
            case NONE -> "не_рассчитана";
        };
    }

    private static String yesNo(boolean value) {
        return SeamLang.isEnglish() ? (value ? "yes" : "no") : (value ? "да" : "нет");
    }
}
