// Stand-in for Minecraft's Property (class_2769): not the game's code.
package net.minecraft;

import java.util.List;
import java.util.Optional;

/** A named block-state property and the values it can take. */
public abstract class class_2769<T extends Comparable<T>> {
    private final String name;
    private final Class<T> type;

    protected class_2769(String name, Class<T> type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public Class<T> getType() {
        return type;
    }

    public abstract List<T> getValues();

    public abstract String name(T value);

    public Optional<T> method_11900(String value) {
        for (T v : getValues()) {
            if (name(v).equals(value)) {
                return Optional.of(v);
            }
        }
        return Optional.empty();
    }
}
