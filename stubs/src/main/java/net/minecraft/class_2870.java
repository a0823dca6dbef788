// Stand-in for Minecraft's UpdateCommandBlockC2SPacket (class_2870): not the game's code.
package net.minecraft;

public record class_2870(class_2338 pos, String command) implements class_2596<class_3244> {
    @Override
    public void apply(class_3244 handler) {
        handler.method_12077(this);
    }
}
