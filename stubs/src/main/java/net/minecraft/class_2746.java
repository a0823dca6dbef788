// Stand-in for Minecraft's BooleanProperty (class_2746): not the game's code.
package net.minecraft;

import java.util.List;

public class class_2746 extends class_2769<Boolean> {
    public class_2746(String name) {
        super(name, Boolean.class);
    }

    @Override
    public List<Boolean> getValues() {
        return List.of(true, false);
    }

    @Override
    public String name(Boolean value) {
        return value.toString();
    }
}
