// Stand-in for Minecraft's Heightmap (class_2902): not the game's code.
package net.minecraft;

import java.util.function.Predicate;

public class class_2902 {
    /** Stand-in for Heightmap.Type (class_2903): which blocks count as the column's top. */
    public enum class_2903 {
        field_13202(state -> !state.method_26215()),
        field_13197(state -> state.method_51367() || state.method_51176()),
        field_13203(state -> (state.method_51367() || state.method_51176()) && !class_7923.field_41175.method_10221(state.method_26204()).method_12832().endsWith("leaves"));

        final Predicate<class_2680> counts;

        class_2903(Predicate<class_2680> counts) {
            this.counts = counts;
        }
    }
}
