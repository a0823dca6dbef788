// Stand-in for Minecraft's StopSoundS2CPacket (class_2770): not the game's code.
package net.minecraft;

/** Stops the sound with the id (every id when null) in the category (every category when null). */
public record class_2770(class_2960 soundId, class_3419 category) implements class_2596<class_634> {
    @Override
    public void apply(class_634 handler) {
        handler.onStopSound(this);
    }
}
