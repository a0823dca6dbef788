// Stand-in for Minecraft's EnumProperty (class_2754): not the game's code.
package net.minecraft;

import java.util.List;

public class class_2754<T extends Enum<T>> extends class_2769<T> {
    private final List<T> values;

    public class_2754(String name, Class<T> type, List<T> values) {
        super(name, type);
        this.values = values;
    }

    @Override
    public List<T> getValues() {
        return values;
    }

    @Override
    public String name(T value) {
        return value.toString();
    }
}
