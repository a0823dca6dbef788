// Stand-in for Minecraft's VoxelShape (class_265): not the game's code.
package net.minecraft;

/** A block's collision shape, reduced to full or empty. */
public final class class_265 {
    public static final class_265 EMPTY = new class_265(true);
    public static final class_265 FULL_CUBE = new class_265(false);

    private final boolean empty;

    private class_265(boolean empty) {
        this.empty = empty;
    }

    public boolean method_1110() {
        return empty;
    }
}
