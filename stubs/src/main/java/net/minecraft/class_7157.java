// Stand-in for Minecraft's CommandRegistryAccess (class_7157): not the game's code.
package net.minecraft;

/** Handed to command registration; the mod's commands read nothing from it. */
public class class_7157 {
}
