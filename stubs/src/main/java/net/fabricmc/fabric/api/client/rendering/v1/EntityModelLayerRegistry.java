// Stand-in for Fabric API's EntityModelLayerRegistry: not the library's code.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.minecraft.class_5601;
import net.minecraft.class_5607;

import java.util.HashMap;
import java.util.Map;

/** The model data of each model layer, as the mod registers them. */
public final class EntityModelLayerRegistry {
    private static final Map<class_5601, TexturedModelDataProvider> PROVIDERS = new HashMap<>();

    public static void registerModelLayer(class_5601 layer, TexturedModelDataProvider provider) {
        PROVIDERS.put(layer, provider);
    }

    public static Map<class_5601, TexturedModelDataProvider> getProviders() {
        return PROVIDERS;
    }

    @FunctionalInterface
    public interface TexturedModelDataProvider {
        class_5607 createModelData();
    }
}
