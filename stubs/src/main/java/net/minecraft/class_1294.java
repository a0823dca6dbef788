// Stand-in for Minecraft's StatusEffects (class_1294): not the game's code.
package net.minecraft;

public class class_1294 {
    public static final class_1291 field_5901 = register("mining_fatigue");
    public static final class_1291 field_5902 = register("levitation");
    public static final class_1291 field_5904 = register("speed");
    public static final class_1291 field_5905 = register("invisibility");
    public static final class_1291 field_5909 = register("slowness");
    public static final class_1291 field_5916 = register("nausea");
    public static final class_1291 field_5918 = register("fire_resistance");
    public static final class_1291 field_5919 = register("blindness");
    public static final class_1291 field_5920 = register("wither");
    public static final class_1291 field_38092 = register("darkness");

    private static class_1291 register(String id) {
        return class_2378.method_10230(class_7923.STATUS_EFFECT, new class_2960(id), new class_1291());
    }
}
