/*
 * Spawns a short-lived apparition entity near a player for a horror event and registers it with
 * HorrorTensionState, so a later tick removes it. The spot is worked out from the look direction
 * and the event id, then moved up or down to a two-block air gap above solid ground, and the
 * entity is turned to face the player.
 */
package dev.seam.trials.horror;

import dev.seam.entity.CursedApparitionEntity;
import dev.seam.entity.ModEntities;

import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class ScriptedApparitionController {
    private ScriptedApparitionController() {
    }

    public static void spawnSilhouette(class_3222 player, HorrorTensionState state, HorrorEventDefinition event, int ticks, boolean close) {
        int cooldownTicks = close ? 2400 : 1100;
        // The apparition cooldown (2400 ticks close, 1100 far) is claimed before anything else, so
        // it keeps running even if the entity cannot be created below.
        if (!state.tryStartApparitionCooldown(cooldownTicks)) return;

        class_3218 world = player.method_51469();
        class_243 look = player.method_5828(1.0F).method_1029();
        double distance = close ? 3.2D : 7.5D;
        class_243 offset = apparitionOffset(event.id(), look, distance);
        class_2338 candidate = class_2338.method_49638(player.method_19538().method_1019(offset));
        class_2338 spawn = findStandable(world, candidate, player.method_24515());

        CursedApparitionEntity stand = ModEntities.CURSED_APPARITION.method_5883(world);
        if (stand == null) return;
        stand.method_5808(spawn.method_10263() + 0.5D, spawn.method_10264(), spawn.method_10260() + 0.5D, 0.0F, 0.0F);
        stand.method_5780("seam_horror_apparition");
        stand.method_5780("seam_temporary_apparition");
        stand.method_5780("seam_event_" + event.id());
        // Variant 1 for any close spawn or for an event id containing head, otherwise 0.
        stand.setVariant(event.id().contains("head") || close ? 1 : 0);
        stand.method_5684(true);
        stand.method_5875(true);
        stand.method_5803(true);
        stand.method_5665(class_2561.method_43470("\u00A78"));
        stand.method_5880(false);

        float yaw = yawFacing(spawn.method_10263() + 0.5D, spawn.method_10260() + 0.5D, player.method_23317(), player.method_23321());
        stand.method_36456(yaw);
        stand.method_5847(yaw);
        world.method_8649(stand);
        // The entity lives at least 10 ticks.
        state.rememberTemporaryEntity(stand.method_5667(), Math.max(10, ticks));
    }

    private static class_243 apparitionOffset(String eventId, class_243 look, double distance) {
        // Checks run in order, so an id containing both behind and window places the apparition
        // behind the player.
        if (eventId.contains("behind") || eventId.contains("footsteps_delay")) {
            return look.method_1021(-distance);
        }
        if (eventId.contains("window") || eventId.contains("shadow") || eventId.contains("distance")) {
            // Perpendicular to the view direction in the horizontal plane
            class_243 side = new class_243(-look.field_1350, 0.0D, look.field_1352).method_1029();
            // For example, a look of (0, 0, 1) at distance 7.5 gives side (-1, 0, 0) and offset
            // (-7.5, 0, 2): off to one side and 2 blocks ahead.
            return side.method_1021(distance).method_1019(look.method_1021(2.0D));
        }
        return look.method_1021(distance);
    }

    private static class_2338 findStandable(class_3218 world, class_2338 candidate, class_2338 fallback) {
        // Scans from 4 above the candidate down to 5 below and takes the highest spot with a
        // non-air block underneath and air both in the spot and in the block above it.
        for (int dy = 4; dy >= -5; dy--) {
            class_2338 base = candidate.method_10069(0, dy, 0);
            class_2680 floor = world.method_8320(base.method_10074());
            if (floor.method_26215()) continue;
            if (!world.method_8320(base).method_26215() || !world.method_8320(base.method_10084()).method_26215()) continue;
            return base;
        }
        // If none of the 10 heights fits, it falls back to 3 blocks along +Z from the player's
        // position, unchecked.
        return fallback.method_10069(0, 0, 3);
    }

    private static float yawFacing(double fromX, double fromZ, double toX, double toZ) {
        double dx = toX - fromX;
        double dz = toZ - fromZ;
        // Converts atan2 to degrees and subtracts 90: a target straight along +Z (dx 0, dz 1)
        // gives 90 - 90 = 0.
        return (float) (Math.atan2(dz, dx) * 180.0D / Math.PI) - 90.0F;
    }
}
