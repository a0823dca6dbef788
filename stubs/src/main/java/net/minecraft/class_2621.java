// Stand-in for Minecraft's LootableContainerBlockEntity (class_2621): not the game's code.
package net.minecraft;

/** A block entity holding 27 item slots. */
public abstract class class_2621 extends class_2586 implements class_1263 {
    private final class_2371<class_1799> items = class_2371.ofSize(27, class_1799.field_8037);

    protected class_2621(class_2338 pos) {
        super(pos);
    }

    @Override
    public int method_5439() {
        return items.size();
    }

    @Override
    public class_1799 method_5438(int slot) {
        return items.get(slot);
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        items.set(slot, stack);
    }
}
