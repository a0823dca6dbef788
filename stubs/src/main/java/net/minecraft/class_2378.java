// Stand-in for Minecraft's Registry (class_2378): not the game's code.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Maps ids to entries and back, in registration order. */
public class class_2378<T> implements Iterable<T> {
    private final Map<class_2960, T> byId = new HashMap<>();
    private final Map<T, class_2960> ids = new IdentityHashMap<>();
    private final List<T> entries = new ArrayList<>();

    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
        if (registry.byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration for " + id);
        }
        registry.byId.put(id, entry);
        registry.ids.put(entry, id);
        registry.entries.add(entry);
        return entry;
    }

    public class_2960 method_10221(T entry) {
        return ids.get(entry);
    }

    public T method_10223(class_2960 id) {
        return byId.get(id);
    }

    public int getRawId(T entry) {
        return entries.indexOf(entry);
    }

    public T byRawId(int rawId) {
        return rawId >= 0 && rawId < entries.size() ? entries.get(rawId) : null;
    }

    @Override
    public Iterator<T> iterator() {
        return entries.iterator();
    }
}
