// Stand-in for Minecraft's ItemStack (class_1799): not the game's code.
package net.minecraft;

import java.util.Objects;

/** An item, a count and optional NBT. */
public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799((class_1935) null);

    private final class_1792 item;
    private int count;
    private class_2487 nbt;

    public class_1799(class_1935 item) {
        this(item, 1);
    }

    public class_1799(class_1935 item, int count) {
        this.item = item == null ? null : item.method_8389();
        this.count = count;
    }

    public class_1792 method_7909() {
        return method_7960() ? class_1802.field_8162 : item;
    }

    public boolean method_7960() {
        return this == field_8037 || item == null || item == class_1802.field_8162 || count <= 0;
    }

    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    public void setCount(int value) {
        this.count = value;
    }

    public void method_7934(int amount) {
        setCount(count - amount);
    }

    public int getMaxCount() {
        return method_7909().getMaxCount();
    }

    public boolean method_7985() {
        return !method_7960() && nbt != null && !nbt.method_10541().isEmpty();
    }

    public class_2487 method_7969() {
        return nbt;
    }

    public class_2487 method_7948() {
        if (nbt == null) {
            nbt = new class_2487();
        }
        return nbt;
    }

    public class_1799 method_7972() {
        if (method_7960()) {
            return field_8037;
        }
        class_1799 copy = new class_1799(item, count);
        copy.nbt = nbt == null ? null : nbt.copy();
        return copy;
    }

    public boolean canStackWith(class_1799 other) {
        return method_7909() == other.method_7909() && Objects.equals(String.valueOf(nbt), String.valueOf(other.nbt));
    }

    @Override
    public String toString() {
        return method_7947() + " " + method_7909();
    }
}
