// Stand-in for Minecraft's ItemGroup (class_1761): not the game's code.
package net.minecraft;

/** A creative-inventory tab and the items shown in it. */
public class class_1761 {
    /** Stand-in for ItemGroup.Entries (class_7704). */
    public interface class_7704 {
        void method_45421(class_1935 item);
    }
}
