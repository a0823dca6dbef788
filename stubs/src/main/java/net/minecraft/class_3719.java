// Stand-in for Minecraft's BarrelBlockEntity (class_3719): not the game's code.
package net.minecraft;

public class class_3719 extends class_2621 {
    public class_3719(class_2338 pos) {
        super(pos);
    }
}
