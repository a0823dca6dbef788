// Stand-in for Minecraft's ClickableWidget (class_339): not the game's code.
package net.minecraft;

/** A widget with a box, a label, and active and visible flags. */
public abstract class class_339 implements class_364 {
    private int x;
    private int y;
    protected int width;
    protected int height;
    private class_2561 message;
    public boolean field_22763 = true;
    public boolean field_22764 = true;
    private boolean hovered;

    public class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int method_46426() {
        return x;
    }

    public int method_46427() {
        return y;
    }

    public void method_46421(int value) {
        this.x = value;
    }

    public void method_46419(int value) {
        this.y = value;
    }

    public int method_25368() {
        return width;
    }

    public int method_25364() {
        return height;
    }

    public class_2561 method_25369() {
        return message;
    }

    public void method_25355(class_2561 value) {
        this.message = value;
    }

    public boolean method_25367() {
        return hovered;
    }

    protected boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (field_22764) {
            hovered = isMouseOver(mouseX, mouseY);
            method_48579(context, mouseX, mouseY, delta);
        }
    }

    /** Draws the widget: its label centred in its box. */
    public void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        class_327 renderer = class_310.method_1551().field_1772;
        context.method_27534(renderer, message, x + width / 2, y + (height - 8) / 2, field_22763 ? 0xFFFFFF : 0xA0A0A0);
    }

    /** Clicks the widget when it is active, shown and under the mouse. */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (field_22763 && field_22764 && button == 0 && isMouseOver(mouseX, mouseY)) {
            onClick(mouseX, mouseY);
            return true;
        }
        return false;
    }

    public void onClick(double mouseX, double mouseY) {
    }
}
