// Stand-in for Minecraft's ModelPartData (class_5610): not the game's code.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

/** A model part's boxes, place and children, before it is built. */
public class class_5610 {
    private final class_5606 builder;
    private final class_5603 transform;
    private final Map<String, class_5610> children = new LinkedHashMap<>();

    class_5610(class_5606 builder, class_5603 transform) {
        this.builder = builder;
        this.transform = transform;
    }

    public class_5610 method_32117(String name, class_5606 partBuilder, class_5603 partTransform) {
        class_5610 child = new class_5610(partBuilder, partTransform);
        children.put(name, child);
        return child;
    }

    public class_630 createPart() {
        Map<String, class_630> parts = new LinkedHashMap<>();
        children.forEach((name, child) -> parts.put(name, child.createPart()));
        return new class_630(builder.getCuboids(), parts, transform);
    }
}
