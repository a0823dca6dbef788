// Stand-in for Minecraft's MatrixStack (class_4587): not the game's code.
package net.minecraft;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

import java.util.ArrayDeque;
import java.util.Deque;

/** A stack of transforms; push copies the top, pop drops it. */
public class class_4587 {
    private final Deque<class_4665> stack = new ArrayDeque<>();

    public class_4587() {
        stack.push(new class_4665(new Matrix4f(), new Matrix3f()));
    }

    public void method_22903() {
        class_4665 top = stack.peek();
        stack.push(new class_4665(new Matrix4f(top.position), new Matrix3f(top.normal)));
    }

    public void method_22909() {
        stack.pop();
    }

    public class_4665 method_23760() {
        return stack.peek();
    }

    public void method_46416(float x, float y, float z) {
        stack.peek().position.translate(x, y, z);
    }

    public void method_22905(float x, float y, float z) {
        stack.peek().position.scale(x, y, z);
        stack.peek().normal.scale(Math.signum(x), Math.signum(y), Math.signum(z));
    }

    /** Stand-in for MatrixStack.Entry (class_4665). */
    public static final class class_4665 {
        final Matrix4f position;
        final Matrix3f normal;

        class_4665(Matrix4f position, Matrix3f normal) {
            this.position = position;
            this.normal = normal;
        }

        public Matrix4f method_23761() {
            return position;
        }

        public Matrix3f method_23762() {
            return normal;
        }
    }
}
