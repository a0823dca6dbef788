// Stand-in for Minecraft's KeyBinding (class_304): not the game's code.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

/** A named key the player presses; held until released, and counted for each press. */
public class class_304 {
    private static final Map<String, class_304> BY_KEY = new LinkedHashMap<>();

    private final String translationKey;
    private final int code;
    private final String category;
    private boolean pressed;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.translationKey = translationKey;
        this.code = code;
        this.category = category;
    }

    public static void register(class_304 binding) {
        BY_KEY.put(binding.translationKey, binding);
    }

    public static class_304 byTranslationKey(String key) {
        return BY_KEY.get(key);
    }

    public void setPressed(boolean value) {
        if (value && !pressed) {
            timesPressed++;
        }
        this.pressed = value;
    }

    public boolean method_1434() {
        return pressed;
    }

    /** True once for each press not yet handled. */
    public boolean wasPressed() {
        if (timesPressed == 0) {
            return false;
        }
        timesPressed--;
        return true;
    }
}
