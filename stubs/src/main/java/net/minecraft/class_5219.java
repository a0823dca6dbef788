// Stand-in for Minecraft's SaveProperties (class_5219): not the game's code.
package net.minecraft;

public class class_5219 {
    private class_1267 difficulty;

    public void method_208(class_1267 value) {
        this.difficulty = value;
    }
}
