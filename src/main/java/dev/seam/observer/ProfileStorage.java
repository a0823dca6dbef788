/*
 * Keeps per-player data for one world in maps and sets keyed by UUID, and turns them into a tag
 * tree and back. method_75 writes one compound per player into a "players" list, plus three
 * top-level lists for banned, good-ending and liminal-completed players. fromNbt reads that same
 * layout back into a new store. get() gives callers the world's instance through its manager. The
 * setters change one map or set and then call method_80; updateFromProfiler and the restore
 * methods move observation ticks and comfort zones between this store and a PlayerProfiler.
 */
package dev.seam.observer;

import dev.seam.core.ReputationState;
import dev.seam.core.SeamMod;
import dev.seam.trials.SeamWorldPhase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_26;
import net.minecraft.class_3218;

/**
 * Persists player profiles to disk via Minecraft's PersistentState.
 * Saved to the world's data folder — survives server restarts.
 *
 * Data stored:
 *   - Observation tick counts per player
 *   - Heatmap (chunk → visit count)
 *   - Block interaction frequency
 *   - Comfort zones
 *   - Director state per player
 *   - Narrative beats sent per player
 */
public class ProfileStorage extends class_18 {

    /**
     * Identifier that get() passes to method_17924 together with the loader and the factory, so
     * loading and first creation are both tied to this one string.
     */
    private static final String STORAGE_ID = "seam_profiles";

    // uuid → heatmap (chunkKey → count)
    private final Map<UUID, Map<Long, Integer>> heatmaps = new HashMap<>();
    // uuid → block type → count
    private final Map<UUID, Map<String, Integer>> blockFrequencies = new HashMap<>();
    // uuid → comfort zones
    private final Map<UUID, List<class_2338>> comfortZones = new HashMap<>();
    // uuid → total observation ticks
    private final Map<UUID, Long> totalTicks = new HashMap<>();
    // uuid → director state snapshot
    private final Map<UUID, DirectorSnapshot> directorSnapshots = new HashMap<>();
    // uuid → bad-ending lock
    private final Set<UUID> bannedPlayers = new HashSet<>();
    // uuid → has permanently completed liminal
    private final Set<UUID> liminalCompleted = new HashSet<>();
    // uuid → negative reputation / insult strikes
    private final Map<UUID, Integer> insultCounts = new HashMap<>();
    // uuid -> trap interaction frequency
    private final Map<UUID, Integer> trapCounts = new HashMap<>();
    // uuid -> stolen inventory
    private final Map<UUID, class_2499> stolenInventories = new HashMap<>();
    // uuid -> simple reputation value
    private final Map<UUID, Integer> reputations = new HashMap<>();
    // uuid -> structured reputation state
    private final Map<UUID, ReputationState> reputationStates = new HashMap<>();
    /**
     * Per-player count of base disruptions, raised by incrementBaseDisruptionCount and written as
     * baseDisruptions; a player present only here still gets a full profile tag on save.
     */
    private final Map<UUID, Integer> baseDisruptionCounts = new HashMap<>();
    // uuid → has received the good ending
    private final Set<UUID> goodEndingPlayers = new HashSet<>();
    // uuid -> days of the narrative beats already sent, one bit per day
    private final Map<UUID, Long> sentBeats = new HashMap<>();

    // ──────────────────────────────────────────────────────────────────────
    // NBT Serialization
    // ──────────────────────────────────────────────────────────────────────

    @Override
    public class_2487 method_75(class_2487 root) {
        // Holds one compound per player and is stored under "players", in the key layout that
        // fromNbt reads back.
        class_2499 playerList = new class_2499();

        // Only these six maps decide which players get a tag. Data held only in the insult, trap,
        // stolen-inventory, block or comfort-zone maps is written only for a player who is already
        // in one of them. The same holds for the sent narrative beats.
        Set<UUID> allPlayers = new HashSet<>();
        allPlayers.addAll(heatmaps.keySet());
        allPlayers.addAll(totalTicks.keySet());
        allPlayers.addAll(reputations.keySet());
        allPlayers.addAll(reputationStates.keySet());
        allPlayers.addAll(directorSnapshots.keySet());
        allPlayers.addAll(baseDisruptionCounts.keySet());

        // Each scalar key is written for every player even when its map has no entry, using zero
        // defaults. fromNbt then finds the keys present and puts those zeros into insultCounts,
        // reputations, trapCounts, baseDisruptionCounts and sentBeats.
        for (UUID uuid : allPlayers) {
            class_2487 playerTag = new class_2487();
            playerTag.method_25927("uuid", uuid);
            playerTag.method_10544("totalTicks", totalTicks.getOrDefault(uuid, 0L));
            playerTag.method_10569("insults", insultCounts.getOrDefault(uuid, 0));
            playerTag.method_10569("reputation", reputations.getOrDefault(uuid, 0));
            // reputationV2, stolenInv and director are the only per-player entries left out when
            // absent; a player without reputationV2 stays out of reputationStates after loading.
            ReputationState reputationState = reputationStates.get(uuid);
            if (reputationState != null) playerTag.method_10566("reputationV2", reputationState.toNbt());
            playerTag.method_10569("trapCounts", trapCounts.getOrDefault(uuid, 0));
            playerTag.method_10569("baseDisruptions", baseDisruptionCounts.getOrDefault(uuid, 0));
            playerTag.method_10544("sentBeats", sentBeats.getOrDefault(uuid, 0L));
            if (stolenInventories.containsKey(uuid)) {
                playerTag.method_10566("stolenInv", stolenInventories.get(uuid));
            }

            // Heatmap (only top 200 chunks)
            Map<Long, Integer> heatmap = heatmaps.getOrDefault(uuid, Collections.emptyMap());
            // Entries are sorted by count, highest first, and cut at 200, so a player with 350
            // visited chunks keeps only the 200 most visited after a save and reload. Ties follow
            // HashMap iteration order, so which of several equal-count chunks survives the cut
            // isn't fixed.
            class_2499 heatmapList = new class_2499();
            heatmap.entrySet().stream()
                .sorted(Map.Entry.<Long, Integer>comparingByValue().reversed())
                .limit(200)
                .forEach(entry -> {
                    class_2487 chunk = new class_2487();
                    chunk.method_10544("key", entry.getKey());
                    chunk.method_10569("count", entry.getValue());
                    heatmapList.add(chunk);
                });
            playerTag.method_10566("heatmap", heatmapList);

            // Block frequencies (top 50)
            Map<String, Integer> blocks = blockFrequencies.getOrDefault(uuid, Collections.emptyMap());
            // The same descending cut as the heatmap, at 50 block ids; lower-ranked ids are lost
            // once the data is reloaded.
            class_2499 blockList = new class_2499();
            blocks.entrySet().stream()
                .sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
                .limit(50)
                .forEach(entry -> {
                    class_2487 block = new class_2487();
                    block.method_10582("id", entry.getKey());
                    block.method_10569("count", entry.getValue());
                    blockList.add(block);
                });
            playerTag.method_10566("blocks", blockList);

            // Comfort zones
            List<class_2338> zones = comfortZones.getOrDefault(uuid, Collections.emptyList());
            class_2499 zoneList = new class_2499();
            // Unlike the two maps above, zones are not sorted: the first 10 in list order are
            // kept, which is the order updateFromProfiler copied them in.
            zones.stream().limit(10).forEach(pos -> {
                class_2487 zone = new class_2487();
                zone.method_10569("x", pos.method_10263());
                zone.method_10569("y", pos.method_10264());
                zone.method_10569("z", pos.method_10260());
                zoneList.add(zone);
            });
            playerTag.method_10566("comfortZones", zoneList);

            // Director snapshot
            DirectorSnapshot snap = directorSnapshots.get(uuid);
            if (snap != null) {
                // The five snapshot fields go in under short keys that fromNbt reads back one to
                // one, so renaming a key on only one side loses that value.
                class_2487 dirTag = new class_2487();
                dirTag.method_10549("tension", snap.tension);
                dirTag.method_10569("stage", snap.stageOrdinal);
                dirTag.method_10569("events", snap.totalEvents);
                dirTag.method_10569("cooldown", snap.cooldownTicks);
                dirTag.method_10556("introPlayed", snap.introPlayed);
                playerTag.method_10566("director", dirTag);
            }

            playerList.add(playerTag);
        }

        root.method_10566("players", playerList);
        // saveTime is written here, but fromNbt never reads it.
        root.method_10544("saveTime", System.currentTimeMillis());

        // Save banned players in the world root
        class_2499 bannedList = new class_2499();
        // Banned and good-ending players are stored as plain UUID strings, while the liminal list
        // below uses compounds with a uuid entry. fromNbt reads each list with the matching tag
        // type, 8 or 10, so the formats must stay paired.
        bannedPlayers.forEach(id -> bannedList.add(class_2519.method_23256(id.toString())));
        root.method_10566("BannedPlayers", bannedList);

        // Save good-ending players
        class_2499 cleansedList = new class_2499();
        goodEndingPlayers.forEach(id -> cleansedList.add(class_2519.method_23256(id.toString())));
        root.method_10566("CleansedPlayers", cleansedList);

        // Save liminal-completed players
        class_2499 liminalList = new class_2499();
        for (UUID id : liminalCompleted) {
            class_2487 tag = new class_2487();
            tag.method_25927("uuid", id);
            liminalList.add(tag);
        }
        root.method_10566("liminalCompleted", liminalList);

        // The profile count covers only players from the six maps, not those held only in the
        // banned, good-ending or liminal sets.
        SeamMod.LOGGER.info("SEAM: Saved {} player profiles, {} banned", allPlayers.size(), bannedPlayers.size());
        return root;
    }

    /**
     * Rebuilds a store from a root tag written by method_75. A missing top-level list is skipped,
     * and within each player tag the optional values are put only when their key is present.
     */
    public static ProfileStorage fromNbt(class_2487 root) {
        ProfileStorage storage = new ProfileStorage();
        class_2499 playerList = root.method_10554("players", 10); // 10 = compound tag type

        for (int i = 0; i < playerList.size(); i++) {
            class_2487 playerTag = playerList.method_10602(i);
            // Each player tag needs a uuid entry, since every map below is keyed by it.
            UUID uuid = playerTag.method_25926("uuid");

            // Unlike the values after it, totalTicks is put with no presence check, so every
            // loaded player gets an entry here. This is why the load log can count players by the
            // size of totalTicks.
            storage.totalTicks.put(uuid, playerTag.method_10537("totalTicks"));
            if (playerTag.method_10545("insults")) storage.insultCounts.put(uuid, playerTag.method_10550("insults"));
            if (playerTag.method_10545("reputation")) storage.reputations.put(uuid, playerTag.method_10550("reputation"));
            if (playerTag.method_10545("reputationV2")) storage.reputationStates.put(uuid, ReputationState.fromNbt(playerTag.method_10562("reputationV2")));
            if (playerTag.method_10545("trapCounts")) storage.trapCounts.put(uuid, playerTag.method_10550("trapCounts"));
            if (playerTag.method_10545("baseDisruptions")) storage.baseDisruptionCounts.put(uuid, playerTag.method_10550("baseDisruptions"));
            if (playerTag.method_10545("sentBeats")) storage.sentBeats.put(uuid, playerTag.method_10537("sentBeats"));
            // Read back as a list of compound tags, type 10.
            if (playerTag.method_10545("stolenInv")) storage.stolenInventories.put(uuid, playerTag.method_10554("stolenInv", 10));

            // Heatmap
            Map<Long, Integer> heatmap = new HashMap<>();
            // Heatmap, blocks and comfort zones are always put, even when empty, so every loaded
            // player has entries in all three.
            class_2499 heatmapList = playerTag.method_10554("heatmap", 10);
            for (int j = 0; j < heatmapList.size(); j++) {
                class_2487 chunk = heatmapList.method_10602(j);
                heatmap.put(chunk.method_10537("key"), chunk.method_10550("count"));
            }
            storage.heatmaps.put(uuid, heatmap);

            // Blocks
            Map<String, Integer> blocks = new HashMap<>();
            class_2499 blockList = playerTag.method_10554("blocks", 10);
            for (int j = 0; j < blockList.size(); j++) {
                class_2487 block = blockList.method_10602(j);
                blocks.put(block.method_10558("id"), block.method_10550("count"));
            }
            storage.blockFrequencies.put(uuid, blocks);

            // Comfort zones
            List<class_2338> zones = new ArrayList<>();
            class_2499 zoneList = playerTag.method_10554("comfortZones", 10);
            for (int j = 0; j < zoneList.size(); j++) {
                class_2487 zone = zoneList.method_10602(j);
                // Rebuilds each zone from its three ints in saved order, so at most 10 come back.
                zones.add(new class_2338(zone.method_10550("x"), zone.method_10550("y"), zone.method_10550("z")));
            }
            storage.comfortZones.put(uuid, zones);

            // Director snapshot
            if (playerTag.method_10545("director")) {
                class_2487 dirTag = playerTag.method_10562("director");
                DirectorSnapshot snap = new DirectorSnapshot();
                snap.tension = dirTag.method_10574("tension");
                snap.stageOrdinal = dirTag.method_10550("stage");
                snap.totalEvents = dirTag.method_10550("events");
                snap.cooldownTicks = dirTag.method_10550("cooldown");
                // A director tag without introPlayed loads as false; the other four fields are
                // read with no checks.
                snap.introPlayed = dirTag.method_10545("introPlayed") && dirTag.method_10577("introPlayed");
                storage.directorSnapshots.put(uuid, snap);
            }
        }

        // Counted before the banned, good-ending and liminal lists are read, so the figure covers
        // only player tags.
        SeamMod.LOGGER.info("SEAM: Loaded {} player profiles", storage.totalTicks.size());

        // Load banned players
        if (root.method_10545("BannedPlayers")) {
            class_2499 bannedList = root.method_10554("BannedPlayers", 8); // 8 = string tag type
            for (int i = 0; i < bannedList.size(); i++) {
                // An entry that isn't a valid UUID string is skipped without stopping the rest of
                // the list.
                try { storage.bannedPlayers.add(UUID.fromString(bannedList.method_10608(i))); }
                catch (IllegalArgumentException ignored) {}
            }
        }

        // Load good-ending players
        if (root.method_10545("CleansedPlayers")) {
            class_2499 cleansedList = root.method_10554("CleansedPlayers", 8);
            for (int i = 0; i < cleansedList.size(); i++) {
                try { storage.goodEndingPlayers.add(UUID.fromString(cleansedList.method_10608(i))); }
                catch (IllegalArgumentException ignored) {}
            }
        }

        // Load liminal-completed players
        if (root.method_10545("liminalCompleted")) {
            // Read as compounds, matching the per-entry tag that method_75 builds, unlike the two
            // string lists above.
            class_2499 liminalList = root.method_10554("liminalCompleted", 10);
            for (int i = 0; i < liminalList.size(); i++) {
                storage.liminalCompleted.add(liminalList.method_10602(i).method_25926("uuid"));
            }
            SeamMod.LOGGER.info("SEAM: Loaded {} liminal-completed players", storage.liminalCompleted.size());
        }

        return storage;
    }

    // ──────────────────────────────────────────────────────────────────────
    // Access Methods
    // ──────────────────────────────────────────────────────────────────────

    public static ProfileStorage get(class_3218 world) {
        // Passes fromNbt, the no-arg constructor and STORAGE_ID to method_17924 on this manager,
        // so both the load path and first creation go through a single call.
        class_26 manager = world.method_17983();
        return manager.method_17924(
            ProfileStorage::fromNbt,
            ProfileStorage::new,
            STORAGE_ID
        );
    }

    /**
     * Update profile data from the live profiler.
     */
    public void updateFromProfiler(PlayerProfiler profiler, UUID uuid) {
        // Overwrites the stored ticks with the profiler's current value on each call rather than
        // adding to them.
        totalTicks.put(uuid, profiler.getObservationTicks(uuid));

        // An empty zone list leaves earlier stored zones in place. A non-empty one replaces them
        // with a new ArrayList, so later changes to the profiler's own list don't reach this
        // store.
        List<class_2338> zones = profiler.getComfortZones(uuid);
        if (!zones.isEmpty()) {
            comfortZones.put(uuid, new ArrayList<>(zones));
        }

        // Every method here that changes state ends with method_80 after the change; the read-only
        // methods never call it.
        method_80();
    }

    public void restoreToProfiler(PlayerProfiler profiler, UUID uuid) {
        // Players with no stored ticks are left untouched in the profiler.
        Long ticks = totalTicks.get(uuid);
        if (ticks != null) {
            profiler.restoreTicks(uuid, ticks);
        }
    }

    public void restoreAllToProfiler(PlayerProfiler profiler) {
        // Walks only totalTicks, so a player known only through reputation or director data gets
        // nothing restored. The day count in the log uses integer division, which drops any
        // partial day.
        for (UUID uuid : totalTicks.keySet()) {
            restoreToProfiler(profiler, uuid);
            SeamMod.LOGGER.info("SEAM: Restored {} ticks ({} days) for player {}", 
                totalTicks.get(uuid), totalTicks.get(uuid) / SeamWorldPhase.DAY_LENGTH_TICKS, uuid);
        }
    }

    public void saveDirectorState(UUID uuid, double tension, int stageOrdinal, int totalEvents, int cooldown, boolean introPlayed) {
        // A new snapshot object is built on each call rather than the stored one being edited, so
        // it fully replaces the player's earlier snapshot.
        DirectorSnapshot snap = new DirectorSnapshot();
        snap.tension = tension;
        snap.stageOrdinal = stageOrdinal;
        snap.totalEvents = totalEvents;
        snap.cooldownTicks = cooldown;
        snap.introPlayed = introPlayed;
        directorSnapshots.put(uuid, snap);
        method_80();
    }

    public DirectorSnapshot getDirectorSnapshot(UUID uuid) {
        // Returns the stored object itself, or null for a player with no snapshot. Fields set on
        // it change what the next save writes, but no method_80 call follows such a change.
        return directorSnapshots.get(uuid);
    }

    public Set<UUID> getAllPlayerUUIDs() {
        // Union of five maps. Unlike the save set it leaves out heatmaps, and it includes none of
        // the banned, good-ending or liminal sets.
        Set<UUID> all = new HashSet<>();
        all.addAll(totalTicks.keySet());
        all.addAll(directorSnapshots.keySet());
        all.addAll(reputations.keySet());
        all.addAll(reputationStates.keySet());
        all.addAll(baseDisruptionCounts.keySet());
        return all;
    }

    /** Mark a player as banned from this world. */
    public void banPlayer(UUID uuid) {
        bannedPlayers.add(uuid);
        method_80();
        SeamMod.LOGGER.info("SEAM: Player {} banned from this world", uuid);
    }

    /** Clear a player's bad-ending lock. */
    public void pardonPlayer(UUID uuid) {
        // method_80 and the log run only if the player was actually banned, so pardoning a player
        // who isn't banned changes nothing.
        if (bannedPlayers.remove(uuid)) {
            method_80();
            SeamMod.LOGGER.info("SEAM: Player {} bad-ending lock cleared", uuid);
        }
    }

    /** Returns true if this player is banned from this world. */
    public boolean isPlayerBanned(UUID uuid) {
        return bannedPlayers.contains(uuid);
    }

    /** Mark a player as having received a Good/Completion Ending. */
    public void markGoodEnding(UUID uuid) {
        // Clearing the ban first means a player can't be both banned and marked good after this
        // call; banPlayer, though, doesn't clear the good-ending mark.
        bannedPlayers.remove(uuid); // Also remove bans if completed
        goodEndingPlayers.add(uuid);
        method_80();
    }

    /** Returns true if this player has already received the Good Ending. */
    public boolean hasGoodEnding(UUID uuid) {
        return goodEndingPlayers.contains(uuid);
    }

    /** Mark a player as having permanently finished the liminal corridor. */
    public void markLiminalCompleted(UUID uuid) {
        // Adding a UUID that is already present leaves the set as it is, but still calls method_80
        // and logs.
        liminalCompleted.add(uuid);
        method_80();
        SeamMod.LOGGER.info("SEAM: Player {} permanently completed liminal", uuid);
    }

    /** Returns true if this player has permanently finished the liminal corridor. */
    public boolean isLiminalCompleted(UUID uuid) {
        return liminalCompleted.contains(uuid);
    }

    // ── Insult Count ───────────────────────────────────────────────────────

    public int getInsultCount(UUID uuid) {
        return insultCounts.getOrDefault(uuid, 0);
    }

    public int incrementInsultCount(UUID uuid) {
        // Starts from 0 when the player has no count, so the first call returns 1.
        int c = insultCounts.getOrDefault(uuid, 0) + 1;
        insultCounts.put(uuid, c);
        method_80();
        return c;
    }

    public void resetInsultCount(UUID uuid) {
        // Stores 0 instead of removing the key, so the player keeps an insultCounts entry.
        insultCounts.put(uuid, 0);
        method_80();
    }

    // ── Reputation ─────────────────────────────────────────────────────────

    public int getReputation(UUID uuid) {
        return reputations.getOrDefault(uuid, 0);
    }

    public void setReputation(UUID uuid, int rep) {
        reputations.put(uuid, rep);
        method_80();
    }

    public ReputationState getReputationState(UUID uuid) {
        // A player with no stored state gets a new ReputationState that isn't put into the map, so
        // hasReputationState stays false until setReputationState is called.
        ReputationState state = reputationStates.get(uuid);
        return state == null ? new ReputationState() : state.copy();
    }

    public boolean hasReputationState(UUID uuid) {
        return reputationStates.containsKey(uuid);
    }

    public void setReputationState(UUID uuid, ReputationState state) {
        // Passing null drops the player's structured state, after which method_75 writes no
        // reputationV2 for them.
        if (state == null) reputationStates.remove(uuid);
        else reputationStates.put(uuid, state.copy());
        method_80();
    }

    // ── Trap Interactions ──────────────────────────────────────────────────

    public int getTrapCount(UUID uuid) {
        return trapCounts.getOrDefault(uuid, 0);
    }

    public int incrementTrapCount(UUID uuid) {
        int c = trapCounts.getOrDefault(uuid, 0) + 1;
        trapCounts.put(uuid, c);
        method_80();
        return c;
    }

    // ── Inventory Theft ────────────────────────────────────────────────────

    public void saveStolenInventory(UUID uuid, class_2499 inv) {
        // The given list is stored as passed in, and a second call for the same player replaces
        // the first.
        stolenInventories.put(uuid, inv);
        method_80();
    }

    public class_2499 getStolenInventory(UUID uuid) {
        // Returns null when nothing is stored for the player.
        return stolenInventories.get(uuid);
    }

    public void clearStolenInventory(UUID uuid) {
        // method_80 is called even when nothing was stored for the player.
        stolenInventories.remove(uuid);
        method_80();
    }

    // ── Base Disruption ────────────────────────────────────────────────────

    public int getBaseDisruptionCount(UUID uuid) {
        return baseDisruptionCounts.getOrDefault(uuid, 0);
    }

    public int incrementBaseDisruptionCount(UUID uuid) {
        // Same pattern as the other counters: a missing count starts at 0, and the raised value is
        // returned after the write.
        int count = baseDisruptionCounts.getOrDefault(uuid, 0) + 1;
        baseDisruptionCounts.put(uuid, count);
        method_80();
        return count;
    }

    public List<class_2338> getComfortZones(UUID uuid) {
        // The fallback empty list isn't stored; for a stored player, the list returned is the one
        // held in the map.
        return comfortZones.getOrDefault(uuid, Collections.emptyList());
    }

    // ── Narrative Beats ────────────────────────────────────────────────────

    /** Marks the beat of this day sent to the player; false if it was sent already. */
    public boolean markBeatSent(UUID uuid, int day) {
        // Each day maps to one bit of a long. For day 3 the mask is 1L << 3 = 8, so a sent value
        // of 0 becomes 8, and a second call for day 3 finds the bit set and returns false without
        // calling method_80. The long literal gives days 0 to 63 their own bits, since Java masks
        // a long shift count to six bits.
        long sent = sentBeats.getOrDefault(uuid, 0L);
        if ((sent & 1L << day) != 0) return false;
        sentBeats.put(uuid, sent | 1L << day);
        method_80();
        return true;
    }

    // ──────────────────────────────────────────────────────────────────────
    // Data class for Director serialization
    // ──────────────────────────────────────────────────────────────────────

    public static class DirectorSnapshot {
        /**
         * Plain mutable holder with no checks: saveDirectorState and fromNbt fill it, and
         * method_75 reads it out under the keys tension, stage, events, cooldown and introPlayed.
         */
        public double tension;
        /**
         * Kept as a bare int; nothing in this class checks it against a range.
         */
        public int stageOrdinal;
        public int totalEvents;
        public int cooldownTicks;
        /** True if the intro has already played for this player. */
        public boolean introPlayed;
    }
}
