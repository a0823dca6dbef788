// Stand-in for Minecraft's RequestCommandCompletionsC2SPacket (class_2805): not the game's code.
package net.minecraft;

public record class_2805(int completionId, String partialCommand) implements class_2596<class_3244> {
    @Override
    public void apply(class_3244 handler) {
        handler.method_12059(this);
    }
}
