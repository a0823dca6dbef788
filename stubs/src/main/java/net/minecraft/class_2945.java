// Stand-in for Minecraft's DataTracker (class_2945): not the game's code.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** An entity's synced values, by tracked-data id. */
public class class_2945 {
    private static final Map<Class<?>, Integer> NEXT_IDS = new HashMap<>();
    private final Map<Integer, Object> values = new HashMap<>();

    public static <T> class_2940<T> method_12791(Class<? extends class_1297> entityClass, class_2941<T> handler) {
        int id = 0;
        for (Class<?> c = entityClass; c != null; c = c.getSuperclass()) {
            id += NEXT_IDS.getOrDefault(c, 0);
        }
        NEXT_IDS.merge(entityClass, 1, Integer::sum);
        return new class_2940<>(id + 100);
    }

    public <T> void method_12784(class_2940<T> key, T value) {
        if (values.containsKey(key.id)) {
            throw new IllegalArgumentException("Duplicate id value for " + key.id + "!");
        }
        values.put(key.id, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T method_12789(class_2940<T> key) {
        if (!values.containsKey(key.id)) {
            throw new IllegalArgumentException("Could not find key " + key.id);
        }
        return (T) values.get(key.id);
    }

    public <T> void method_12778(class_2940<T> key, T value) {
        method_12789(key);
        values.put(key.id, value);
    }
}
