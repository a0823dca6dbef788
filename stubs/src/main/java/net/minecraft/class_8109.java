// Stand-in for Minecraft's DamageSources (class_8109): not the game's code.
package net.minecraft;

public class class_8109 {
    public class_1282 method_48830() {
        return new class_1282("generic", null);
    }

    public class_1282 method_48831() {
        return new class_1282("magic", null);
    }
}
