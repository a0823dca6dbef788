// Stand-in for Minecraft's IntProperty (class_2758): not the game's code.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_2758 extends class_2769<Integer> {
    private final List<Integer> values = new ArrayList<>();

    public class_2758(String name, int min, int max) {
        super(name, Integer.class);
        for (int i = min; i <= max; i++) {
            values.add(i);
        }
    }

    @Override
    public List<Integer> getValues() {
        return values;
    }

    @Override
    public String name(Integer value) {
        return value.toString();
    }
}
