// Stand-in for Minecraft's TitleS2CPacket (class_5904): not the game's code.
package net.minecraft;

public record class_5904(class_2561 text) implements class_2596<class_634> {
    @Override
    public void apply(class_634 handler) {
        handler.onTitle(this);
    }
}
