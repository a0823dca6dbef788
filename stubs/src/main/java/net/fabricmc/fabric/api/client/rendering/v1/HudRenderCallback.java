// Stand-in for Fabric API's HudRenderCallback: not the library's code.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_332;

@FunctionalInterface
public interface HudRenderCallback {
    Event<HudRenderCallback> EVENT = Event.create(listeners -> (context, tickDelta) -> {
        for (HudRenderCallback l : listeners) {
            l.onHudRender(context, tickDelta);
        }
    });

    void onHudRender(class_332 drawContext, float tickDelta);
}
