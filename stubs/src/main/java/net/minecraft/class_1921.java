// Stand-in for Minecraft's RenderLayer (class_1921): not the game's code.
package net.minecraft;

public class class_1921 {
    private final String name;

    private class_1921(String name) {
        this.name = name;
    }

    public static class_1921 method_23592(class_2960 texture, boolean translucent) {
        return new class_1921("beacon_beam " + texture + (translucent ? " translucent" : ""));
    }

    @Override
    public String toString() {
        return name;
    }
}
