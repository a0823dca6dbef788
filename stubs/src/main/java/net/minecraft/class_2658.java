// Stand-in for Minecraft's CustomPayloadS2CPacket (class_2658): not the game's code.
package net.minecraft;

public record class_2658(class_2960 channel, byte[] data) implements class_2596<class_634> {
    @Override
    public void apply(class_634 handler) {
        handler.onCustomPayload(this);
    }
}
