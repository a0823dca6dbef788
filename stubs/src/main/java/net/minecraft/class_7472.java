// Stand-in for Minecraft's CommandExecutionC2SPacket (class_7472): not the game's code.
package net.minecraft;

public record class_7472(String comp_808) implements class_2596<class_3244> {
    @Override
    public void apply(class_3244 handler) {
        handler.method_44356(this);
    }
}
