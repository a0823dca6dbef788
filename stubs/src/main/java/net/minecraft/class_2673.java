// Stand-in for Minecraft's WorldEventS2CPacket (class_2673): not the game's code.
package net.minecraft;

public record class_2673(int eventId, class_2338 pos, int data) implements class_2596<class_634> {
    @Override
    public void apply(class_634 handler) {
        handler.onWorldEvent(this);
    }
}
