// Stand-in for Minecraft's StateManager (class_2689): not the game's code.
package net.minecraft;

import java.util.List;

/** The properties a block's states have. */
public class class_2689 {
    private final List<class_2769<?>> properties;

    public class_2689(List<class_2769<?>> properties) {
        this.properties = properties;
    }

    public List<class_2769<?>> getProperties() {
        return properties;
    }

    public class_2769<?> method_11663(String name) {
        for (class_2769<?> p : properties) {
            if (p.getName().equals(name)) {
                return p;
            }
        }
        return null;
    }
}
