// Stand-in for Minecraft's ServerPlayNetworkHandler (class_3244): not the game's code.
package net.minecraft;

import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.MinecraftServer;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * The server's end of a player's connection. Packets it sends reach the client's handler, which
 * applies them on the client's next tick; packets from the client are applied on the server's tick.
 */
public class class_3244 {
    private final MinecraftServer server;
    public class_3222 field_14140;
    private final Queue<class_2596<class_3244>> inbound = new ArrayDeque<>();
    private class_634 client;

    public class_3244(MinecraftServer server, class_3222 player) {
        this.server = server;
        this.field_14140 = player;
    }

    public void connect(class_634 client) {
        this.client = client;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public void method_14364(class_2596<class_634> packet) {
        if (client != null) {
            client.receive(packet);
        }
    }

    public void receive(class_2596<class_3244> packet) {
        inbound.add(packet);
    }

    void tick() {
        for (int n = inbound.size(); n > 0; n--) {
            inbound.poll().apply(this);
        }
    }

    /** Tells the client where the player now is. */
    void syncPosition() {
        method_14364(new class_2708(field_14140.method_37908().method_27983(), field_14140.method_23317(), field_14140.method_23318(),
                field_14140.method_23321(), field_14140.method_36454(), field_14140.method_36455()));
    }

    /** Closes the connection with the reason, which the client shows. */
    public void method_14367(class_2561 reason) {
        method_14364(new class_2661(reason));
        server.method_3760().remove(field_14140);
    }

    public void onCustomPayload(class_2817 packet) {
        ServerPlayNetworking.receive(this, packet.channel(), new class_2540(packet.data()));
    }

    /** A typed command: parsed and run as the player. */
    public void method_44356(class_7472 packet) {
        class_2170 manager = server.method_3734();
        manager.method_9249(manager.getDispatcher().parse(packet.comp_808(), field_14140.method_5671()), packet.comp_808());
    }

    public void method_12069(class_2803 packet) {
        field_14140.setClientLanguage(packet.comp_266());
    }

    /** Suggestions are not offered here. */
    public void method_12059(class_2805 packet) {
    }

    /** No command blocks exist in this world, so there is none to update. */
    public void method_12077(class_2870 packet) {
    }

    public void method_12078(class_2871 packet) {
    }

    public void method_12068(class_2799 packet) {
        if (field_14140.method_29504()) {
            field_14140.respawn();
        }
    }

    /** A chat message: the chat event may stop it; otherwise every player sees it. */
    public void method_12114(class_2797 packet) {
        class_2561 content = class_2561.method_43470(packet.chatMessage());
        class_7471 message = new class_7471(content);
        if (ServerMessageEvents.ALLOW_CHAT_MESSAGE.invoker().allowChatMessage(message, field_14140, new class_2556.class_7602(field_14140.method_5477()))) {
            server.method_3760().method_43514(class_2561.method_43470("<" + field_14140.method_5477().getString() + "> " + packet.chatMessage()), false);
        }
    }
}
