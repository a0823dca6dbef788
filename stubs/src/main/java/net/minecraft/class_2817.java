// Stand-in for Minecraft's CustomPayloadC2SPacket (class_2817): not the game's code.
package net.minecraft;

public record class_2817(class_2960 channel, byte[] data) implements class_2596<class_3244> {
    @Override
    public void apply(class_3244 handler) {
        handler.onCustomPayload(this);
    }
}
