// Stand-in for Fabric API's ServerWorldEvents: not the library's code.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

public final class ServerWorldEvents {
    public static final Event<Load> LOAD = Event.create(listeners -> (server, world) -> {
        for (Load l : listeners) {
            l.onWorldLoad(server, world);
        }
    });
    public static final Event<Unload> UNLOAD = Event.create(listeners -> (server, world) -> {
        for (Unload l : listeners) {
            l.onWorldUnload(server, world);
        }
    });

    @FunctionalInterface
    public interface Load {
        void onWorldLoad(MinecraftServer server, class_3218 world);
    }

    @FunctionalInterface
    public interface Unload {
        void onWorldUnload(MinecraftServer server, class_3218 world);
    }
}
