// Stand-in for Fabric API's EntityRendererRegistry: not the library's code.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_5617;

import java.util.HashMap;
import java.util.Map;

/** The renderer factory of each entity type, as the mod registers them. */
public final class EntityRendererRegistry {
    private static final Map<class_1299<?>, class_5617<?>> FACTORIES = new HashMap<>();

    public static <E extends class_1297> void register(class_1299<? extends E> type, class_5617<E> factory) {
        FACTORIES.put(type, factory);
    }

    public static Map<class_1299<?>, class_5617<?>> getFactories() {
        return FACTORIES;
    }
}
