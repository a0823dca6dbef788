// Stand-in for Minecraft's PlayerInventory (class_1661): not the game's code.
package net.minecraft;

import java.util.List;

/** 36 main slots (the first 9 the hotbar), 4 armour slots and the off hand: slots 0-35, 36-39 and 40. */
public class class_1661 implements class_1263 {
    public final class_2371<class_1799> field_7547 = class_2371.ofSize(36, class_1799.field_8037);
    public final class_2371<class_1799> armor = class_2371.ofSize(4, class_1799.field_8037);
    public final class_2371<class_1799> field_7544 = class_2371.ofSize(1, class_1799.field_8037);
    public int selectedSlot;
    private final List<class_2371<class_1799>> parts = List.of(field_7547, armor, field_7544);

    @Override
    public int method_5439() {
        return 41;
    }

    @Override
    public class_1799 method_5438(int slot) {
        for (class_2371<class_1799> part : parts) {
            if (slot < part.size()) {
                return part.get(slot);
            }
            slot -= part.size();
        }
        return class_1799.field_8037;
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        for (class_2371<class_1799> part : parts) {
            if (slot < part.size()) {
                part.set(slot, stack);
                return;
            }
            slot -= part.size();
        }
    }

    @Override
    public void method_5431() {
    }

    public class_1799 getMainHandStack() {
        return field_7547.get(selectedSlot);
    }

    /** Merges the stack into matching stacks, then into empty main slots; false when nothing fit. */
    public boolean method_7394(class_1799 stack) {
        if (stack.method_7960()) {
            return false;
        }
        int before = stack.method_7947();
        for (int i = 0; i < field_7547.size() && !stack.method_7960(); i++) {
            class_1799 slot = field_7547.get(i);
            if (!slot.method_7960() && slot.canStackWith(stack)) {
                int moved = Math.min(stack.method_7947(), slot.getMaxCount() - slot.method_7947());
                slot.setCount(slot.method_7947() + moved);
                stack.method_7934(moved);
            }
        }
        for (int i = 0; i < field_7547.size() && !stack.method_7960(); i++) {
            if (field_7547.get(i).method_7960()) {
                field_7547.set(i, stack.method_7972());
                stack.setCount(0);
            }
        }
        return stack.method_7947() < before;
    }
}
