// Stand-in for Minecraft's ClientSettingsC2SPacket (class_2803): not the game's code.
package net.minecraft;

public record class_2803(String comp_266) implements class_2596<class_3244> {
    @Override
    public void apply(class_3244 handler) {
        handler.method_12069(this);
    }
}
