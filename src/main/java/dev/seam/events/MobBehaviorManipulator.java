/*
 * Alters mobs near one player through five independent event methods. Each event either queries
 * entities of one type in a box built around the player's block position, or spawns a single bear.
 * Four of them change the entities at once and schedule a later reset through SeamTaskScheduler on
 * the world's server, while invisibleCreeper schedules nothing. The only state kept across calls
 * is the Random, and each event's entities live in a List.copyOf snapshot captured by its
 * scheduled lambdas. swarmAndFreeze hands off to tickSwarm, which reschedules itself every 10
 * ticks until step 20 and then schedules one final release.
 */
package dev.seam.events;

import dev.seam.core.SeamMod;
import dev.seam.core.SeamTaskScheduler;

import java.util.List;
import java.util.Random;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1301;
import net.minecraft.class_1429;
import net.minecraft.class_1456;
import net.minecraft.class_1548;
import net.minecraft.class_1646;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * GODMODE SEAM - Mob behavior manipulation.
 * Unobtrusive but disturbing effects.
 */
public class MobBehaviorManipulator {

    /**
     * Used only by wrongBiomeAnimal to choose the spawn angle and distance.
     */
    private final Random random = new Random();

    // ── Nearby animals line up ───────────────────────────────────────────────────────────

    public void mobFormation(class_3222 player) {
        class_3218 world = player.method_51469();
        var box = new class_238(player.method_24515()).method_1014(40.0);
        List<class_1429> animals = world.method_8390(
                class_1429.class, box, class_1301.field_6154
        );
        // Fewer than three animals means no line is formed and nothing is scheduled.
        if (animals.size() < 3) return;

        // At most eight animals are used, taken in the order the query returned them.
        List<class_1429> targets = animals.subList(0, Math.min(animals.size(), 8));

        class_2338 center = player.method_24515();
        // Centers a row with 2.0 spacing. With 8 animals, startX is the center minus 8, giving
        // offsets -8, -6, … +6; with 3 animals the offsets are -3, -1, +1.
        double startX = center.method_10263() - (targets.size() * 2.0) / 2.0;

        for (int i = 0; i < targets.size(); i++) {
            class_1429 animal = targets.get(i);
            double x = startX + i * 2.0;
            // Every animal shares the same third component, 15 past the player's block. The (int)
            // casts truncate toward zero before the method_8624 height lookup, so x = -2.5 is
            // looked up at -2.
            double z = center.method_10260() + 15;
            animal.method_20620(
                    x, world.method_8624(class_2902.class_2903.field_13202, (int) x, (int) z), z
            );
            animal.method_5977(true);
            animal.method_5988().method_6226(player, 180f, 180f);
            animal.method_5988().method_6231();
        }

        // Snapshot the subList view so the lambda keeps its own unmodifiable list. The flag set by
        // method_5977(true) is cleared after 600.
        List<class_1429> frozen = List.copyOf(targets);
        SeamTaskScheduler.schedule(world.method_8503(), 600, () -> {
            for (class_1429 m : frozen) {
                // Entities failing method_5805 by then are skipped rather than reset.
                if (m.method_5805()) m.method_5977(false);
            }
        });

        SeamMod.LOGGER.info("SEAM: [MOB] Formation: {} animals in line", targets.size());
    }

    // ── Villagers freeze in place ───────────────────────────────────────────────────────

    public void villagerLockdown(class_3222 player) {
        class_3218 world = player.method_51469();
        // Uses a wider 64.0 box than the other events and sets both method_5977 and method_5803.
        // Both flags are cleared together after 2400.
        var box = new class_238(player.method_24515()).method_1014(64.0);
        List<class_1646> villagers = world.method_8390(
                class_1646.class, box, class_1301.field_6154
        );
        if (villagers.isEmpty()) return;

        for (class_1646 v : villagers) {
            v.method_5977(true);
            v.method_5803(true);
        }

        List<class_1646> frozen = List.copyOf(villagers);
        SeamTaskScheduler.schedule(world.method_8503(), 2400, () -> {
            for (class_1646 v : frozen) {
                if (v.method_5805()) {
                    v.method_5977(false);
                    v.method_5803(false);
                }
            }
        });

        SeamMod.LOGGER.info("SEAM: [MOB] Villager lockdown: {} villagers frozen", villagers.size());
    }

    // ── Invisible creeper ────────────────────────────────────────────────────────────

    public void invisibleCreeper(class_3222 player) {
        class_3218 world = player.method_51469();
        var box = new class_238(player.method_24515()).method_1014(50.0);
        List<class_1548> creepers = world.method_8390(
                class_1548.class, box, class_1301.field_6154
        );
        if (creepers.isEmpty()) return;

        // Only the first creeper in query order is affected. The effect carries 600 and 0, and no
        // reset is scheduled because its own duration ends it.
        class_1548 creeper = creepers.get(0);
        creeper.method_6092(new class_1293(
                class_1294.field_5905, 600, 0,
                true, false, false
        ));

        SeamMod.LOGGER.debug("SEAM: [MOB] Invisible creeper at {}", creeper.method_24515());
    }

    // ── Wrong biome animal ────────────────────────────────────────────────────────────

    public void wrongBiomeAnimal(class_3222 player) {
        class_3218 world = player.method_51469();
        class_2338 pos = player.method_24515();

        class_1456 bear = class_1299.field_6042.method_5883(world);
        // method_5883 can yield null, and the event then ends without spawning.
        if (bear == null) return;

        double angle = random.nextDouble() * Math.PI * 2;
        // nextInt(20) gives 0–19, so the distance is 30–49. For example, angle 0 at distance 30
        // shifts only the first component by +30.
        double dist = 30 + random.nextInt(20);
        class_2338 spawnPos = new class_2338(
                (int) (pos.method_10263() + Math.cos(angle) * dist),
                pos.method_10264(),
                (int) (pos.method_10260() + Math.sin(angle) * dist)
        );
        // Replaces the player-height guess with the heightmap position at that column.
        spawnPos = world.method_8598(class_2902.class_2903.field_13202, spawnPos);
        // The 0.5 offsets place the bear at the center of the block.
        bear.method_5814(
                spawnPos.method_10263() + 0.5, spawnPos.method_10264(), spawnPos.method_10260() + 0.5
        );
        bear.method_5977(true);
        bear.method_5803(true);

        // Look at the player
        double dx = player.method_23317() - bear.method_23317();
        double dz = player.method_23321() - bear.method_23321();
        // atan2 gives the direction in degrees and 90 is subtracted. A player straight along
        // +third component (dx 0, dz 5) gives 90 - 90 = 0; straight along +first component gives
        // -90.
        float yaw = (float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90f;
        bear.method_36456(yaw);
        bear.method_5847(yaw);

        // Spawned only after it is positioned and rotated, so it appears already facing the
        // player.
        world.method_8649(bear);

        // After 1200, the bear is removed by method_31472 if it still passes method_5805.
        SeamTaskScheduler.schedule(world.method_8503(), 1200, () -> {
            if (bear.method_5805()) bear.method_31472();
        });

        SeamMod.LOGGER.info("SEAM: [MOB] Wrong biome: polar bear at {}", spawnPos);
    }

    // ── Animal swarm + sudden freeze ──────────────────────────────────────────────────

    public void swarmAndFreeze(class_3222 player) {
        class_3218 world = player.method_51469();
        var box = new class_238(player.method_24515()).method_1014(40.0);
        List<class_1429> animals = world.method_8390(
                class_1429.class, box, class_1301.field_6154
        );
        if (animals.isEmpty()) return;

        for (class_1429 animal : animals) {
            animal.method_5942().method_6335(player, 1.5);
        }

        // step 0 starts a chain of 20 scheduled checks, about 200 ticks, before the release delay.
        tickSwarm(world, player, List.copyOf(animals), 0);

        SeamMod.LOGGER.info("SEAM: [MOB] Swarm and freeze triggered with {} animals", animals.size());
    }

    // Re-checks the swarm every 10 ticks for 20 steps, then releases frozen animals after 300 ticks
    private void tickSwarm(class_3218 world, class_3222 player,
                           List<class_1429> swarm, int step) {
        // The final release clears method_5977 only on animals that are alive and still flagged by
        // method_5987.
        if (step >= 20) {
            SeamTaskScheduler.schedule(world.method_8503(), 300, () -> {
                for (class_1429 m : swarm) {
                    if (m.method_5805() && m.method_5987()) m.method_5977(false);
                }
            });
            return;
        }

        SeamTaskScheduler.schedule(world.method_8503(), 10, () -> {
            // Returning here ends the chain, so the step-20 release is never scheduled for this
            // swarm.
            if (!player.method_5805()) return;
            class_243 pPos = player.method_19538();
            for (class_1429 m : swarm) {
                if (!m.method_5805()) continue;
                // Animals within 16.0 by method_5707 stop navigating, freeze and turn toward the
                // player.
                if (m.method_5707(pPos) < 16.0) {
                    m.method_5942().method_6340();
                    m.method_5977(true);
                    m.method_5988().method_6226(player, 180f, 180f);
                    m.method_5988().method_6231();
                } else if (!m.method_5987()) {
                    m.method_5942().method_6335(player, 1.5);
                }
            }
            // Recursion goes through the scheduler, not the call stack, so each step runs in a
            // later tick.
            tickSwarm(world, player, swarm, step + 1);
        });
    }
}
