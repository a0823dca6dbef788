// Stand-in for Minecraft's StructurePlacementData (class_3492): not the game's code.
package net.minecraft;

public class class_3492 {
    class_2470 rotation = class_2470.field_11467;
    class_2415 mirror = class_2415.field_11302;
    boolean ignoreEntities;
    boolean placeFluids = true;

    public class_3492 method_15123(class_2470 value) {
        rotation = value;
        return this;
    }

    public class_3492 method_15125(class_2415 value) {
        mirror = value;
        return this;
    }

    public class_3492 method_15133(boolean value) {
        ignoreEntities = value;
        return this;
    }

    public class_3492 method_35476(boolean value) {
        placeFluids = value;
        return this;
    }
}
