/*
 * Where a participant is sent back to: world id, position, yaw and pitch, stored per player in
 * session state.
 */
package dev.seam.trials;

import net.minecraft.class_243;

public record SessionReturnPoint(String worldId, class_243 pos, float yaw, float pitch) {
}
