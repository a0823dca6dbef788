// Stand-in for Minecraft's Item (class_1792): not the game's code.
package net.minecraft;

public class class_1792 implements class_1935 {
    private final int maxCount;

    public class_1792(class_1793 settings) {
        this.maxCount = settings.maxCount;
    }

    public static int method_7880(class_1792 item) {
        return class_7923.field_41178.getRawId(item);
    }

    public int getMaxCount() {
        return maxCount;
    }

    @Override
    public class_1792 method_8389() {
        return this;
    }

    @Override
    public String toString() {
        return class_7923.field_41178.method_10221(this).method_12832();
    }

    /** Stand-in for Item.Settings (class_1793). */
    public static class class_1793 {
        int maxCount = 64;
        class_1814 rarity = class_1814.field_8906;

        public class_1793 method_7889(int count) {
            this.maxCount = count;
            return this;
        }

        public class_1793 method_7894(class_1814 value) {
            this.rarity = value;
            return this;
        }
    }
}
