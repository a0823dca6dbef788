// Stand-in for Minecraft's InventoryScreen (class_490): not the game's code.
package net.minecraft;

public class class_490 extends class_437 {
    public class_490(class_1657 player) {
        super(class_2561.method_43470("Crafting"));
    }
}
