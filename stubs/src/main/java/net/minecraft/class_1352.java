// Stand-in for Minecraft's Goal (class_1352): not the game's code.
package net.minecraft;

import java.util.EnumSet;

/** One behaviour of a mob; runs each tick while it can start. */
public abstract class class_1352 {
    private EnumSet<class_4134> controls = EnumSet.noneOf(class_4134.class);

    public abstract boolean method_6264();

    public void method_6268() {
    }

    public void method_6265(EnumSet<class_4134> controls) {
        this.controls = controls;
    }

    /** Stand-in for Goal.Control (class_4134). */
    public enum class_4134 {
        field_18406
    }
}
