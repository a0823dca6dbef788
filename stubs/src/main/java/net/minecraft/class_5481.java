// Stand-in for Minecraft's OrderedText (class_5481): not the game's code.
package net.minecraft;

/** One line of styled text, ready to draw; the stand-in keeps its plain string. */
public interface class_5481 {
    String asString();

    static class_5481 method_30747(String text, class_2583 style) {
        return () -> text;
    }
}
