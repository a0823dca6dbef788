// Stand-in for Minecraft's PlayerEntityModel (class_591): not the game's code.
package net.minecraft;

/** The humanoid model: head, body, arms and legs, which swing as the entity looks around. */
public class class_591<T extends class_1309> extends class_583<T> {
    private final class_630 root;

    public class_591(class_630 root, boolean thinArms) {
        this.root = root;
    }

    @Override
    public void method_2819(T entity, float limbAngle, float limbDistance, float animationProgress, float headYaw, float headPitch) {
        class_630 head = root.method_32086("head");
        head.field_3675 = (float) Math.toRadians(headYaw);
        head.field_3654 = (float) Math.toRadians(headPitch);
    }

    @Override
    public void method_2828(class_4587 matrices, class_4588 vertices, int light, int overlay, float red, float green, float blue, float alpha) {
        root.method_22699(matrices, vertices, light, overlay, red, green, blue, alpha);
    }

    /** The player model's parts, for the player model layer. */
    public static class_5607 getTexturedModelData() {
        class_5609 data = new class_5609();
        class_5610 root = data.method_32111();
        root.method_32117("head", class_5606.method_32108().method_32101(0, 0).method_32097(-4, -8, -4, 8, 8, 8), class_5603.method_32090(0, 0, 0));
        root.method_32117("body", class_5606.method_32108().method_32101(16, 16).method_32097(-4, 0, -2, 8, 12, 4), class_5603.method_32090(0, 0, 0));
        root.method_32117("right_arm", class_5606.method_32108().method_32101(40, 16).method_32097(-3, -2, -2, 4, 12, 4), class_5603.method_32090(-5, 2, 0));
        root.method_32117("left_arm", class_5606.method_32108().method_32101(32, 48).method_32097(-1, -2, -2, 4, 12, 4), class_5603.method_32090(5, 2, 0));
        root.method_32117("right_leg", class_5606.method_32108().method_32101(0, 16).method_32097(-2, 0, -2, 4, 12, 4), class_5603.method_32090(-1.9f, 12, 0));
        root.method_32117("left_leg", class_5606.method_32108().method_32101(16, 48).method_32097(-2, 0, -2, 4, 12, 4), class_5603.method_32090(1.9f, 12, 0));
        return class_5607.method_32110(data, 64, 64);
    }
}
