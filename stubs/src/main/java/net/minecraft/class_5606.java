// Stand-in for Minecraft's ModelPartBuilder (class_5606): not the game's code.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** The boxes of a model part, each with its texture offset. */
public class class_5606 {
    /** One box: its corner, size and texture offset. */
    public record Cuboid(int u, int v, float x, float y, float z, float sizeX, float sizeY, float sizeZ) {
    }

    private final List<Cuboid> cuboids = new ArrayList<>();
    private int u;
    private int v;

    public static class_5606 method_32108() {
        return new class_5606();
    }

    public class_5606 method_32101(int textureU, int textureV) {
        this.u = textureU;
        this.v = textureV;
        return this;
    }

    public class_5606 method_32097(float x, float y, float z, float sizeX, float sizeY, float sizeZ) {
        cuboids.add(new Cuboid(u, v, x, y, z, sizeX, sizeY, sizeZ));
        return this;
    }

    public List<Cuboid> getCuboids() {
        return cuboids;
    }
}
