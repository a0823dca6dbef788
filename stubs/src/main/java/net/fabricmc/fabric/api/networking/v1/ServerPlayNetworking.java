// Stand-in for Fabric API's ServerPlayNetworking: not the library's code.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.class_2540;
import net.minecraft.class_2658;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

import java.util.HashMap;
import java.util.Map;

/** Custom packets to and from clients, carried as bytes on the player's connection. */
public final class ServerPlayNetworking {
    private static final Map<class_2960, PlayChannelHandler> RECEIVERS = new HashMap<>();

    public static boolean registerGlobalReceiver(class_2960 channel, PlayChannelHandler handler) {
        return RECEIVERS.putIfAbsent(channel, handler) == null;
    }

    public static void send(class_3222 player, class_2960 channel, class_2540 buf) {
        player.field_13987.method_14364(new class_2658(channel, buf.toByteArray()));
    }

    /** Hands a packet from a client to the receiver of its channel. */
    public static void receive(class_3244 handler, class_2960 channel, class_2540 buf) {
        PlayChannelHandler receiver = RECEIVERS.get(channel);
        if (receiver != null) {
            receiver.receive(handler.getServer(), handler.field_14140, handler, buf,
                    (c, b) -> send(handler.field_14140, c, b));
        }
    }

    @FunctionalInterface
    public interface PlayChannelHandler {
        void receive(MinecraftServer server, class_3222 player, class_3244 handler, class_2540 buf, PacketSender responseSender);
    }
}
