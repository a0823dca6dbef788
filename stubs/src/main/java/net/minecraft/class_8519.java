// Stand-in for Minecraft's SplashTextRenderer (class_8519): not the game's code.
package net.minecraft;

/** The yellow line of text beside the title-screen logo. */
public class class_8519 {
    private final String text;

    public class_8519(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void method_51739(class_332 context, int screenWidth, class_327 renderer, int alpha) {
        context.method_25300(renderer, text, screenWidth / 2 + 90, 70, 16776960 | alpha);
    }
}
