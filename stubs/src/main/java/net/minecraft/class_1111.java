// Stand-in for Minecraft's Sound (class_1111): not the game's code.
package net.minecraft;

/** The sound file a sound event resolved to. */
public record class_1111(class_2960 location) {
}
