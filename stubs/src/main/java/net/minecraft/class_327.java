// Stand-in for Minecraft's TextRenderer (class_327): not the game's code.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Measures and wraps text: 6 pixels a character, 9 a line; formatting codes take no room. */
public class class_327 {
    public final int field_2000 = 9;

    public int method_1727(String text) {
        if (text == null) {
            return 0;
        }
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\u00a7' && i + 1 < text.length()) {
                i++;
            } else {
                width += 6;
            }
        }
        return width;
    }

    public int method_27525(class_5348 text) {
        return method_1727(text.getString());
    }

    public int method_30880(class_5481 text) {
        return method_1727(text.asString());
    }

    /** Breaks the text into lines no wider than the width, at spaces where it can and at explicit line breaks. */
    public List<class_5481> method_1728(class_5348 text, int width) {
        List<class_5481> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ", -1)) {
                String candidate = line.length() == 0 ? word : line + " " + word;
                if (line.length() > 0 && method_1727(candidate) > width) {
                    lines.add(ordered(line.toString()));
                    line.setLength(0);
                    line.append(word);
                } else {
                    line.setLength(0);
                    line.append(candidate);
                }
            }
            lines.add(ordered(line.toString()));
        }
        return lines;
    }

    private static class_5481 ordered(String s) {
        return class_5481.method_30747(s, class_2583.field_24360);
    }
}
