// Stand-in for Minecraft's Difficulty (class_1267): not the game's code.
package net.minecraft;

public enum class_1267 {
    field_5807
}
