// Stand-in for Minecraft's ClientStatusC2SPacket (class_2799), the respawn request: not the game's code.
package net.minecraft;

public record class_2799() implements class_2596<class_3244> {
    @Override
    public void apply(class_3244 handler) {
        handler.method_12068(this);
    }
}
