// Stand-in for Minecraft's Block (class_2248): not the game's code.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class class_2248 implements class_1935 {
    final Settings settings;
    private final class_2689 stateManager;
    private final class_2680 defaultState;

    public class_2248(Settings settings, class_2769<?>... properties) {
        this.settings = settings;
        this.stateManager = new class_2689(List.of(properties));
        Map<class_2769<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (class_2769<?> p : properties) {
            values.put(p, defaultValue(p));
        }
        this.defaultState = new class_2680(this, values);
    }

    private static Comparable<?> defaultValue(class_2769<?> property) {
        if (property == class_2741.field_12481) {
            return class_2350.field_11043;
        }
        if (property == class_2741.field_12496) {
            return class_2350.class_2351.field_11052;
        }
        List<?> values = property.getValues();
        return (Comparable<?>) values.get(values.size() - 1);
    }

    public class_2680 method_9564() {
        return defaultState;
    }

    public class_2689 method_9595() {
        return stateManager;
    }

    public class_2586 createBlockEntity(class_2338 pos) {
        return settings.blockEntity == null ? null : settings.blockEntity.apply(pos);
    }

    @Override
    public class_1792 method_8389() {
        return class_7923.field_41178.method_10223(class_7923.field_41175.method_10221(this));
    }

    @Override
    public String toString() {
        return "Block{" + class_7923.field_41175.method_10221(this) + "}";
    }

    /** What a block is made of: whether it is air, solid, opaque or liquid, its light, hardness and sounds. */
    public static class Settings {
        boolean air;
        boolean solid = true;
        boolean opaque = true;
        boolean liquid;
        int luminance;
        float hardness = 1.5f;
        class_2498 soundGroup;
        Function<class_2338, class_2586> blockEntity;

        public Settings(String material) {
            this.soundGroup = class_2498.of(material);
        }

        public Settings air() {
            air = true;
            solid = false;
            opaque = false;
            hardness = 0.0f;
            return this;
        }

        public Settings nonSolid() {
            solid = false;
            opaque = false;
            return this;
        }

        public Settings transparent() {
            opaque = false;
            return this;
        }

        public Settings liquid() {
            nonSolid();
            liquid = true;
            hardness = 100.0f;
            return this;
        }

        public Settings luminance(int value) {
            luminance = value;
            return this;
        }

        public Settings hardness(float value) {
            hardness = value;
            return this;
        }

        public Settings blockEntity(Function<class_2338, class_2586> factory) {
            blockEntity = factory;
            return this;
        }
    }
}
