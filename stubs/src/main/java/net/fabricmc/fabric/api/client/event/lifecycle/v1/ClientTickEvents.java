// Stand-in for Fabric API's ClientTickEvents: not the library's code.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;

public final class ClientTickEvents {
    public static final Event<EndTick> END_CLIENT_TICK = Event.create(listeners -> client -> {
        for (EndTick l : listeners) {
            l.onEndTick(client);
        }
    });

    @FunctionalInterface
    public interface EndTick {
        void onEndTick(class_310 client);
    }
}
