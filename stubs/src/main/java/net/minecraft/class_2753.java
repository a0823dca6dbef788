// Stand-in for Minecraft's DirectionProperty (class_2753): not the game's code.
package net.minecraft;

import java.util.List;

public class class_2753 extends class_2754<class_2350> {
    public class_2753(String name, List<class_2350> values) {
        super(name, class_2350.class, values);
    }

    @Override
    public String name(class_2350 value) {
        return switch (value) {
            case field_11033 -> "down";
            case field_11036 -> "up";
            case field_11043 -> "north";
            case field_11035 -> "south";
            case field_11039 -> "west";
            case field_11034 -> "east";
        };
    }
}
