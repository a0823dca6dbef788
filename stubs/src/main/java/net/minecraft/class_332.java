// Stand-in for Minecraft's DrawContext (class_332): not the game's code.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** One frame's drawing. Nothing is painted: the text drawn is recorded with its position. */
public class class_332 {
    /** A piece of text drawn at x, y. */
    public record DrawnText(int x, int y, String text) {
    }

    private final class_310 client;
    private final class_4587 matrices = new class_4587();
    private final List<DrawnText> drawnText = new ArrayList<>();

    public class_332(class_310 client) {
        this.client = client;
    }

    public List<DrawnText> getDrawnText() {
        return drawnText;
    }

    private int record(class_327 renderer, String text, int x, int y) {
        if (text != null && !text.isEmpty()) {
            drawnText.add(new DrawnText(x, y, text));
        }
        return x + renderer.method_1727(text);
    }

    public int method_51421() {
        return client.method_22683().method_4486();
    }

    public int method_51443() {
        return client.method_22683().method_4502();
    }

    public class_4587 method_51448() {
        return matrices;
    }

    public void method_51422(float red, float green, float blue, float alpha) {
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
    }

    public void method_25296(int x1, int y1, int x2, int y2, int colorStart, int colorEnd) {
    }

    public void method_25290(class_2960 texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
    }

    public void method_25293(class_2960 texture, int x, int y, int width, int height, float u, float v,
            int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
    }

    public int method_51433(class_327 renderer, String text, int x, int y, int color, boolean shadow) {
        return record(renderer, text, x, y);
    }

    public int method_25303(class_327 renderer, String text, int x, int y, int color) {
        return record(renderer, text, x, y);
    }

    public int method_27535(class_327 renderer, class_2561 text, int x, int y, int color) {
        return record(renderer, text.getString(), x, y);
    }

    public int method_35720(class_327 renderer, class_5481 text, int x, int y, int color) {
        return record(renderer, text.asString(), x, y);
    }

    public void method_25300(class_327 renderer, String text, int centerX, int y, int color) {
        record(renderer, text, centerX - renderer.method_1727(text) / 2, y);
    }

    public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) {
        method_25300(renderer, text.getString(), centerX, y, color);
    }

    /** A tooltip: its lines drawn one under another, beside the mouse. */
    public void method_51434(class_327 renderer, List<class_2561> lines, int x, int y) {
        int lineY = y - 12;
        for (class_2561 line : lines) {
            record(renderer, line.getString(), x + 12, lineY);
            lineY += 10;
        }
    }
}
