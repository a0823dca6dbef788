// Stand-in for Minecraft's InputUtil (class_3675): not the game's code.
package net.minecraft;

public class class_3675 {
    /** Stand-in for InputUtil.Type (class_307). */
    public enum class_307 {
        field_1668
    }
}
