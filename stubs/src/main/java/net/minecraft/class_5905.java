// Stand-in for Minecraft's TitleFadeS2CPacket (class_5905): not the game's code.
package net.minecraft;

public record class_5905(int fadeInTicks, int stayTicks, int fadeOutTicks) implements class_2596<class_634> {
    @Override
    public void apply(class_634 handler) {
        handler.onTitleFade(this);
    }
}
