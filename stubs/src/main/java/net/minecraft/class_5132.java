// Stand-in for Minecraft's DefaultAttributeContainer (class_5132): not the game's code.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** An entity type's base attribute values. */
public class class_5132 {
    /** The default attributes of each entity type, as registered at start. */
    public static final Map<class_1299<?>, class_5132> DEFAULTS = new HashMap<>();

    private final Map<class_1320, Double> values;

    private class_5132(Map<class_1320, Double> values) {
        this.values = values;
    }

    public double getValue(class_1320 attribute) {
        return values.getOrDefault(attribute, attribute.getDefaultValue());
    }

    /** Stand-in for DefaultAttributeContainer.Builder (class_5133). */
    public static class class_5133 {
        private final Map<class_1320, Double> values = new HashMap<>();

        public class_5133 method_26868(class_1320 attribute, double value) {
            values.put(attribute, value);
            return this;
        }

        public class_5132 build() {
            return new class_5132(new HashMap<>(values));
        }
    }
}
