// Stand-in for Minecraft's LecternBlock (class_3715): not the game's code.
package net.minecraft;

public class class_3715 extends class_2248 {
    public static final class_2746 field_17366 = new class_2746("has_book");

    public class_3715(Settings settings) {
        super(settings.transparent().blockEntity(class_3722::new), class_2741.field_12481, field_17366);
    }
}
