// Stand-in for Minecraft's ItemGroup (class_1761): not the game's code.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** A creative-inventory tab and the items shown in it. */
public class class_1761 {
    private final List<class_1792> items = new ArrayList<>();

    public List<class_1792> getItems() {
        return items;
    }

    /** Stand-in for ItemGroup.Entries (class_7704). */
    public interface class_7704 {
        void method_45421(class_1935 item);
    }
}
