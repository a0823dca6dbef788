// Stand-in for Minecraft's ClearTitleS2CPacket (class_5888): not the game's code.
package net.minecraft;

public record class_5888(boolean reset) implements class_2596<class_634> {
    @Override
    public void apply(class_634 handler) {
        handler.onTitleClear(this);
    }
}
