/*
 * Makes a straight tunnel the player stands in appear to repeat: it copies a stretch of tunnel
 * ahead onto the stretch behind and moves the player back. triggerEndlessCorridor picks an
 * axis-aligned step from the player's yaw. It checks that 15 blocks ahead and 15 behind are open
 * at feet and head height, and that the floor and one side block at the start are not air. Only
 * then does it rewrite blocks and teleport. Every failed check returns false before any block is
 * changed, and true comes back only after the copy and teleport.
 */
package dev.seam.events;

import dev.seam.core.SeamMod;

import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public class SpaceMutator {

    public boolean triggerEndlessCorridor(class_3222 player) {
        class_3218 world = player.method_51469();
        class_2338 pos = player.method_24515();
        
        // Only works at or below Y 50
        if (pos.method_10264() > 50) return false;

        // Java's % keeps the sign, so a yaw of -90 stays -90 and then becomes 270, which selects
        // dx = 1.
        float yaw = player.method_36454();
        yaw = yaw % 360;
        if (yaw < 0) yaw += 360;

        // Each 90-degree sector maps to a unit step on one axis. A yaw of 0 gives dz = 1, a yaw of
        // 90 gives dx = -1.
        int dx = 0, dz = 0;
        if (yaw >= 315 || yaw < 45) dz = 1; // South
        else if (yaw >= 45 && yaw < 135) dx = -1; // West
        else if (yaw >= 135 && yaw < 225) dz = -1; // North
        else if (yaw >= 225 && yaw < 315) dx = 1; // East

        // Check if we are in a simple 2-block tall tunnel
        boolean isTunnel = true;
        class_2680 floorState = null;
        class_2680 wallState = null;
        
        // The scan covers offsets 0 to 14, the player's own block and the next 14. Each must be
        // air at both feet and head height.
        for (int i = 0; i < 15; i++) {
            class_2338 current = pos.method_10069(dx * i, 0, dz * i);
            if (!world.method_8320(current).method_26215() || !world.method_8320(current.method_10084()).method_26215()) {
                isTunnel = false;
                break;
            }
            if (i == 0) {
                // Determine floor & wall from the player's own block
                floorState = world.method_8320(current.method_10074());
                // Only one side is sampled: the +z neighbour when moving along x, the +x neighbour
                // when moving along z.
                if (dx != 0) wallState = world.method_8320(current.method_10069(0, 0, 1));
                else wallState = world.method_8320(current.method_10069(1, 0, 0));
                
                // If floor or wall are themselves air, it's an open area, not a tunnel
                if (floorState.method_26215() || wallState.method_26215()) {
                    isTunnel = false;
                    break;
                }
            }
        }

        // floorState and wallState only gate this branch; the copy below reads blocks from ahead
        // and never uses them.
        if (isTunnel && floorState != null && wallState != null) {
            // Copy the corridor 10+ blocks ahead onto the 15 blocks behind the player,
            // then teleport the player 10 blocks back so the corridor seems to repeat
            for (int i = 1; i <= 15 && isTunnel; i++) {
                // Offsets 1 to 15 behind must also be open. One failure clears isTunnel, so the
                // copy loop and teleport are both skipped.
                class_2338 behind = pos.method_10069(-dx * i, 0, -dz * i);
                if (!world.method_8320(behind).method_26215() || !world.method_8320(behind.method_10084()).method_26215()) {
                    isTunnel = false;
                }
            }
            for (int i = 1; i <= 15 && isTunnel; i++) {
                class_2338 current = pos.method_10069(-dx * i, 0, -dz * i);

                // Matching position in front of the player
                class_2338 ahead = pos.method_10069(dx * (9 + i), 0, dz * (9 + i));
                
                // Only the floor (one below) and the ceiling (two above) are copied. The feet and
                // head cells behind stay as the air verified above.
                world.method_8501(current.method_10074(), world.method_8320(ahead.method_10074()));
                world.method_8501(current.method_10086(2), world.method_8320(ahead.method_10086(2)));
                
                // Walls are copied on both sides at feet and head height, on the axis
                // perpendicular to the direction of travel.
                if (dx != 0) {
                    world.method_8501(current.method_10069(0, 0, 1), world.method_8320(ahead.method_10069(0, 0, 1)));
                    world.method_8501(current.method_10069(0, 1, 1), world.method_8320(ahead.method_10069(0, 1, 1)));
                    world.method_8501(current.method_10069(0, 0, -1), world.method_8320(ahead.method_10069(0, 0, -1)));
                    world.method_8501(current.method_10069(0, 1, -1), world.method_8320(ahead.method_10069(0, 1, -1)));
                } else {
                    world.method_8501(current.method_10069(1, 0, 0), world.method_8320(ahead.method_10069(1, 0, 0)));
                    world.method_8501(current.method_10069(1, 1, 0), world.method_8320(ahead.method_10069(1, 1, 0)));
                    world.method_8501(current.method_10069(-1, 0, 0), world.method_8320(ahead.method_10069(-1, 0, 0)));
                    world.method_8501(current.method_10069(-1, 1, 0), world.method_8320(ahead.method_10069(-1, 1, 0)));
                }
            }
            
            if (isTunnel) {
                // The move keeps the exact fractional position, Y, yaw and pitch, shifting only 10
                // blocks opposite to the direction of travel. The player lands at offset -10,
                // whose surroundings were copied from offset +19.
                player.method_14251(world, 
                    player.method_23317() - (dx * 10), 
                    player.method_23318(), 
                    player.method_23321() - (dz * 10), 
                    player.method_36454(), 
                    player.method_36455());
                    
                SeamMod.LOGGER.debug("SEAM: [SPACE] Endless corridor loop injected");
                return true;
            }
        }
        
        return false;
    }
}
