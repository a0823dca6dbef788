// Stand-in for Minecraft's ParticleTypes (class_2398): not the game's code.
package net.minecraft;

public class class_2398 {
    public static final class_2394 field_11239 = new class_2394(new class_2960("angry_villager"));
    public static final class_2394 field_11251 = new class_2394(new class_2960("smoke"));
    public static final class_2394 field_22247 = new class_2394(new class_2960("soul"));
    public static final class_2394 field_28013 = new class_2394(new class_2960("snowflake"));
    public static final class_2394 field_38002 = new class_2394(new class_2960("sculk_soul"));
}
