// Stand-in for Minecraft's BlockSoundGroup (class_2498): not the game's code.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** The sounds of a block material: block.MATERIAL.break and block.MATERIAL.place. */
public class class_2498 {
    private static final Map<String, class_2498> BY_MATERIAL = new HashMap<>();

    private final class_3414 breakSound;
    private final class_3414 placeSound;

    private class_2498(String material) {
        this.breakSound = class_3414.method_47908(new class_2960("block." + material + ".break"));
        this.placeSound = class_3414.method_47908(new class_2960("block." + material + ".place"));
    }

    static class_2498 of(String material) {
        return BY_MATERIAL.computeIfAbsent(material, class_2498::new);
    }

    public class_3414 method_10595() {
        return breakSound;
    }

    public class_3414 method_10598() {
        return placeSound;
    }
}
