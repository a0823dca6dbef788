// Stand-in for Minecraft's ChestType (class_2745): not the game's code.
package net.minecraft;

public enum class_2745 {
    field_12569,
    field_12574
}
