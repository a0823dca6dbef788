// Stand-in for Minecraft's Screen (class_437): not the game's code.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** A full-window menu with a title and widgets. */
public abstract class class_437 implements class_364 {
    protected final class_2561 title;
    private final List<class_364> children = new ArrayList<>();
    protected class_310 client;
    public int field_22789;
    public int field_22790;
    protected class_327 field_22793;

    protected class_437(class_2561 title) {
        this.title = title;
    }

    public class_2561 getTitle() {
        return title;
    }

    /** Sizes the screen to the window and builds its widgets anew. */
    public final void init(class_310 client, int width, int height) {
        this.client = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        children.clear();
        method_25426();
    }

    protected void method_25426() {
    }

    public void method_25393() {
    }

    public List<? extends class_364> method_25396() {
        return children;
    }

    protected <T extends class_364> T method_37063(T child) {
        children.add(child);
        return child;
    }

    public void method_37066(class_364 child) {
        children.remove(child);
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_364 child : new ArrayList<>(children)) {
            if (child instanceof class_339 widget) {
                widget.method_25394(context, mouseX, mouseY, delta);
            }
        }
    }

    public void method_25420(class_332 context) {
        if (client.field_1687 != null) {
            context.method_25296(0, 0, field_22789, field_22790, 0xC0101010, 0xD0101010);
        } else {
            method_25434(context);
        }
    }

    public void method_25434(class_332 context) {
        context.method_25293(new class_2960("textures/gui/options_background.png"), 0, 0, field_22789, field_22790, 0.0f, 0.0f, field_22789, field_22790, 32, 32);
    }

    public boolean method_25422() {
        return true;
    }

    public void method_25419() {
        client.method_1507(null);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_364 child : new ArrayList<>(children)) {
            if (child.method_25402(mouseX, mouseY, button)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double amount) {
        for (class_364 child : new ArrayList<>(children)) {
            if (child.method_25401(mouseX, mouseY, amount)) {
                return true;
            }
        }
        return false;
    }

    /** The Escape key: closes the screen if it allows that. */
    public boolean keyPressedEscape() {
        if (method_25422()) {
            method_25419();
            return true;
        }
        return false;
    }
}
