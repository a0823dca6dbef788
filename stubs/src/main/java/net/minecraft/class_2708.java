// Stand-in for Minecraft's PlayerPositionLookS2CPacket (class_2708): not the game's code.
package net.minecraft;

public record class_2708(class_5321<class_1937> world, double x, double y, double z, float yaw, float pitch) implements class_2596<class_634> {
    @Override
    public void apply(class_634 handler) {
        handler.onPlayerPositionLook(this);
    }
}
