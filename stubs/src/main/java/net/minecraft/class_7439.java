// Stand-in for Minecraft's GameMessageS2CPacket (class_7439): not the game's code.
package net.minecraft;

/** A system message: to chat, or to the action bar when overlay is set. */
public record class_7439(class_2561 content, boolean overlay) implements class_2596<class_634> {
    @Override
    public void apply(class_634 handler) {
        handler.onGameMessage(this);
    }
}
