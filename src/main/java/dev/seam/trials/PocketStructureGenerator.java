/*
 * Builds and repairs fixed block layouts for trial areas in a server world, driven by a
 * TrialDefinition. ensureGenerated is the entry point: a stack of up to four marker blocks below
 * the structure marker records whether a full build ran and which repair passes (sanitizing,
 * boundary barriers) are done, so later calls only redo what is missing. A full build clears a box
 * around spawn, lays an ambient floor chunk by chunk, dispatches on the definition's shape to one
 * builder, then adds exits, books, labelled marker entities and, last of all, the marker stack.
 * Most builders write at absolute coordinates around the world origin through shared helpers such
 * as floor, wall, platform, pillar, bridge and carveCorridor, so later writes overwrite earlier
 * ones and call order decides the final layout. GENERATED_FLOOR_CHUNKS is the only static mutable
 * state and records which chunks have been floored for each dimension and definition.
 */
package dev.seam.trials;

import dev.seam.core.SeamLang;
import dev.seam.entity.MarionetteEntity;
import dev.seam.entity.ModEntities;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1531;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1923;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2415;
import net.minecraft.class_2470;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2595;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3492;
import net.minecraft.class_3715;
import net.minecraft.class_3722;

/**
 * Holds only static members; the private constructor keeps it from being instantiated.
 */
public final class PocketStructureGenerator {
    /**
     * Sits one block below the structure marker; together with the field_9987 block at the marker
     * itself, it is the test ensureGenerated uses to decide that a full build already happened.
     */
    private static final class_2248 STRUCTURE_VERSION_MARKER = class_2246.field_10234;
    /**
     * Sits two blocks below the structure marker. When it is absent, ensureGenerated reruns
     * sanitizeGeneratedWorld and placeObjectiveMarkers on an already built area and then writes
     * it, so that pass runs once.
     */
    private static final class_2248 STRUCTURE_SANITIZED_MARKER = class_2246.field_10201;
    /**
     * Sits three blocks below the structure marker. ensureBoundaryBarriers skips
     * placeBoundaryBarriers while this block is present, so the barrier walls (8*radius blocks per
     * layer) are written once rather than on every call.
     */
    private static final class_2248 STRUCTURE_BOUNDARY_MARKER = class_2246.field_10205;
    /**
     * Keyed by floorKey (dimension id, "|", definition id). Each set holds packed chunk keys that
     * have already been floored. A full build removes the key's entry before flooring, so a chunk
     * is floored at most once per key for each full build, even if its blocks change later.
     */
    private static final Map<String, Set<Long>> GENERATED_FLOOR_CHUNKS = new ConcurrentHashMap<>();

    private PocketStructureGenerator() {
    }

    /**
     * Can be called repeatedly. The already-built branch costs a few block reads plus whichever
     * repair passes are pending, while a full build writes millions of blocks. The marker stack is
     * written only at the very end, so if any step throws before that, the next call finds no
     * marker and rebuilds from scratch. For SEAM the marionette is respawned on every call; this
     * depends on placeSeamMarionette removing the previous one first.
     */
    public static void ensureGenerated(class_3218 world, TrialDefinition definition) {
        class_2338 spawn = definition.spawn();
        class_2338 marker = structureMarker(definition);
        // Already generated: only re-run the passes whose marker blocks are missing
        if (world.method_8320(marker).method_27852(class_2246.field_9987)
                && world.method_8320(marker.method_10074()).method_27852(STRUCTURE_VERSION_MARKER)) {
            // Sanitizing is the costly pass (sanitizeBabylonTower alone reads about 4.95 million
            // positions), so it runs only when the sanitized block is missing. Writing that block
            // afterwards sends the next call to the cheaper branches.
            if (!world.method_8320(marker.method_10087(2)).method_27852(STRUCTURE_SANITIZED_MARKER)) {
                sanitizeGeneratedWorld(world, definition);
                ensureBoundaryBarriers(world, definition, marker);
                placeObjectiveMarkers(world, definition);
                world.method_8501(marker.method_10087(2), STRUCTURE_SANITIZED_MARKER.method_9564());
            } else if (definition.theme() == TrialTheme.PRIDE) {
                // PRIDE reruns placeObjectiveMarkers on every call, even after sanitizing. That
                // method deletes its tagged labels before placing new ones, so the labels do not
                // pile up.
                ensureBoundaryBarriers(world, definition, marker);
                placeObjectiveMarkers(world, definition);
            } else {
                // Every other theme only checks the boundary marker, and ensureBoundaryBarriers
                // returns at once when that marker is present.
                ensureBoundaryBarriers(world, definition, marker);
            }
            if (definition.theme() == TrialTheme.SEAM) {
                placeSeamMarionette(world, definition.exit());
            }
            return;
        }

        // Clear half-width in x and z is 96 for PRIDE and JUDGEMENT and 72 otherwise; height above
        // spawn is 120 for PRIDE and 70 otherwise. For a spawn at (0, 66, 0) outside PRIDE and
        // JUDGEMENT, the box below runs from (-72, 56, -72) to (72, 136, 72).
        int clearRadius = definition.theme() == TrialTheme.PRIDE || definition.theme() == TrialTheme.JUDGEMENT ? 96 : 72;
        int clearHeight = definition.theme() == TrialTheme.PRIDE ? 120 : 70;
        clearVolume(world, spawn.method_10069(-clearRadius, -10, -clearRadius), spawn.method_10069(clearRadius, clearHeight, clearRadius));
        // JUDGEMENT gets no ambient floor. Removing the key first drops chunk claims left over
        // from an earlier build; otherwise generateFloorAround would skip those chunks even though
        // clearVolume has just wiped their floor. Radius 5 covers an 11 by 11 block of chunks
        // (121) around spawn.
        if (definition.theme() != TrialTheme.JUDGEMENT) {
            GENERATED_FLOOR_CHUNKS.remove(floorKey(world, definition));
            generateFloorAround(world, definition, spawn, 5);
        }

        // Each shape builder writes at fixed coordinates around the world origin, not relative to
        // spawn. A shape with no case here falls to default and builds nothing at this step.
        switch (definition.shape()) {
            case DENIAL_VILLAGE -> denialVillage(world);
            case BABYLON_TOWER -> verticalShaft(world, definition);
            case MEMORY_ARCHIVE -> memoryArchive(world);
            case RAGE_WASTELAND -> rageWasteland(world);
            case MIRROR_COMPLEX -> mirrorComplex(world);
            case TEMPTATION_DESERT -> temptationDesert(world);
            case GUILT_LABYRINTH -> guiltLabyrinth(world);
            case SILENCE_FIELD -> silenceField(world);
            case FALSE_PARADISE -> falseParadise(world);
            case CODE_MACHINE -> codeMachine(world);
            case JUDGEMENT_CATHEDRAL -> judgementCathedral(world);
            case SEAM_SHARDS -> seamShards(world);
            default -> {
            }
        }

        // The returned position is discarded here. Only the fallback writes inside
        // ensurePlayerSafeSpace (a floor block under spawn and two cleared blocks) affect the
        // build.
        ensurePlayerSafeSpace(world, definition, spawn);
        // Runs after the shape builders, so it acts on what they produced, including blocks from
        // any template, schematic or litematic they placed.
        sanitizeGeneratedWorld(world, definition);
        ensureBoundaryBarriers(world, definition, marker);
        // Skipped for JUDGEMENT, which also gets no exit or pedestal below. openExit later swaps
        // this marker's block for a different one.
        if (definition.theme() != TrialTheme.JUDGEMENT) {
            placeCompletionMarker(world, definition, class_2246.field_22423);
        }
        if (definition.theme() == TrialTheme.SEAM) {
            placeSeamCenterMarker(world, definition.anchor());
            placeSeamMarionette(world, definition.exit());
        } else if (definition.theme() == TrialTheme.PRIDE) {
            placeFlatPedestal(world, definition.anchor(), class_2246.field_37570);
        } else if (definition.theme() != TrialTheme.JUDGEMENT) {
            placeExit(world, definition.anchor(), class_2246.field_37570);
        }
        placeNarrativeBook(world, definition);
        placeObjectiveMarkers(world, definition);
        // Writes the marker stack downward from the structure marker: the field_9987 block, then
        // the version, sanitized and boundary markers one, two and three blocks below. These final
        // writes are what send later calls to the early-return branch.
        world.method_8501(marker, class_2246.field_9987.method_9564());
        world.method_8501(marker.method_10074(), STRUCTURE_VERSION_MARKER.method_9564());
        world.method_8501(marker.method_10087(2), STRUCTURE_SANITIZED_MARKER.method_9564());
        world.method_8501(marker.method_10087(3), STRUCTURE_BOUNDARY_MARKER.method_9564());
    }

    /**
     * Lays the ambient floor one chunk at a time over a square of (2*chunkRadius+1)^2 chunks
     * around center. The floor height is always one block below the definition's spawn, whatever
     * center's own y is. A chunk already claimed under the same floorKey is skipped entirely,
     * decoration included, so repeated calls only touch new chunks. Each chunk is claimed before
     * any of its blocks are written, so two concurrent callers never both floor the same chunk.
     */
    public static void generateFloorAround(class_3218 world, TrialDefinition definition, class_2338 center, int chunkRadius) {
        int floorY = definition.spawn().method_10074().method_10264();
        class_1923 centerChunk = new class_1923(center);
        class_2338.class_2339 pos = new class_2338.class_2339();
        class_2248 floor = ambientFloorBlock(definition);
        // computeIfAbsent creates the key's set on first use. The set is concurrent, so add in the
        // loop below works as an atomic claim.
        Set<Long> generated = GENERATED_FLOOR_CHUNKS.computeIfAbsent(floorKey(world, definition), ignored -> ConcurrentHashMap.newKeySet());

        for (int cx = centerChunk.field_9181 - chunkRadius; cx <= centerChunk.field_9181 + chunkRadius; cx++) {
            for (int cz = centerChunk.field_9180 - chunkRadius; cz <= centerChunk.field_9180 + chunkRadius; cz++) {
                long chunkKey = class_1923.method_8331(cx, cz);
                // add returns false for a chunk already in the set, which triggers the skip.
                // class_1923.method_8331 packs cx and cz into the single long stored there.
                if (!generated.add(chunkKey)) {
                    continue;
                }
                for (int x = 0; x < 16; x++) {
                    for (int z = 0; z < 16; z++) {
                        // Chunk cx covers world x from cx*16 to cx*16+15; for cx = -1 that is -16
                        // to -1, so negative chunks need no special handling.
                        int worldX = cx * 16 + x;
                        int worldZ = cz * 16 + z;
                        pos.method_10103(worldX, floorY, worldZ);
                        // Only positions whose current state passes method_26215 are filled, so
                        // blocks that a builder or template already put at floor level are kept.
                        if (world.method_8320(pos).method_26215()) {
                            world.method_8652(pos, floor.method_9564(), 2);
                        }
                    }
                }
                // Called once per newly claimed chunk, so a chunk is decorated at most once per claim.
                decorateChunk(world, definition, cx, cz, floorY);
            }
        }
    }

    /**
     * Called once a trial is completed. It swaps the completion marker's block at the exit for
     * field_38420 and sets a block four above the exit, one higher than the field_31037 that
     * placeExit puts at three. Does nothing for JUDGEMENT, which never received a completion
     * marker.
     */
    public static void openExit(class_3218 world, TrialDefinition definition) {
        if (definition.theme() == TrialTheme.JUDGEMENT) {
            return;
        }
        placeCompletionMarker(world, definition, class_2246.field_38420);
        world.method_8652(definition.exit().method_10086(4), class_2246.field_31037.method_9564(), 2);
    }

    /**
     * Reference point for the marker stack. JUDGEMENT uses a fixed position; every other theme
     * uses the block directly under spawn, so its four marker blocks occupy spawn.y-1 down to
     * spawn.y-4.
     */
    private static class_2338 structureMarker(TrialDefinition definition) {
        if (definition.theme() == TrialTheme.JUDGEMENT) {
            return new class_2338(-90, 60, -90);
        }
        return definition.spawn().method_10074();
    }

    /**
     * Key into GENERATED_FLOOR_CHUNKS: the world's method_27983().method_29177() value, a "|"
     * separator, then the definition id. The same definition in two dimensions therefore keeps
     * separate chunk claims.
     */
    private static String floorKey(class_3218 world, TrialDefinition definition) {
        return world.method_27983().method_29177() + "|" + definition.id();
    }

    /**
     * Encloses a square of side 2*radius+1 centred on the world origin (not on spawn) with barrier
     * walls from minY to maxY inclusive. The x loop writes both z faces including the corners, and
     * the z loop stops one short at each end, so each layer writes exactly 8*radius blocks: 768
     * for the default radius of 96.
     */
    private static void placeBoundaryBarriers(class_3218 world, TrialDefinition definition) {
        int radius = switch (definition.theme()) {
            case PRIDE -> 112;
            case SEAM -> 112;
            case JUDGEMENT -> 144;
            default -> 96;
        };
        int minY = switch (definition.theme()) {
            case PRIDE -> 46;
            case JUDGEMENT -> 48;
            // The default lower bound is 12 below spawn but never lower than one above the world
            // bottom. For a spawn at y 66 the default range is 54 to 148, which is 95 layers.
            default -> Math.max(world.method_31607() + 1, definition.spawn().method_10264() - 12);
        };
        int maxY = switch (definition.theme()) {
            case PRIDE -> 205;
            case SEAM -> 155;
            case JUDGEMENT -> 150;
            default -> definition.spawn().method_10264() + 82;
        };
        class_2680 barrier = class_2246.field_10499.method_9564();
        class_2338.class_2339 pos = new class_2338.class_2339();

        for (int y = minY; y <= maxY; y++) {
            for (int x = -radius; x <= radius; x++) {
                pos.method_10103(x, y, -radius);
                world.method_8652(pos, barrier, 2);
                pos.method_10103(x, y, radius);
                world.method_8652(pos, barrier, 2);
            }
            for (int z = -radius + 1; z <= radius - 1; z++) {
                pos.method_10103(-radius, y, z);
                world.method_8652(pos, barrier, 2);
                pos.method_10103(radius, y, z);
                world.method_8652(pos, barrier, 2);
            }
        }
    }

    /**
     * Barrier walls are written once per structure marker. The boundary block three below the
     * marker is checked first and written only after placement, so an exception during placement
     * leaves it missing and the next call retries.
     */
    private static void ensureBoundaryBarriers(class_3218 world, TrialDefinition definition, class_2338 marker) {
        if (world.method_8320(marker.method_10087(3)).method_27852(STRUCTURE_BOUNDARY_MARKER)) {
            return;
        }
        placeBoundaryBarriers(world, definition);
        world.method_8501(marker.method_10087(3), STRUCTURE_BOUNDARY_MARKER.method_9564());
    }

    /**
     * Only PRIDE, SEAM and DENIAL have a clean-up pass. Other themes do nothing here, though
     * ensureGenerated still writes the sanitized marker for them.
     */
    private static void sanitizeGeneratedWorld(class_3218 world, TrialDefinition definition) {
        switch (definition.theme()) {
            case PRIDE -> sanitizeBabylonTower(world);
            case SEAM -> sanitizeSeamCore(world, definition);
            case DENIAL -> sanitizeDenialVillage(world);
            default -> {
            }
        }
    }

    /**
     * Sweeps x and z from -88 to 88 and y from 60 to 92 (177*33*177, about 1.03 million reads). It
     * replaces field_10194 with field_10219 and clears three other block types to field_10124.
     * Because it runs after denialVillage, it also touches blocks brought in by the village
     * templates.
     */
    private static void sanitizeDenialVillage(class_3218 world) {
        class_2338.class_2339 pos = new class_2338.class_2339();
        for (int x = -88; x <= 88; x++) {
            for (int y = 60; y <= 92; y++) {
                for (int z = -88; z <= 88; z++) {
                    pos.method_10103(x, y, z);
                    class_2248 block = world.method_8320(pos).method_26204();
                    if (block == class_2246.field_10194) {
                        world.method_8652(pos, class_2246.field_10219.method_9564(), 2);
                    } else if (block == class_2246.field_10465
                            || block == class_2246.field_16540
                            || block == class_2246.field_10499) {
                        world.method_8652(pos, class_2246.field_10124.method_9564(), 2);
                    }
                }
            }
        }
    }

    /**
     * Sweeps x and z from -96 to 96 and y from 58 to 190 (about 4.95 million reads) and clears
     * five block types. It then rebuilds the lamp route, so those lamps go in after the sweep.
     */
    private static void sanitizeBabylonTower(class_3218 world) {
        class_2338.class_2339 pos = new class_2338.class_2339();
        for (int x = -96; x <= 96; x++) {
            for (int y = 58; y <= 190; y++) {
                for (int z = -96; z <= 96; z++) {
                    pos.method_10103(x, y, z);
                    class_2248 block = world.method_8320(pos).method_26204();
                    if (block == class_2246.field_10382
                            || block == class_2246.field_10295
                            || block == class_2246.field_10225
                            || block == class_2246.field_10384
                            || block == class_2246.field_10110) {
                        world.method_8652(pos, class_2246.field_10124.method_9564(), 2);
                    }
                }
            }
        }
        placeBabylonLightRoute(world);
    }

    /**
     * Sweeps only the single layer y = 66 within 90 of the origin and clears field_37568 there. It
     * then re-orients the lecterns and gives the twelfth lectern its book, which also repairs them
     * on an already built area whenever the sanitized marker is missing.
     */
    private static void sanitizeSeamCore(class_3218 world, TrialDefinition definition) {
        class_2338.class_2339 pos = new class_2338.class_2339();
        for (int x = -90; x <= 90; x++) {
            for (int z = -90; z <= 90; z++) {
                pos.method_10103(x, 66, z);
                if (world.method_8320(pos).method_27852(class_2246.field_37568)) {
                    world.method_8652(pos, class_2246.field_10124.method_9564(), 2);
                }
            }
        }
        orientSeamLecterns(world, definition.anchor());
        placeSeamTwelfthBook(world, definition.anchor());
    }

    /**
     * A switch expression over the enum with no default compiles only when every TrialTheme
     * constant has a case, so adding a theme requires adding its floor block here.
     */
    private static class_2248 ambientFloorBlock(TrialDefinition definition) {
        return switch (definition.theme()) {
            case DENIAL -> class_2246.field_29032;
            case PRIDE -> class_2246.field_23873;
            case MEMORY -> class_2246.field_28896;
            case RAGE -> class_2246.field_10515;
            case GUILT -> class_2246.field_28888;
            case SHAME -> class_2246.field_10458;
            case TEMPTATION -> class_2246.field_23869;
            case SILENCE -> class_2246.field_10491;
            case FALSE_SALVATION -> class_2246.field_10075;
            case CRUCIFIED_CODE -> class_2246.field_10085;
            case JUDGEMENT -> class_2246.field_28892;
            case SEAM -> class_2246.field_10540;
        };
    }

    /**
     * Adds at most one decoration per chunk. The choice comes from a hash of the chunk coordinates
     * and the definition id, so the same chunk gets the same result on every build. Only chunks
     * whose seed is a multiple of 5 are decorated (about one in five), and only when the chosen
     * spot above the floor passes method_26215.
     */
    private static void decorateChunk(class_3218 world, TrialDefinition definition, int chunkX, int chunkZ, int floorY) {
        // The int products may overflow; that only scrambles the bits further, and the value stays
        // deterministic for a given chunk and id.
        int seed = Math.abs((chunkX * 73428767) ^ (chunkZ * 912931) ^ definition.id().hashCode());
        if (seed % 5 != 0) {
            return;
        }
        // The offsets 4 + seed%8 and 4 + (seed/7)%8 keep the spot 4 to 11 blocks into the chunk.
        // Example: seed 35 in chunk (0, 0) gives x = 4 + 3 = 7 and z = 4 + (5 % 8) = 9.
        int x = chunkX * 16 + 4 + (seed % 8);
        int z = chunkZ * 16 + 4 + ((seed / 7) % 8);
        class_2338 base = new class_2338(x, floorY + 1, z);
        if (!world.method_8320(base).method_26215()) {
            return;
        }

        switch (definition.theme()) {
            // Only seeds divisible by 5 reach this switch, so 5 + seed%5 is 5 for every PRIDE
            // pillar, while DENIAL's 3 + seed%3 ranges from 3 to 5.
            case PRIDE -> pillar(world, base, 5 + (seed % 5), class_2246.field_28900);
            case DENIAL -> pillar(world, base, 3 + (seed % 3), class_2246.field_27114);
            case MEMORY -> {
                world.method_8652(base, class_2246.field_10504.method_9564(), 2);
                world.method_8652(base.method_10084(), class_2246.field_10034.method_9564(), 2);
            }
            case RAGE -> {
                world.method_8652(base, class_2246.field_22423.method_9564(), 2);
                world.method_8652(base.method_10084(), class_2246.field_10523.method_9564(), 2);
            }
            case GUILT -> {
                world.method_8652(base, class_2246.field_9986.method_9564(), 2);
                world.method_8652(base.method_10084(), class_2246.field_22092.method_9564(), 2);
            }
            case TEMPTATION -> world.method_8652(base, seed % 2 == 0 ? class_2246.field_10205.method_9564() : class_2246.field_23880.method_9564(), 2);
            case SILENCE -> world.method_8652(base, class_2246.field_10384.method_9564(), 2);
            case FALSE_SALVATION -> {
                world.method_8652(base, class_2246.field_28674.method_9564(), 2);
                world.method_8652(base.method_10084(), class_2246.field_16541.method_9564(), 2);
            }
            case CRUCIFIED_CODE -> {
                pillar(world, base, 4, class_2246.field_10576);
                world.method_8652(base.method_10086(4), class_2246.field_10002.method_9564(), 2);
            }
            case JUDGEMENT -> world.method_8652(base, class_2246.field_10616.method_9564(), 2);
            case SHAME -> world.method_8652(base, class_2246.field_27115.method_9564(), 2);
            default -> {
            }
        }
    }

    /**
     * Sets every position in the inclusive box from..to to field_10124. Positions that already
     * pass method_26215 are skipped to avoid needless writes. Each coordinate of from must be no
     * greater than the matching coordinate of to; otherwise that loop runs zero times and nothing
     * is cleared.
     */
    private static void clearVolume(class_3218 world, class_2338 from, class_2338 to) {
        class_2338.class_2339 pos = new class_2338.class_2339();
        for (int x = from.method_10263(); x <= to.method_10263(); x++) {
            for (int y = from.method_10264(); y <= to.method_10264(); y++) {
                for (int z = from.method_10260(); z <= to.method_10260(); z++) {
                    pos.method_10103(x, y, z);
                    if (!world.method_8320(pos).method_26215()) {
                        world.method_8652(pos, class_2246.field_10124.method_9564(), 2);
                    }
                }
            }
        }
    }

    /**
     * Fills the square layer at height y from -radius to radius in x and z, centred on the world
     * origin rather than on any spawn, without checking what was there. Radius 70 covers 141*141 =
     * 19881 blocks.
     */
    private static void floor(class_3218 world, int y, int radius, class_2680 state) {
        class_2338.class_2339 pos = new class_2338.class_2339();
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                pos.method_10103(x, y, z);
                world.method_8652(pos, state, 2);
            }
        }
    }

    /**
     * Lays the grass layer first, then the village. The hand-built well and houses are used only
     * when placeVanillaVillage reports that no template at all was placed. The fence posts,
     * pillars and platform below are added in both cases.
     */
    private static void denialVillage(class_3218 world) {
        floor(world, 65, 70, class_2246.field_10219.method_9564());
        if (!placeVanillaVillage(world)) {
            well(world, new class_2338(0, 66, 0));
            villageHouse(world, new class_2338(-22, 66, -18), true);
            villageHouse(world, new class_2338(22, 66, -16), false);
            villageHouse(world, new class_2338(-24, 66, 20), false);
            villageHouse(world, new class_2338(24, 66, 18), false);
        }
        // x from -36 to 36 in steps of 6 gives 13 posts along z = 34, each with a block on top.
        for (int x = -36; x <= 36; x += 6) {
            world.method_8652(new class_2338(x, 66, 34), class_2246.field_10252.method_9564(), 2);
            world.method_8652(new class_2338(x, 67, 34), class_2246.field_16541.method_9564(), 2);
        }
        pillar(world, new class_2338(12, 66, -34), 2, class_2246.field_10552);
        pillar(world, new class_2338(-18, 66, 34), 2, class_2246.field_27114);
        world.method_8652(new class_2338(0, 66, 18), class_2246.field_37570.method_9564(), 2);
        platform(world, new class_2338(0, 58, -42), 7, class_2246.field_28896);
    }

    /**
     * Places seven plains village templates at fixed offsets. `|=` on booleans evaluates every
     * call, so each template is attempted even after an earlier one fails. The result is true when
     * at least one was placed.
     */
    private static boolean placeVanillaVillage(class_3218 world) {
        boolean placed = false;
        placed |= placeTemplate(world, "village/plains/town_centers/plains_meeting_point_1", new class_2338(-7, 66, -7), class_2470.field_11467);
        placed |= placeTemplate(world, "village/plains/houses/plains_small_house_1", new class_2338(-34, 66, -24), class_2470.field_11463);
        placed |= placeTemplate(world, "village/plains/houses/plains_small_house_5", new class_2338(20, 66, -26), class_2470.field_11465);
        placed |= placeTemplate(world, "village/plains/houses/plains_medium_house_1", new class_2338(-34, 66, 16), class_2470.field_11463);
        placed |= placeTemplate(world, "village/plains/houses/plains_library_1", new class_2338(18, 66, 14), class_2470.field_11465);
        placed |= placeTemplate(world, "village/plains/houses/plains_small_farm_1", new class_2338(-12, 66, 30), class_2470.field_11467);
        placed |= placeTemplate(world, "village/plains/plains_lamp_1", new class_2338(10, 66, 8), class_2470.field_11467);
        world.method_8652(new class_2338(26, 68, 18), class_2246.field_27115.method_9564(), 2);
        return placed;
    }

    /**
     * Archive hall: a floor, an enclosing wall ring of radius 44, nine dividing walls at x = -34
     * to 30 in steps of 8, a row of seven chests, and a platform with a short pillar at (34, 65,
     * 0).
     */
    private static void memoryArchive(class_3218 world) {
        floor(world, 65, 62, class_2246.field_28896.method_9564());
        wallBox(world, 65, 74, 44, class_2246.field_10504);
        for (int x = -34; x <= 34; x += 8) {
            wall(world, new class_2338(x, 66, -34), new class_2338(x, 70, 34), class_2246.field_10504);
        }
        for (int i = 0; i < 7; i++) {
            int x = -24 + i * 8;
            class_2338 chest = new class_2338(x, 66, -24);
            world.method_8652(chest, class_2246.field_10034.method_9564(), 2);
            // Each chest gets a block on top. The middle chest (i = 3, x = 0) gets field_22110
            // instead of field_10523.
            world.method_8652(chest.method_10084(), i == 3 ? class_2246.field_22110.method_9564() : class_2246.field_10523.method_9564(), 2);
        }
        platform(world, new class_2338(34, 65, 0), 8, class_2246.field_23874);
        pillar(world, new class_2338(34, 66, 0), 3, class_2246.field_40276);
    }

    private static void rageWasteland(class_3218 world) {
        floor(world, 65, 70, class_2246.field_10515.method_9564());
        // For i from -58 to 58 in steps of 8 (15 values), blocks go at (i, i/2) and (i/2, -i).
        // Integer division truncates toward zero, so i = -58 gives -29.
        for (int i = -58; i <= 58; i += 8) {
            world.method_8652(new class_2338(i, 66, i / 2), class_2246.field_10092.method_9564(), 2);
            world.method_8652(new class_2338(i / 2, 66, -i), class_2246.field_23869.method_9564(), 2);
        }
        for (class_2338 node : List.of(new class_2338(-24, 66, 12), new class_2338(0, 66, 24), new class_2338(24, 66, 12))) {
            pillar(world, node, 4, class_2246.field_22423);
            world.method_8652(node.method_10086(4), class_2246.field_10002.method_9564(), 2);
        }
        platform(world, new class_2338(38, 65, 0), 7, class_2246.field_23873);
    }

    private static void mirrorComplex(class_3218 world) {
        floor(world, 65, 64, class_2246.field_10346.method_9564());
        wallBox(world, 65, 72, 38, class_2246.field_10458);
        for (int z = -30; z <= 30; z += 20) {
            wall(world, new class_2338(-28, 66, z), new class_2338(28, 70, z), class_2246.field_27115);
        }
        for (int x = -30; x <= 30; x += 20) {
            wall(world, new class_2338(x, 66, -28), new class_2338(x, 70, 28), class_2246.field_27115);
        }
        // Walls go first and corridors after, so the two carved corridors cut doorways through the
        // grid of walls at -30, -10, 10 and 30. Swapping the order would leave the passages
        // blocked, since both use heights 66 to 70.
        carveCorridor(world, new class_2338(0, 66, -34), new class_2338(0, 66, 42), 3);
        carveCorridor(world, new class_2338(-34, 66, 0), new class_2338(34, 66, 0), 3);
        for (class_2338 mirror : List.of(new class_2338(-22, 66, 18), new class_2338(22, 66, 18), new class_2338(-22, 66, -18), new class_2338(22, 66, -18))) {
            wall(world, mirror, mirror.method_10069(0, 4, 0), class_2246.field_27115);
            world.method_8652(mirror.method_10086(5), class_2246.field_31037.method_9564(), 2);
        }
        platform(world, new class_2338(0, 65, 42), 6, class_2246.field_28896);
    }

    private static void temptationDesert(class_3218 world) {
        floor(world, 65, 72, class_2246.field_10114.method_9564());
        // A grid step of 13 from -54 gives x and z values of -54, -41, ..., 50. Only pairs whose
        // sum is a multiple of 3 get a light, such as (-54, -54).
        scatterLights(world, 66, 54, 13);
        for (class_2338 altar : List.of(new class_2338(-20, 66, 0), new class_2338(0, 66, -18), new class_2338(20, 66, 0))) {
            platform(world, altar.method_10074(), 4, class_2246.field_23880);
            pillar(world, altar, 3, class_2246.field_10205);
        }
        bridge(world, new class_2338(0, 65, -4), new class_2338(0, 65, -38), class_2246.field_23869);
        temple(world, new class_2338(0, 66, -46), class_2246.field_10467);
        falseDoor(world, new class_2338(28, 66, -20), class_2246.field_10205);
    }

    private static void guiltLabyrinth(class_3218 world) {
        floor(world, 65, 64, class_2246.field_29031.method_9564());
        wallBox(world, 65, 70, 44, class_2246.field_28900);
        // Each row is {x, zStart, zEnd}: a wall along z at a fixed x, from 66 to 70 high.
        int[][] verticalWalls = {
                {-30, -36, -8}, {-18, -20, 34}, {-6, -36, -18},
                {6, -4, 36}, {18, -36, 10}, {30, -10, 36}
        };
        for (int[] wall : verticalWalls) {
            wall(world, new class_2338(wall[0], 66, wall[1]), new class_2338(wall[0], 70, wall[2]), class_2246.field_29222);
        }
        // Each row is {xStart, xEnd, z}. wall() orders the ends itself, so a row such as {-30, 34,
        // 32} works the same as its reverse.
        int[][] horizontalWalls = {
                {-36, -28, 8}, {-20, -14, 30}, {-34, 0, -10},
                {-8, 14, -28}, {8, 26, 16}, {-30, 34, 32}
        };
        for (int[] wall : horizontalWalls) {
            wall(world, new class_2338(wall[0], 66, wall[2]), new class_2338(wall[1], 70, wall[2]), class_2246.field_29222);
        }
        // Corridors are carved after all the walls, so the route from the origin west to x = -42,
        // north along x = -36 to z = -24, across to x = 24 and south to z = 24 cuts through any
        // wall in its way. carveCorridor leaves each end point uncarved; the third and fourth
        // corridors meet at (24, -24), which the fourth carves as its start.
        carveCorridor(world, new class_2338(0, 66, 0), new class_2338(-42, 66, 0), 3);
        carveCorridor(world, new class_2338(-36, 66, 0), new class_2338(-36, 66, -24), 3);
        carveCorridor(world, new class_2338(-36, 66, -24), new class_2338(24, 66, -24), 3);
        carveCorridor(world, new class_2338(24, 66, -24), new class_2338(24, 66, 24), 3);
        for (class_2338 phrase : List.of(new class_2338(-12, 66, -20), new class_2338(0, 66, -20), new class_2338(12, 66, -20))) {
            world.method_8652(phrase, class_2246.field_28904.method_9564(), 2);
            world.method_8652(phrase.method_10084(), class_2246.field_22092.method_9564(), 2);
        }
        platform(world, new class_2338(-42, 65, 0), 6, class_2246.field_9986);
    }

    private static void silenceField(class_3218 world) {
        floor(world, 65, 76, class_2246.field_10491.method_9564());
        // i from -56 to 56 in steps of 14 gives nine blocks at (i, i/2).
        for (int i = -56; i <= 56; i += 14) {
            world.method_8652(new class_2338(i, 66, i / 2), class_2246.field_10225.method_9564(), 2);
        }
        for (class_2338 marker : List.of(new class_2338(-18, 66, -10), new class_2338(0, 66, -24), new class_2338(18, 66, -36))) {
            pillar(world, marker, 2, class_2246.field_10107);
            world.method_8652(marker.method_10086(2), class_2246.field_31037.method_9564(), 2);
        }
        ruin(world, new class_2338(0, 66, -44), class_2246.field_23868);
    }

    private static void falseParadise(class_3218 world) {
        floor(world, 65, 76, class_2246.field_10219.method_9564());
        for (int x = -42; x <= 42; x += 7) {
            world.method_8652(new class_2338(x, 66, 12), class_2246.field_10382.method_9564(), 2);
            world.method_8652(new class_2338(x, 66, -12), class_2246.field_10382.method_9564(), 2);
        }
        for (class_2338 flower : List.of(new class_2338(-20, 66, 0), new class_2338(0, 66, 24), new class_2338(20, 66, 0))) {
            platform(world, flower.method_10074(), 5, class_2246.field_28681);
            world.method_8652(flower, class_2246.field_28679.method_9564(), 2);
            world.method_8652(flower.method_10084(), class_2246.field_31037.method_9564(), 2);
        }
        // Order matters at (0, 66, 24). The flower loop puts blocks there, temple() overwrites
        // that spot with its central pillar and then a light, and the pillar after it replaces y
        // 66 to 69 with field_10205, leaving the temple block only at y 70 under the roof.
        temple(world, new class_2338(0, 66, 24), class_2246.field_10153);
        pillar(world, new class_2338(0, 66, 24), 4, class_2246.field_10205);
        world.method_8652(new class_2338(0, 66, -24), class_2246.field_37570.method_9564(), 2);
        platform(world, new class_2338(36, 65, 36), 7, class_2246.field_28685);
    }

    /**
     * The base floor sits at y 62, three below the platforms and bridges at y 65, which stand
     * above it. Each of the three nodes gets a radius-5 platform, a three-wide bridge from the
     * centre, a four-high column and a top block at node+5. The central column runs from y 66 to
     * 73 with a block at 74.
     */
    private static void codeMachine(class_3218 world) {
        floor(world, 62, 74, class_2246.field_10458.method_9564());
        platform(world, new class_2338(0, 65, 0), 9, class_2246.field_10085);
        for (class_2338 node : List.of(new class_2338(-28, 65, 0), new class_2338(0, 65, -28), new class_2338(28, 65, 0))) {
            platform(world, node, 5, class_2246.field_28888);
            bridge(world, new class_2338(0, 65, 0), node, class_2246.field_10085);
            pillar(world, node.method_10084(), 4, class_2246.field_10002);
            world.method_8652(node.method_10086(5), class_2246.field_23985.method_9564(), 2);
        }
        pillar(world, new class_2338(0, 66, 0), 8, class_2246.field_22423);
        world.method_8652(new class_2338(0, 74, 0), class_2246.field_10524.method_9564(), 2);
        platform(world, new class_2338(0, 65, 44), 6, class_2246.field_23873);
    }

    private static void judgementCathedral(class_3218 world) {
        // When the litematic places successfully, the whole procedural fallback below is skipped.
        if (ExternalStructurePlacer.placeLitematic(world, "/data/seam/structures/courthouse.litematic", new class_2338(0, 65, 0))) {
            return;
        }
        floor(world, 65, 82, class_2246.field_28892.method_9564());
        wall(world, new class_2338(-34, 66, -54), new class_2338(-34, 84, 54), class_2246.field_28896);
        wall(world, new class_2338(34, 66, -54), new class_2338(34, 84, 54), class_2246.field_28896);
        wall(world, new class_2338(-34, 66, -54), new class_2338(34, 84, -54), class_2246.field_28896);
        wall(world, new class_2338(-34, 66, 54), new class_2338(34, 84, 54), class_2246.field_28896);
        for (int z = -42; z <= 42; z += 14) {
            pillar(world, new class_2338(-28, 66, z), 12, class_2246.field_23874);
            pillar(world, new class_2338(28, 66, z), 12, class_2246.field_23874);
            world.method_8652(new class_2338(-28, 79, z), class_2246.field_31037.method_9564(), 2);
            world.method_8652(new class_2338(28, 79, z), class_2246.field_31037.method_9564(), 2);
        }
        // Rows at z = -30, -20, ..., 20 (six) and x = -18 to 18 in steps of 6 (seven) give 42
        // blocks. Each has property class_2741.field_12481 set to class_2350.field_11035.
        for (int z = -30; z <= 28; z += 10) {
            for (int x = -18; x <= 18; x += 6) {
                world.method_8652(new class_2338(x, 66, z), class_2246.field_10616.method_9564().method_11657(class_2741.field_12481, class_2350.field_11035), 2);
            }
        }
        wall(world, new class_2338(-10, 66, -42), new class_2338(10, 68, -42), class_2246.field_23874);
        pillar(world, new class_2338(0, 69, -42), 2, class_2246.field_23874);
        world.method_8652(new class_2338(0, 71, -42), class_2246.field_16330.method_9564().method_11657(class_2741.field_12481, class_2350.field_11035), 2);
        platform(world, new class_2338(0, 66, -12), 7, class_2246.field_23874);
        pillar(world, new class_2338(-4, 67, -12), 4, class_2246.field_10085);
        pillar(world, new class_2338(4, 67, -12), 4, class_2246.field_10085);
        bridge(world, new class_2338(-4, 71, -12), new class_2338(4, 71, -12), class_2246.field_23985);
        for (int x = -24; x <= 24; x += 8) {
            world.method_8652(new class_2338(x, 66, 44), class_2246.field_40276.method_9564(), 2);
            world.method_8652(new class_2338(x, 67, 44), class_2246.field_22110.method_9564(), 2);
        }
    }

    private static void seamShards(class_3218 world) {
        floor(world, 65, 78, class_2246.field_10540.method_9564());
        for (int i = 0; i < 12; i++) {
            double angle = Math.PI * 2.0 * i / 12.0;
            // Twelve points on a circle of radius 22, rounded to whole blocks: i = 0 gives (22,
            // 0), i = 3 gives (0, 22), and i = 11 at 330 degrees gives (19, -11).
            int x = (int) Math.round(Math.cos(angle) * 22.0);
            int z = (int) Math.round(Math.sin(angle) * 22.0);
            platform(world, new class_2338(x, 65, z), 5, shardBlock(i));
            class_2338 lecternPos = new class_2338(x, 66, z);
            world.method_8652(lecternPos, class_2246.field_16330.method_9564().method_11657(class_2741.field_12481, directionTowardCenter(x, z)), 2);
            world.method_8652(new class_2338(x, 67, z), class_2246.field_31037.method_9564(), 2);
            // Only the twelfth lectern gets a book. If no definition with id seam exists,
            // placeBookOnLectern receives null and returns without changes.
            if (i == 11) {
                placeBookOnLectern(world, lecternPos, TrialDefinitions.byId("seam").orElse(null));
            }
        }
        // Three parallel bridges at x = -2, 0 and 2 run from z 28 to 47, each three wide. The
        // outer two overwrite the middle one's edges at x = -1 and 1, so field_37568 remains only
        // along x = 0.
        bridge(world, new class_2338(0, 65, 28), new class_2338(0, 65, 48), class_2246.field_37568);
        bridge(world, new class_2338(-2, 65, 28), new class_2338(-2, 65, 48), class_2246.field_23873);
        bridge(world, new class_2338(2, 65, 28), new class_2338(2, 65, 48), class_2246.field_23873);
        pillar(world, new class_2338(0, 66, 52), 5, class_2246.field_22423);
    }

    /**
     * Recomputes the same twelve circle points as seamShards, but around anchor and at anchor's
     * height. The facing property is re-set only on positions that still hold a field_16330 block;
     * other positions are skipped.
     */
    private static void orientSeamLecterns(class_3218 world, class_2338 anchor) {
        for (int i = 0; i < 12; i++) {
            double angle = Math.PI * 2.0 * i / 12.0;
            int x = anchor.method_10263() + (int) Math.round(Math.cos(angle) * 22.0);
            int z = anchor.method_10260() + (int) Math.round(Math.sin(angle) * 22.0);
            class_2338 pos = new class_2338(x, anchor.method_10264(), z);
            if (!world.method_8320(pos).method_27852(class_2246.field_16330)) {
                continue;
            }
            // The offsets are taken from anchor, so the direction does not depend on where anchor
            // sits in the world. Example: i = 0 gives dx = 22 and dz = 0.
            int dx = x - anchor.method_10263();
            int dz = z - anchor.method_10260();
            world.method_8652(pos, world.method_8320(pos).method_11657(class_2741.field_12481, directionTowardCenter(dx, dz)), 2);
        }
    }

    /**
     * Uses i = 11 of the same circle. For an anchor at the origin that is (19, y, -11), the
     * lectern that seamShards gave a book.
     */
    private static void placeSeamTwelfthBook(class_3218 world, class_2338 anchor) {
        double angle = Math.PI * 2.0 * 11 / 12.0;
        int x = anchor.method_10263() + (int) Math.round(Math.cos(angle) * 22.0);
        int z = anchor.method_10260() + (int) Math.round(Math.sin(angle) * 22.0);
        placeBookOnLectern(world, new class_2338(x, anchor.method_10264(), z), TrialDefinitions.byId("seam").orElse(null));
    }

    /**
     * Three guards each return silently: a null definition, a block other than field_16330 at the
     * position, or a block entity of another type. After the book is handed over and method_5431
     * is called, the boolean property class_3715.field_17366 is set to true. method_8413 is then
     * called with the resulting state as both the old and the new state.
     */
    private static void placeBookOnLectern(class_3218 world, class_2338 lecternPos, TrialDefinition bookDefinition) {
        if (bookDefinition == null) {
            return;
        }
        if (!world.method_8320(lecternPos).method_27852(class_2246.field_16330)) {
            return;
        }
        class_2586 blockEntity = world.method_8321(lecternPos);
        if (!(blockEntity instanceof class_3722 lectern)) {
            return;
        }
        lectern.method_17513(TrialBookFactory.createRewardBook(bookDefinition));
        lectern.method_5431();
        world.method_8652(lecternPos, world.method_8320(lecternPos).method_11657(class_3715.field_17366, true), 2);
        world.method_8413(lecternPos, world.method_8320(lecternPos), world.method_8320(lecternPos), 2);
    }

    /**
     * Picks the axis with the larger offset (x on a tie) and returns the direction pointing back
     * toward the centre. A positive dx gives field_11039, the reverse of facingBetween's mapping
     * for a positive x step. Examples: a lectern at (22, 0) gets field_11039, one at (0, 22) gets
     * field_11043, and (0, 0) falls to the x branch and gets field_11034.
     */
    private static class_2350 directionTowardCenter(int dx, int dz) {
        if (Math.abs(dx) >= Math.abs(dz)) {
            return dx > 0 ? class_2350.field_11039 : class_2350.field_11034;
        }
        return dz > 0 ? class_2350.field_11043 : class_2350.field_11035;
    }

    /**
     * Enclosed cell with a floor at y 65, a wall ring of radius 36 up to y 73 and a sparse light
     * grid, plus one room layout for DENIAL, RAGE or FALSE_SALVATION. Other themes get only the
     * empty cell.
     */
    private static void flatCell(class_3218 world, TrialDefinition definition) {
        floor(world, 65, 64, class_2246.field_23869.method_9564());
        wallBox(world, 65, 73, 36, class_2246.field_28896);
        scatterLights(world, 66, 24, 7);
        if (definition.theme() == TrialTheme.DENIAL) {
            denialRoom(world);
        } else if (definition.theme() == TrialTheme.RAGE) {
            rageRoom(world);
        } else if (definition.theme() == TrialTheme.FALSE_SALVATION) {
            falseSalvationHouse(world);
        }
    }

    /**
     * Tries the tower schematic first and, when it places, only retrofits it. The procedural tower
     * below is built only when placeAlphaSchematic returns false.
     */
    private static void verticalShaft(class_3218 world, TrialDefinition definition) {
        if (ExternalStructurePlacer.placeAlphaSchematic(world, "/data/seam/structures/towertextured8562392.schematic", new class_2338(0, 69, 0))) {
            retrofitBabylonTower(world);
            return;
        }

        class_2338.class_2339 pos = new class_2338.class_2339();
        floor(world, 69, 15, class_2246.field_23873.method_9564());

        for (int y = 70; y <= 130; y++) {
            for (int i = -12; i <= 12; i++) {
                // Windows fall where y % 9 is between 3 and 5 and i is divisible by 6 (-12, -6, 0,
                // 6, 12). For example, y 75 (75 % 9 = 3) with i = 6 gets field_27115. Corner
                // columns are written by two of the four faces.
                boolean windowBand = (y % 9) >= 3 && (y % 9) <= 5;
                pos.method_10103(i, y, -12);
                world.method_8501(pos, windowBand && Math.abs(i) % 6 == 0 ? class_2246.field_27115.method_9564() : class_2246.field_28900.method_9564());
                pos.method_10103(i, y, 12);
                world.method_8501(pos, windowBand && Math.abs(i) % 6 == 0 ? class_2246.field_27115.method_9564() : class_2246.field_28900.method_9564());
                pos.method_10103(-12, y, i);
                world.method_8501(pos, windowBand && Math.abs(i) % 6 == 0 ? class_2246.field_27115.method_9564() : class_2246.field_28900.method_9564());
                pos.method_10103(12, y, i);
                world.method_8501(pos, windowBand && Math.abs(i) % 6 == 0 ? class_2246.field_27115.method_9564() : class_2246.field_28900.method_9564());
            }
        }

        // A landing every 8 blocks from y 76 to 124 (seven floors) covers x and z from -10 to 10
        // but leaves a 9 by 9 shaft open in the middle. clearStairLanding then reopens the stair
        // ring through each landing before buildBabylonStair lays the steps.
        for (int y = 76; y <= 124; y += 8) {
            for (int x = -10; x <= 10; x++) {
                for (int z = -10; z <= 10; z++) {
                    if (Math.abs(x) <= 4 && Math.abs(z) <= 4) {
                        continue;
                    }
                    pos.method_10103(x, y, z);
                    world.method_8652(pos, class_2246.field_29223.method_9564(), 2);
                }
            }
            clearStairLanding(world, y);
            world.method_8652(new class_2338(0, y + 1, -9), class_2246.field_31037.method_9564(), 2);
        }

        // The stairs run from y 70 to 126, two steps per layer, and are laid after the landings so
        // the landings do not overwrite the step blocks. The light route and seal blocks follow,
        // and clearHeadroom at each seal removes the two blocks above it.
        buildBabylonStair(world, 70, 126);
        placeBabylonLightRoute(world);

        for (class_2338 seal : List.of(new class_2338(0, 78, -9), new class_2338(9, 94, 0), new class_2338(0, 110, 9), new class_2338(-9, 124, 0))) {
            clearHeadroom(world, seal);
            world.method_8652(seal, class_2246.field_28904.method_9564(), 2);
            world.method_8652(seal.method_10084(), class_2246.field_22110.method_9564(), 2);
        }

        for (int x = -7; x <= 7; x++) {
            for (int z = -7; z <= 7; z++) {
                pos.method_10103(x, 126, z);
                world.method_8652(pos, class_2246.field_23874.method_9564(), 2);
            }
        }
        for (int i = -4; i <= 4; i++) {
            world.method_8652(new class_2338(i, 127, 9), class_2246.field_10205.method_9564(), 2);
            world.method_8652(new class_2338(i, 128, 9), class_2246.field_23880.method_9564(), 2);
        }
        world.method_8652(new class_2338(0, 129, 9), class_2246.field_31037.method_9564(), 2);
        world.method_8652(new class_2338(0, 111, 0), class_2246.field_28108.method_9564(), 2);
    }

    /**
     * Lays the spiral stair as a sequence of step indices around the radius-7 square from
     * stairPoint, two steps per y layer: steps 0 and 1 sit at startY on (-7, -7) and (-6, -7), and
     * step 2 is one higher at (-5, -7). A lap of 56 points therefore climbs 28 blocks. Each step
     * gets a field_23878 block facing the next point, a support block below and two cleared blocks
     * above.
     */
    private static void buildBabylonStair(class_3218 world, int startY, int endY) {
        class_2338.class_2339 pos = new class_2338.class_2339();
        int step = 0;
        for (int y = startY; y <= endY; y++) {
            for (int half = 0; half < 2; half++) {
                StairPoint current = stairPoint(step);
                StairPoint next = stairPoint(step + 1);
                class_2350 facing = facingBetween(current, next);

                pos.method_10103(current.x(), y, current.z());
                world.method_8652(pos, class_2246.field_23878.method_9564().method_11657(class_2741.field_12481, facing), 2);
                pos.method_10103(current.x(), y - 1, current.z());
                world.method_8652(pos, class_2246.field_28900.method_9564(), 2);

                clearHeadroom(world, new class_2338(current.x(), y, current.z()));
                // The light two above every twelfth step is written after clearHeadroom, which
                // would otherwise erase it.
                if (step % 12 == 0) {
                    world.method_8652(new class_2338(current.x(), y + 2, current.z()), class_2246.field_31037.method_9564(), 2);
                }
                step++;
            }
        }
    }

    /**
     * Places outer lamps every 4 layers from y 72 to 124 (14 positions), each pushed out to the
     * tower wall from the stair point laid at that layer. A lamp goes only where the spot passes
     * method_26215 or already holds field_31037, so existing wall blocks stay. The corner lights
     * at each landing height and the seal blocks are written unconditionally.
     */
    private static void placeBabylonLightRoute(class_3218 world) {
        for (int y = 72; y <= 124; y += 4) {
            // Step 2*(y - 70) is the first step buildBabylonStair lays at layer y when startY is
            // 70. Example: y = 72 gives step 4, point (-3, -7) and lamp (-3, 72, -10).
            StairPoint point = stairPoint((y - 70) * 2);
            class_2338 lamp = babylonOuterLampPos(point, y);
            if (world.method_8320(lamp).method_26215() || world.method_8320(lamp).method_27852(class_2246.field_31037)) {
                world.method_8652(lamp, class_2246.field_28903.method_9564(), 2);
                world.method_8652(lamp.method_10084(), class_2246.field_22110.method_9564(), 2);
                world.method_8652(lamp.method_10086(2), class_2246.field_31037.method_9564(), 2);
            }
        }

        for (int y = 76; y <= 124; y += 8) {
            for (class_2338 pos : List.of(new class_2338(-9, y + 1, -9), new class_2338(9, y + 1, -9), new class_2338(-9, y + 1, 9), new class_2338(9, y + 1, 9))) {
                world.method_8652(pos, class_2246.field_10174.method_9564(), 2);
                world.method_8652(pos.method_10084(), class_2246.field_31037.method_9564(), 2);
            }
        }
        for (class_2338 seal : List.of(new class_2338(0, 78, -10), new class_2338(10, 94, 0), new class_2338(0, 110, 10), new class_2338(-7, 124, 0))) {
            world.method_8652(seal, class_2246.field_22423.method_9564(), 2);
            world.method_8652(seal.method_10084(), class_2246.field_22110.method_9564(), 2);
            world.method_8652(seal.method_10086(2), class_2246.field_31037.method_9564(), 2);
        }
    }

    /**
     * Moves a point on the radius-7 ring out to radius 10 on its own side. The checks run in the
     * order north edge (z <= -7), then x >= 7, then z >= 7, else x = -10, so the corner (7, -7)
     * counts as the z = -7 edge and becomes (7, y, -10). Example: (7, -1) becomes (10, y, -1).
     */
    private static class_2338 babylonOuterLampPos(StairPoint point, int y) {
        int x = point.x();
        int z = point.z();
        if (z <= -7) {
            z = -10;
        } else if (x >= 7) {
            x = 10;
        } else if (z >= 7) {
            z = 10;
        } else {
            x = -10;
        }
        return new class_2338(x, y, z);
    }

    /**
     * Clears four blocks upward from y at all 56 ring points, one full lap of stairPoint, so the
     * landing floor written just before does not block the spiral.
     */
    private static void clearStairLanding(class_3218 world, int y) {
        for (int step = 0; step < 56; step++) {
            StairPoint point = stairPoint(step);
            for (int dy = 0; dy <= 3; dy++) {
                world.method_8652(new class_2338(point.x(), y + dy, point.z()), class_2246.field_10124.method_9564(), 2);
            }
        }
    }

    /**
     * Clears the same two-high space above pos that isSafeSpawn requires for feet and head.
     */
    private static void clearHeadroom(class_3218 world, class_2338 pos) {
        world.method_8652(pos.method_10084(), class_2246.field_10124.method_9564(), 2);
        world.method_8652(pos.method_10086(2), class_2246.field_10124.method_9564(), 2);
    }

    /**
     * Maps a step index onto the perimeter of the square from -7 to 7, 56 points per lap walked as
     * four sides of 14: x -7..6 at z = -7, then z -7..6 at x = 7, then x 7..-6 at z = 7, then z
     * 7..-6 at x = -7. floorMod wraps any step, negative ones included, into 0..55. Example: step
     * 20 lands on the second side at (7, -1), and step 56 returns to (-7, -7).
     */
    private static StairPoint stairPoint(int step) {
        int radius = 7;
        int side = Math.floorMod(step, radius * 8);
        if (side < radius * 2) {
            return new StairPoint(-radius + side, -radius);
        }
        if (side < radius * 4) {
            return new StairPoint(radius, -radius + (side - radius * 2));
        }
        if (side < radius * 6) {
            return new StairPoint(radius - (side - radius * 4), radius);
        }
        return new StairPoint(-radius, radius - (side - radius * 6));
    }

    /**
     * Compares the two points per axis and returns field_11034 or field_11039 for an x step up or
     * down, else field_11035 for a z step up, else field_11043, which is also the result when the
     * points are equal. Consecutive stairPoint results always differ by one in exactly one axis.
     */
    private static class_2350 facingBetween(StairPoint current, StairPoint next) {
        int dx = Integer.compare(next.x(), current.x());
        int dz = Integer.compare(next.z(), current.z());
        if (dx > 0) {
            return class_2350.field_11034;
        }
        if (dx < 0) {
            return class_2350.field_11039;
        }
        if (dz > 0) {
            return class_2350.field_11035;
        }
        return class_2350.field_11043;
    }

    /**
     * Adjusts the placed schematic: empties a 5 by 5 column from y 70 to 75 at the centre, lays a
     * radius-5 platform at y 69 with a light on it, puts each of the four seals on a small
     * platform with cleared headroom, and places lights along the centre column at y 74, 82, ...,
     * 162.
     */
    private static void retrofitBabylonTower(class_3218 world) {
        class_2338.class_2339 pos = new class_2338.class_2339();
        for (int y = 70; y <= 75; y++) {
            for (int x = -2; x <= 2; x++) {
                for (int z = -2; z <= 2; z++) {
                    pos.method_10103(x, y, z);
                    world.method_8652(pos, class_2246.field_10124.method_9564(), 2);
                }
            }
        }
        platform(world, new class_2338(0, 69, 0), 5, class_2246.field_10467);
        world.method_8652(new class_2338(0, 70, 0), class_2246.field_31037.method_9564(), 2);

        for (class_2338 seal : List.of(new class_2338(0, 78, -10), new class_2338(10, 94, 0), new class_2338(0, 110, 10), new class_2338(-7, 124, 0))) {
            clearHeadroom(world, seal);
            world.method_8652(seal, class_2246.field_10292.method_9564(), 2);
            world.method_8652(seal.method_10084(), class_2246.field_22110.method_9564(), 2);
            world.method_8652(seal.method_10086(2), class_2246.field_31037.method_9564(), 2);
            platform(world, seal.method_10074(), 2, class_2246.field_10467);
        }

        for (int y = 74; y <= 166; y += 8) {
            world.method_8652(new class_2338(0, y, 0), class_2246.field_31037.method_9564(), 2);
        }
    }

    /**
     * An x, z pair on the stair ring; the caller tracks the y.
     */
    private record StairPoint(int x, int z) {
    }

    /**
     * Straight hall along z from -72 to 72: a seven-wide floor at y 65, walls at x = ±3 from y 66
     * to 70, lights and field_27115 blocks on alternate sides every 12 blocks, and offset outer
     * walls every 18.
     */
    private static void corridor(class_3218 world, TrialDefinition definition) {
        class_2338.class_2339 pos = new class_2338.class_2339();
        for (int z = -72; z <= 72; z++) {
            for (int x = -3; x <= 3; x++) {
                pos.method_10103(x, 65, z);
                world.method_8501(pos, class_2246.field_28888.method_9564());
                if (Math.abs(x) == 3) {
                    for (int y = 66; y <= 70; y++) {
                        pos.method_10103(x, y, z);
                        world.method_8501(pos, class_2246.field_10458.method_9564());
                    }
                }
            }
        }
        for (int z = -60; z <= 60; z += 12) {
            world.method_8501(new class_2338(-2, 67, z), class_2246.field_31037.method_9564());
            world.method_8501(new class_2338(2, 67, z + 4), class_2246.field_27115.method_9564());
        }
        for (int z = -54; z <= 54; z += 18) {
            wall(world, new class_2338(-8, 66, z), new class_2338(-8, 69, z + 8), class_2246.field_10458);
            wall(world, new class_2338(8, 66, z + 8), new class_2338(8, 69, z + 16), class_2246.field_10458);
        }
    }

    private static void ring(class_3218 world, TrialDefinition definition) {
        floor(world, 65, 68, class_2246.field_28888.method_9564());
        class_2338.class_2339 pos = new class_2338.class_2339();
        for (int x = -58; x <= 58; x++) {
            for (int z = -58; z <= 58; z++) {
                double dist = Math.sqrt((double) x * x + (double) z * z);
                // Two bands by Euclidean distance from the origin, strictly between 19 and 22 and
                // between 42 and 45; for example (20, 0) lies in the first. The 12 pillars at
                // radius 31 stand between the bands.
                if ((dist > 19.0 && dist < 22.0) || (dist > 42.0 && dist < 45.0)) {
                    pos.method_10103(x, 66, z);
                    world.method_8501(pos, class_2246.field_9986.method_9564());
                }
            }
        }
        for (int i = 0; i < 12; i++) {
            double angle = Math.PI * 2.0 * i / 12.0;
            pillar(world, new class_2338((int) Math.round(Math.cos(angle) * 31.0), 66, (int) Math.round(Math.sin(angle) * 31.0)), 4, class_2246.field_29222);
        }
    }

    /**
     * Layout of six platforms at y 65 over a lower floor at y 63, joined by bridges, with a light
     * grid at y 66.
     */
    private static void islands(class_3218 world, TrialDefinition definition) {
        floor(world, 63, 72, class_2246.field_10458.method_9564());
        platform(world, new class_2338(0, 65, 0), 10, class_2246.field_23869);
        platform(world, new class_2338(24, 65, 0), 7, class_2246.field_23880);
        platform(world, new class_2338(-24, 65, 0), 7, class_2246.field_28888);
        platform(world, new class_2338(0, 65, -30), 6, class_2246.field_22091);
        platform(world, new class_2338(34, 65, -28), 5, class_2246.field_10205);
        platform(world, new class_2338(-36, 65, -34), 5, class_2246.field_29032);
        bridge(world, new class_2338(8, 65, 0), new class_2338(18, 65, 0), class_2246.field_28888);
        bridge(world, new class_2338(-8, 65, 0), new class_2338(-18, 65, 0), class_2246.field_29031);
        bridge(world, new class_2338(0, 65, -8), new class_2338(0, 65, -24), class_2246.field_29032);
        bridge(world, new class_2338(25, 65, -5), new class_2338(33, 65, -24), class_2246.field_23880);
        bridge(world, new class_2338(-26, 65, -5), new class_2338(-35, 65, -30), class_2246.field_28888);
        scatterLights(world, 66, 48, 11);
    }

    /**
     * Twelve blocks with lights above them on a circle of radius 14, two rows of field_10576 every
     * 4 blocks at x = ±18, and a platform at (0, 66, -18).
     */
    private static void court(class_3218 world, TrialDefinition definition) {
        floor(world, 65, 72, class_2246.field_28892.method_9564());
        wallBox(world, 65, 73, 42, class_2246.field_28896);
        for (int i = 0; i < 12; i++) {
            double angle = Math.PI * 2.0 * i / 12.0;
            int x = (int) Math.round(Math.cos(angle) * 14.0);
            int z = (int) Math.round(Math.sin(angle) * 14.0);
            world.method_8501(new class_2338(x, 66, z), class_2246.field_10616.method_9564());
            world.method_8501(new class_2338(x, 67, z), class_2246.field_31037.method_9564());
        }
        for (int z = -34; z <= 34; z += 4) {
            world.method_8652(new class_2338(-18, 66, z), class_2246.field_10576.method_9564(), 2);
            world.method_8652(new class_2338(18, 66, z), class_2246.field_10576.method_9564(), 2);
        }
        platform(world, new class_2338(0, 66, -18), 5, class_2246.field_23874);
    }

    private static void fracture(class_3218 world, TrialDefinition definition) {
        floor(world, 65, 72, class_2246.field_10458.method_9564());
        for (int i = -56; i <= 56; i += 7) {
            // Seventeen stepping platforms along the line (i, -i) for i from -56 to 56 in steps of
            // 7. The height 65 + |i % 3| uses Java's signed remainder, so i = -56 gives -2 and y
            // 67. Even i selects field_28888.
            platform(world, new class_2338(i, 65 + Math.abs(i % 3), -i), 3, i % 2 == 0 ? class_2246.field_28888 : class_2246.field_27165);
            world.method_8501(new class_2338(i, 67 + Math.abs(i % 3), -i), class_2246.field_31037.method_9564());
        }
        for (int x = -48; x <= 48; x += 12) {
            for (int z = -48; z <= 48; z += 12) {
                // Only grid points whose x + z is a multiple of 24 get a pillar, 2 + |x + z| % 5
                // tall; for example (12, 12) gives 2 + 4 = 6.
                if ((x + z) % 24 == 0) {
                    pillar(world, new class_2338(x, 66, z), 2 + Math.abs(x + z) % 5, class_2246.field_27165);
                }
            }
        }
    }

    /**
     * Stitch line: a three-wide field_37568 strip along x = 0 from z -72 to 72 at y 66, lights at
     * x = ±3 every 6 blocks, and paired six-high pillars at x = ±10 every 12.
     */
    private static void finalStitch(class_3218 world, TrialDefinition definition) {
        floor(world, 65, 76, class_2246.field_10540.method_9564());
        class_2338.class_2339 pos = new class_2338.class_2339();
        for (int z = -72; z <= 72; z++) {
            for (int x = -1; x <= 1; x++) {
                pos.method_10103(x, 66, z);
                world.method_8501(pos, class_2246.field_37568.method_9564());
            }
            if (z % 6 == 0) {
                world.method_8501(new class_2338(-3, 66, z), class_2246.field_31037.method_9564());
                world.method_8501(new class_2338(3, 66, z), class_2246.field_31037.method_9564());
            }
        }
        for (int i = -60; i <= 60; i += 12) {
            pillar(world, new class_2338(-10, 66, i), 6, class_2246.field_22423);
            pillar(world, new class_2338(10, 66, i), 6, class_2246.field_22423);
        }
    }

    /**
     * Two rows of nine pillars each at z = ±18 (four high and two high), plus two false doors.
     */
    private static void denialRoom(class_3218 world) {
        for (int x = -28; x <= 28; x += 7) {
            pillar(world, new class_2338(x, 66, -18), 4, class_2246.field_27114);
            pillar(world, new class_2338(x, 66, 18), 2, class_2246.field_29032);
        }
        falseDoor(world, new class_2338(10, 66, -32), class_2246.field_10171);
        falseDoor(world, new class_2338(-18, 66, 28), class_2246.field_38420);
    }

    /**
     * An 8-block grid from -28 to 28 (8 by 8 points), each point getting two stacked blocks.
     */
    private static void rageRoom(class_3218 world) {
        for (int x = -28; x <= 28; x += 8) {
            for (int z = -28; z <= 28; z += 8) {
                world.method_8652(new class_2338(x, 66, z), class_2246.field_10002.method_9564(), 2);
                world.method_8652(new class_2338(x, 67, z), class_2246.field_10576.method_9564(), 2);
            }
        }
    }

    /**
     * Walls form a 19 by 19 box five high, with a roof at y 71 over x and z -9..9. The false door
     * is written last and replaces part of the north wall at (0, 66..67, -9).
     */
    private static void falseSalvationHouse(class_3218 world) {
        wall(world, new class_2338(-9, 66, -9), new class_2338(9, 70, -9), class_2246.field_10075);
        wall(world, new class_2338(-9, 66, 9), new class_2338(9, 70, 9), class_2246.field_10075);
        wall(world, new class_2338(-9, 66, -9), new class_2338(-9, 70, 9), class_2246.field_10075);
        wall(world, new class_2338(9, 66, -9), new class_2338(9, 70, 9), class_2246.field_10075);
        floor(world, 71, 9, class_2246.field_10500.method_9564());
        world.method_8652(new class_2338(0, 66, 0), class_2246.field_10069.method_9564(), 2);
        world.method_8652(new class_2338(3, 66, 3), class_2246.field_10034.method_9564(), 2);
        world.method_8652(new class_2338(-3, 66, 3), class_2246.field_10504.method_9564(), 2);
        falseDoor(world, new class_2338(0, 66, -9), class_2246.field_10149);
    }

    /**
     * A radius-3 platform under center, a 3 by 3 patch of field_10382 at center level, four posts
     * of height 4 at the (±2, ±2) corners, and a 5 by 5 cap at +4 resting on them.
     */
    private static void well(class_3218 world, class_2338 center) {
        platform(world, center.method_10074(), 3, class_2246.field_10445);
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                world.method_8652(center.method_10069(dx, 0, dz), class_2246.field_10382.method_9564(), 2);
            }
        }
        pillar(world, center.method_10069(-2, 0, -2), 4, class_2246.field_10625);
        pillar(world, center.method_10069(2, 0, -2), 4, class_2246.field_10625);
        pillar(world, center.method_10069(-2, 0, 2), 4, class_2246.field_10625);
        pillar(world, center.method_10069(2, 0, 2), 4, class_2246.field_10625);
        wall(world, center.method_10069(-2, 4, -2), center.method_10069(2, 4, 2), class_2246.field_10119);
    }

    /**
     * A house of 9 by 9 walls four high with an 11 by 11 roof at +4. falseInterior chooses the
     * block at (4, 1, 0) and fills a 5 by 4 by 3 core with field_10458; otherwise a single
     * field_9980 block sits in the middle.
     */
    private static void villageHouse(class_3218 world, class_2338 base, boolean falseInterior) {
        wall(world, base.method_10069(-4, 0, -4), base.method_10069(4, 3, -4), class_2246.field_10161);
        wall(world, base.method_10069(-4, 0, 4), base.method_10069(4, 3, 4), class_2246.field_10161);
        wall(world, base.method_10069(-4, 0, -4), base.method_10069(-4, 3, 4), class_2246.field_10161);
        wall(world, base.method_10069(4, 0, -4), base.method_10069(4, 3, 4), class_2246.field_10161);
        wall(world, base.method_10069(-5, 4, -5), base.method_10069(5, 4, 5), class_2246.field_10071);
        // The doorway is cleared after the walls so it cuts through the front wall.
        world.method_8652(base.method_10069(0, 0, -4), class_2246.field_10124.method_9564(), 2);
        world.method_8652(base.method_10069(0, 1, -4), class_2246.field_10124.method_9564(), 2);
        world.method_8652(base.method_10069(4, 1, 0), falseInterior ? class_2246.field_10458.method_9564() : class_2246.field_10285.method_9564(), 2);
        if (falseInterior) {
            wall(world, base.method_10069(-2, 0, -1), base.method_10069(2, 3, 1), class_2246.field_10458);
        } else {
            world.method_8652(base.method_10069(0, 0, 0), class_2246.field_9980.method_9564(), 2);
        }
    }

    /**
     * A radius-8 platform under center, nine pillars five tall at dx and dz in -6, 0 and 6 (the
     * middle one at center), and a 15 by 15 roof at +5.
     */
    private static void temple(class_3218 world, class_2338 center, class_2248 block) {
        platform(world, center.method_10074(), 8, block);
        for (int dx = -6; dx <= 6; dx += 6) {
            for (int dz = -6; dz <= 6; dz += 6) {
                pillar(world, center.method_10069(dx, 0, dz), 5, block);
            }
        }
        wall(world, center.method_10069(-7, 5, -7), center.method_10069(7, 5, 7), block);
        // The light goes in last and replaces the bottom block of the central pillar.
        world.method_8652(center, class_2246.field_31037.method_9564(), 2);
    }

    /**
     * Four corner pillars of heights 4, 2, 3 and 5 on a radius-8 platform, with a light at center.
     */
    private static void ruin(class_3218 world, class_2338 center, class_2248 block) {
        platform(world, center.method_10074(), 8, block);
        pillar(world, center.method_10069(-5, 0, -5), 4, block);
        pillar(world, center.method_10069(5, 0, -5), 2, block);
        pillar(world, center.method_10069(-5, 0, 5), 3, block);
        pillar(world, center.method_10069(5, 0, 5), 5, block);
        world.method_8652(center, class_2246.field_31037.method_9564(), 2);
    }

    /**
     * Indexes 0 to 10 map to one block each, and 11 falls to the default. Because Java's remainder
     * keeps the sign, negative indexes give a negative remainder and also land on the default.
     */
    private static class_2248 shardBlock(int index) {
        return switch (index % 12) {
            case 0 -> class_2246.field_10219;
            case 1 -> class_2246.field_23873;
            case 2 -> class_2246.field_10504;
            case 3 -> class_2246.field_10515;
            case 4 -> class_2246.field_27115;
            case 5 -> class_2246.field_10114;
            case 6 -> class_2246.field_29031;
            case 7 -> class_2246.field_10491;
            case 8 -> class_2246.field_28681;
            case 9 -> class_2246.field_10085;
            case 10 -> class_2246.field_28892;
            default -> class_2246.field_37568;
        };
    }

    /**
     * Four vertical walls at x and z = ±radius from minY to maxY, centred on the world origin;
     * corners are written twice. Uses method_8501, whereas most other helpers call method_8652
     * with flag 2.
     */
    private static void wallBox(class_3218 world, int minY, int maxY, int radius, class_2248 block) {
        class_2338.class_2339 pos = new class_2338.class_2339();
        for (int y = minY; y <= maxY; y++) {
            for (int i = -radius; i <= radius; i++) {
                pos.method_10103(i, y, -radius);
                world.method_8501(pos, block.method_9564());
                pos.method_10103(i, y, radius);
                world.method_8501(pos, block.method_9564());
                pos.method_10103(-radius, y, i);
                world.method_8501(pos, block.method_9564());
                pos.method_10103(radius, y, i);
                world.method_8501(pos, block.method_9564());
            }
        }
    }

    /**
     * Fills the inclusive box between any two corners; min and max are taken per axis, so the
     * argument order does not matter.
     */
    private static void wall(class_3218 world, class_2338 from, class_2338 to, class_2248 block) {
        class_2338.class_2339 pos = new class_2338.class_2339();
        int minX = Math.min(from.method_10263(), to.method_10263());
        int maxX = Math.max(from.method_10263(), to.method_10263());
        int minY = Math.min(from.method_10264(), to.method_10264());
        int maxY = Math.max(from.method_10264(), to.method_10264());
        int minZ = Math.min(from.method_10260(), to.method_10260());
        int maxZ = Math.max(from.method_10260(), to.method_10260());
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    pos.method_10103(x, y, z);
                    world.method_8652(pos, block.method_9564(), 2);
                }
            }
        }
    }

    /**
     * Walks from from toward to, one block per axis per iteration, and clears a band 2*halfWidth+1
     * wide from y 66 to 70 at each point; the y range is fixed and ignores both points' y. The end
     * point itself is not carved, because the loop stops on reaching it. Example: (0, 0) to (-42,
     * 0) with halfWidth 3 clears x 0 down to -41 and z -3 to 3.
     */
    private static void carveCorridor(class_3218 world, class_2338 from, class_2338 to, int halfWidth) {
        int dx = Integer.compare(to.method_10263(), from.method_10263());
        int dz = Integer.compare(to.method_10260(), from.method_10260());
        class_2338.class_2339 pos = new class_2338.class_2339();
        int x = from.method_10263();
        int z = from.method_10260();
        while (x != to.method_10263() || z != to.method_10260()) {
            for (int w = -halfWidth; w <= halfWidth; w++) {
                for (int y = 66; y <= 70; y++) {
                    // The band spreads across the axis that stays constant. When both axes change,
                    // w is applied to neither, so every w writes the same column.
                    pos.method_10103(dx == 0 ? x + w : x, y, dz == 0 ? z + w : z);
                    world.method_8652(pos, class_2246.field_10124.method_9564(), 2);
                }
            }
            if (x != to.method_10263()) {
                x += dx;
            }
            if (z != to.method_10260()) {
                z += dz;
            }
        }
    }

    /**
     * Looks up the template by id in the minecraft namespace through
     * world.method_14183().method_15094, which returns an Optional; a missing template gives false
     * without placing anything. Otherwise the template is placed at pos with the given rotation
     * and world's method_8409 random, and its boolean result is returned.
     */
    private static boolean placeTemplate(class_3218 world, String path, class_2338 pos, class_2470 rotation) {
        class_2960 id = new class_2960("minecraft", path);
        return world.method_14183().method_15094(id).map(template -> {
            class_3492 data = new class_3492()
                    .method_15125(class_2415.field_11302)
                    .method_15123(rotation)
                    .method_15133(true)
                    .method_35476(false);
            return template.method_15172(world, pos, pos, data, world.method_8409(), 2);
        }).orElse(false);
    }

    /**
     * Stacks height blocks upward starting at base itself. A height of zero or less places
     * nothing.
     */
    private static void pillar(class_3218 world, class_2338 base, int height, class_2248 block) {
        for (int y = 0; y < height; y++) {
            world.method_8652(base.method_10086(y), block.method_9564(), 2);
        }
    }

    /**
     * A support block under base, two blocks of block stacked from base, and field_31037 on top at
     * +2.
     */
    private static void falseDoor(class_3218 world, class_2338 base, class_2248 block) {
        world.method_8652(base.method_10074(), class_2246.field_23873.method_9564(), 2);
        world.method_8652(base, block.method_9564(), 2);
        world.method_8652(base.method_10084(), block.method_9564(), 2);
        world.method_8652(base.method_10086(2), class_2246.field_31037.method_9564(), 2);
    }

    /**
     * Fills a disc in the horizontal plane at center's y: every offset with x*x + z*z <=
     * radius*radius. Radius 2 covers 13 positions, and radius 5 includes (3, 4).
     */
    private static void platform(class_3218 world, class_2338 center, int radius, class_2248 block) {
        class_2338.class_2339 pos = new class_2338.class_2339();
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                if (x * x + z * z <= radius * radius) {
                    pos.method_10103(center.method_10263() + x, center.method_10264(), center.method_10260() + z);
                    world.method_8501(pos, block.method_9564());
                }
            }
        }
    }

    /**
     * Lays a one-layer path at from's y, walking like carveCorridor and three blocks wide across
     * the constant axis. Both coordinates advance while they differ, so a pair with both axes
     * differing runs diagonally until one coordinate matches, then straight. dx and dz are fixed
     * at the start; when both are non-zero, the three writes per step hit one block. The to point
     * itself is never written.
     */
    private static void bridge(class_3218 world, class_2338 from, class_2338 to, class_2248 block) {
        int dx = Integer.compare(to.method_10263(), from.method_10263());
        int dz = Integer.compare(to.method_10260(), from.method_10260());
        class_2338.class_2339 pos = new class_2338.class_2339();
        int x = from.method_10263();
        int z = from.method_10260();
        while (x != to.method_10263() || z != to.method_10260()) {
            for (int w = -1; w <= 1; w++) {
                pos.method_10103(dx == 0 ? x + w : x, from.method_10264(), dz == 0 ? z + w : z);
                world.method_8501(pos, block.method_9564());
            }
            if (x != to.method_10263()) {
                x += dx;
            }
            if (z != to.method_10260()) {
                z += dz;
            }
        }
    }

    /**
     * Three blocks of block stacked from center, with field_31037 at +3; openExit adds its block
     * at +4 above that.
     */
    private static void placeExit(class_3218 world, class_2338 center, class_2248 block) {
        for (int y = 0; y <= 2; y++) {
            world.method_8501(center.method_10086(y), block.method_9564());
        }
        world.method_8501(center.method_10086(3), class_2246.field_31037.method_9564());
    }

    /**
     * PRIDE and JUDGEMENT get the flat pedestal and every other theme the three-high column, both
     * centred on the definition's exit.
     */
    private static void placeCompletionMarker(class_3218 world, TrialDefinition definition, class_2248 block) {
        if (definition.theme() == TrialTheme.PRIDE || definition.theme() == TrialTheme.JUDGEMENT) {
            placeFlatPedestal(world, definition.exit(), block);
        } else {
            placeExit(world, definition.exit(), block);
        }
    }

    /**
     * Puts block under center, clears center and the block above it, and adds field_31037 at +2.
     * Each neighbour of the block under center listed in class_2350.class_2353.field_11062 gets
     * field_23873, but only where that neighbour passes method_26215.
     */
    private static void placeFlatPedestal(class_3218 world, class_2338 center, class_2248 block) {
        world.method_8652(center.method_10074(), block.method_9564(), 2);
        world.method_8652(center, class_2246.field_10124.method_9564(), 2);
        world.method_8652(center.method_10084(), class_2246.field_10124.method_9564(), 2);
        world.method_8652(center.method_10086(2), class_2246.field_31037.method_9564(), 2);
        for (class_2350 direction : class_2350.class_2353.field_11062) {
            class_2338 accent = center.method_10074().method_10093(direction);
            if (world.method_8320(accent).method_26215()) {
                world.method_8652(accent, class_2246.field_23873.method_9564(), 2);
            }
        }
    }

    /**
     * A field_37570 block under center, an emptied block at center and field_31037 above it.
     */
    private static void placeSeamCenterMarker(class_3218 world, class_2338 center) {
        world.method_8652(center.method_10074(), class_2246.field_37570.method_9564(), 2);
        world.method_8652(center, class_2246.field_10124.method_9564(), 2);
        world.method_8652(center.method_10084(), class_2246.field_31037.method_9564(), 2);
    }

    /**
     * Deletes every marionette entity in a box reaching 18 blocks from altar horizontally and 40
     * above before spawning a new one, so repeated calls from ensureGenerated do not stack copies
     * in that box. The upper bounds use +19 so the box extends past block +18. If method_5883
     * returns null, the spawn and the light column are both skipped.
     */
    private static void placeSeamMarionette(class_3218 world, class_2338 altar) {
        class_238 cleanup = new class_238(
                altar.method_10263() - 18, altar.method_10264(), altar.method_10260() - 18,
                altar.method_10263() + 19, altar.method_10264() + 40, altar.method_10260() + 19
        );
        world.method_18023(ModEntities.MARIONETTE, cleanup, entity -> true).forEach(entity -> entity.method_31472());

        MarionetteEntity marionette = ModEntities.MARIONETTE.method_5883(world);
        if (marionette == null) {
            return;
        }
        // The marionette is placed 15 blocks above altar, centred on the block, with a yaw of 180.
        class_2338 puppetPos = altar.method_10086(15);
        marionette.method_5808(puppetPos.method_10263() + 0.5, puppetPos.method_10264(), puppetPos.method_10260() + 0.5, 180.0f, 0.0f);
        marionette.method_5977(true);
        marionette.method_5803(true);
        marionette.method_5684(true);
        marionette.method_5875(true);
        marionette.method_5971();
        world.method_8649(marionette);
        // Places lights at puppetPos and every 3 blocks up to +18: seven blocks, the first at the
        // marionette's own position.
        for (int y = 0; y <= 18; y += 3) {
            world.method_8652(puppetPos.method_10086(y), class_2246.field_31037.method_9564(), 2);
        }
    }

    /**
     * For JUDGEMENT the chest goes two blocks toward +x from spawn with no support block; for
     * other themes it goes two toward +x from anchor on a field_23873 block. The block above the
     * chest is cleared in both cases.
     */
    private static void placeNarrativeBook(class_3218 world, TrialDefinition definition) {
        class_2338 bookPos = definition.theme() == TrialTheme.JUDGEMENT
                ? definition.spawn().method_10069(2, 0, 0)
                : definition.anchor().method_10069(2, 0, 0);
        if (definition.theme() != TrialTheme.JUDGEMENT) {
            world.method_8652(bookPos.method_10074(), class_2246.field_23873.method_9564(), 2);
        }
        world.method_8652(bookPos, class_2246.field_10034.method_9564(), 2);
        world.method_8652(bookPos.method_10084(), class_2246.field_10124.method_9564(), 2);

        // The book is placed only when the block entity is a class_2595. Its contents are first
        // cleared with method_5448, then the instruction book goes into slot 13.
        class_2586 blockEntity = world.method_8321(bookPos);
        if (blockEntity instanceof class_2595 chest) {
            chest.method_5448();
            chest.method_5447(13, TrialBookFactory.createInstructionBook(definition));
            chest.method_5431();
        }
    }

    /**
     * Deletes every class_1531 entity tagged seam_trial_marker within 120 blocks of spawn
     * horizontally (from 24 below to 140 above), then places one marker per TrialTargetMarker.
     * Reruns therefore replace labels instead of adding duplicates. Labels outside that box are
     * not touched.
     */
    private static void placeObjectiveMarkers(class_3218 world, TrialDefinition definition) {
        class_238 cleanup = new class_238(
                definition.spawn().method_10263() - 120, definition.spawn().method_10264() - 24, definition.spawn().method_10260() - 120,
                definition.spawn().method_10263() + 121, definition.spawn().method_10264() + 140, definition.spawn().method_10260() + 121
        );
        // Matches on the tag that placeObjectiveMarker attaches with method_5780, checked against
        // each entity's method_5752 set.
        world.method_8390(class_1531.class, cleanup, entity -> entity.method_5752().contains("seam_trial_marker"))
                .forEach(entity -> entity.method_31472());

        for (TrialTargetMarker marker : TrialTargetMarker.forDefinition(definition)) {
            placeObjectiveMarker(world, definition, marker);
        }
    }

    /**
     * Returns center if it already passes isSafeSpawn, otherwise the nearest passing spot that
     * findNearestSafeSpawn finds within 12 blocks. Only when neither exists does it change the
     * world: the block under center becomes the theme floor if it has the open shape isBodySpace
     * tests for, center and the block above become field_10124, and center is returned.
     */
    public static class_2338 ensurePlayerSafeSpace(class_3218 world, TrialDefinition definition, class_2338 center) {
        if (isSafeSpawn(world, center)) {
            return center;
        }

        class_2338 safe = findNearestSafeSpawn(world, center, 12, 12);
        if (safe != null) {
            return safe;
        }

        class_2680 floor = ambientFloorBlock(definition).method_9564();
        if (world.method_8320(center.method_10074()).method_26220(world, center.method_10074()).method_1110()) {
            world.method_8652(center.method_10074(), floor, 2);
        }
        world.method_8652(center, class_2246.field_10124.method_9564(), 2);
        world.method_8652(center.method_10084(), class_2246.field_10124.method_9564(), 2);
        return center;
    }

    /**
     * Searches square rings of Chebyshev radius 1 to horizontalRadius around center. On each ring
     * it tries dy = 0 up to verticalRadius, checking the level above before the level below (dy =
     * 0 is tried twice). A ring-1 spot 12 blocks up therefore wins over a ring-2 spot at center's
     * height. With radii of 12 and 12 this is up to 624 columns at 26 levels each, 16224 checks,
     * before null is returned.
     */
    private static class_2338 findNearestSafeSpawn(class_3218 world, class_2338 center, int horizontalRadius, int verticalRadius) {
        class_2338.class_2339 pos = new class_2338.class_2339();
        for (int radius = 1; radius <= horizontalRadius; radius++) {
            for (int dy = 0; dy <= verticalRadius; dy++) {
                for (int sign : new int[]{1, -1}) {
                    int y = center.method_10264() + dy * sign;
                    for (int dx = -radius; dx <= radius; dx++) {
                        for (int dz = -radius; dz <= radius; dz++) {
                            // Keeps only the ring's border, since inner offsets were already tried
                            // at smaller radii; the center column is never part of any ring.
                            if (Math.max(Math.abs(dx), Math.abs(dz)) != radius) {
                                continue;
                            }
                            pos.method_10103(center.method_10263() + dx, y, center.method_10260() + dz);
                            if (isSafeSpawn(world, pos)) {
                                // pos is a cursor reset on every iteration, so the result of
                                // method_10062 is returned instead of pos itself.
                                return pos.method_10062();
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * A spot qualifies when the feet and head blocks both pass isBodySpace and the block below has
     * a method_15769 fluid state and passes method_26206 for its field_11036 face.
     */
    private static boolean isSafeSpawn(class_3218 world, class_2338 feet) {
        class_2680 below = world.method_8320(feet.method_10074());
        return isBodySpace(world, feet)
                && isBodySpace(world, feet.method_10084())
                && below.method_26227().method_15769()
                && below.method_26206(world, feet.method_10074(), class_2350.field_11036);
    }

    /**
     * Both the fluid state's method_15769 and the collision shape's method_1110 must hold.
     */
    private static boolean isBodySpace(class_3218 world, class_2338 pos) {
        class_2680 state = world.method_8320(pos);
        return state.method_26227().method_15769() && state.method_26220(world, pos).method_1110();
    }

    /**
     * Outside JUDGEMENT this builds a small plinth: a support block below pos, the marker's own
     * block at pos, field_31037 two above, and field_22092 in each side neighbour of pos that
     * passes method_26215. JUDGEMENT gets no blocks, only the label.
     */
    private static void placeObjectiveMarker(class_3218 world, TrialDefinition definition, TrialTargetMarker marker) {
        class_2338 pos = marker.pos();
        if (definition.theme() != TrialTheme.JUDGEMENT) {
            world.method_8652(pos.method_10074(), class_2246.field_23873.method_9564(), 2);
            world.method_8652(pos, marker.block().method_9564(), 2);
            world.method_8652(pos.method_10086(2), class_2246.field_31037.method_9564(), 2);
            for (class_2350 direction : class_2350.class_2353.field_11062) {
                class_2338 accent = pos.method_10093(direction);
                if (world.method_8320(accent).method_26215()) {
                    world.method_8652(accent, class_2246.field_22092.method_9564(), 2);
                }
            }
        }

        // The label floats 1.85 above pos, centred on the block. It carries the seam_trial_marker
        // tag that placeObjectiveMarkers uses to find and remove it on the next run.
        class_1531 label = new class_1531(world, pos.method_10263() + 0.5, pos.method_10264() + 1.85, pos.method_10260() + 0.5);
        label.method_5780("seam_trial_marker");
        label.method_5648(true);
        label.method_5684(true);
        label.method_5875(true);
        label.method_5665(class_2561.method_43470("§f" + marker.label()));
        label.method_5880(true);
        label.method_5803(true);
        world.method_8649(label);
    }

    /**
     * Builds a book item and writes a title, an author, a resolved flag and a pages list into its
     * tag. The pages are a header from the narrative's name and developer fragment, the AI
     * instruction, each of the narrative's bookPages in order, and a final page with the good and
     * bad conditions. Every page goes through addBookPage.
     */
    private static class_1799 createNarrativeBook(TrialDefinition definition) {
        class_1799 book = new class_1799(class_1802.field_8360);
        class_2487 nbt = book.method_7948();
        nbt.method_10582("title", SeamLang.localize(definition.narrative().russianName()));
        nbt.method_10582("author", "SEAM");
        nbt.method_10556("resolved", true);
        class_2499 pages = new class_2499();
        addBookPage(pages, SeamLang.localize("Измерение: " + definition.narrative().russianName() + "\n\nФрагмент: " + definition.narrative().developerFragment()));
        addBookPage(pages, definition.narrative().aiInstruction());
        for (String page : definition.narrative().bookPages()) {
            addBookPage(pages, page);
        }
        addBookPage(pages, SeamLang.localize("Правильное завершение:\n" + definition.goodCondition() + "\n\nПлохой исход:\n" + definition.badCondition()));
        nbt.method_10566("pages", pages);
        return book;
    }

    /**
     * Localizes the text, wraps it in a literal text component, serializes that with
     * class_2561.class_2562.method_10867 and appends the resulting string element to pages.
     */
    private static void addBookPage(class_2499 pages, String text) {
        pages.add(class_2519.method_23256(class_2561.class_2562.method_10867(class_2561.method_43470(SeamLang.localize(text)))));
    }

    /**
     * Walks a grid of the given step from -radius, stopping at the last value not above radius,
     * and places field_31037 at height y wherever x + z is a multiple of 3. Example: radius 24
     * with step 7 visits -24, -17, ..., 18, and (-24, 18) gets a light because its sum is -6.
     */
    private static void scatterLights(class_3218 world, int y, int radius, int step) {
        for (int x = -radius; x <= radius; x += step) {
            for (int z = -radius; z <= radius; z += step) {
                // Java's signed remainder is still 0 for negative multiples of 3, so negative and
                // positive sums qualify alike.
                if ((x + z) % 3 == 0) {
                    world.method_8501(new class_2338(x, y, z), class_2246.field_31037.method_9564());
                }
            }
        }
    }

}
