// Stand-in for Minecraft's ParticleEffect (class_2394): not the game's code.
package net.minecraft;

public class class_2394 {
    private final class_2960 id;

    public class_2394(class_2960 id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
