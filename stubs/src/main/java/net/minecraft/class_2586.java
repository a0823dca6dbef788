// Stand-in for Minecraft's BlockEntity (class_2586): not the game's code.
package net.minecraft;

/** Extra data kept at a block's position. */
public class class_2586 {
    private final class_2338 pos;
    private boolean dirty;

    public class_2586(class_2338 pos) {
        this.pos = pos;
    }

    public class_2338 getPos() {
        return pos;
    }

    public void method_5431() {
        dirty = true;
    }
}
