// Stand-in for Minecraft's Perspective (class_5498): not the game's code.
package net.minecraft;

public enum class_5498 {
    field_26664
}
