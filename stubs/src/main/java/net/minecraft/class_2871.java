// Stand-in for Minecraft's UpdateCommandBlockMinecartC2SPacket (class_2871): not the game's code.
package net.minecraft;

public record class_2871(int entityId, String command) implements class_2596<class_3244> {
    @Override
    public void apply(class_3244 handler) {
        handler.method_12078(this);
    }
}
