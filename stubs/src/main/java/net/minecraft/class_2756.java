// Stand-in for Minecraft's DoubleBlockHalf (class_2756): not the game's code.
package net.minecraft;

public enum class_2756 {
    field_12557
}
