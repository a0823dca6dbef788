/*
 * Keeps, for each player UUID, a capped log of placed blocks and groups those placements into
 * spatial clusters with running bounding boxes. recordPlacement appends to the log and then passes
 * the position to updateClusters. updateClusters either grows the first cluster whose origin is
 * within radius 16 or starts a new one. Readers then query the clusters: all of them, the one with
 * the most blocks, or a palette of the most frequent block ids in a cluster.
 */
package dev.seam.observer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

public class BuildAnalyzer {

    /** Установленный игроком блок */
    public record PlacedBlock(class_2338 pos, String blockId, long timestamp) {}

    /** Зона постройки */
    public static class BuildCluster {
        /**
         * Fixed centre used by every nearness test; the bounds grow around it, but the origin
         * itself never moves.
         */
        public final class_2338 origin;
        public final List<PlacedBlock> blocks = new ArrayList<>();
        /**
         * Inclusive bounding corners, widened by each addBlock. Both start at origin, so a cluster
         * with no blocks measures 1x1x1.
         */
        public class_2338 min, max;

        public BuildCluster(class_2338 origin) {
            this.origin = origin;
            this.min = origin;
            this.max = origin;
        }

        public void addBlock(class_2338 pos, String blockId) {
            blocks.add(new PlacedBlock(pos, blockId, System.currentTimeMillis()));
            // Bounds are rebuilt one coordinate at a time as the smaller and larger value. For
            // example, min (0,64,0) and a block at (-3,70,2) give a new min of (-3,64,0).
            min = new class_2338(
                Math.min(min.method_10263(), pos.method_10263()),
                Math.min(min.method_10264(), pos.method_10264()),
                Math.min(min.method_10260(), pos.method_10260())
            );
            max = new class_2338(
                Math.max(max.method_10263(), pos.method_10263()),
                Math.max(max.method_10264(), pos.method_10264()),
                Math.max(max.method_10260(), pos.method_10260())
            );
        }

        public boolean isNear(class_2338 pos, int radius) {
            // Compares method_10262 with the squared radius, so radius 16 gives a threshold of
            // 256. A block 15 units away on one axis (225) counts as near; one 16 away (256) does
            // not.
            return origin.method_10262(pos) < radius * radius;
        }

        /**
         * Sizes count blocks inclusively: min 3 and max 5 on an axis give a size of 3.
         */
        public int getSizeX() { return max.method_10263() - min.method_10263() + 1; }
        public int getSizeY() { return max.method_10264() - min.method_10264() + 1; }
        public int getSizeZ() { return max.method_10260() - min.method_10260() + 1; }
    }

    /**
     * Per-player placement log, oldest first.
     */
    private final Map<UUID, List<PlacedBlock>> placements = new HashMap<>();
    private static final int MAX_PLACEMENTS = 500;
    private final Map<UUID, List<BuildCluster>> clusters = new HashMap<>();

    /**
     * Записать установку блока.
     */
    public void recordPlacement(class_3222 player, class_2338 pos, class_2680 state) {
        UUID uuid = player.method_5667();
        String blockId = class_7923.field_41175.method_10221(state.method_26204()).toString();

        List<PlacedBlock> list = placements.computeIfAbsent(uuid, k -> new ArrayList<>());
        list.add(new PlacedBlock(pos.method_10062(), blockId, System.currentTimeMillis()));
        // Keeps at most MAX_PLACEMENTS entries by dropping the oldest; removing index 0 shifts the
        // whole list.
        if (list.size() > MAX_PLACEMENTS) list.remove(0);

        // Группировка в кластеры (радиус 16 блоков = "здание")
        updateClusters(uuid, pos, blockId);
    }

    /** Получить кластеры постройки игрока */
    public List<BuildCluster> getClusters(UUID uuid) {
        // Returns the stored list itself, so later placements show up in it. A player with no
        // clusters gets an immutable empty list.
        return clusters.getOrDefault(uuid, Collections.emptyList());
    }

    /** Получить самый большой кластер (главное здание) */
    public Optional<BuildCluster> getLargestCluster(UUID uuid) {
        // Ranks clusters by the number of recorded blocks, not by bounding-box volume. Empty when
        // the player has no clusters.
        return getClusters(uuid).stream()
            .max(Comparator.comparingInt(c -> c.blocks.size()));
    }

    /** Получить палитру блоков кластера */
    public List<String> getClusterPalette(BuildCluster cluster, int maxBlocks) {
        Map<String, Integer> freq = new HashMap<>();
        for (PlacedBlock entry : cluster.blocks) {
            freq.merge(entry.blockId, 1, Integer::sum);
        }
        // Sorted by descending count, with ties left in the hash map's iteration order; maxBlocks
        // caps the length of the result.
        return freq.entrySet().stream()
            .sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
            .limit(maxBlocks)
            .map(Map.Entry::getKey)
            .toList();
    }

    private void updateClusters(UUID uuid, class_2338 pos, String blockId) {
        List<BuildCluster> playerClusters = clusters.computeIfAbsent(uuid, k -> new ArrayList<>());

        // Найти кластер поблизости
        for (BuildCluster cluster : playerClusters) {
            // The first matching cluster in list order wins, even if a later one is closer.
            // Because only distance from the origin is tested, every block of a cluster stays
            // within the radius of its origin.
            if (cluster.isNear(pos, 16)) {
                cluster.addBlock(pos, blockId);
                return;
            }
        }

        // Создать новый кластер
        BuildCluster newCluster = new BuildCluster(pos);
        // The founding block is added explicitly so it counts toward size and palette; the
        // constructor only sets the bounds.
        newCluster.addBlock(pos, blockId);
        playerClusters.add(newCluster);

        // Ограничить количество кластеров
        if (playerClusters.size() > 20) {
            // With more than 20 clusters, the oldest one is dropped together with all its blocks.
            playerClusters.remove(0);
        }
    }
}
