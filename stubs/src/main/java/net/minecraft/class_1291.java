// Stand-in for Minecraft's StatusEffect (class_1291): not the game's code.
package net.minecraft;

public class class_1291 {
    @Override
    public String toString() {
        return String.valueOf(class_7923.STATUS_EFFECT.method_10221(this));
    }
}
