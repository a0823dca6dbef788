// Stand-in for Minecraft's HoverEvent (class_2568): not the game's code.
package net.minecraft;

public class class_2568 {
    private final class_5247 action;
    private final Object value;

    public class_2568(class_5247 action, Object value) {
        this.action = action;
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    /** Stand-in for HoverEvent.Action (class_5247). */
    public enum class_5247 {
        field_24342
    }
}
