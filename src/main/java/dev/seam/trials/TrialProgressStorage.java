/*
 * Keeps trial progress as saved world state: per-player runtimes, endings, daily schedules and
 * delivered prelude keys, plus world flags, the current day and delivered prologue keys. get loads
 * or creates the instance stored under seam_trials; fromNbt reads it and method_75 writes it. When
 * a setter changes something, it calls method_80 to flag the state for saving. Several setters
 * also call all(uuid) so that the player gets a trial map, which is what fromNbt gives each saved
 * player.
 */
package dev.seam.trials;

import dev.seam.core.SeamMod;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_26;
import net.minecraft.class_3218;

public class TrialProgressStorage extends class_18 {
    private static final String STORAGE_ID = "seam_trials";

    /**
     * Runtimes per player, keyed by trial id; filled lazily by runtime and all, and on load each
     * saved player gets a map, even an empty one.
     */
    private final Map<UUID, Map<String, TrialRuntime>> playerTrials = new HashMap<>();
    /**
     * setEnding sets an ending and its resolved flag together, and clearEnding keeps a NONE entry
     * rather than removing the key.
     */
    private final Map<UUID, EndingType> endings = new HashMap<>();
    private final Set<UUID> finalResolved = new HashSet<>();
    private final Map<UUID, DailyTrialSchedule> dailySchedules = new HashMap<>();
    private final Map<UUID, Set<String>> preludeMessages = new HashMap<>();

    private final Set<String> worldPrologueEvents = new HashSet<>();
    private boolean day3ProtocolActivated;
    private boolean trialsUnlocked;
    /**
     * Starts at 1; the setter and the loader both raise lower values to 1.
     */
    private long currentWorldDay = 1L;

    /**
     * Writes the world flags and day first, then one compound per known player; the prologue list
     * is left out when it is empty, which fromNbt allows because it checks for the key.
     */
    @Override
    public class_2487 method_75(class_2487 root) {
        root.method_10556("day3ProtocolActivated", day3ProtocolActivated);
        root.method_10556("trialsUnlocked", trialsUnlocked);
        root.method_10544("currentWorldDay", currentWorldDay);
        if (!worldPrologueEvents.isEmpty()) {
            class_2499 events = new class_2499();
            worldPrologueEvents.forEach(key -> events.add(class_2519.method_23256(key)));
            root.method_10566("worldPrologueEvents", events);
        }

        class_2499 players = new class_2499();
        // Union of every per-player collection, so a player with only an ending or only a schedule
        // is still written; missing parts default to NONE, false or an empty trials list.
        Set<UUID> knownPlayers = new HashSet<>();
        knownPlayers.addAll(playerTrials.keySet());
        knownPlayers.addAll(endings.keySet());
        knownPlayers.addAll(finalResolved);
        knownPlayers.addAll(dailySchedules.keySet());
        knownPlayers.addAll(preludeMessages.keySet());

        for (UUID uuid : knownPlayers) {
            class_2487 playerTag = new class_2487();
            playerTag.method_25927("uuid", uuid);
            playerTag.method_10582("ending", endings.getOrDefault(uuid, EndingType.NONE).name());
            playerTag.method_10556("finalResolved", finalResolved.contains(uuid));

            class_2499 trials = new class_2499();
            for (Map.Entry<String, TrialRuntime> trial : playerTrials.getOrDefault(uuid, Collections.emptyMap()).entrySet()) {
                class_2487 trialTag = trial.getValue().toNbt();
                // The trial id is stored inside each runtime's tag instead of as a map key, and
                // fromNbt reads it back from there.
                trialTag.method_10582("id", trial.getKey());
                trials.add(trialTag);
            }
            playerTag.method_10566("trials", trials);
            DailyTrialSchedule schedule = dailySchedules.get(uuid);
            if (schedule != null) {
                playerTag.method_10566("dailySchedule", schedule.toNbt());
            }

            Set<String> deliveredPrelude = preludeMessages.getOrDefault(uuid, Collections.emptySet());
            if (!deliveredPrelude.isEmpty()) {
                class_2499 preludeList = new class_2499();
                deliveredPrelude.forEach(key -> preludeList.add(class_2519.method_23256(key)));
                playerTag.method_10566("preludeMessages", preludeList);
            }

            players.add(playerTag);
        }
        root.method_10566("players", players);
        return root;
    }

    /**
     * Missing keys read as false, zero or empty lists, so an empty compound yields a fresh state
     * with day 1.
     */
    public static TrialProgressStorage fromNbt(class_2487 root) {
        TrialProgressStorage storage = new TrialProgressStorage();
        storage.day3ProtocolActivated = root.method_10577("day3ProtocolActivated");
        storage.trialsUnlocked = root.method_10577("trialsUnlocked");
        storage.currentWorldDay = Math.max(1L, root.method_10537("currentWorldDay"));
        // Tag type 9 is a list; its elements are read as type 8 strings, or as type 10 compounds
        // for players and trials.
        if (root.method_10573("worldPrologueEvents", 9)) {
            class_2499 events = root.method_10554("worldPrologueEvents", 8);
            for (int i = 0; i < events.size(); i++) {
                storage.worldPrologueEvents.add(events.method_10608(i));
            }
        }
        class_2499 players = root.method_10554("players", 10);
        for (int i = 0; i < players.size(); i++) {
            class_2487 playerTag = players.method_10602(i);
            UUID uuid = playerTag.method_25926("uuid");
            Map<String, TrialRuntime> trials = new HashMap<>();
            class_2499 trialList = playerTag.method_10554("trials", 10);
            for (int j = 0; j < trialList.size(); j++) {
                class_2487 trialTag = trialList.method_10602(j);
                trials.put(trialTag.method_10558("id"), TrialRuntime.fromNbt(trialTag));
            }
            storage.playerTrials.put(uuid, trials);
            // Each loaded player gets an endings entry; an empty or unknown name falls back to
            // NONE.
            storage.endings.put(uuid, safeEnding(playerTag.method_10558("ending")));
            if (playerTag.method_10577("finalResolved")) {
                storage.finalResolved.add(uuid);
            }
            if (playerTag.method_10573("dailySchedule", 10)) {
                storage.dailySchedules.put(uuid, DailyTrialSchedule.fromNbt(playerTag.method_10562("dailySchedule")));
            }
            if (playerTag.method_10573("preludeMessages", 9)) {
                Set<String> deliveredPrelude = new HashSet<>();
                class_2499 preludeList = playerTag.method_10554("preludeMessages", 8);
                for (int j = 0; j < preludeList.size(); j++) {
                    deliveredPrelude.add(preludeList.method_10608(j));
                }
                storage.preludeMessages.put(uuid, deliveredPrelude);
            }
        }
        SeamMod.LOGGER.info("SEAM: Loaded trial progress for {} players", storage.playerTrials.size());
        return storage;
    }

    /**
     * Reads the instance with fromNbt when saved data exists, or creates an empty one; the state
     * manager keeps it, so repeated calls on the same world share it.
     */
    public static TrialProgressStorage get(class_3218 world) {
        class_26 manager = world.method_17983();
        return manager.method_17924(TrialProgressStorage::fromNbt, TrialProgressStorage::new, STORAGE_ID);
    }

    /**
     * Creates, stores and flags a runtime only when none exists; the returned object is the stored
     * one, so its later changes are what gets saved.
     */
    public TrialRuntime runtime(UUID uuid, String trialId) {
        Map<String, TrialRuntime> trials = playerTrials.computeIfAbsent(uuid, ignored -> new HashMap<>());
        TrialRuntime runtime = trials.get(trialId);
        if (runtime == null) {
            runtime = new TrialRuntime();
            trials.put(trialId, runtime);
            method_80();
        }
        return runtime;
    }

    /**
     * Returns the live map, creating an empty one when absent without flagging the state.
     */
    public Map<String, TrialRuntime> all(UUID uuid) {
        return playerTrials.computeIfAbsent(uuid, ignored -> new HashMap<>());
    }

    public DailyTrialSchedule dailySchedule(UUID uuid) {
        return dailySchedules.get(uuid);
    }

    public void setDailySchedule(UUID uuid, DailyTrialSchedule schedule) {
        all(uuid);
        dailySchedules.put(uuid, schedule);
        method_80();
    }

    public void clearDailySchedule(UUID uuid) {
        if (dailySchedules.remove(uuid) != null) {
            method_80();
        }
    }

    public boolean preludeDelivered(UUID uuid, String key) {
        return preludeMessages.getOrDefault(uuid, Collections.emptySet()).contains(key);
    }

    public void markPreludeDelivered(UUID uuid, String key) {
        all(uuid);
        preludeMessages.computeIfAbsent(uuid, ignored -> new HashSet<>()).add(key);
        method_80();
    }

    public boolean worldPrologueDelivered(String key) {
        return worldPrologueEvents.contains(key);
    }

    /**
     * Set.add reports whether the key is new, so marking the same key again does not flag the
     * state.
     */
    public void markWorldPrologueDelivered(String key) {
        if (worldPrologueEvents.add(key)) {
            method_80();
        }
    }

    public boolean day3ProtocolActivated() {
        return day3ProtocolActivated;
    }

    /**
     * Also unlocks trials, and flags the state even when it was already active.
     */
    public void markDay3ProtocolActivated() {
        day3ProtocolActivated = true;
        trialsUnlocked = true;
        method_80();
    }

    public boolean trialsUnlocked() {
        return trialsUnlocked;
    }

    public void setTrialsUnlocked(boolean value) {
        if (trialsUnlocked != value) {
            trialsUnlocked = value;
            method_80();
        }
    }

    public long currentWorldDay() {
        return currentWorldDay;
    }

    /**
     * Values below 1 are raised to 1, so 0 and -5 both give 1; the state is flagged only when the
     * value changes.
     */
    public void setCurrentWorldDay(long day) {
        long normalized = Math.max(1L, day);
        if (currentWorldDay != normalized) {
            currentWorldDay = normalized;
            method_80();
        }
    }

    /**
     * True once any runtime has ticked, has an outcome other than NONE, or has awarded its
     * fragment.
     */
    public boolean hasAnyTrialProgress() {
        for (Map<String, TrialRuntime> trials : playerTrials.values()) {
            for (TrialRuntime runtime : trials.values()) {
                if (runtime.ticksActive() > 0 || runtime.outcome() != TrialOutcome.NONE || runtime.fragmentAwarded()) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setEnding(UUID uuid, EndingType ending) {
        endings.put(uuid, ending);
        finalResolved.add(uuid);
        method_80();
    }

    /**
     * Stores NONE rather than removing the player, so the player stays among the saved players.
     */
    public void clearEnding(UUID uuid) {
        endings.put(uuid, EndingType.NONE);
        finalResolved.remove(uuid);
        method_80();
    }

    public EndingType ending(UUID uuid) {
        return endings.getOrDefault(uuid, EndingType.NONE);
    }

    public boolean finalResolved(UUID uuid) {
        return finalResolved.contains(uuid);
    }

    /**
     * Fragments follow the order of TrialDefinitions.all(), not map order, and trials with no
     * runtime or no awarded fragment are skipped; the call to all may add an empty map for an
     * unknown player.
     */
    public List<String> completedFragments(UUID uuid) {
        List<String> fragments = new ArrayList<>();
        Map<String, TrialRuntime> trials = all(uuid);
        for (TrialDefinition definition : TrialDefinitions.all()) {
            TrialRuntime runtime = trials.get(definition.id());
            if (runtime != null && runtime.fragmentAwarded()) {
                fragments.add(definition.rewardFragment());
            }
        }
        return fragments;
    }

    public class_2499 fragmentsAsNbt(UUID uuid) {
        class_2499 list = new class_2499();
        completedFragments(uuid).forEach(fragment -> list.add(class_2519.method_23256(fragment)));
        return list;
    }

    /**
     * Any exception from valueOf, including one for a null, empty or unknown name, maps to NONE.
     */
    private static EndingType safeEnding(String value) {
        try {
            return EndingType.valueOf(value);
        } catch (Exception ignored) {
            return EndingType.NONE;
        }
    }
}
