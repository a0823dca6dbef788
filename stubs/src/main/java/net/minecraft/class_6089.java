// Stand-in for Minecraft's LightBlock (class_6089): not the game's code.
package net.minecraft;

public class class_6089 extends class_2248 {
    public static final class_2758 field_31187 = new class_2758("level", 0, 15);

    public class_6089(Settings settings) {
        super(settings.nonSolid(), field_31187);
    }
}
