// Stand-in for Minecraft's VertexConsumer (class_4588): not the game's code.
package net.minecraft;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/** Takes vertices for drawing; with no renderer they are counted and dropped. */
public class class_4588 {
    private int vertices;

    public class_4588 method_22918(Matrix4f matrix, float x, float y, float z) {
        return this;
    }

    public class_4588 method_1336(int red, int green, int blue, int alpha) {
        return this;
    }

    public class_4588 method_22913(float u, float v) {
        return this;
    }

    public class_4588 method_22922(int overlay) {
        return this;
    }

    public class_4588 method_22916(int light) {
        return this;
    }

    public class_4588 method_23763(Matrix3f matrix, float x, float y, float z) {
        return this;
    }

    public void method_1344() {
        vertices++;
    }
}
