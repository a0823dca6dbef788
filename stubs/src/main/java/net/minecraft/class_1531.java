// Stand-in for Minecraft's ArmorStandEntity (class_1531): not the game's code.
package net.minecraft;

public class class_1531 extends class_1309 {
    public class_1531(class_1299<? extends class_1531> type, class_1937 world) {
        super(type, world);
    }

    public class_1531(class_1937 world, double x, double y, double z) {
        this(class_1299.ARMOR_STAND, world);
        method_5814(x, y, z);
    }
}
