// Stand-in for Minecraft's BlockMirror (class_2415): not the game's code.
package net.minecraft;

public enum class_2415 {
    field_11302
}
