// Stand-in for Minecraft's Properties (class_2741): not the game's code.
package net.minecraft;

import java.util.List;

public class class_2741 {
    public static final class_2753 field_12481 = new class_2753("facing",
            List.of(class_2350.field_11043, class_2350.field_11035, class_2350.field_11039, class_2350.field_11034));
    public static final class_2754<class_2350.class_2351> field_12496 = new class_2754<>("axis",
            class_2350.class_2351.class, List.of(class_2350.class_2351.values()));
    public static final class_2754<class_2745> field_12506 = new class_2754<>("type", class_2745.class, List.of(class_2745.values()));
    public static final class_2754<class_2756> field_12533 = new class_2754<>("half", class_2756.class, List.of(class_2756.values()));
    public static final class_2746 field_12537 = new class_2746("open");
    public static final class_2746 field_12544 = new class_2746("has_record");
    public static final class_2746 field_12548 = new class_2746("lit");
}
