// Stand-in for Minecraft's DoorBlock (class_2323): not the game's code.
package net.minecraft;

public class class_2323 extends class_2248 {
    public class_2323(Settings settings) {
        super(settings.transparent(), class_2741.field_12481, class_2741.field_12537, class_2741.field_12533);
    }
}
