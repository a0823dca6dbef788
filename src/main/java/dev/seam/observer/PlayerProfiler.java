/*
 * Builds per-player observation data keyed by UUID: a chunk heatmap, weighted block counts, a
 * bounded position history, movement speeds and detected resting spots. It also keeps action
 * memory with running totals, plus short deduplicated histories of broken and placed blocks, held
 * items and kills. recordTick treats each call as one tick and drives all the sampled movement
 * data from the counter it increments. The record methods fill the maps, and the getters turn them
 * into ranked lists, routes, newest-first histories and a randomized summary. saveToWorld and
 * loadFromWorld move data through ProfileStorage, with restoreTicks setting the tick counter from
 * stored values.
 */
package dev.seam.observer;

import dev.seam.core.SeamMod;
import dev.seam.trials.SeamWorldPhase;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

public class PlayerProfiler {

    /**
     * Тепловая карта — сколько времени игрок провёл в каждом 16x16 чанке.
     * Ключ: упакованные координаты чанка (лонг), значение: количество тиков.
     */
    private final Map<UUID, Map<Long, Integer>> heatmaps = new HashMap<>();

    /** Частота блоков которые игрок ломает и ставит */
    private final Map<UUID, Map<String, Integer>> blockFrequency = new HashMap<>();

    /** История позиций (последние 1000 точек) */
    private final Map<UUID, Deque<class_2338>> positionHistory = new HashMap<>();
    /**
     * Caps positionHistory; at one sample per 10 ticks, 1000 entries span the last 10000 ticks.
     */
    private static final int MAX_HISTORY = 1000;

    /** Зоны покоя — где игрок подолгу стоял на месте */
    private final Map<UUID, List<class_2338>> comfortZones = new HashMap<>();

    /** Время под наблюдением (в тиках) */
    private final Map<UUID, Long> totalTicksObserved = new HashMap<>();

    /** Последняя позиция игрока (для расчёта скорости) */
    private final Map<UUID, class_2338> lastPositions = new HashMap<>();

    /** Скорость игрока в последние замеры */
    private final Map<UUID, Deque<Double>> speedBuffer = new HashMap<>();

    /**
     * Записать тик игрока.
     */
    public void recordTick(class_3222 player) {
        UUID uuid = player.method_5667();
        class_2338 pos = player.method_24515();
        // merge returns the new total, so the first call for a player yields 1, and the filters
        // below fire at 10, 20, 30 and so on.
        long observedTicks = totalTicksObserved.merge(uuid, 1L, Long::sum);

        // Записываем позицию каждый 10-й тик
        if (observedTicks % 10 != 0) return;

        // Every multiple of 100 also passes the 10-tick filter above, so held items are recorded
        // on every tenth sample.
        if (observedTicks % 100 == 0) {
            recordHeldItems(player);
        }

        // Тепловая карта по чанкам 16x16
        long chunkKey = chunkKey(pos);
        // Adds 10 per sample because each sample stands for the 10 ticks since the previous one,
        // which keeps the values in ticks. chunkKey drops the low 4 bits of each coordinate, so
        // any position within one 16x16 column maps to the same entry.
        heatmaps.computeIfAbsent(uuid, k -> new HashMap<>()).merge(chunkKey, 10, Integer::sum);

        // История
        Deque<class_2338> history = positionHistory.computeIfAbsent(uuid, k -> new ArrayDeque<>());
        history.addLast(pos.method_10062());
        // Drops the oldest point once the cap is passed, keeping the deque ordered oldest to
        // newest.
        if (history.size() > MAX_HISTORY) history.removeFirst();

        // Скорость
        class_2338 lastPos = lastPositions.get(uuid);
        // A player's first sample only seeds lastPositions, because a speed needs a previous
        // point.
        if (lastPos != null) {
            // Distance between consecutive samples, that is units moved per 10 ticks, taken as the
            // square root of method_10262.
            double speed = Math.sqrt(lastPos.method_10262(pos));
            Deque<Double> speeds = speedBuffer.computeIfAbsent(uuid, k -> new ArrayDeque<>());
            speeds.addLast(speed);
            // The buffer holds the last 200 samples, about 2000 ticks. The resting check below
            // runs only once the buffer is full.
            if (speeds.size() > 200) speeds.removeFirst();

            // Зона покоя — средняя скорость < 0.05 за последние 200 замеров
            if (speeds.size() >= 200) {
                double avgSpeed = averageSpeed(speeds);
                // An average below 0.05 means less than 10 units moved in total across 200
                // samples. For example, one 9-unit move and then standing still averages 0.045.
                if (avgSpeed < 0.05) {
                    List<class_2338> zones = comfortZones.computeIfAbsent(uuid, k -> new ArrayList<>());
                    // Не добавлять если уже есть зона рядом
                    boolean tooClose = false;
                    for (class_2338 zone : zones) {
                        // Compares against 100, the square of 10, so a new zone must be at least
                        // 10 units from every existing zone.
                        if (zone.method_10262(pos) < 100) { // <10 блоков
                            tooClose = true;
                            break;
                        }
                    }
                    // While the player stays idle, this check repeats on every sample; only this
                    // distance test stops the same spot from being added again.
                    if (!tooClose) {
                        zones.add(pos.method_10062());
                        SeamMod.LOGGER.debug("SEAM: New comfort zone detected for {} at {}",
                            player.method_5477().getString(), pos);
                    }
                }
            }
        }
        // Updated after the speed step so that the next sample measures movement from this one.
        lastPositions.put(uuid, pos.method_10062());
    }

    /**
     * Записать действие игрока — ломание/установка блока.
     */
    public void recordBlockBreak(class_3222 player, class_2338 pos, class_2680 state) {
        UUID uuid = player.method_5667();
        String blockId = class_7923.field_41175.method_10221(state.method_26204()).toString();
        // Breaking weighs 1 and placing weighs 3 in this shared count, so three placements of a
        // block rank like nine breaks.
        blockFrequency.computeIfAbsent(uuid, k -> new HashMap<>()).merge(blockId, 1, Integer::sum);
        // Only the weighted count and the recent list change here; totalBlocksBroken changes only
        // through recordAction.
        rememberDetail(recentBrokenBlocks, uuid, blockId);
    }

    public void recordBlockPlace(class_3222 player, class_2338 pos, class_2680 state) {
        UUID uuid = player.method_5667();
        String blockId = class_7923.field_41175.method_10221(state.method_26204()).toString();
        blockFrequency.computeIfAbsent(uuid, k -> new HashMap<>()).merge(blockId, 3, Integer::sum);
        rememberDetail(recentPlacedBlocks, uuid, blockId);
    }

    /**
     * Получить ТОП блоков которые игрок ломает/строит.
     */
    public List<String> getTopBlocks(UUID uuid, int count) {
        Map<String, Integer> freq = blockFrequency.getOrDefault(uuid, Collections.emptyMap());
        // Sorted by descending weighted count, with ties in hash map order. A player with no block
        // counts gets an empty list.
        return freq.entrySet().stream()
            .sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
            .limit(count)
            .map(Map.Entry::getKey)
            .toList();
    }

    /**
     * Получить зоны покоя игрока.
     */
    public List<class_2338> getComfortZones(UUID uuid) {
        // Returns the stored list itself when present, so later zones appear in it.
        return comfortZones.getOrDefault(uuid, Collections.emptyList());
    }

    /**
     * Получить самые посещаемые места.
     */
    public List<class_2338> getHottestPositions(UUID uuid, int count) {
        Map<Long, Integer> heatmap = heatmaps.getOrDefault(uuid, Collections.emptyMap());
        // Each chunk is returned as its corner position at a fixed height of 64, not the spot
        // where the player actually stood.
        return heatmap.entrySet().stream()
            .sorted(Map.Entry.<Long, Integer>comparingByValue().reversed())
            .limit(count)
            .map(e -> chunkToBlockPos(e.getKey()))
            .toList();
    }

    /**
     * Получить общее время наблюдения в тиках.
     */
    public long getObservationTicks(UUID uuid) {
        return totalTicksObserved.getOrDefault(uuid, 0L);
    }

    /**
     * Время наблюдения в игровых днях (24000 тиков).
     */
    public int getObservationDays(UUID uuid) {
        // Integer division drops partial days, so ticks worth 1.9 days report 1.
        return (int) (getObservationTicks(uuid) / SeamWorldPhase.DAY_LENGTH_TICKS);
    }

    /**
     * Получить последний маршрут игрока.
     */
    public List<class_2338> getRecentRoute(UUID uuid, int lastN) {
        // Returns the last lastN points, oldest first, or fewer if less history exists. The result
        // is a view over a fresh list, so the deque itself is not handed out.
        Deque<class_2338> history = positionHistory.getOrDefault(uuid, new ArrayDeque<>());
        List<class_2338> route = new ArrayList<>(history);
        int start = Math.max(0, route.size() - lastN);
        return route.subList(start, route.size());
    }

    public List<String> getRecentBrokenBlocks(UUID uuid, int count) {
        return newestDetails(recentBrokenBlocks.get(uuid), count);
    }

    public List<String> getRecentPlacedBlocks(UUID uuid, int count) {
        return newestDetails(recentPlacedBlocks.get(uuid), count);
    }

    public List<String> getRecentHeldItems(UUID uuid, int count) {
        return newestDetails(recentHeldItems.get(uuid), count);
    }

    public List<String> getRecentKills(UUID uuid, int count) {
        return newestDetails(recentKills.get(uuid), count);
    }

    /** Восстановить тики наблюдения */
    public void restoreTicks(UUID uuid, long ticks) {
        // Overwrites rather than adds, so later ticks count on from the restored value.
        totalTicksObserved.put(uuid, ticks);
    }

    /** Сохранить все данные в хранилище мира */
    public void saveToWorld(class_3218 world) {
        ProfileStorage storage = ProfileStorage.get(world);
        // Only players with a tick counter are saved; a player recorded only through actions or
        // block events is skipped.
        for (UUID uuid : totalTicksObserved.keySet()) {
            storage.updateFromProfiler(this, uuid);
        }
        SeamMod.LOGGER.info("SEAM: Saved {} player profiles", totalTicksObserved.size());
    }

    /** Загрузить данные из хранилища мира */
    public void loadFromWorld(class_3218 world) {
        ProfileStorage storage = ProfileStorage.get(world);
        storage.restoreAllToProfiler(this);
        // The logged count is the size of the tick map after restoring, which also includes
        // players tracked before the load.
        SeamMod.LOGGER.info("SEAM: Profile storage loaded, restored {} profiles", totalTicksObserved.size());
    }

    // --- Helpers ---

    private static long chunkKey(class_2338 pos) {
        // Chunk x (x shifted right by 4) fills the high 32 bits and chunk z, masked to 32 bits,
        // fills the low half. The mask stops a negative z from sign-extending over x. For example,
        // x -17 and z 35 give chunk (-2, 2).
        return ((long)(pos.method_10263() >> 4) << 32) | (pos.method_10260() >> 4) & 0xFFFFFFFFL;
    }

    private static class_2338 chunkToBlockPos(long key) {
        // Reverses chunkKey: the high half becomes chunk x, and the int cast reads the low half
        // back as a signed chunk z. The key for (-2, 2) therefore yields (-32, 64, 32).
        int cx = (int)(key >> 32);
        int cz = (int)(key);
        return new class_2338(cx << 4, 64, cz << 4);
    }

    private static double averageSpeed(Deque<Double> speeds) {
        // An empty buffer reports 1.0, which is above the idle threshold, so it never counts as
        // resting.
        if (speeds.isEmpty()) return 1.0;
        double sum = 0;
        for (double s : speeds) sum += s;
        return sum / speeds.size();
    }

    // ==========================================
    // ACTION MEMORY
    // ==========================================

    public static class ActionEntry {
        public final String type; // "kill", "break", "place", "death"
        public final String detail; // что именно
        /**
         * recordAction fills this with System.currentTimeMillis, so it holds wall-clock
         * milliseconds rather than game ticks.
         */
        public final long tickTimestamp;

        public ActionEntry(String type, String detail, long tickTimestamp) {
            this.type = type;
            this.detail = detail;
            this.tickTimestamp = tickTimestamp;
        }
    }

    /** Последние действия каждого игрока (до 50) */
    private final Map<UUID, Deque<ActionEntry>> actionMemory = new HashMap<>();
    private static final int MAX_ACTIONS = 50;

    /** Общая статистика убийств */
    private final Map<UUID, Integer> totalKills = new HashMap<>();
    /** Общая статистика блоков */
    private final Map<UUID, Integer> totalBlocksBroken = new HashMap<>();
    private final Map<UUID, Integer> totalBlocksPlaced = new HashMap<>();
    /** Общая статистика смертей */
    private final Map<UUID, Integer> totalDeaths = new HashMap<>();

    public void recordAction(UUID uuid, String type, String detail) {
        Deque<ActionEntry> memory = actionMemory.computeIfAbsent(uuid, k -> new ArrayDeque<>());
        memory.addLast(new ActionEntry(type, detail, System.currentTimeMillis()));
        // The oldest entry is dropped past MAX_ACTIONS, so memory holds at most the last 50
        // actions of any type.
        if (memory.size() > MAX_ACTIONS) memory.removeFirst();

        // Only the four listed types move a running total; any other type string is kept in memory
        // only. The totals have no cap, unlike the memory.
        switch (type) {
            case "kill" -> totalKills.merge(uuid, 1, Integer::sum);
            case "break" -> totalBlocksBroken.merge(uuid, 1, Integer::sum);
            case "place" -> totalBlocksPlaced.merge(uuid, 1, Integer::sum);
            case "death" -> totalDeaths.merge(uuid, 1, Integer::sum);
        }
    }

    public void recordKill(UUID uuid, String mobName) {
        // A kill goes both to the recent-kill list and to action memory. Consecutive kills with
        // the same name are collapsed only in the recent-kill list.
        rememberDetail(recentKills, uuid, mobName);
        recordAction(uuid, "kill", mobName);
    }

    public void recordDeath(UUID uuid, String cause) {
        recordAction(uuid, "death", cause);
    }

    /**
     * Получить краткую сводку действий игрока.
     * Это "память" SEAM — что он помнит о игроке.
     */
    public List<String> getRecentActionsSummary(UUID uuid) {
        List<String> lines = new ArrayList<>();
        Deque<ActionEntry> memory = actionMemory.getOrDefault(uuid, new ArrayDeque<>());
        int kills = totalKills.getOrDefault(uuid, 0);
        int broken = totalBlocksBroken.getOrDefault(uuid, 0);
        int placed = totalBlocksPlaced.getOrDefault(uuid, 0);
        int deaths = totalDeaths.getOrDefault(uuid, 0);
        int days = getObservationDays(uuid);

        // Сводка
        if (kills > 0) {
            lines.add("§4§oТы убил " + kills + " существ. Мы помним каждое.");
        }
        // Thresholds stack: above 10 kills both kill lines are added, and above 5 deaths both
        // death lines are added.
        if (kills > 10) {
            lines.add("§4§o" + kills + " жертв. Тебе нравится убивать?");
        }
        if (deaths > 0) {
            lines.add("§4§oТы умирал " + deaths + " раз. И каждый раз мы ждали.");
        }
        if (deaths > 5) {
            lines.add("§4§oТы слишком часто умираешь. Может, уже хватит?");
        }
        if (placed > 50) {
            lines.add("§4§o" + placed + " блоков. Столько усилий... напрасно.");
        }
        if (broken > 100) {
            lines.add("§4§oТы разрушил " + broken + " блоков. Тебе нравится уничтожать?");
        }
        if (days > 3) {
            lines.add("§4§o" + days + " дней. Ты всё ещё здесь. Почему?");
        }

        // Последнее убийство
        ActionEntry lastKill = null;
        // Walks oldest to newest, so the last match is the newest kill still within the 50-entry
        // memory.
        for (ActionEntry e : memory) {
            if (e.type.equals("kill")) lastKill = e;
        }
        // An empty detail string suppresses this line.
        if (lastKill != null && !lastKill.detail.isEmpty()) {
            lines.add("§4§oПоследнее убийство: " + lastKill.detail + ". Мы видели.");
        }

        Collections.shuffle(lines);
        // Keeps a random 2 to 4 lines (2 plus nextInt(3)), or all lines when there are fewer. The
        // result is a view over the shuffled list.
        return lines.subList(0, Math.min(lines.size(), 2 + new Random().nextInt(3)));
    }

    private final Map<UUID, Deque<String>> recentBrokenBlocks = new HashMap<>();
    private final Map<UUID, Deque<String>> recentPlacedBlocks = new HashMap<>();
    private final Map<UUID, Deque<String>> recentHeldItems = new HashMap<>();
    private final Map<UUID, Deque<String>> recentKills = new HashMap<>();
    /**
     * Cap applied separately to each of the four recent-detail deques.
     */
    private static final int MAX_RECENT_DETAILS = 80;

    private void recordHeldItems(class_3222 player) {
        UUID uuid = player.method_5667();
        rememberItem(uuid, player.method_6047());
        rememberItem(uuid, player.method_6079());
        // Each stack from method_5661 is recorded after the two single stacks, and empty stacks
        // are filtered out in rememberItem.
        for (class_1799 stack : player.method_5661()) {
            rememberItem(uuid, stack);
        }
    }

    private void rememberItem(UUID uuid, class_1799 stack) {
        // Null and empty stacks add nothing.
        if (stack == null || stack.method_7960()) return;
        rememberDetail(recentHeldItems, uuid, class_7923.field_41178.method_10221(stack.method_7909()).toString());
    }

    private void rememberDetail(Map<UUID, Deque<String>> map, UUID uuid, String detail) {
        // Null or blank details are ignored.
        if (detail == null || detail.isBlank()) return;
        Deque<String> details = map.computeIfAbsent(uuid, ignored -> new ArrayDeque<>());
        // Only an immediate repeat is skipped: stone, stone, dirt, stone is stored as stone, dirt,
        // stone.
        if (!details.isEmpty() && detail.equals(details.peekLast())) return;
        details.addLast(detail);
        while (details.size() > MAX_RECENT_DETAILS) details.removeFirst();
    }

    private List<String> newestDetails(Deque<String> details, int count) {
        // A null or empty deque, or a count of zero or less, gives an immutable empty list.
        if (details == null || details.isEmpty() || count <= 0) return List.of();
        List<String> list = new ArrayList<>(details);
        // Reversing the copy puts the newest detail first, so the sublist takes up to count of the
        // most recent.
        Collections.reverse(list);
        return list.subList(0, Math.min(count, list.size()));
    }
}
