// Stand-in for Minecraft's Window (class_1041): not the game's code.
package net.minecraft;

/** The game window: 854 by 480 pixels, drawn at GUI scale 2. It has no native window. */
public class class_1041 {
    private final int width = 854;
    private final int height = 480;
    private final int scale = 2;
    private String title = "";

    public int method_4480() {
        return width;
    }

    public int method_4507() {
        return height;
    }

    public int method_4486() {
        return width / scale;
    }

    public int method_4502() {
        return height / scale;
    }

    /** A new title is printed, as the window's frame would show it. */
    public void setTitle(String title) {
        if (!title.equals(this.title)) {
            this.title = title;
            System.out.println("[window] " + title);
        }
    }

    public double getScaleFactor() {
        return scale;
    }

    /**
     * The window's handle. There is no native window and GLFW is never started, so GLFW answers any
     * call made with it by returning at once.
     */
    public long method_4490() {
        return 1L;
    }
}
