// Stand-in for Minecraft's MultilineText (class_5489): not the game's code.
package net.minecraft;

import java.util.List;

public class class_5489 {
    public static final class_5489 field_26528 = new class_5489(null, List.of());

    private final class_327 renderer;
    private final List<class_5481> lines;

    private class_5489(class_327 renderer, List<class_5481> lines) {
        this.renderer = renderer;
        this.lines = lines;
    }

    public static class_5489 method_30890(class_327 renderer, class_5348 text, int width) {
        return new class_5489(renderer, renderer.method_1728(text, width));
    }

    /** Draws each line centred on x, from y down by lineHeight; answers the y below the last line. */
    public int method_30889(class_332 context, int x, int y, int lineHeight, int color) {
        int lineY = y;
        for (class_5481 line : lines) {
            context.method_25300(renderer, line.asString(), x, lineY, color);
            lineY += lineHeight;
        }
        return lineY;
    }
}
