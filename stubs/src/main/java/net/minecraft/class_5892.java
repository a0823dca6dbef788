// Stand-in for Minecraft's DeathMessageS2CPacket (class_5892): not the game's code.
package net.minecraft;

public record class_5892(class_2561 message) implements class_2596<class_634> {
    @Override
    public void apply(class_634 handler) {
        handler.onDeathMessage(this);
    }
}
