// Stand-in for Minecraft's Items (class_1802): not the game's code.
package net.minecraft;

public class class_1802 {
    public static final class_1792 field_8162 = register("air", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8494 = register("gold_block", new class_1747(class_2246.field_10205, new class_1792.class_1793()));
    public static final class_1792 field_8603 = register("diamond_block", new class_1747(class_2246.field_10201, new class_1792.class_1793()));
    public static final class_1792 field_8733 = register("emerald_block", new class_1747(class_2246.field_10234, new class_1792.class_1793()));
    public static final class_1792 field_8773 = register("iron_block", new class_1747(class_2246.field_10085, new class_1792.class_1793()));
    public static final class_1792 field_22018 = register("netherite_block", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_22019 = register("ancient_debris", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8135 = register("magma_cream", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8137 = register("nether_star", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8183 = register("blaze_powder", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8187 = register("lava_bucket", new class_1792(new class_1792.class_1793().method_7889(1)));
    public static final class_1792 field_8288 = register("totem_of_undying", new class_1792(new class_1792.class_1793().method_7889(1)));
    public static final class_1792 field_8360 = register("written_book", new class_1792(new class_1792.class_1793().method_7889(16)));
    public static final class_1792 field_8367 = register("enchanted_golden_apple", new class_1792(new class_1792.class_1793().method_7889(1)));
    public static final class_1792 field_8449 = register("ender_eye", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8463 = register("golden_apple", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8477 = register("diamond", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8529 = register("book", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8601 = register("glowstone_dust", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8620 = register("iron_ingot", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8634 = register("ender_pearl", new class_1792(new class_1792.class_1793().method_7889(16)));
    public static final class_1792 field_8687 = register("emerald", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8695 = register("gold_ingot", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8725 = register("redstone", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8759 = register("lapis_lazuli", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8894 = register("blaze_rod", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_22020 = register("netherite_ingot", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_22021 = register("netherite_scrap", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_28410 = register("glow_ink_sac", new class_1792(new class_1792.class_1793()));

    static {
        // Every other block gets its block item under the block's own id.
        for (class_2248 block : class_7923.field_41175) {
            class_2960 id = class_7923.field_41175.method_10221(block);
            if (class_7923.field_41178.method_10223(id) == field_8162 && block != class_2246.field_10124) {
                register(id.method_12832(), new class_1747(block, new class_1792.class_1793()));
            }
        }
    }

    private static class_1792 register(String id, class_1792 item) {
        return class_2378.method_10230(class_7923.field_41178, new class_2960(id), item);
    }
}
