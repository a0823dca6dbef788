// Stand-in for Minecraft's TrapdoorBlock (class_2533): not the game's code.
package net.minecraft;

public class class_2533 extends class_2248 {
    public class_2533(Settings settings) {
        super(settings.transparent(), class_2741.field_12481, class_2741.field_12537);
    }
}
