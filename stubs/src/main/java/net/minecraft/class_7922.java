// Stand-in for Minecraft's DefaultedRegistry (class_7922): not the game's code.
package net.minecraft;

/** A registry that answers its default entry for an unknown id, and the default id for an unknown entry. */
public class class_7922<T> extends class_2378<T> {
    private final class_2960 defaultId;

    public class_7922(String defaultId) {
        this.defaultId = new class_2960(defaultId);
    }

    @Override
    public class_2960 method_10221(T entry) {
        class_2960 id = super.method_10221(entry);
        return id != null ? id : defaultId;
    }

    @Override
    public T method_10223(class_2960 id) {
        T entry = id == null ? null : super.method_10223(id);
        return entry != null ? entry : super.method_10223(defaultId);
    }
}
