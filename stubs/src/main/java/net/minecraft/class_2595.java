// Stand-in for Minecraft's ChestBlockEntity (class_2595): not the game's code.
package net.minecraft;

public class class_2595 extends class_2621 {
    public class_2595(class_2338 pos) {
        super(pos);
    }
}
