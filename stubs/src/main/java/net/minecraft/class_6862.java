// Stand-in for Minecraft's TagKey (class_6862): not the game's code.
package net.minecraft;

import java.util.function.Predicate;

/** A named group of registry entries; membership is decided by a test over the entry. */
public class class_6862<T> {
    private final class_2960 id;
    private final Predicate<T> members;

    public class_6862(class_2960 id, Predicate<T> members) {
        this.id = id;
        this.members = members;
    }

    public boolean contains(T value) {
        return members.test(value);
    }

    @Override
    public String toString() {
        return "#" + id;
    }
}
