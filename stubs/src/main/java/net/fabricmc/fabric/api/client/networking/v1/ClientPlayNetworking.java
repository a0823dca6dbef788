// Stand-in for Fabric API's ClientPlayNetworking: not the library's code.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_2540;
import net.minecraft.class_2817;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_634;

import java.util.HashMap;
import java.util.Map;

/** Custom packets to and from the server, carried as bytes on the client's connection. */
public final class ClientPlayNetworking {
    private static final Map<class_2960, PlayChannelHandler> RECEIVERS = new HashMap<>();

    public static boolean registerGlobalReceiver(class_2960 channel, PlayChannelHandler handler) {
        return RECEIVERS.putIfAbsent(channel, handler) == null;
    }

    public static void send(class_2960 channel, class_2540 buf) {
        class_634 handler = class_310.method_1551().getNetworkHandler();
        if (handler == null) {
            throw new IllegalStateException("Cannot send packets when not in game!");
        }
        handler.sendPacket(new class_2817(channel, buf.toByteArray()));
    }

    /** Hands a packet from the server to the receiver of its channel. */
    public static void receive(class_634 handler, class_2960 channel, class_2540 buf) {
        PlayChannelHandler receiver = RECEIVERS.get(channel);
        if (receiver != null) {
            receiver.receive(class_310.method_1551(), handler, buf, ClientPlayNetworking::send);
        }
    }

    @FunctionalInterface
    public interface PlayChannelHandler {
        void receive(class_310 client, class_634 handler, class_2540 buf, PacketSender responseSender);
    }
}
