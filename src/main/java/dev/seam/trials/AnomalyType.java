/*
 * Kinds of anomaly; AnomalyEventSystem.trigger has a case for every one.
 */
package dev.seam.trials;

public enum AnomalyType {
    FALSE_SIGNAL,
    WATCHER,
    SPATIAL_LOOP,
    LIGHT_FAILURE,
    SOUND_LIE,
    FALSE_EXIT,
    GAZE_TRIGGER,
    PATIENCE_TEST,
    ENTITY_ECHO,
    MEMORY_DUPLICATE,
    JUDGEMENT_PULSE,
    SEAM_GLITCH
}
