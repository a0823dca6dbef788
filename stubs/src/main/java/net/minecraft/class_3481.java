// Stand-in for Minecraft's BlockTags (class_3481): not the game's code.
package net.minecraft;

public class class_3481 {
    public static final class_6862<class_2248> field_16443 = new class_6862<>(new class_2960("beds"),
            block -> class_7923.field_41175.method_10221(block).method_12832().endsWith("_bed"));
}
