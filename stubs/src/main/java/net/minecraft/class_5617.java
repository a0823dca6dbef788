// Stand-in for Minecraft's EntityRendererFactory (class_5617): not the game's code.
package net.minecraft;

import net.fabricmc.fabric.api.client.rendering.v1.EntityModelLayerRegistry;

@FunctionalInterface
public interface class_5617<T extends class_1297> {
    class_897<T> create(class_5618 context);

    /** Stand-in for EntityRendererFactory.Context (class_5618): builds model parts from the registered layers. */
    class class_5618 {
        public class_630 method_32167(class_5601 layer) {
            if (layer.equals(class_5602.field_27577)) {
                return class_591.getTexturedModelData().createModel();
            }
            EntityModelLayerRegistry.TexturedModelDataProvider provider = EntityModelLayerRegistry.getProviders().get(layer);
            if (provider == null) {
                throw new IllegalArgumentException("No model for layer " + layer.id() + "#" + layer.name());
            }
            return provider.createModelData().createModel();
        }
    }
}
