// Stand-in for Minecraft's MusicTracker (class_1142): not the game's code.
package net.minecraft;

/** The game's own background music, of which this host plays none; so there is none to stop. */
public class class_1142 {
    public void method_4859() {
    }
}
