// Stand-in for Minecraft's Element (class_364): not the game's code.
package net.minecraft;

/** Something on a screen that takes mouse input. */
public interface class_364 {
    default boolean method_25402(double mouseX, double mouseY, int button) {
        return false;
    }

    default boolean method_25401(double mouseX, double mouseY, double amount) {
        return false;
    }
}
