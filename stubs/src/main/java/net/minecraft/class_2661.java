// Stand-in for Minecraft's DisconnectS2CPacket (class_2661): not the game's code.
package net.minecraft;

public record class_2661(class_2561 reason) implements class_2596<class_634> {
    @Override
    public void apply(class_634 handler) {
        handler.onDisconnect(this);
    }
}
