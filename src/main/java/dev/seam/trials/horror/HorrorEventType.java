/*
 * Event kinds that HorrorDirector.executeEvent switches on to choose an action.
 */
package dev.seam.trials.horror;

public enum HorrorEventType {
    SOUND_EVENT,
    LIGHT_EVENT,
    BLOCK_EVENT,
    CHAT_EVENT,
    APPARITION_EVENT,
    CAMERALESS_JUMPSCARE,
    LOOP_EVENT,
    OBJECTIVE_REACTION
}
