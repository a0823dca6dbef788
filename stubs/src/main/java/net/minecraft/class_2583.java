// Stand-in for Minecraft's Style (class_2583): not the game's code.
package net.minecraft;

import java.util.EnumSet;
import java.util.Set;

/** A text's colour, modifiers and click/hover events; immutable. */
public class class_2583 {
    public static final class_2583 field_24360 = new class_2583(null, EnumSet.noneOf(class_124.class), null, null);

    final class_124 color;
    final Set<class_124> modifiers;
    private final class_2558 clickEvent;
    private final class_2568 hoverEvent;

    private class_2583(class_124 color, Set<class_124> modifiers, class_2558 clickEvent, class_2568 hoverEvent) {
        this.color = color;
        this.modifiers = modifiers;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
    }

    public class_2558 getClickEvent() {
        return clickEvent;
    }

    public class_2583 method_10958(class_2558 event) {
        return new class_2583(color, modifiers, event, hoverEvent);
    }

    public class_2583 method_10949(class_2568 event) {
        return new class_2583(color, modifiers, clickEvent, event);
    }

    class_2583 withFormatting(class_124 formatting) {
        if (formatting.isColor()) {
            return new class_2583(formatting, modifiers, clickEvent, hoverEvent);
        }
        Set<class_124> mods = EnumSet.noneOf(class_124.class);
        mods.addAll(modifiers);
        mods.add(formatting);
        return new class_2583(color, mods, clickEvent, hoverEvent);
    }
}
