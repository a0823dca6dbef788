/*
 * Runs a per-player state machine driven by tick. While a FocusState exists, the player's rotation
 * is re-aimed at the apparition on each tick. Otherwise a cooldown counts down, and once it is
 * zero and isDarkEnough holds, a roll of about 0.016% per tick calls forceSpawn. forceSpawn places
 * the entity at ground found ahead of the player, plays sounds, sends packets and registers the
 * FocusState. COOLDOWNS and ACTIVE_FOCUS are static maps shared by all players and keyed by player
 * UUID.
 */
package dev.seam.events;

import dev.seam.core.ModSounds;
import dev.seam.entity.CursedApparitionEntity;
import dev.seam.entity.ModEntities;
import dev.seam.network.SeamNetworking;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3419;
import net.minecraft.class_5904;
import net.minecraft.class_5905;

/**
 * Server-side darkness apparitions.
 *
 * When a player is in darkness, a temporary cursed apparition can appear in front of them.
 * The player is forced to look at it for a moment, then it hits with a screamer
 * and a rage attack effect before disappearing.
 */
public final class DarknessApparitionEvents {
    /**
     * Ticks left before another spawn roll, per player. Only tick sets this after its own spawn,
     * so calling forceSpawn directly leaves the cooldown untouched.
     */
    private static final Map<UUID, Integer> COOLDOWNS = new HashMap<>();
    /**
     * Holds an entry only while an apparition is being stared at. tick checks it first, so no new
     * roll happens during a focus.
     */
    private static final Map<UUID, FocusState> ACTIVE_FOCUS = new HashMap<>();

    private DarknessApparitionEvents() {}

    public static void tick(class_3222 player) {
        if (tickActiveFocus(player)) return;

        UUID uuid = player.method_5667();
        int cooldown = COOLDOWNS.getOrDefault(uuid, 0);
        if (cooldown > 0) {
            COOLDOWNS.put(uuid, cooldown - 1);
            return;
        }

        if (!isDarkEnough(player)) return;
        // Passes only when the float roll is at most 0.00016, which is about once per 6250
        // eligible ticks on average.
        if (player.method_6051().method_43057() > 0.00016F) return;

        forceSpawn(player);
        // The cooldown lies between 21600 and 35999 ticks, because method_43048(14400) adds 0 to
        // 14399.
        COOLDOWNS.put(uuid, 21600 + player.method_6051().method_43048(14400));
    }

    public static void forceSpawn(class_3222 player) {
        class_243 look = player.method_5828(1.0F).method_1029();
        class_2338 pos = findSpawn(player, look);

        CursedApparitionEntity apparition = ModEntities.CURSED_APPARITION.method_5883(player.method_51469());
        // A null result ends forceSpawn before any sound, effect or FocusState is created.
        if (apparition == null) return;

        apparition.setVariant(0);
        apparition.method_5780("seam_temporary_apparition");
        apparition.method_5780("seam_darkness_apparition");
        apparition.method_5780("seam_face_player");
        apparition.method_5780("seam_phrase_digger");
        // The yaw is computed from the block centre toward the player's x and z, so the apparition
        // is placed facing the player.
        apparition.method_5808(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5, yawFacing(pos.method_10263() + 0.5, pos.method_10260() + 0.5, player.method_23317(), player.method_23321()), 0.0F);
        player.method_51469().method_8649(apparition);

        player.method_51469().method_8396(null, player.method_24515(), ModSounds.NEWSOUND_WHISPER_DARK, class_3419.field_15256, 0.38F, 0.58F + player.method_6051().method_43057() * 0.25F);
        player.method_51469().method_8396(null, player.method_24515(), ModSounds.SILENCE_BREAKER, class_3419.field_15256, 0.30F, 0.7F + player.method_6051().method_43057() * 0.4F);
        player.method_6092(new class_1293(class_1294.field_38092, 35, 0, true, false, false));

        // Ticks start at 0 and tickActiveFocus increments them first, so the screamer fires on the
        // 17th focus tick and the end comes on the 20th.
        ACTIVE_FOCUS.put(player.method_5667(), new FocusState(apparition.method_5667(), 0));

        player.field_13987.method_14364(new class_5905(0, 18, 8));
        player.field_13987.method_14364(new class_5904(class_2561.method_43470("§8")));
        SeamNetworking.sendRageAttack(player, 18);
    }

    private static boolean tickActiveFocus(class_3222 player) {
        FocusState state = ACTIVE_FOCUS.get(player.method_5667());
        if (state == null) return false;

        // If the entity cannot be found or is not alive, the state is dropped and returning false
        // lets tick go on to the cooldown logic in the same call.
        class_1297 entity = player.method_51469().method_14190(state.entityUuid);
        if (entity == null || !entity.method_5805()) {
            ACTIVE_FOCUS.remove(player.method_5667());
            return false;
        }

        state.ticks++;
        // The aim point is the entity position raised by 0.72 times method_17682.
        lookAt(player, entity.method_19538().method_1031(0.0, entity.method_17682() * 0.72, 0.0));

        if (state.ticks == 17) {
            player.method_51469().method_8396(null, player.method_24515(), ModSounds.NEWSOUND_APPEARANCE_SCREAMER, class_3419.field_15251, 1.35F, 1.55F);
            player.method_6092(new class_1293(class_1294.field_5919, 18, 0, true, false, false));
            SeamNetworking.sendRageAttack(player, 28);
        }

        if (state.ticks >= 20) {
            entity.method_31472();
            ACTIVE_FOCUS.remove(player.method_5667());
        }
        // Returning true on every focus tick stops tick from touching the cooldown, so the
        // cooldown set at spawn only starts counting down after the focus ends.
        return true;
    }

    private static boolean isDarkEnough(class_3222 player) {
        return player.method_6059(class_1294.field_38092)
            || player.method_6059(class_1294.field_5919)
            || player.method_51469().method_22339(player.method_24515()) <= 2;
    }

    private static class_2338 findSpawn(class_3222 player, class_243 look) {
        class_2338 fallback = player.method_24515();
        // Tries 4, 3 and then 2 blocks along the look vector and keeps the first one safeGround
        // accepts. If none passes, it falls back to two blocks along +z from the player's block,
        // whatever blocks are there.
        for (int distance = 4; distance >= 2; distance--) {
            class_2338 pos = class_2338.method_49638(player.method_19538().method_1019(look.method_1021(distance)));
            class_2338 safe = safeGround(player, pos);
            if (safe != null) return safe;
        }
        return fallback.method_10069(0, 0, 2);
    }

    private static void lookAt(class_3222 player, class_243 target) {
        class_243 eye = player.method_33571();
        class_243 delta = target.method_1020(eye);
        double horizontal = Math.sqrt(delta.field_1352 * delta.field_1352 + delta.field_1350 * delta.field_1350);
        // atan2(dz, dx) measures the angle from +x, and subtracting 90 turns it into yaw where 0
        // faces +z. A target straight along +z gives atan2(1, 0) = 90, so yaw is 0. Pitch is
        // negated, so a target above the eye gives a negative pitch.
        float yaw = (float)(Math.atan2(delta.field_1350, delta.field_1352) * 180.0F / Math.PI) - 90.0F;
        float pitch = (float)-(Math.atan2(delta.field_1351, horizontal) * 180.0F / Math.PI);
        player.method_14251(player.method_51469(), player.method_23317(), player.method_23318(), player.method_23321(), yaw, pitch);
    }

    private static float yawFacing(double fromX, double fromZ, double toX, double toZ) {
        double dx = toX - fromX;
        double dz = toZ - fromZ;
        return (float)(Math.atan2(dz, dx) * 180.0F / Math.PI) - 90.0F;
    }

    private static class_2338 safeGround(class_3222 player, class_2338 pos) {
        // Scans from one above pos down to two below. It returns the first position where
        // method_26215 fails for the method_10074 neighbour and passes for the position itself and
        // its method_10084 neighbour, or null if all four fail.
        for (int y = 1; y >= -2; y--) {
            class_2338 feet = pos.method_10069(0, y, 0);
            if (player.method_51469().method_8320(feet.method_10074()).method_26215()) continue;
            if (!player.method_51469().method_8320(feet).method_26215()) continue;
            if (!player.method_51469().method_8320(feet.method_10084()).method_26215()) continue;
            return feet;
        }
        return null;
    }

    /**
     * Mutable per-focus record holding the apparition's UUID and the elapsed ticks. ticks is
     * changed in place, so the map entry never needs replacing.
     */
    private static final class FocusState {
        private final UUID entityUuid;
        private int ticks;

        private FocusState(UUID entityUuid, int ticks) {
            this.entityUuid = entityUuid;
            this.ticks = ticks;
        }
    }
}
