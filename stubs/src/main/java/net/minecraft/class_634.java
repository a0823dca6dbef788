// Stand-in for Minecraft's ClientPlayNetworkHandler (class_634): not the game's code.
package net.minecraft;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * The client's end of the connection: packets from the server are applied on the client's tick;
 * what the player sends goes to the server's handler.
 */
public class class_634 {
    private final class_310 client;
    private final Queue<class_2596<class_634>> inbound = new ArrayDeque<>();
    private class_3244 server;

    public class_634(class_310 client) {
        this.client = client;
    }

    public void connect(class_3244 server) {
        this.server = server;
    }

    public void receive(class_2596<class_634> packet) {
        inbound.add(packet);
    }

    public void tick() {
        for (int n = inbound.size(); n > 0; n--) {
            inbound.poll().apply(this);
        }
    }

    public void sendPacket(class_2596<class_3244> packet) {
        if (server != null) {
            server.receive(packet);
        }
    }

    /** A command from a click or another command: sent as it is. */
    public boolean method_45731(String command) {
        sendPacket(new class_7472(command));
        return true;
    }

    /** A command typed in chat. */
    public void method_45730(String command) {
        sendPacket(new class_7472(command));
    }

    public void method_45729(String message) {
        sendPacket(new class_2797(message));
    }

    public void onGameMessage(class_7439 packet) {
        if (packet.overlay()) {
            client.field_1705.method_1758(packet.content(), false);
        } else {
            client.field_1705.method_1743().method_1812(packet.content());
        }
    }

    public void onTitle(class_5904 packet) {
        client.field_1705.method_34004(packet.text());
    }

    public void onSubtitle(class_5903 packet) {
        client.field_1705.method_34002(packet.text());
    }

    public void onTitleFade(class_5905 packet) {
        client.field_1705.method_34001(packet.fadeInTicks(), packet.stayTicks(), packet.fadeOutTicks());
    }

    public void onTitleClear(class_5888 packet) {
        client.field_1705.clearTitle();
    }

    public void onPlaySound(class_2767 packet) {
        client.method_1483().method_4873(new class_1109(packet.sound(), packet.category(), packet.volume(), packet.pitch(),
                packet.x(), packet.y(), packet.z()));
    }

    public void onStopSound(class_2770 packet) {
        client.method_1483().stopSounds(packet.soundId(), packet.category());
    }

    public void onWorldEvent(class_2673 packet) {
        client.field_1687.method_8444(null, packet.eventId(), packet.pos(), packet.data());
    }

    public void onDeathMessage(class_5892 packet) {
        client.method_1507(new class_418(packet.message(), false));
    }

    /** The player was moved: into another world when the server moved it there. */
    public void onPlayerPositionLook(class_2708 packet) {
        if (client.field_1687 == null || client.field_1687.method_27983() != packet.world()) {
            client.joinWorld(new class_638(client, packet.world()));
        }
        client.field_1724.method_5808(packet.x(), packet.y(), packet.z(), packet.yaw(), packet.pitch());
    }

    public void onDisconnect(class_2661 packet) {
        client.disconnect(packet.reason());
    }

    public void onCustomPayload(class_2658 packet) {
        ClientPlayNetworking.receive(this, packet.channel(), new class_2540(packet.data()));
    }
}
