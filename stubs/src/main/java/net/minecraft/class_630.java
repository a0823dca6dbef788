// Stand-in for Minecraft's ModelPart (class_630): not the game's code.
package net.minecraft;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/** A built model part: its boxes, its children, its pivot and its rotation. */
public class class_630 {
    private final List<class_5606.Cuboid> cuboids;
    private final Map<String, class_630> children;
    public float pivotX;
    public float pivotY;
    public float pivotZ;
    public float field_3654;
    public float field_3675;
    public float field_3674;

    public class_630(List<class_5606.Cuboid> cuboids, Map<String, class_630> children, class_5603 transform) {
        this.cuboids = cuboids;
        this.children = children;
        this.pivotX = transform.pivotX();
        this.pivotY = transform.pivotY();
        this.pivotZ = transform.pivotZ();
        this.field_3654 = transform.pitch();
        this.field_3675 = transform.yaw();
        this.field_3674 = transform.roll();
    }

    public class_630 method_32086(String name) {
        class_630 child = children.get(name);
        if (child == null) {
            throw new NoSuchElementException("Can't find part " + name);
        }
        return child;
    }

    /** Sends each box's eight corners, then the children's, through the transforms to the vertex sink. */
    public void method_22699(class_4587 matrices, class_4588 vertices, int light, int overlay, float red, float green, float blue, float alpha) {
        matrices.method_22903();
        matrices.method_46416(pivotX / 16.0f, pivotY / 16.0f, pivotZ / 16.0f);
        for (class_5606.Cuboid cuboid : cuboids) {
            for (int corner = 0; corner < 8; corner++) {
                vertices.method_22918(matrices.method_23760().method_23761(),
                        cuboid.x() + ((corner & 1) != 0 ? cuboid.sizeX() : 0),
                        cuboid.y() + ((corner & 2) != 0 ? cuboid.sizeY() : 0),
                        cuboid.z() + ((corner & 4) != 0 ? cuboid.sizeZ() : 0)).method_22916(light).method_1344();
            }
        }
        for (class_630 child : children.values()) {
            child.method_22699(matrices, vertices, light, overlay, red, green, blue, alpha);
        }
        matrices.method_22909();
    }
}
