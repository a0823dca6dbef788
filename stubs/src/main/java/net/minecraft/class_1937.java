// Stand-in for Minecraft's World (class_1937): not the game's code.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;

/**
 * A world: its blocks in a map (an unset position is air), block entities, entities in a list, its
 * time and its random. Nothing falls, flows or moves by itself.
 */
public abstract class class_1937 implements class_1922 {
    public static final class_5321<class_1937> field_25179 = class_5321.method_29179(class_7924.field_41223, new class_2960("overworld"));

    public final class_5819 field_9229 = class_5819.method_43047();
    public final boolean field_9236;
    private final class_5321<class_1937> key;
    private final Map<class_2338, class_2680> blocks = new HashMap<>();
    private final Map<Long, NavigableMap<Integer, class_2680>> columns = new HashMap<>();
    private final Set<class_2338> lightSources = new HashSet<>();
    private final Map<class_2338, class_2586> blockEntities = new HashMap<>();
    protected final List<class_1297> entities = new ArrayList<>();
    private long timeOfDay;
    private boolean raining;

    protected class_1937(class_5321<class_1937> key, boolean isClient) {
        this.key = key;
        this.field_9236 = isClient;
    }

    public class_5321<class_1937> method_27983() {
        return key;
    }

    public boolean method_8608() {
        return field_9236;
    }

    public abstract MinecraftServer method_8503();

    public class_5819 method_8409() {
        return field_9229;
    }

    // --- blocks ---

    public int method_31607() {
        return -64;
    }

    public int method_31600() {
        return 320;
    }

    public boolean method_24794(class_2338 pos) {
        return pos.method_10264() >= method_31607() && pos.method_10264() < method_31600();
    }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        class_2680 state = blocks.get(pos.method_10062());
        return state != null ? state : class_2246.field_10124.method_9564();
    }

    public boolean method_22347(class_2338 pos) {
        return method_8320(pos).method_26215();
    }

    public boolean method_8501(class_2338 pos, class_2680 state) {
        return method_8652(pos, state, 3);
    }

    /** Sets the block; a block entity comes and goes with its block. False outside the build limit or when nothing changed. */
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        if (!method_24794(pos)) {
            return false;
        }
        class_2338 key = pos.method_10062();
        class_2680 old = method_8320(key);
        if (old.equals(state)) {
            return false;
        }
        long column = class_1923.method_8331(key.method_10263(), key.method_10260());
        if (state.method_26215()) {
            blocks.remove(key);
            NavigableMap<Integer, class_2680> col = columns.get(column);
            if (col != null) {
                col.remove(key.method_10264());
            }
        } else {
            blocks.put(key, state);
            columns.computeIfAbsent(column, c -> new TreeMap<>()).put(key.method_10264(), state);
        }
        if (state.method_26213() > 0) {
            lightSources.add(key);
        } else {
            lightSources.remove(key);
        }
        if (old.method_26204() != state.method_26204()) {
            blockEntities.remove(key);
            class_2586 be = state.method_26204().createBlockEntity(key);
            if (be != null) {
                blockEntities.put(key, be);
            }
        }
        return true;
    }

    public boolean method_22352(class_2338 pos, boolean drop) {
        if (method_8320(pos).method_26215()) {
            return false;
        }
        return method_8652(pos, class_2246.field_10124.method_9564(), 3);
    }

    @Override
    public class_2586 method_8321(class_2338 pos) {
        return blockEntities.get(pos.method_10062());
    }

    /** Block changes reach clients through the world itself here; nothing else listens. */
    public void method_8413(class_2338 pos, class_2680 oldState, class_2680 newState, int flags) {
    }

    public int method_8624(class_2902.class_2903 type, int x, int z) {
        NavigableMap<Integer, class_2680> col = columns.get(class_1923.method_8331(x, z));
        if (col != null) {
            for (Map.Entry<Integer, class_2680> e : col.descendingMap().entrySet()) {
                if (type.counts.test(e.getValue())) {
                    return e.getKey() + 1;
                }
            }
        }
        return method_31607();
    }

    public class_2338 method_8598(class_2902.class_2903 type, class_2338 pos) {
        return new class_2338(pos.method_10263(), method_8624(type, pos.method_10263(), pos.method_10260()), pos.method_10260());
    }

    /** The brighter of sky light (15 in the open by day, 4 by night) and the light of nearby glowing blocks. */
    public int method_22339(class_2338 pos) {
        int sky = pos.method_10264() >= method_8624(class_2902.class_2903.field_13197, pos.method_10263(), pos.method_10260())
                ? (method_23886() ? 4 : 15) : 0;
        int block = 0;
        for (class_2338 source : lightSources) {
            int distance = Math.abs(source.method_10263() - pos.method_10263()) + Math.abs(source.method_10264() - pos.method_10264())
                    + Math.abs(source.method_10260() - pos.method_10260());
            block = Math.max(block, method_8320(source).method_26213() - distance);
        }
        return Math.max(sky, block);
    }

    public class_2338 method_43126() {
        return new class_2338(0, method_8624(class_2902.class_2903.field_13197, 0, 0), 0);
    }

    // --- time and weather ---

    public long method_8532() {
        return timeOfDay;
    }

    public void setTimeOfDay(long time) {
        this.timeOfDay = time;
    }

    public boolean method_23886() {
        long t = Math.floorMod(timeOfDay, 24000L);
        return t >= 13000L && t < 23000L;
    }

    public boolean method_8419() {
        return raining;
    }

    public void setRaining(boolean value) {
        this.raining = value;
    }

    // --- sounds ---

    public abstract void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch);

    public abstract void method_43128(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch);

    public abstract void method_8444(class_1657 except, int eventId, class_2338 pos, int data);

    // --- entities ---

    public boolean method_8649(class_1297 entity) {
        entity.setWorld(this);
        if (!entities.contains(entity)) {
            entities.add(entity);
        }
        return true;
    }

    public void removeEntity(class_1297 entity) {
        entities.remove(entity);
    }

    /** The entities still in the world, players included. */
    public List<class_1297> allEntities() {
        entities.removeIf(class_1297::method_31481);
        return new ArrayList<>(entities);
    }

    public List<class_1297> method_8333(class_1297 except, class_238 box, Predicate<? super class_1297> predicate) {
        List<class_1297> found = new ArrayList<>();
        for (class_1297 e : allEntities()) {
            if (e != except && box.contains(e.method_19538()) && predicate.test(e)) {
                found.add(e);
            }
        }
        return found;
    }

    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (class_1297 e : allEntities()) {
            if (type.isInstance(e) && box.contains(e.method_19538()) && predicate.test(type.cast(e))) {
                found.add(type.cast(e));
            }
        }
        return found;
    }

    public <T extends class_1297> List<T> method_18023(class_5575<class_1297, T> filter, class_238 box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (class_1297 e : allEntities()) {
            T t = filter.downcast(e);
            if (t != null && box.contains(e.method_19538()) && predicate.test(t)) {
                found.add(t);
            }
        }
        return found;
    }

    public List<? extends class_1657> method_18456() {
        List<class_1657> players = new ArrayList<>();
        for (class_1297 e : allEntities()) {
            if (e instanceof class_1657 p) {
                players.add(p);
            }
        }
        return players;
    }

    public class_1657 method_18460(class_1297 entity, double maxDistance) {
        class_1657 best = null;
        double bestSq = maxDistance < 0 ? Double.MAX_VALUE : maxDistance * maxDistance;
        for (class_1657 p : method_18456()) {
            double d = p.method_5858(entity);
            if (!p.method_7325() && p.method_5805() && d <= bestSq) {
                bestSq = d;
                best = p;
            }
        }
        return best;
    }

    /** One world tick: time passes and every entity ticks. */
    public void tick() {
        timeOfDay++;
        for (class_1297 e : allEntities()) {
            if (!e.method_31481()) {
                e.method_5773();
            }
        }
    }
}
