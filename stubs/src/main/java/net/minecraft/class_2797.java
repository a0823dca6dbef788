// Stand-in for Minecraft's ChatMessageC2SPacket (class_2797): not the game's code.
package net.minecraft;

public record class_2797(String chatMessage) implements class_2596<class_3244> {
    @Override
    public void apply(class_3244 handler) {
        handler.method_12114(this);
    }
}
