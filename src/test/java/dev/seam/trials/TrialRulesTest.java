package dev.seam.trials;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import dev.seam.TestGame;

import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2507;
import net.minecraft.class_2520;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

/** The rules the trials rest on: the definitions, the daily schedule and the structure reader. */
class TrialRulesTest {
    @Test
    void everyDefinitionIsWellFormed() throws Exception {
        List<TrialDefinition> all = new ArrayList<>(TrialDefinitions.all());
        assertEquals(12, all.size());
        Set<String> ids = new HashSet<>();
        Set<String> worlds = new HashSet<>();
        for (int i = 0; i < all.size(); i++) {
            TrialDefinition definition = all.get(i);
            assertTrue(ids.add(definition.id()), definition.id());
            assertEquals(i + 1, definition.number(), "chapter order is registration order");
            assertSame(i + 1 < all.size() ? all.get(i + 1) : null, TrialDefinitions.nextAfter(definition.id()));
            String path = definition.worldKey().method_29177().method_12832();
            assertEquals("seam", definition.worldKey().method_29177().method_12836());
            assertTrue(worlds.add(path), path);
            assertNotNull(TrialRulesTest.class.getResource("/data/seam/dimension/" + path + ".json"), path);
            assertNotNull(TestGame.server().method_3847(definition.worldKey()), path);
            assertSame(definition, TrialDefinitions.byWorld(definition.worldKey()).orElseThrow());
            assertFalse(definition.objectives().isEmpty(), definition.id());
            // AnomalyEventSystem picks one by floorMod over the list's size.
            assertFalse(definition.anomalies().isEmpty(), definition.id());
            int tickObjectives = 0;
            for (TrialObjective objective : definition.objectives()) {
                assertTrue(objective.target() > 0, objective.id());
                if (objective.eventType() == TrialEventType.TICK) tickObjectives += objective.target();
            }
            // The time limit must leave room for the waiting objectives and the minimum stay.
            assertTrue(tickObjectives < definition.timeLimitTicks() && definition.minimumTicks() < definition.timeLimitTicks(), definition.id());
        }
        File[] files = new File(TrialRulesTest.class.getResource("/data/seam/dimension").toURI()).listFiles((dir, name) -> name.startsWith("pocket_"));
        assertEquals(worlds.size(), files.length, "every pocket dimension has its trial");
        assertNull(TrialDefinitions.nextAfter("nowhere"));
    }

    @Test
    void dailyScheduleRules() {
        class_3222 player = TestGame.player();
        class_3218 overworld = TestGame.server().method_3847(class_1937.field_25179);
        DailyTrialScheduler scheduler = new DailyTrialScheduler();
        TrialProgressStorage storage = new TrialProgressStorage();
        UUID uuid = player.method_5667();

        overworld.method_29199(24000L + 500L);
        scheduler.tick(player, storage, TrialManager.INSTANCE);
        DailyTrialSchedule today = storage.dailySchedule(uuid);
        assertEquals("denial", today.trialId());
        assertEquals(2L, today.day());
        assertTrue(today.tickOfDay() >= 1700 && today.tickOfDay() <= 22000, "at least 1200 ticks from now: " + today.tickOfDay());
        assertEquals(today, DailyTrialSchedule.fromNbt(today.toNbt()));

        DailyTrialSchedule fired = new DailyTrialSchedule(2L, 400, "denial", true);
        storage.setDailySchedule(uuid, fired);
        scheduler.tick(player, storage, TrialManager.INSTANCE);
        assertEquals(fired, storage.dailySchedule(uuid), "one trial a day");

        storage.setDailySchedule(uuid, new DailyTrialSchedule(1L, 5000, "denial", false));
        scheduler.tick(player, storage, TrialManager.INSTANCE);
        assertEquals(2L, storage.dailySchedule(uuid).day(), "a missed day is not caught up");

        storage.setDailySchedule(uuid, new DailyTrialSchedule(2L, 9000, "pride", false));
        scheduler.tick(player, storage, TrialManager.INSTANCE);
        assertEquals("denial", storage.dailySchedule(uuid).trialId(), "the schedule follows the next open trial");

        storage.clearDailySchedule(uuid);
        overworld.method_29199(24000L + 21500L);
        scheduler.tick(player, storage, TrialManager.INSTANCE);
        DailyTrialSchedule late = storage.dailySchedule(uuid);
        assertEquals(3L, late.day(), "too late today: tomorrow");
        assertTrue(late.tickOfDay() >= 1200 && late.tickOfDay() <= 22000);
    }

    @Test
    void litematicBlockStatesSpanTwoLongs() throws Exception {
        class_2248[] blocks = {class_2246.field_10124, class_2246.field_10340, class_2246.field_10566, class_2246.field_10033, class_2246.field_10205};
        int sizeX = 4;
        int sizeY = 2;
        int sizeZ = 3;
        int[] values = new int[sizeX * sizeY * sizeZ];
        for (int i = 0; i < values.length; i++) values[i] = 1 + i % 4;
        values[0] = 0;
        // Five palette entries take 3 bits each; entry 21 sits on bits 63 to 65, across both longs.
        values[21] = 3;
        long[] packed = new long[2];
        for (int i = 0; i < values.length; i++) {
            int bit = i * 3;
            packed[bit >> 6] |= (long) values[i] << (bit & 63);
            if ((bit & 63) + 3 > 64) packed[(bit >> 6) + 1] |= (long) values[i] >>> (64 - (bit & 63));
        }
        class_2499 palette = new class_2499();
        for (class_2248 block : blocks) {
            class_2487 entry = new class_2487();
            entry.method_10582("Name", class_7923.field_41175.method_10221(block).toString());
            palette.add(entry);
        }
        class_2487 size = new class_2487();
        size.method_10569("x", sizeX);
        size.method_10569("y", sizeY);
        size.method_10569("z", -sizeZ);
        class_2487 region = new class_2487();
        region.method_10566("Size", size);
        region.method_10566("BlockStatePalette", palette);
        region.method_10566("BlockStates", new class_2520.Arr((byte) 12, packed));
        class_2487 regions = new class_2487();
        regions.method_10566("tiny", region);
        class_2487 root = new class_2487();
        root.method_10566("Regions", regions);
        Path dir = Path.of(TrialRulesTest.class.getResource("TrialRulesTest.class").toURI()).getParent();
        class_2507.writeCompressed(root, dir.resolve("tiny.litematic").toFile());

        class_3218 world = TestGame.server().method_3847(class_1937.field_25179);
        class_2338 center = new class_2338(200, 100, 200);
        class_2338 origin = center.method_10069(-2, 0, -1);
        world.method_8652(origin, class_2246.field_10445.method_9564(), 2);
        assertTrue(ExternalStructurePlacer.placeLitematic(world, "/dev/seam/trials/tiny.litematic", center));
        for (int i = 0; i < values.length; i++) {
            class_2338 pos = origin.method_10069(i % sizeX, i / (sizeX * sizeZ), (i / sizeX) % sizeZ);
            class_2248 expected = i == 0 ? class_2246.field_10445 : blocks[values[i]];
            assertTrue(world.method_8320(pos).method_27852(expected), "entry " + i + " at " + pos);
        }
    }
}
