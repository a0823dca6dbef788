// Stand-in for Minecraft's StructureTemplate (class_3499): not the game's code.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Blocks read from a structure file's palette and block list. */
public class class_3499 {
    private final List<class_2680> palette = new ArrayList<>();
    private final class_2499 blocks;

    class_3499(class_2487 nbt) {
        for (class_2520 entry : nbt.method_10554("palette", 10)) {
            class_2487 tag = (class_2487) entry;
            class_2248 block = class_7923.field_41175.method_10223(new class_2960(tag.method_10558("Name")));
            class_2680 state = block.method_9564();
            class_2487 props = tag.method_10562("Properties");
            for (String key : props.method_10541()) {
                class_2769<?> property = block.method_9595().method_11663(key);
                if (property != null) {
                    state = with(state, property, props.method_10558(key));
                }
            }
            palette.add(state);
        }
        blocks = nbt.method_10554("blocks", 10);
    }

    private static <T extends Comparable<T>> class_2680 with(class_2680 state, class_2769<T> property, String value) {
        return property.method_11900(value).map(v -> state.method_11657(property, v)).orElse(state);
    }

    /** Places the blocks at pos, turned by the rotation; fluids only when the data allows them. */
    public boolean method_15172(class_1937 world, class_2338 pos, class_2338 pivot, class_3492 data, class_5819 random, int flags) {
        for (class_2520 entry : blocks) {
            class_2487 block = (class_2487) entry;
            class_2680 state = palette.get(block.method_10550("state"));
            if (!data.placeFluids && state.method_51176()) {
                continue;
            }
            class_2499 p = block.method_10554("pos", 3);
            int x = ((class_2520.Num) p.get(0)).value().intValue();
            int y = ((class_2520.Num) p.get(1)).value().intValue();
            int z = ((class_2520.Num) p.get(2)).value().intValue();
            int rx = switch (data.rotation) {
                case field_11463 -> -z;
                case field_11465 -> z;
                default -> x;
            };
            int rz = switch (data.rotation) {
                case field_11463 -> x;
                case field_11465 -> -x;
                default -> z;
            };
            world.method_8652(pos.method_10069(rx, y, rz), state, flags);
        }
        return true;
    }
}
