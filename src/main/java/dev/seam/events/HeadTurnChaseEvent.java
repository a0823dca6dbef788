/*
 * Runs a single-use chase per player UUID in two phases. tick either advances an active ChaseState
 * or, when the UUID is unused, method_6012 is at least 2400 and the computed day is 2 or more,
 * rolls about 0.008% per tick to call forceStart. forceStart marks the UUID used, turns the player
 * 180 degrees, spawns the head five blocks along the new look vector and stores the original
 * rotation. The head is not moved during the first 100 ticks. From then on it is pushed toward the
 * player each tick until it comes within 2.25 blocks, passes 320 ticks or is gone.
 */
package dev.seam.events;

import dev.seam.core.ModSounds;
import dev.seam.core.SeamLang;
import dev.seam.entity.CursedApparitionEntity;
import dev.seam.entity.ModEntities;
import dev.seam.network.SeamNetworking;
import dev.seam.trials.SeamWorldPhase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3419;
import net.minecraft.class_5903;
import net.minecraft.class_5904;
import net.minecraft.class_5905;

/**
 * Rare one-time event from day two on:
 * the player is turned around to face a head, then turned back while the head chases them.
 */
public final class HeadTurnChaseEvent {
    /**
     * Tick at which the stare phase ends and the player's original rotation is restored.
     */
    private static final int HEAD_STARE_TICKS = 100;
    /**
     * This limit counts from forceStart with the stare included, so the chase itself lasts at most
     * about 220 ticks.
     */
    private static final int MAX_CHASE_TICKS = 320;
    /**
     * UUIDs that have already had the event. Nothing here clears it, and forceStart adds to it
     * even when called directly.
     */
    private static final Set<UUID> USED = new HashSet<>();
    private static final Map<UUID, ChaseState> ACTIVE = new HashMap<>();

    private HeadTurnChaseEvent() {}

    public static void tick(class_3222 player) {
        ChaseState state = ACTIVE.get(player.method_5667());
        if (state != null) {
            tickActive(player, state);
            return;
        }

        if (USED.contains(player.method_5667()) || player.field_6012 < 2400) return;
        // The day number starts at 1: elapsed ticks divided by the day length, plus one. A time of
        // exactly one day length gives day 2, the first day that passes.
        long day = player.method_51469().method_8532() / SeamWorldPhase.DAY_LENGTH_TICKS + 1L;
        if (day < 2L || player.method_6051().method_43057() > 0.00008F) return;
        forceStart(player);
    }

    public static void forceStart(class_3222 player) {
        // Blocks a second chase while one is active. If no entity is created, no ChaseState is
        // stored, so the flip and screamer still happen but the player is never turned back.
        if (ACTIVE.containsKey(player.method_5667())) return;
        USED.add(player.method_5667());

        float originalYaw = player.method_36454();
        float originalPitch = player.method_36455();
        // Adds 180 to the yaw while keeping position and pitch, so the vector read on the next
        // line is taken after the flip.
        player.method_14251(player.method_51469(), player.method_23317(), player.method_23318(), player.method_23321(), originalYaw + 180.0F, originalPitch);

        class_243 look = player.method_5828(1.0F).method_1029();
        class_2338 spawn = safeSpawn(player, look);
        CursedApparitionEntity head = ModEntities.CURSED_APPARITION.method_5883(player.method_51469());
        if (head != null) {
            head.setVariant(1);
            head.method_5780("seam_head_chase");
            head.method_5780("seam_temporary_apparition");
            // The flipped yaw plus 180 equals the original yaw, which points the head back toward
            // the player.
            head.method_5808(spawn.method_10263() + 0.5, spawn.method_10264(), spawn.method_10260() + 0.5, player.method_36454() + 180.0F, 0.0F);
            player.method_51469().method_8649(head);
            ACTIVE.put(player.method_5667(), new ChaseState(head.method_5667(), originalYaw, originalPitch, 0, false));
        }

        player.field_13987.method_14364(new class_5905(0, 45, 15));
        player.field_13987.method_14364(new class_5904(class_2561.method_43470(SeamLang.localizeForPlayer(player, "§4§lБЕГИ"))));
        player.field_13987.method_14364(new class_5903(class_2561.method_43470(SeamLang.localizeForPlayer(player, "§8не оглядывайся"))));
        player.method_51469().method_8396(null, player.method_24515(), ModSounds.NEWSOUND_APPEARANCE_SCREAMER, class_3419.field_15251, 1.75F, 0.62F);
        SeamNetworking.sendRageAttack(player, 90);
    }

    private static void tickActive(class_3222 player, ChaseState state) {
        // Incremented before any check, so the first call sees 1 and the turn back happens on the
        // 100th call.
        state.ticks++;
        class_1297 entity = player.method_51469().method_14190(state.entityUuid);

        // After the stare, turn the player back and start the chase
        if (state.ticks == HEAD_STARE_TICKS && !state.returned) {
            // Restores the yaw and pitch recorded before the flip. returned stops this block from
            // running a second time.
            player.method_14251(player.method_51469(), player.method_23317(), player.method_23318(), player.method_23321(), state.originalYaw, state.originalPitch);
            state.returned = true;
            player.field_13987.method_14364(new class_5905(0, 35, 10));
            player.field_13987.method_14364(new class_5904(class_2561.method_43470(SeamLang.localizeForPlayer(player, "§4§lТЕПЕРЬ БЕГИ"))));
            player.method_51469().method_8396(null, player.method_24515(), ModSounds.CHASE, class_3419.field_15251, 1.15F, 0.78F);
        }

        // A missing or dead entity ends the chase at once, even during the stare, and then the
        // rotation is not restored if tick 100 has not yet come.
        if (entity != null && entity.method_5805()) {
            if (state.returned) {
                class_243 toPlayer = player.method_19538().method_1020(entity.method_19538());
                double distance = toPlayer.method_1033();
                if (distance > 0.01) {
                    // Sets the velocity to 0.18 along the normalised vector to the player and sets
                    // field_6037 alongside it. The yaw again uses the player's yaw plus 180.
                    entity.method_18799(toPlayer.method_1029().method_1021(0.18));
                    entity.field_6037 = true;
                    entity.method_5808(entity.method_23317(), entity.method_23318(), entity.method_23321(), player.method_36454() + 180.0F, 0.0F);
                }

                // Contact uses the distance measured before this tick's push. Damage is half the
                // value from method_6032 with a floor of 1.0, so 20 gives 10.0 and 1.5 gives 1.0.
                if (distance < 2.25) {
                    float damage = Math.max(1.0F, player.method_6032() * 0.5F);
                    player.method_5643(player.method_48923().method_48831(), damage);
                    player.method_6092(new class_1293(class_1294.field_38092, 120, 0, true, false, false));
                    player.method_51469().method_8396(null, player.method_24515(), ModSounds.SILENCE_BREAKER, class_3419.field_15251, 1.25F, 0.58F);
                    entity.method_31472();
                    ACTIVE.remove(player.method_5667());
                    return;
                }
            }

            // Checked on every tick the entity is alive, stare included. When ticks exceeds 320,
            // method_31472 is called on the head and the state is dropped without damage.
            if (state.ticks > MAX_CHASE_TICKS) {
                entity.method_31472();
                ACTIVE.remove(player.method_5667());
            }
        } else {
            ACTIVE.remove(player.method_5667());
        }
    }

    private static class_2338 safeSpawn(class_3222 player, class_243 look) {
        // Tries only the point 5 blocks along look, scanning y from +1 down to -2 with the same
        // three-position test as safeGround in the apparition events. The fallback is four blocks
        // along +z from the player's block.
        class_2338 candidate = class_2338.method_49638(player.method_19538().method_1019(look.method_1021(5.0)));
        for (int y = 1; y >= -2; y--) {
            class_2338 feet = candidate.method_10069(0, y, 0);
            if (player.method_51469().method_8320(feet.method_10074()).method_26215()) continue;
            if (!player.method_51469().method_8320(feet).method_26215()) continue;
            if (!player.method_51469().method_8320(feet.method_10084()).method_26215()) continue;
            return feet;
        }
        return player.method_24515().method_10069(0, 0, 4);
    }

    /**
     * ticks and returned change in place during the chase, while the original rotation is fixed at
     * creation.
     */
    private static final class ChaseState {
        private final UUID entityUuid;
        private final float originalYaw;
        private final float originalPitch;
        private int ticks;
        private boolean returned;

        private ChaseState(UUID entityUuid, float originalYaw, float originalPitch, int ticks, boolean returned) {
            this.entityUuid = entityUuid;
            this.originalYaw = originalYaw;
            this.originalPitch = originalPitch;
            this.ticks = ticks;
            this.returned = returned;
        }
    }
}
