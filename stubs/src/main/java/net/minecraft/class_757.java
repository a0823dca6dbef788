// Stand-in for Minecraft's GameRenderer (class_757): not the game's code.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Draws a frame of the world: camera, field of view, sky, fog, light and the hand. Nothing is painted. */
public class class_757 {
    private final class_310 client;
    private final class_4184 camera = new class_4184();
    private final class_765 lightmap = new class_765();
    private double lastFov;
    private final Map<class_1299<?>, class_897<?>> renderers = new HashMap<>();

    public class_757(class_310 client) {
        this.client = client;
    }

    public class_4184 getCamera() {
        return camera;
    }

    public double getLastFov() {
        return lastFov;
    }

    /** Builds a renderer for each entity type that has one registered. */
    public void createRenderers(Map<class_1299<?>, class_5617<?>> factories) {
        class_5617.class_5618 context = new class_5617.class_5618();
        factories.forEach((type, factory) -> renderers.put(type, factory.create(context)));
    }

    public double method_3196(class_4184 cam, float tickDelta, boolean changingFov) {
        return client.field_1690.getFov().method_41753();
    }

    public void method_3172(class_4587 matrices, class_4184 cam, float tickDelta) {
    }

    public void renderWorld(float tickDelta) {
        camera.update(client.field_1724);
        lightmap.method_3313(tickDelta);
        lastFov = method_3196(camera, tickDelta, true);
        class_758.method_3210(camera, tickDelta, client.field_1687, 12, 0.0f);
        client.field_1687.method_23785(tickDelta);
        class_758.method_3211(camera, class_758.class_4596.field_20945, 192.0f, false, tickDelta);
        class_758.method_3211(camera, class_758.class_4596.field_20946, 192.0f, false, tickDelta);
        method_3172(new class_4587(), camera, tickDelta);
        renderEntities(tickDelta);
    }

    /** Draws the entities around the player in the server's copy of its world (this host keeps no client copy of them). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void renderEntities(float tickDelta) {
        class_1937 world = client.getEntitySource();
        if (world == null) {
            return;
        }
        for (class_1297 entity : world.allEntities()) {
            class_897 renderer = renderers.get(entity.method_5864());
            if (renderer != null && entity.method_5858(client.field_1724) < 64.0 * 64.0) {
                class_2338 pos = entity.method_24515();
                renderer.method_4072(entity, entity.method_36454(), tickDelta, new class_4587(), layer -> new class_4588(),
                        renderer.method_24087(entity, pos));
            }
        }
    }
}
