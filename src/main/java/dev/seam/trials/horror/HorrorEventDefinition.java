/*
 * Immutable data for one horror event, read by HorrorDirector for selection and dispatch.
 */
package dev.seam.trials.horror;

public record HorrorEventDefinition(
        String id,
        HorrorEventType type,
        int minTension,
        int weight,
        boolean major,
        String directorLine
) {
}
