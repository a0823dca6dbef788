// Stand-in for Minecraft's ClickEvent (class_2558): not the game's code.
package net.minecraft;

public class class_2558 {
    private final class_2559 action;
    private final String value;

    public class_2558(class_2559 action, String value) {
        this.action = action;
        this.value = value;
    }

    public class_2559 getAction() {
        return action;
    }

    public String getValue() {
        return value;
    }

    /** Stand-in for ClickEvent.Action (class_2559). */
    public enum class_2559 {
        field_11750
    }
}
