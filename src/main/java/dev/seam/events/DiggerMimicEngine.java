/*
 * Runs per-player scares in which a temporary apparition, the digger, copies what the player
 * recently did: it rebuilds part of their largest build far ahead, breaks blocks near itself, goes
 * after a nearby living entity, or chases a dropped copy of a held item. Separately, it walks to a
 * chest the player has idled beside and leaves a book in it. A caller must invoke tick once per
 * server tick for each player. That call advances any chest visit every tick and, on every 20th
 * tick, checks chest idling and rolls a random mimic chosen from what PlayerProfiler and
 * BuildAnalyzer report. Each mimic spawns the digger through spawnDigger and drives it with tasks
 * queued on SeamTaskScheduler; the movement tasks look the entity up again by UUID on each run and
 * stop once it is gone. State lives in two maps keyed by player UUID: cooldowns and idle counters
 * in MimicState, and at most one ActiveChestVisit, which onUseBlock ends.
 */
package dev.seam.events;

import dev.seam.core.ModSounds;
import dev.seam.core.SeamConfig;
import dev.seam.core.SeamTaskScheduler;
import dev.seam.entity.CursedApparitionEntity;
import dev.seam.entity.ModEntities;
import dev.seam.network.SeamNetworking;
import dev.seam.observer.BuildAnalyzer;
import dev.seam.observer.PlayerProfiler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1263;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_7923;

public final class DiggerMimicEngine {
    /**
     * Random-mimic cooldown bounds in server ticks at 20 per second: 14400 ticks (12 minutes) to
     * 33600 ticks (28 minutes).
     */
    private static final int MIMIC_MIN_COOLDOWN_TICKS = 20 * 60 * 12;
    private static final int MIMIC_MAX_COOLDOWN_TICKS = 20 * 60 * 28;

    /**
     * The player must stay still beside the same chest for 3000 ticks (150 seconds) before the
     * digger is sent, and another idle visit can only start 30000 ticks (25 minutes) after one
     * succeeds.
     */
    private static final int CHEST_AFK_REQUIRED_TICKS = 20 * 150;
    private static final int CHEST_AFK_COOLDOWN_TICKS = 20 * 60 * 25;

    private final PlayerProfiler profiler;
    private final BuildAnalyzer buildAnalyzer;
    /**
     * One shared generator supplies every random choice: chance rolls, distances, delays and picks
     * from candidate lists.
     */
    private final Random random = new Random();
    /**
     * Per-player timers and idle counters, created lazily by state() on first access for a UUID.
     */
    private final Map<UUID, MimicState> states = new HashMap<>();
    /**
     * At most one chest visit per player UUID; tickChestVisit removes the entry on expiry or when
     * the digger is gone, and onUseBlock removes it when the player uses the chest.
     */
    private final Map<UUID, ActiveChestVisit> activeChestVisits = new HashMap<>();

    public DiggerMimicEngine(PlayerProfiler profiler, BuildAnalyzer buildAnalyzer) {
        this.profiler = profiler;
        this.buildAnalyzer = buildAnalyzer;
    }

    /**
     * stageOrdinal gates only the random mimic, not chest idling. Values below 1 never roll a
     * mimic, but the chest-idle check still runs.
     */
    public void tick(class_3222 player, int stageOrdinal, double directorTension) {
        // The chest visit is advanced on every call, before the once-per-second gate below, so the
        // walking digger moves smoothly at 0.22 per tick.
        tickActive(player);
        MimicState state = state(player);
        int serverTick = player.method_5682().method_3780();

        // tickChestAfk adds 20 to its counter per call, which is correct only because it runs on
        // exactly one tick in every 20.
        if (serverTick % 20 == 0) {
            tickChestAfk(player, state, serverTick);
        }

        // nextMimicTick starts at 0, so the first eligible check after reaching stage 1 may
        // already roll a mimic.
        if (stageOrdinal < 1 || serverTick % 20 != 0 || serverTick < state.nextMimicTick) {
            return;
        }

        // Per-second chance of a mimic: 0.0012 at low tension and 0.00035 once tension reaches
        // 0.72, scaled by the config multiplier. With a multiplier of 1 and low tension, that is
        // on average one attempt every 1/0.0012 ≈ 833 seconds of eligible play.
        double chance = (directorTension < 0.72 ? 0.0012 : 0.00035) * SeamConfig.get().getFrequencyMultiplier();
        if (random.nextDouble() < chance && triggerRandomMimic(player)) {
            // The cooldown is set only when the chosen mimic actually started; a failed trigger
            // leaves the player eligible again on the next second. nextInt(19201) adds 0 to 19200
            // ticks on top of the 14400 minimum.
            state.nextMimicTick = serverTick + MIMIC_MIN_COOLDOWN_TICKS + random.nextInt(MIMIC_MAX_COOLDOWN_TICKS - MIMIC_MIN_COOLDOWN_TICKS + 1);
        }
    }

    public void tickActive(class_3222 player) {
        tickChestVisit(player);
    }

    /**
     * Debug entry point: it ignores stage, chance and cooldowns and runs every mimic with
     * forced=true, so each falls back to demo or seeded content instead of failing on empty
     * history. Matching ignores case via Locale.ROOT, and unknown ids return false.
     */
    public boolean triggerTestEvent(class_3222 player, String eventId) {
        return switch (eventId.toLowerCase(Locale.ROOT)) {
            case "mimic_build" -> mimicBuild(player, true);
            case "mimic_mine" -> mimicMine(player, true);
            case "mimic_kill" -> mimicKill(player, true);
            case "mimic_inventory" -> mimicInventory(player, true);
            // Searches 6 blocks around the player. If nothing is found, startAfkChestVisit retries
            // with its forced radius of 12.
            case "afk_chest" -> startAfkChestVisit(player, findNearbyChest(player, 6), true);
            case "mimic_all" -> triggerAll(player);
            default -> false;
        };
    }

    /**
     * Returning true tells the caller this use was consumed by the visit. It only happens while
     * the digger waits at the chest and the used position equals the stored chest position
     * exactly.
     */
    public boolean onUseBlock(class_3222 player, class_2338 pos, class_2680 state) {
        ActiveChestVisit visit = activeChestVisits.get(player.method_5667());
        if (visit == null || visit.phase != ChestPhase.WAITING_OPEN || !visit.chestPos.equals(pos)) {
            return false;
        }

        // The digger is removed with a sound if it is still alive, and the visit entry is dropped
        // either way, so the message below is sent only once.
        class_1297 entity = player.method_51469().method_14190(visit.diggerUuid);
        if (entity != null && entity.method_5805()) {
            player.method_51469().method_8396(null, entity.method_24515(), class_3417.field_14879, class_3419.field_15251, 0.85f, 0.38f);
            entity.method_31472();
        }
        activeChestVisits.remove(player.method_5667());

        player.method_7353(class_2561.method_43471("seam.mimic.afk.now_you_saw").method_27692(class_124.field_1063), false);
        return true;
    }

    /**
     * Times are whole seconds by integer division, for example 250 ticks remaining becomes 12s. A
     * past nextMimicTick is clamped to 0 rather than shown as negative.
     */
    public String statusSummary(class_3222 player) {
        MimicState state = state(player);
        int now = player.method_5682().method_3780();
        return "next_mimic=" + Math.max(0, (state.nextMimicTick - now) / 20)
                + "s, chest_afk=" + (state.chestStillTicks / 20)
                + "s, active_chest_visit=" + activeChestVisits.containsKey(player.method_5667())
                + ", recent_mined=" + profiler.getRecentBrokenBlocks(player.method_5667(), 3)
                + ", recent_items=" + profiler.getRecentHeldItems(player.method_5667(), 3);
    }

    /**
     * Must stay in step with the ids accepted by triggerTestEvent.
     */
    public static String eventList() {
        return "mimic_build, mimic_mine, mimic_kill, mimic_inventory, afk_chest, mimic_all";
    }

    private MimicState state(class_3222 player) {
        return states.computeIfAbsent(player.method_5667(), ignored -> new MimicState());
    }

    /**
     * Only kinds backed by the player's recent history are candidates, and the pick among them is
     * uniform. BUILD needs a cluster of at least 10 blocks, which also satisfies mimicBuild's own
     * minimum of 8, so a chosen BUILD never falls into the demo path.
     */
    private boolean triggerRandomMimic(class_3222 player) {
        List<MimicKind> candidates = new ArrayList<>();
        if (buildAnalyzer.getLargestCluster(player.method_5667()).map(c -> c.blocks.size() >= 10).orElse(false)) {
            candidates.add(MimicKind.BUILD);
        }
        if (!profiler.getRecentBrokenBlocks(player.method_5667(), 1).isEmpty()) {
            candidates.add(MimicKind.MINE);
        }
        if (!profiler.getRecentKills(player.method_5667(), 1).isEmpty()) {
            candidates.add(MimicKind.KILL);
        }
        if (!profiler.getRecentHeldItems(player.method_5667(), 1).isEmpty()) {
            candidates.add(MimicKind.INVENTORY);
        }
        if (candidates.isEmpty()) {
            return false;
        }

        MimicKind kind = candidates.get(random.nextInt(candidates.size()));
        return switch (kind) {
            case BUILD -> mimicBuild(player, false);
            case MINE -> mimicMine(player, false);
            case KILL -> mimicKill(player, false);
            case INVENTORY -> mimicInventory(player, false);
        };
    }

    /**
     * Returns false unforced when there is no cluster of 8 or more blocks. Forced calls build the
     * fixed demo structure instead.
     */
    private boolean mimicBuild(class_3222 player, boolean forced) {
        Optional<BuildAnalyzer.BuildCluster> clusterOpt = buildAnalyzer.getLargestCluster(player.method_5667());
        if (clusterOpt.isEmpty() || clusterOpt.get().blocks.size() < 8) {
            return forced && mimicDemoBuild(player);
        }

        BuildAnalyzer.BuildCluster cluster = clusterOpt.get();
        class_3218 world = player.method_51469();
        // The copy is placed 92 to 116 blocks ahead of the player and 10 to 30 blocks to one side,
        // as computed by distantBuildOrigin.
        class_2338 origin = distantBuildOrigin(player, cluster);
        // method_10084 is applied to the origin for the spawn point; buildStep still places blocks
        // relative to the unshifted origin.
        CursedApparitionEntity digger = spawnDigger(world, origin.method_10084(), player);
        if (digger == null) {
            return false;
        }

        List<BuildAnalyzer.PlacedBlock> blocks = new ArrayList<>(cluster.blocks);
        // Sorted by height, then x, then z, so the copy rises layer by layer instead of appearing
        // in the order the player placed the blocks.
        blocks.sort(Comparator.comparingInt((BuildAnalyzer.PlacedBlock b) -> b.pos().method_10264())
                .thenComparingInt(b -> b.pos().method_10263())
                .thenComparingInt(b -> b.pos().method_10260()));
        // Copies at most 20 to 30 blocks. A 50-block cluster with a roll of 4 copies its lowest 24
        // blocks, and a 12-block cluster copies all 12.
        int limit = Math.min(blocks.size(), 20 + random.nextInt(11));
        // Starts the self-rescheduling chain at index 0. The sound and message below play
        // immediately rather than when the chain ends.
        buildStep(player, digger.method_5667(), cluster.min, origin, blocks.subList(0, limit), 0);

        world.method_8396(null, origin, ModSounds.SILENCE_BREAKER, class_3419.field_15256, 0.28f, 0.62f);
        player.method_7353(class_2561.method_43471("seam.mimic.built_by_your_hands").method_27695(class_124.field_1063, class_124.field_1056), true);
        return true;
    }

    private boolean mimicDemoBuild(class_3222 player) {
        class_3218 world = player.method_51469();
        class_2338 origin = distantWorkPos(player, 24, 38);
        CursedApparitionEntity digger = spawnDigger(world, origin.method_10084(), player);
        if (digger == null) {
            return false;
        }

        // The demo blocks are small offsets around zero, so they land around the chosen origin.
        List<BuildAnalyzer.PlacedBlock> blocks = demoBuildBlocks(player);
        buildStep(player, digger.method_5667(), class_2338.field_10980, origin, blocks, 0);
        world.method_8396(null, origin, ModSounds.SILENCE_BREAKER, class_3419.field_15256, 0.28f, 0.62f);
        player.method_7353(class_2561.method_43471("seam.mimic.built_by_your_hands").method_27695(class_124.field_1063, class_124.field_1056), true);
        return true;
    }

    /**
     * The material is the last held item if it resolves to a block; otherwise it falls back to oak
     * planks. The layout is a 5×5 floor ring of 16 blocks, four corner pillars three high (12
     * blocks), and a top row on the z = -2 side whose ends use redstone_block. That gives 31
     * entries, with the corners at height 3 listed twice.
     */
    private List<BuildAnalyzer.PlacedBlock> demoBuildBlocks(class_3222 player) {
        // blockIdIfPlaceable returns an empty string for anything that fails to resolve, and the
        // filter drops it.
        String material = profiler.getRecentHeldItems(player.method_5667(), 1).stream()
                .map(this::blockIdIfPlaceable)
                .filter(id -> !id.isEmpty())
                .findFirst()
                .orElse("minecraft:oak_planks");

        long now = System.currentTimeMillis();
        List<BuildAnalyzer.PlacedBlock> blocks = new ArrayList<>();
        for (int x = -2; x <= 2; x++) {
            blocks.add(new BuildAnalyzer.PlacedBlock(new class_2338(x, 0, -2), material, now));
            blocks.add(new BuildAnalyzer.PlacedBlock(new class_2338(x, 0, 2), material, now));
        }
        for (int z = -1; z <= 1; z++) {
            blocks.add(new BuildAnalyzer.PlacedBlock(new class_2338(-2, 0, z), material, now));
            blocks.add(new BuildAnalyzer.PlacedBlock(new class_2338(2, 0, z), material, now));
        }
        for (int y = 1; y <= 3; y++) {
            blocks.add(new BuildAnalyzer.PlacedBlock(new class_2338(-2, y, -2), material, now));
            blocks.add(new BuildAnalyzer.PlacedBlock(new class_2338(2, y, -2), material, now));
            blocks.add(new BuildAnalyzer.PlacedBlock(new class_2338(-2, y, 2), material, now));
            blocks.add(new BuildAnalyzer.PlacedBlock(new class_2338(2, y, 2), material, now));
        }
        // These three entries are added last, so the accent row is placed after the floor and
        // pillars.
        blocks.add(new BuildAnalyzer.PlacedBlock(new class_2338(-1, 3, -2), "minecraft:redstone_block", now));
        blocks.add(new BuildAnalyzer.PlacedBlock(new class_2338(0, 3, -2), material, now));
        blocks.add(new BuildAnalyzer.PlacedBlock(new class_2338(1, 3, -2), "minecraft:redstone_block", now));
        return blocks;
    }

    /**
     * Places one block, then reschedules itself for index + 1 after 5 to 9 ticks. The chain ends
     * by despawning the digger once every block is done, and stops silently if the digger has
     * already vanished.
     */
    private void buildStep(class_3222 player, UUID diggerUuid, class_2338 sourceMin, class_2338 targetOrigin, List<BuildAnalyzer.PlacedBlock> blocks, int index) {
        class_3218 world = player.method_51469();
        class_1297 entity = world.method_14190(diggerUuid);
        // The chain is tied to the digger's life: once it is gone, the remaining blocks are never
        // placed.
        if (entity == null || !entity.method_5805() || index >= blocks.size()) {
            if (entity != null && entity.method_5805()) {
                world.method_8396(null, entity.method_24515(), class_3417.field_14879, class_3419.field_15251, 0.75f, 0.42f);
                entity.method_31472();
            }
            return;
        }

        BuildAnalyzer.PlacedBlock source = blocks.get(index);
        // Maps the source position into the copy. For example, a block at (102,65,201) in a
        // cluster whose min is (100,64,200) gives the offset (2,1,1), which lands at (502,71,301)
        // for origin (500,70,300).
        class_2338 rel = source.pos().method_10059(sourceMin);
        class_2338 target = targetOrigin.method_10069(rel.method_10263(), rel.method_10264(), rel.method_10260());
        class_2248 block = blockById(source.blockId());
        // Unresolvable ids become field_10124 and are skipped. Targets that already hold a block
        // with a collision shape are also skipped, so the copy never overwrites solid terrain. A
        // skipped index still waits its delay before the next step.
        if (block != class_2246.field_10124 && canPlaceMimicBlock(world, target)) {
            // Flag value 2 is passed as the update flags for both placing here and clearing in the
            // other mimics.
            world.method_8652(target, block.method_9564(), 2);
            world.method_8396(null, target, block.method_9564().method_26231().method_10598(), class_3419.field_15245, 0.45f, 0.55f + random.nextFloat() * 0.18f);
            // The digger drifts at most 0.85 blocks toward each placed block and turns to face the
            // player, not the block.
            moveEntityToward(entity, class_243.method_24955(target), 0.85);
            face(entity, player.method_19538());
        }

        SeamTaskScheduler.schedule(player.method_5682(), 5 + random.nextInt(5), () -> buildStep(player, diggerUuid, sourceMin, targetOrigin, blocks, index + 1));
    }

    /**
     * Unforced runs need at least one recently broken block. The list's content is not used beyond
     * that check, so forced runs proceed with an empty history.
     */
    private boolean mimicMine(class_3222 player, boolean forced) {
        List<String> recent = profiler.getRecentBrokenBlocks(player.method_5667(), 8);
        if (recent.isEmpty() && !forced) {
            return false;
        }

        class_3218 world = player.method_51469();
        class_2338 origin = distantWorkPos(player, 24, 44);
        CursedApparitionEntity digger = spawnDigger(world, origin, player);
        if (digger == null) {
            return false;
        }

        // Schedules 5 to 11 break attempts. Each delay is i times its own random 7 to 10, so later
        // attempts usually, but not always, run later; for example i=3 at 10 gives 30 and i=4 at 7
        // gives 28.
        int breaks = 5 + random.nextInt(7);
        // Only forced runs plant seeded blocks. Unforced runs break only what findMineableNear
        // finds near the digger.
        List<class_2338> seededTargets = forced ? seedMineTargets(world, origin) : List.of();
        for (int i = 0; i < breaks; i++) {
            int index = i;
            int delay = i * (7 + random.nextInt(4));
            SeamTaskScheduler.schedule(player.method_5682(), delay, () -> {
                // Each attempt looks the digger up again and searches near its current position,
                // so targets follow it as it moves.
                class_1297 entity = world.method_14190(digger.method_5667());
                if (entity == null || !entity.method_5805()) {
                    return;
                }
                class_2338 target = findMineableNear(world, entity.method_24515(), 4);
                if (target == null && !seededTargets.isEmpty()) {
                    // Falls back to the seeded blocks in a cycle; with 4 seeds, attempt 6 uses
                    // seed 6 % 4 = 2.
                    target = seededTargets.get(index % seededTargets.size());
                }
                if (target == null) {
                    return;
                }
                moveEntityToward(entity, class_243.method_24953(target), 0.9);
                face(entity, class_243.method_24953(target));
                world.method_8396(null, entity.method_24515(), class_3417.field_28977, class_3419.field_15251, 0.38f, 0.52f);
                world.method_8396(null, target, class_3417.field_15026, class_3419.field_15245, 0.72f, 0.62f);
                // Found blocks are cleared with 75% chance, so some attempts are only sound.
                // Seeded blocks are always cleared so the forced demo leaves no blocks of its own
                // behind.
                if (random.nextFloat() < 0.75f || seededTargets.contains(target)) {
                    world.method_8652(target, class_2246.field_10124.method_9564(), 2);
                }
            });
        }

        // Runs at breaks*10+20 ticks, which is later than any attempt's maximum delay of
        // (breaks-1)*10. For 11 breaks, the last attempt is at most at tick 100 and removal
        // happens at tick 130.
        SeamTaskScheduler.schedule(player.method_5682(), breaks * 10 + 20, () -> discardDigger(world, digger.method_5667()));
        player.method_7353(class_2561.method_43471("seam.mimic.mining_your_rhythm").method_27695(class_124.field_1063, class_124.field_1056), true);
        return true;
    }

    /**
     * Plants up to 11 blocks in a 5-wide, 3-high wall three blocks along one axis from the origin,
     * cycling through the four-entry palette. Positions holding a block with a collision shape are
     * left alone and do not advance the palette.
     */
    private List<class_2338> seedMineTargets(class_3218 world, class_2338 origin) {
        List<class_2338> targets = new ArrayList<>();
        class_2248[] palette = {class_2246.field_10340, class_2246.field_28888, class_2246.field_27165, class_2246.field_10445};
        int index = 0;
        for (int y = 0; y <= 2; y++) {
            for (int x = -2; x <= 2; x++) {
                class_2338 target = origin.method_10069(x, y, 3);
                if (!canPlaceMimicBlock(world, target)) {
                    continue;
                }
                class_2248 block = palette[index++ % palette.length];
                world.method_8652(target, block.method_9564(), 2);
                targets.add(target);
                if (targets.size() >= 11) {
                    return targets;
                }
            }
        }
        return targets;
    }

    /**
     * Unforced runs need a recent kill. If a living entity other than a player or apparition is
     * within 28 blocks, the digger spawns 5 blocks offset from it and chases it; otherwise it
     * lunges toward a point 7.5 blocks ahead of the player.
     */
    private boolean mimicKill(class_3222 player, boolean forced) {
        List<String> kills = profiler.getRecentKills(player.method_5667(), 3);
        if (kills.isEmpty() && !forced) {
            return false;
        }

        class_3218 world = player.method_51469();
        class_1309 target = findNearbyNonPlayerLiving(player, 28);
        class_2338 spawn = target != null
                ? target.method_24515().method_10069(5, 0, 5)
                : distantWorkPos(player, 18, 32);
        CursedApparitionEntity digger = spawnDigger(world, safeGround(world, spawn), player);
        if (digger == null) {
            return false;
        }

        if (target != null) {
            // 34 steps two ticks apart cover 66 ticks, well before the removal scheduled at 110.
            scheduleDiggerChase(world, digger.method_5667(), target.method_5667(), 34);
        } else {
            schedulePhantomStrike(world, digger.method_5667(), player.method_19538().method_1019(horizontalLook(player).method_1021(7.5)));
        }
        SeamTaskScheduler.schedule(player.method_5682(), 110, () -> discardDigger(world, digger.method_5667()));
        player.method_7353(class_2561.method_43471("seam.mimic.repeated_gesture").method_27695(class_124.field_1063, class_124.field_1056), true);
        return true;
    }

    /**
     * Each step moves the digger 0.46 toward the target's current position. Every 4th step plays a
     * sound, and on every 8th step within distance measure 3.0 it plays a hit sound and raises the
     * target's field_6008 to at least 18, never lowering it.
     */
    private void scheduleDiggerChase(class_3218 world, UUID diggerUuid, UUID targetUuid, int steps) {
        for (int i = 0; i < steps; i++) {
            int tick = i;
            SeamTaskScheduler.schedule(world.method_8503(), tick * 2, () -> {
                class_1297 entity = world.method_14190(diggerUuid);
                class_1297 target = world.method_14190(targetUuid);
                // A dead or unloaded target stops the remaining steps without removing the digger;
                // the scheduled discard still does that.
                if (entity == null || !entity.method_5805() || target == null || !target.method_5805()) {
                    return;
                }
                moveEntityToward(entity, target.method_19538(), 0.46);
                face(entity, target.method_19538());
                if (tick % 4 == 0) {
                    world.method_8396(null, entity.method_24515(), class_3417.field_28977, class_3419.field_15251, 0.45f, 0.54f);
                }
                if (entity.method_5858(target) < 3.0D && tick % 8 == 0) {
                    world.method_8396(null, target.method_24515(), class_3417.field_14706, class_3419.field_15251, 0.8f, 0.48f);
                    if (target instanceof class_1309 living) {
                        living.field_6008 = Math.max(living.field_6008, 18);
                    }
                }
            });
        }
    }

    /**
     * The target is a fixed point, not an entity. 26 steps two ticks apart move the digger 0.42
     * per step, and the strike sound plays once at step 18, which is tick 36.
     */
    private void schedulePhantomStrike(class_3218 world, UUID diggerUuid, class_243 target) {
        for (int i = 0; i < 26; i++) {
            int tick = i;
            SeamTaskScheduler.schedule(world.method_8503(), tick * 2, () -> {
                class_1297 entity = world.method_14190(diggerUuid);
                if (entity == null || !entity.method_5805()) {
                    return;
                }
                moveEntityToward(entity, target, 0.42);
                face(entity, target);
                if (tick % 5 == 0) {
                    world.method_8396(null, entity.method_24515(), class_3417.field_28977, class_3419.field_15251, 0.44f, 0.52f);
                }
                if (tick == 18) {
                    world.method_8396(null, entity.method_24515(), class_3417.field_14706, class_3419.field_15251, 0.9f, 0.44f);
                }
            });
        }
    }

    /**
     * Unforced runs need recently held items. Forced runs with no usable id take the main-hand
     * item, or field_8529 when the hand is empty.
     */
    private boolean mimicInventory(class_3222 player, boolean forced) {
        List<String> items = profiler.getRecentHeldItems(player.method_5667(), 6);
        if (items.isEmpty() && !forced) {
            return false;
        }

        class_3218 world = player.method_51469();
        class_2338 spawn = distantWorkPos(player, 14, 26);
        CursedApparitionEntity digger = spawnDigger(world, spawn, player);
        if (digger == null) {
            return false;
        }

        // A random one of up to six recent ids. An id that does not resolve yields field_8162, and
        // the unforced path then spawns the digger without any item.
        class_1792 item = !items.isEmpty()
                ? itemById(items.get(random.nextInt(items.size())))
                : class_1802.field_8162;
        if (item == class_1802.field_8162 && forced) {
            class_1799 mainHand = player.method_6047();
            item = mainHand.method_7960() ? class_1802.field_8529 : mainHand.method_7909();
        }
        if (item != class_1802.field_8162) {
            // The item entity appears 2.5 blocks along x and 1.5 along z from the digger, 0.4
            // above it, and holds a fresh single stack rather than anything taken from the player.
            class_1542 display = new class_1542(world, digger.method_23317() + 2.5, digger.method_23318() + 0.4, digger.method_23321() + 1.5, new class_1799(item));
            display.method_6982(Short.MAX_VALUE);
            world.method_8649(display);
            scheduleInventoryMimic(world, digger.method_5667(), display.method_5667());
        }

        world.method_8396(null, digger.method_24515(), class_3417.field_15197, class_3419.field_15251, 0.55f, 0.38f);
        // Removal at 95 ticks comes after the chase (35 steps to tick 68) and the item cleanup at
        // tick 80.
        SeamTaskScheduler.schedule(player.method_5682(), 95, () -> discardDigger(world, digger.method_5667()));
        return true;
    }

    /**
     * The digger creeps 0.34 per step toward the item for 35 steps two ticks apart and removes the
     * item once it is within distance measure 2.0. A separate task at tick 80 removes the item if
     * it was never reached.
     */
    private void scheduleInventoryMimic(class_3218 world, UUID diggerUuid, UUID itemUuid) {
        for (int i = 0; i < 35; i++) {
            int tick = i;
            SeamTaskScheduler.schedule(world.method_8503(), tick * 2, () -> {
                class_1297 entity = world.method_14190(diggerUuid);
                class_1297 item = world.method_14190(itemUuid);
                if (entity == null || !entity.method_5805() || item == null || !item.method_5805()) {
                    return;
                }
                moveEntityToward(entity, item.method_19538(), 0.34);
                face(entity, item.method_19538());
                if (tick % 7 == 0) {
                    world.method_8396(null, entity.method_24515(), class_3417.field_28977, class_3419.field_15251, 0.38f, 0.58f);
                }
                if (entity.method_5858(item) < 2.0D) {
                    world.method_8396(null, item.method_24515(), class_3417.field_15197, class_3419.field_15251, 0.65f, 0.36f);
                    item.method_31472();
                }
            });
        }
        SeamTaskScheduler.schedule(world.method_8503(), 80, () -> {
            class_1297 item = world.method_14190(itemUuid);
            if (item != null && item.method_5805()) {
                item.method_31472();
            }
        });
    }

    // Counts how long the player has stood still next to the same chest before sending the digger.
    private void tickChestAfk(class_3222 player, MimicState state, int serverTick) {
        // Idle tracking pauses during the cooldown and while a visit is active, keeping the
        // counter and stored positions as they were.
        if (serverTick < state.nextChestAfkTick || activeChestVisits.containsKey(player.method_5667())) {
            return;
        }
        class_2338 chest = findNearbyChest(player, 4);
        if (chest == null) {
            // With no chest within 4 blocks the counter restarts and the position is still
            // recorded, so a later check beside a chest can count from there.
            state.chestStillTicks = 0;
            state.afkChestPos = null;
            state.lastAfkPos = player.method_19538();
            return;
        }

        class_243 pos = player.method_19538();
        // Any movement beyond the 0.012 threshold, or the first check, resets the count and
        // records the new spot and chest. A check therefore counts only when the player was
        // already still at the previous check.
        if (state.lastAfkPos == null || state.lastAfkPos.method_1025(pos) > 0.012D) {
            state.chestStillTicks = 0;
            state.lastAfkPos = pos;
            state.afkChestPos = chest;
            return;
        }

        // A different nearest chest at the same spot restarts the count for that chest.
        if (!chest.equals(state.afkChestPos)) {
            state.chestStillTicks = 0;
            state.afkChestPos = chest;
        }
        state.chestStillTicks += 20;
        // After 150 still seconds the visit is attempted. On failure, for example if the digger
        // cannot spawn, the counter keeps its value and retries each second.
        if (state.chestStillTicks >= CHEST_AFK_REQUIRED_TICKS && startAfkChestVisit(player, chest, false)) {
            state.nextChestAfkTick = serverTick + CHEST_AFK_COOLDOWN_TICKS;
            state.chestStillTicks = 0;
        }
    }

    /**
     * A null chestPos triggers a search: 12 blocks when forced, 4 otherwise. The digger spawns on
     * safe ground 20 blocks behind the player.
     */
    private boolean startAfkChestVisit(class_3222 player, class_2338 chestPos, boolean forced) {
        if (chestPos == null) {
            chestPos = findNearbyChest(player, forced ? 12 : 4);
        }
        if (chestPos == null) {
            return false;
        }

        class_3218 world = player.method_51469();
        class_2338 spawn = safeGround(world, behindPlayer(player, 20));
        CursedApparitionEntity digger = spawnDigger(world, spawn, player);
        if (digger == null) {
            return false;
        }

        // The visit starts in WALKING and expires 3600 ticks (3 minutes) after creation, whatever
        // phase it is in.
        activeChestVisits.put(player.method_5667(), new ActiveChestVisit(digger.method_5667(), chestPos.method_10062(), ChestPhase.WALKING, world.method_8503().method_3780() + 20 * 60 * 3));
        world.method_8396(null, spawn, ModSounds.SILENCE_BREAKER, class_3419.field_15256, 0.26f, 0.58f);
        return true;
    }

    /**
     * On each tick the visit either ends, waits at the chest, or advances one walking step. The
     * walking digger moves toward the chest and arrives when its block position is within distance
     * measure 4.0 of it.
     */
    private void tickChestVisit(class_3222 player) {
        ActiveChestVisit visit = activeChestVisits.get(player.method_5667());
        if (visit == null) {
            return;
        }

        class_3218 world = player.method_51469();
        class_1297 entity = world.method_14190(visit.diggerUuid);
        int now = world.method_8503().method_3780();
        // Expiry and a missing digger share one path: the digger is discarded if still alive and
        // the entry removed.
        if (entity == null || !entity.method_5805() || now > visit.expireTick) {
            if (entity != null && entity.method_5805()) {
                entity.method_31472();
            }
            activeChestVisits.remove(player.method_5667());
            return;
        }

        if (visit.phase == ChestPhase.WAITING_OPEN) {
            face(entity, player.method_33571());
            // Repeats the watch prompt at most every 200 ticks while waiting.
            if (now - visit.lastPromptTick > 200) {
                visit.lastPromptTick = now;
                player.method_7353(class_2561.method_43471("seam.mimic.afk.open_chest_watch").method_27692(class_124.field_1063), false);
            }
            return;
        }

        if (entity.method_24515().method_10262(visit.chestPos) <= 4.0D) {
            // Arrival happens once: the book is placed, two sounds play 16 ticks apart, and the
            // phase switches so this branch is not reached again.
            writeAfkBook(world, visit.chestPos);
            world.method_8396(null, visit.chestPos, class_3417.field_14982, class_3419.field_15245, 0.85f, 0.58f);
            SeamTaskScheduler.schedule(player.method_5682(), 16, () -> world.method_8396(null, visit.chestPos, class_3417.field_14823, class_3419.field_15245, 0.85f, 0.48f));
            face(entity, player.method_33571());
            visit.phase = ChestPhase.WAITING_OPEN;
            // With lastPromptTick at 0, the first waiting tick sends the watch prompt straight
            // after the open-now message once the server tick count is past 200.
            visit.lastPromptTick = 0;
            player.method_7353(class_2561.method_43471("seam.mimic.afk.open_chest_now").method_27692(class_124.field_1063), false);
            SeamNetworking.sendCameraDrift(player, 0.10f, 50);
            return;
        }

        // The path is cleared before moving so the step below is not blocked by the block that was
        // just opened or removed.
        clearPathStep(world, entity, visit.chestPos);
        moveEntityToward(entity, class_243.method_24955(visit.chestPos), 0.22);
        face(entity, class_243.method_24953(visit.chestPos));
        if (now % 20 == 0) {
            world.method_8396(null, entity.method_24515(), class_3417.field_28977, class_3419.field_15251, 0.42f, 0.55f);
        }
    }

    // Opens or breaks the solid block directly ahead of the digger on its way to the chest.
    private void clearPathStep(class_3218 world, class_1297 entity, class_2338 target) {
        // Uses the horizontal direction from the digger to the chest centre; a near-zero vector
        // means it is already there and is not normalised.
        class_243 dir = class_243.method_24953(target).method_1020(entity.method_19538());
        if (dir.method_1027() < 0.001D) {
            return;
        }

        class_243 step = entity.method_19538().method_1019(dir.method_1029().method_1021(0.9));
        // Samples 0.9 blocks ahead at the digger's own feet height, so only the block at foot
        // level is ever handled, never one above it.
        class_2338 next = class_2338.method_49637(step.field_1352, entity.method_23318(), step.field_1350);
        class_2680 state = world.method_8320(next);
        // Empty blocks and blocks without collision are passed through untouched.
        if (state.method_26215() || state.method_26220(world, next).method_1110()) {
            return;
        }
        // A block carrying the boolean property class_2741.field_12537 has it set to true in place
        // rather than being removed.
        if (state.method_28498(class_2741.field_12537)) {
            world.method_8652(next, state.method_11657(class_2741.field_12537, true), 2);
            world.method_8396(null, next, class_3417.field_14664, class_3419.field_15245, 0.65f, 0.45f);
            return;
        }
        // canDiggerBreak excludes the three chest-like types among others, so the chest being
        // walked to is never destroyed.
        if (canDiggerBreak(state)) {
            world.method_8652(next, class_2246.field_10124.method_9564(), 2);
            world.method_8396(null, next, state.method_26231().method_10595(), class_3419.field_15245, 0.68f, 0.42f);
        }
    }

    /**
     * Returns false when the block at the position has no class_1263 inventory. The book gets
     * title, author and one page built from a translatable text key.
     */
    private boolean writeAfkBook(class_3218 world, class_2338 chestPos) {
        class_2586 blockEntity = world.method_8321(chestPos);
        if (!(blockEntity instanceof class_1263 inventory)) {
            return false;
        }

        class_1799 book = new class_1799(class_1802.field_8360);
        book.method_7948().method_10582("title", "AFK");
        book.method_7948().method_10582("author", "Digger");
        class_2499 pages = new class_2499();
        pages.add(class_2519.method_23256(
                class_2561.class_2562.method_10867(class_2561.method_43471("seam.mimic.afk_book_page"))
        ));
        book.method_7948().method_10566("pages", pages);

        // The first empty slot takes the book, so existing contents are kept when there is room.
        for (int i = 0; i < inventory.method_5439(); i++) {
            if (inventory.method_5438(i).method_7960()) {
                inventory.method_5447(i, book);
                inventory.method_5431();
                return true;
            }
        }

        // A full inventory loses slot 0 to the book. A copy of the former stack is dropped 1.1
        // blocks above the chest centre, so nothing vanishes.
        class_1799 displaced = inventory.method_5438(0).method_7972();
        inventory.method_5447(0, book);
        inventory.method_5431();
        if (!displaced.method_7960()) {
            class_1542 item = new class_1542(world, chestPos.method_10263() + 0.5, chestPos.method_10264() + 1.1, chestPos.method_10260() + 0.5, displaced);
            world.method_8649(item);
        }
        return true;
    }

    /**
     * Queues the five event ids 55 ticks apart, at ticks 0, 55, 110, 165 and 220. It returns true
     * at once, whatever the individual events later return.
     */
    private boolean triggerAll(class_3222 player) {
        String[] ids = {"mimic_build", "mimic_mine", "mimic_kill", "mimic_inventory", "afk_chest"};
        for (int i = 0; i < ids.length; i++) {
            String id = ids[i];
            SeamTaskScheduler.schedule(player.method_5682(), i * 55, () -> triggerTestEvent(player, id));
        }
        return true;
    }

    /**
     * Returns null when the entity type cannot create an instance. Each digger gets variant 0 and
     * three string tags through method_5780, is centred on the block, and is turned toward the
     * player before being added to the world.
     */
    private CursedApparitionEntity spawnDigger(class_3218 world, class_2338 pos, class_3222 player) {
        CursedApparitionEntity digger = ModEntities.CURSED_APPARITION.method_5883(world);
        if (digger == null) {
            return null;
        }
        digger.setVariant(0);
        digger.method_5780("seam_temporary_apparition");
        digger.method_5780("seam_face_player");
        digger.method_5780("seam_phrase_digger");
        digger.method_5808(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5, yawFacing(pos.method_10263() + 0.5, pos.method_10260() + 0.5, player.method_23317(), player.method_23321()), 0.0f);
        world.method_8649(digger);
        return digger;
    }

    private class_2338 distantBuildOrigin(class_3222 player, BuildAnalyzer.BuildCluster cluster) {
        class_243 look = horizontalLook(player);
        // Rotates the horizontal look vector by 90 degrees, giving a sideways axis for the lateral
        // offset.
        class_243 side = new class_243(-look.field_1350, 0.0, look.field_1352);
        double distance = 92.0 + random.nextDouble() * 24.0;
        double sideOffset = (random.nextBoolean() ? 1.0 : -1.0) * (10.0 + random.nextDouble() * 20.0);
        class_243 target = player.method_19538().method_1019(look.method_1021(distance)).method_1019(side.method_1021(sideOffset));
        class_3218 world = player.method_51469();
        // Height comes from the class_2902.class_2903.field_13203 heightmap at the target column
        // and is kept at least 4 above the world's minimum height.
        int y = world.method_8624(class_2902.class_2903.field_13203, (int) target.field_1352, (int) target.field_1350);
        return new class_2338((int) target.field_1352, Math.max(world.method_31607() + 4, y), (int) target.field_1350);
    }

    private class_2338 distantWorkPos(class_3222 player, int min, int max) {
        class_243 look = horizontalLook(player);
        class_243 side = new class_243(-look.field_1350, 0.0, look.field_1352);
        // The distance is min plus up to max-min; Math.max(1, ...) keeps a range even when max
        // equals min. For 24 to 38 with a roll of 0.5, the distance is 31.
        double distance = min + random.nextDouble() * Math.max(1, max - min);
        // Offsets 4 to 12 blocks to a random side so the digger is not straight ahead.
        double sideOffset = (random.nextBoolean() ? 1.0 : -1.0) * (4.0 + random.nextDouble() * 8.0);
        class_2338 target = class_2338.method_49638(player.method_19538().method_1019(look.method_1021(distance)).method_1019(side.method_1021(sideOffset)));
        return safeGround(player.method_51469(), target);
    }

    private class_2338 behindPlayer(class_3222 player, double distance) {
        return class_2338.method_49638(player.method_19538().method_1020(horizontalLook(player).method_1021(distance)));
    }

    /**
     * Falls back to +x when the look vector is almost vertical, because flattening it then leaves
     * a vector too short to normalise.
     */
    private class_243 horizontalLook(class_3222 player) {
        class_243 look = player.method_5720();
        class_243 horizontal = new class_243(look.field_1352, 0.0, look.field_1350);
        if (horizontal.method_1027() < 0.001D) {
            return new class_243(1.0, 0.0, 0.0);
        }
        return horizontal.method_1029();
    }

    /**
     * Scans from 8 above to 8 below and returns the highest spot whose lower neighbour is not
     * empty while the spot and the one above are empty. If no such spot exists, the unchanged
     * origin is returned.
     */
    private class_2338 safeGround(class_3218 world, class_2338 origin) {
        class_2338.class_2339 pos = new class_2338.class_2339();
        for (int dy = 8; dy >= -8; dy--) {
            pos.method_10103(origin.method_10263(), origin.method_10264() + dy, origin.method_10260());
            if (!world.method_8320(pos.method_10074()).method_26215()
                    && world.method_8320(pos).method_26215()
                    && world.method_8320(pos.method_10084()).method_26215()) {
                return pos.method_10062();
            }
        }
        return origin;
    }

    /**
     * A malformed id makes the identifier constructor throw, and the catch maps that to
     * field_10124, which callers treat as nothing to place.
     */
    private class_2248 blockById(String id) {
        try {
            return class_7923.field_41175.method_10223(new class_2960(id));
        } catch (Exception ignored) {
            return class_2246.field_10124;
        }
    }

    /**
     * Returns the registry's id for the resolved block, or an empty string when resolution yields
     * field_10124.
     */
    private String blockIdIfPlaceable(String id) {
        class_2248 block = blockById(id);
        if (block == class_2246.field_10124) {
            return "";
        }
        return class_7923.field_41175.method_10221(block).toString();
    }

    private class_1792 itemById(String id) {
        try {
            return class_7923.field_41178.method_10223(new class_2960(id));
        } catch (Exception ignored) {
            return class_1802.field_8162;
        }
    }

    /**
     * True for empty blocks and for blocks without a collision shape, which may then be replaced.
     */
    private boolean canPlaceMimicBlock(class_3218 world, class_2338 pos) {
        class_2680 current = world.method_8320(pos);
        return current.method_26215() || current.method_26220(world, pos).method_1110();
    }

    /**
     * Tries 48 random spots within radius horizontally and ±2 vertically, and returns the first
     * one holding any of five listed block types. Returns null if none is found, so results vary
     * from call to call.
     */
    private class_2338 findMineableNear(class_3218 world, class_2338 center, int radius) {
        class_2338.class_2339 pos = new class_2338.class_2339();
        for (int i = 0; i < 48; i++) {
            pos.method_10103(
                    center.method_10263() + random.nextInt(radius * 2 + 1) - radius,
                    center.method_10264() + random.nextInt(5) - 2,
                    center.method_10260() + random.nextInt(radius * 2 + 1) - radius
            );
            class_2680 state = world.method_8320(pos);
            if (state.method_27852(class_2246.field_10340)
                    || state.method_27852(class_2246.field_28888)
                    || state.method_27852(class_2246.field_27165)
                    || state.method_27852(class_2246.field_10515)
                    || state.method_27852(class_2246.field_10445)) {
                return pos.method_10062();
            }
        }
        return null;
    }

    private class_1309 findNearbyNonPlayerLiving(class_3222 player, int radius) {
        class_238 box = new class_238(player.method_24515()).method_1014(radius);
        List<class_1309> entities = player.method_51469().method_8390(class_1309.class, box,
                entity -> entity.method_5805() && !(entity instanceof class_3222) && !(entity instanceof CursedApparitionEntity));
        // Picks uniformly among matches inside a box grown by radius around the player, or null
        // when there are none.
        return entities.isEmpty() ? null : entities.get(random.nextInt(entities.size()));
    }

    /**
     * Searches in square shells of growing radius, 1 to radius, over heights -2 to +2. Interior
     * cells of each shell are skipped, so closer rings are checked first; the player's own column
     * is never checked.
     */
    private class_2338 findNearbyChest(class_3222 player, int radius) {
        class_3218 world = player.method_51469();
        class_2338 origin = player.method_24515();
        class_2338.class_2339 pos = new class_2338.class_2339();
        for (int r = 1; r <= radius; r++) {
            for (int x = -r; x <= r; x++) {
                for (int y = -2; y <= 2; y++) {
                    for (int z = -r; z <= r; z++) {
                        if (Math.abs(x) != r && Math.abs(z) != r) {
                            continue;
                        }
                        pos.method_10103(origin.method_10263() + x, origin.method_10264() + y, origin.method_10260() + z);
                        if (isChestLike(world.method_8320(pos))) {
                            return pos.method_10062();
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * The three block types accepted as chests here are the same three that canDiggerBreak refuses
     * to break.
     */
    private boolean isChestLike(class_2680 state) {
        return state.method_27852(class_2246.field_10034)
                || state.method_27852(class_2246.field_10380)
                || state.method_27852(class_2246.field_16328);
    }

    private boolean canDiggerBreak(class_2680 state) {
        return !state.method_26215()
                && !state.method_27852(class_2246.field_9987)
                && !state.method_27852(class_2246.field_10499)
                && !state.method_27852(class_2246.field_38420)
                && !state.method_27852(class_2246.field_10034)
                && !state.method_27852(class_2246.field_10380)
                && !state.method_27852(class_2246.field_16328);
    }

    /**
     * Moves by teleporting, keeping rotation. The step is capped at the remaining distance so it
     * never overshoots; with 0.5 left and a step of 0.85, it moves exactly 0.5.
     */
    private void moveEntityToward(class_1297 entity, class_243 target, double step) {
        class_243 delta = target.method_1020(entity.method_19538());
        if (delta.method_1027() < 0.001D) {
            return;
        }
        class_243 move = delta.method_1029().method_1021(Math.min(step, delta.method_1033()));
        entity.method_5808(entity.method_23317() + move.field_1352, entity.method_23318() + move.field_1351, entity.method_23321() + move.field_1350, entity.method_36454(), entity.method_36455());
    }

    private void face(class_1297 entity, class_243 target) {
        class_243 delta = target.method_1020(entity.method_19538());
        // Converts the horizontal direction to yaw with atan2 minus 90 degrees, as yawFacing does,
        // and sets both values updated below to it.
        float yaw = (float) (Math.atan2(delta.field_1350, delta.field_1352) * 180.0D / Math.PI) - 90.0f;
        entity.method_36456(yaw);
        entity.method_5847(yaw);
    }

    /**
     * Safe to call after the digger has already been removed; it then does nothing and plays no
     * sound.
     */
    private void discardDigger(class_3218 world, UUID uuid) {
        class_1297 entity = world.method_14190(uuid);
        if (entity != null && entity.method_5805()) {
            world.method_8396(null, entity.method_24515(), class_3417.field_14879, class_3419.field_15251, 0.7f, 0.38f);
            entity.method_31472();
        }
    }

    /**
     * A target straight along +z gives atan2(1,0) = 90°, minus 90 = 0. One along +x gives 0 − 90 =
     * −90.
     */
    private float yawFacing(double fromX, double fromZ, double toX, double toZ) {
        double dx = toX - fromX;
        double dz = toZ - fromZ;
        return (float) (Math.atan2(dz, dx) * 180.0D / Math.PI) - 90.0f;
    }

    private enum MimicKind {
        BUILD,
        MINE,
        KILL,
        INVENTORY
    }

    /**
     * All tick fields use the server tick counter. chestStillTicks grows in steps of 20,
     * lastAfkPos is the position from the last idle check, and afkChestPos is the chest the count
     * refers to.
     */
    private static final class MimicState {
        private int nextMimicTick;
        private int nextChestAfkTick;
        private int chestStillTicks;
        private class_243 lastAfkPos;
        private class_2338 afkChestPos;
    }

    private enum ChestPhase {
        WALKING,
        WAITING_OPEN
    }

    /**
     * chestPos is kept as an immutable copy for the equality check in onUseBlock. lastPromptTick
     * throttles the repeated waiting message.
     */
    private static final class ActiveChestVisit {
        private final UUID diggerUuid;
        private final class_2338 chestPos;
        private ChestPhase phase;
        private final int expireTick;
        private int lastPromptTick;

        private ActiveChestVisit(UUID diggerUuid, class_2338 chestPos, ChestPhase phase, int expireTick) {
            this.diggerUuid = diggerUuid;
            this.chestPos = chestPos;
            this.phase = phase;
            this.expireTick = expireTick;
        }
    }
}
