// Stand-in for Minecraft's PlayerManager (class_3324): not the game's code.
package net.minecraft;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.server.MinecraftServer;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** The players on the server. */
public class class_3324 {
    private final MinecraftServer server;
    private final List<class_3222> players = new ArrayList<>();

    public class_3324(MinecraftServer server) {
        this.server = server;
    }

    public List<class_3222> method_14571() {
        return new ArrayList<>(players);
    }

    public class_3222 method_14602(UUID uuid) {
        for (class_3222 p : players) {
            if (p.method_5667().equals(uuid)) {
                return p;
            }
        }
        return null;
    }

    public void method_43514(class_2561 message, boolean overlay) {
        for (class_3222 p : players) {
            p.method_7353(message, overlay);
        }
    }

    /** The player joins: into its world, with its connection. */
    public void onPlayerConnect(class_3222 player, class_3244 handler) {
        player.field_13987 = handler;
        players.add(player);
        player.method_37908().method_8649(player);
    }

    /** The player leaves: the disconnect event, then out of the world and the list, and the entity counts as removed. */
    public void remove(class_3222 player) {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.field_13987, server);
        player.method_37908().removeEntity(player);
        player.method_31472();
        players.remove(player);
    }

    public void tickConnections() {
        for (class_3222 p : method_14571()) {
            p.field_13987.tick();
        }
    }
}
