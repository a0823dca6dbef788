/*
 * Lights the client-side world around glowing entities by placing class_2246.field_31037 blocks
 * near them and later restoring whatever those blocks replaced. tick runs every client tick. Every
 * second tick it collects desired positions and levels from entities within 48 blocks, restores
 * owned positions that are no longer wanted, then places or updates the rest. ownedLights records
 * each placed position with the state it replaced. cleanup uses that record to undo everything
 * when the world changes or disappears.
 */
package dev.seam.parallax;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_6089;
import net.minecraft.class_638;

/**
 * Gives ordinary mobs, players, drops, and held light items a temporary glow.
 *
 * Real light blocks are placed in the local client world, and every block
 * touched is restored afterwards.
 */
@Environment(EnvType.CLIENT)
public final class DynamicLightManager {

    private static final int UPDATE_INTERVAL_TICKS = 2;
    /**
     * Compared squared, as 48 × 48 = 2304, against method_5858.
     */
    private static final int SOURCE_RADIUS = 48;
    /**
     * Counts contributing entities per refresh; merging can leave fewer distinct positions than
     * this.
     */
    private static final int MAX_DYNAMIC_SOURCES = 32;
    /**
     * Passed to method_8652 for every placement and every restore.
     */
    private static final int SET_BLOCK_FLAGS = 2;

    /**
     * Maps each position to the state it had before placement; a key present here means this
     * manager placed the light.
     */
    private final Map<class_2338, class_2680> ownedLights = new HashMap<>();
    private class_638 currentWorld;
    private int ticks;

    public void tick(class_310 client) {
        ticks++;
        // cleanup runs before currentWorld is cleared, so it can still restore blocks in the world
        // that holds them.
        if (client == null || client.field_1687 == null || client.field_1724 == null) {
            cleanup();
            currentWorld = null;
            return;
        }

        // Restores go into the old world before the switch; otherwise they would be written into
        // the new one.
        if (currentWorld != client.field_1687) {
            cleanup();
            currentWorld = client.field_1687;
        }

        // The world checks above run on every tick, so switch cleanup is immediate even though
        // refreshes happen on alternate ticks.
        if (ticks % UPDATE_INTERVAL_TICKS != 0) return;

        Map<class_2338, Integer> desiredLights = new HashMap<>();
        // Collection runs while ownedLights still holds the previous refresh. Because of that,
        // canOwnLight accepts those light blocks, and an entity that has not moved can reuse its
        // own light.
        collectLightSources(client, desiredLights);
        restoreRemovedLights(desiredLights);
        applyDesiredLights(desiredLights);
    }

    public void cleanup() {
        // With no current world, the records are dropped without any restore.
        if (currentWorld == null || ownedLights.isEmpty()) {
            ownedLights.clear();
            return;
        }

        for (Map.Entry<class_2338, class_2680> entry : ownedLights.entrySet()) {
            class_2338 pos = entry.getKey();
            // A position is restored only if it still holds the light block; a block placed there
            // since is left alone.
            if (currentWorld.method_8320(pos).method_27852(class_2246.field_31037)) {
                currentWorld.method_8652(pos, entry.getValue(), SET_BLOCK_FLAGS);
            }
        }
        ownedLights.clear();
    }

    private void collectLightSources(class_310 client, Map<class_2338, Integer> desiredLights) {
        int sources = 0;
        double maxDistance = SOURCE_RADIUS * SOURCE_RADIUS;
        for (class_1297 entity : client.field_1687.method_18112()) {
            if (entity == null || entity.method_31481()) continue;
            if (entity.method_5858(client.field_1724) > maxDistance) continue;

            int level = sourceLightLevel(entity);
            if (level <= 0) continue;

            // A living entity uses a position built from its three coordinate getters; any other
            // entity uses method_24515.
            class_2338 origin = entity instanceof class_1309 living
                    ? class_2338.method_49637(living.method_23317(), living.method_23320(), living.method_23321())
                    : entity.method_24515();
            class_2338 lightPos = findLightPosition(client.field_1687, origin);
            if (lightPos == null) continue;

            // When two sources share a position the higher level wins; for example, 12 and 15
            // merge to 15.
            desiredLights.merge(lightPos.method_10062(), level, Math::max);
            sources++;
            // Returning here stops the entity scan as soon as the cap is reached.
            if (sources >= MAX_DYNAMIC_SOURCES) return;
        }
    }

    private int sourceLightLevel(class_1297 entity) {
        // Starts at 15 when method_5809 is true and 0 otherwise; item levels can only raise it.
        int level = entity.method_5809() ? 15 : 0;

        if (entity instanceof class_1309 living) {
            // Both stacks of a living entity are checked, and the brighter one wins.
            level = Math.max(level, itemLightLevel(living.method_6047()));
            level = Math.max(level, itemLightLevel(living.method_6079()));
        }

        if (entity instanceof class_1542 itemEntity) {
            level = Math.max(level, itemLightLevel(itemEntity.method_6983()));
        }

        return level;
    }

    private int itemLightLevel(class_1799 stack) {
        if (stack == null || stack.method_7960()) return 0;

        class_1792 item = stack.method_7909();
        if (item instanceof class_1747 blockItem) {
            // A block item uses its default state's luminance, and any positive value wins over
            // the fixed item table below.
            int luminance = blockItem.method_7711().method_9564().method_26213();
            if (luminance > 0) return luminance;
        }

        // Fixed levels for specific items; the first match is returned, and an unmatched item
        // gives 0.
        if (item == class_1802.field_8187) return 15;
        if (item == class_1802.field_8894) return 12;
        if (item == class_1802.field_8183) return 10;
        if (item == class_1802.field_8601) return 12;
        if (item == class_1802.field_28410) return 8;
        if (item == class_1802.field_8135) return 7;
        if (item == class_1802.field_8137) return 12;

        return 0;
    }

    private class_2338 findLightPosition(class_1937 world, class_2338 origin) {
        // Tries the origin, then six neighbours in a fixed order; the first usable one wins, and
        // null makes the caller skip the entity.
        if (canOwnLight(world, origin)) return origin;

        for (class_2338 candidate : new class_2338[] {
                origin.method_10084(), origin.method_10074(), origin.method_10095(), origin.method_10072(),
                origin.method_10078(), origin.method_10067()
        }) {
            if (canOwnLight(world, candidate)) return candidate;
        }
        return null;
    }

    private boolean canOwnLight(class_1937 world, class_2338 pos) {
        // After the method_24794 check, a position is usable only if it is air or a light block
        // this manager owns; lights placed by anything else are never taken over.
        if (!world.method_24794(pos)) return false;
        class_2680 state = world.method_8320(pos);
        return state.method_26215()
                || (ownedLights.containsKey(pos) && state.method_27852(class_2246.field_31037));
    }

    private void restoreRemovedLights(Map<class_2338, Integer> desiredLights) {
        Iterator<Map.Entry<class_2338, class_2680>> iterator = ownedLights.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<class_2338, class_2680> entry = iterator.next();
            class_2338 pos = entry.getKey();
            // Positions that are still wanted keep their entries, so the originally replaced state
            // survives across refreshes.
            if (desiredLights.containsKey(pos)) continue;

            if (currentWorld.method_8320(pos).method_27852(class_2246.field_31037)) {
                currentWorld.method_8652(pos, entry.getValue(), SET_BLOCK_FLAGS);
            }
            // The record is dropped even when the block was no longer a light and so was not
            // restored.
            iterator.remove();
        }
    }

    private void applyDesiredLights(Map<class_2338, Integer> desiredLights) {
        for (Map.Entry<class_2338, Integer> entry : desiredLights.entrySet()) {
            class_2338 pos = entry.getKey();
            // Clamps the level to 1–15; for example, 20 becomes 15 and 0 becomes 1.
            int level = Math.max(1, Math.min(15, entry.getValue()));
            class_2680 current = currentWorld.method_8320(pos);

            if (!ownedLights.containsKey(pos)) {
                // A new position is claimed only while it is still air, and its state is recorded
                // before the first write.
                if (!current.method_26215()) continue;
                ownedLights.put(pos, current);
            }

            class_2680 light = class_2246.field_31037.method_9564().method_11657(class_6089.field_31187, level);
            // Skips the write when the same light level is already in place, avoiding a block
            // update on every refresh.
            if (current.method_27852(class_2246.field_31037) && current.method_11654(class_6089.field_31187) == level) continue;
            currentWorld.method_8652(pos, light, SET_BLOCK_FLAGS);
        }
    }
}
