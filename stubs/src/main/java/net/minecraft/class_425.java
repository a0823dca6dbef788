// Stand-in for Minecraft's SplashOverlay (class_425): not the game's code.
package net.minecraft;

/** The loading overlay at start: its progress grows to full, then it goes away. */
public class class_425 {
    private float field_17770;

    public boolean isDone() {
        return field_17770 >= 1.0f;
    }

    public void advance(float amount) {
        field_17770 = Math.min(1.0f, field_17770 + amount);
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        int width = context.method_51421();
        int height = context.method_51443();
        context.method_25294(0, 0, width, height, 0xFFEF323D);
        context.method_25294(width / 2 - 50, height / 2 + 40, width / 2 - 50 + (int) (100 * field_17770), height / 2 + 42, 0xFFFFFFFF);
    }
}
