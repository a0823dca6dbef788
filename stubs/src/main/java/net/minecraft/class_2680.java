// Stand-in for Minecraft's BlockState (class_2680): not the game's code.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

/** A block with a value for each of its properties; immutable. */
public class class_2680 {
    private final class_2248 block;
    private final Map<class_2769<?>, Comparable<?>> values;

    class_2680(class_2248 block, Map<class_2769<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    public class_2248 method_26204() {
        return block;
    }

    public boolean method_27852(class_2248 other) {
        return block == other;
    }

    public boolean method_26164(class_6862<class_2248> tag) {
        return tag.contains(block);
    }

    public boolean method_28498(class_2769<?> property) {
        return values.containsKey(property);
    }

    public <T extends Comparable<T>> T method_11654(class_2769<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property.getName() + " as it does not exist in " + block);
        }
        return property.getType().cast(value);
    }

    public <T extends Comparable<T>, V extends T> class_2680 method_11657(class_2769<T> property, V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property.getName() + " as it does not exist in " + block);
        }
        Map<class_2769<?>, Comparable<?>> copy = new LinkedHashMap<>(values);
        copy.put(property, value);
        return new class_2680(block, copy);
    }

    public boolean method_26215() {
        return block.settings.air;
    }

    public boolean method_51176() {
        return block.settings.liquid;
    }

    public boolean method_51367() {
        return block.settings.solid;
    }

    public boolean method_26225() {
        return block.settings.opaque;
    }

    public int method_26213() {
        if (values.get(class_6089.field_31187) instanceof Integer level) {
            return level;
        }
        if (values.get(class_2741.field_12548) instanceof Boolean lit && !lit) {
            return 0;
        }
        return block.settings.luminance;
    }

    public float method_26214(class_1922 world, class_2338 pos) {
        return block.settings.hardness;
    }

    public class_265 method_26220(class_1922 world, class_2338 pos) {
        return block.settings.solid && !(values.get(class_2741.field_12537) instanceof Boolean open && open)
                ? class_265.FULL_CUBE : class_265.EMPTY;
    }

    public class_3610 method_26227() {
        return block.settings.liquid ? class_3610.STILL : class_3610.EMPTY;
    }

    public boolean method_26206(class_1922 world, class_2338 pos, class_2350 side) {
        return block.settings.solid && block.settings.opaque;
    }

    public class_2498 method_26231() {
        return block.settings.soundGroup;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2680 s && s.block == block && s.values.equals(values);
    }

    @Override
    public int hashCode() {
        return block.hashCode() * 31 + values.hashCode();
    }

    @Override
    public String toString() {
        return block + (values.isEmpty() ? "" : values.toString());
    }
}
