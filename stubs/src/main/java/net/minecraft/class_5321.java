// Stand-in for Minecraft's RegistryKey (class_5321): not the game's code.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A registry name plus an id; interned, so equal keys are the same object. */
public final class class_5321<T> {
    private static final Map<String, class_5321<?>> INSTANCES = new ConcurrentHashMap<>();

    private final class_2960 registry;
    private final class_2960 value;

    private class_5321(class_2960 registry, class_2960 value) {
        this.registry = registry;
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public static <T> class_5321<T> method_29179(class_5321<? extends class_2378<T>> registry, class_2960 id) {
        return (class_5321<T>) INSTANCES.computeIfAbsent(registry.value + "/" + id,
                k -> new class_5321<>(registry.value, id));
    }

    @SuppressWarnings("unchecked")
    public static <T> class_5321<class_2378<T>> ofRegistry(class_2960 id) {
        return (class_5321<class_2378<T>>) INSTANCES.computeIfAbsent("minecraft:root/" + id,
                k -> new class_5321<>(new class_2960("minecraft", "root"), id));
    }

    public class_2960 method_29177() {
        return value;
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registry + " / " + value + "]";
    }
}
