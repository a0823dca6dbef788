// Stand-in for Minecraft's MessageType (class_2556): not the game's code.
package net.minecraft;

public class class_2556 {
    /** Stand-in for MessageType.Parameters (class_7602): who a chat message is from. */
    public record class_7602(class_2561 name) {
    }
}
