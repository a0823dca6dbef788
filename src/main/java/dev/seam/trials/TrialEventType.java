/*
 * Kinds of player actions and ticks that trial events and objectives are matched on.
 */
package dev.seam.trials;

public enum TrialEventType {
    TICK,
    ENTER,
    LEAVE,
    LOOK_AWAY,
    LOOK_AT_ANCHOR,
    MOVE_LOOP,
    BREAK_BLOCK,
    PLACE_BLOCK,
    USE_BLOCK,
    USE_ITEM,
    DROP_ITEM,
    TAKE_DAMAGE,
    KILL_ENTITY,
    DEATH,
    COMMAND
}
