// Stand-in for Minecraft's Mouse (class_312): not the game's code.
package net.minecraft;

/** The mouse: its position in window pixels and whether the cursor is locked to the game. */
public class class_312 {
    private final class_310 client;
    private double x;
    private double y;
    private boolean cursorLocked;

    public class_312(class_310 client) {
        this.client = client;
    }

    public double method_1603() {
        return x;
    }

    public double method_1604() {
        return y;
    }

    public void method_1612() {
        cursorLocked = true;
    }

    public void method_1610() {
        cursorLocked = false;
    }

    /** A button press at window pixels: the open screen gets it at GUI coordinates. */
    public void method_1601(long window, int button, int action, int mods) {
        if (action == 1 && client.field_1755 != null) {
            double scale = client.method_22683().getScaleFactor();
            client.field_1755.method_25402(x / scale, y / scale, button);
        }
    }

    /** A wheel turn: the open screen scrolls. */
    public void method_1598(long window, double horizontal, double vertical) {
        if (client.field_1755 != null) {
            double scale = client.method_22683().getScaleFactor();
            client.field_1755.method_25401(x / scale, y / scale, vertical);
        }
    }

    public void moveTo(double nx, double ny) {
        this.x = nx;
        this.y = ny;
    }
}
