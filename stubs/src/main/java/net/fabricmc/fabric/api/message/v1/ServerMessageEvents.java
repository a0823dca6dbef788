// Stand-in for Fabric API's ServerMessageEvents: not the library's code.
package net.fabricmc.fabric.api.message.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_2168;
import net.minecraft.class_2556;
import net.minecraft.class_3222;
import net.minecraft.class_7471;

public final class ServerMessageEvents {
    /** False from any listener stops the chat message. */
    public static final Event<AllowChatMessage> ALLOW_CHAT_MESSAGE = Event.create(listeners -> (message, sender, params) -> {
        for (AllowChatMessage l : listeners) {
            if (!l.allowChatMessage(message, sender, params)) {
                return false;
            }
        }
        return true;
    });
    /** Fired for the messages of message commands (such as /say); this host has none. */
    public static final Event<CommandMessage> COMMAND_MESSAGE = Event.create(listeners -> (message, source, params) -> {
        for (CommandMessage l : listeners) {
            l.onCommandMessage(message, source, params);
        }
    });

    @FunctionalInterface
    public interface AllowChatMessage {
        boolean allowChatMessage(class_7471 message, class_3222 sender, class_2556.class_7602 params);
    }

    @FunctionalInterface
    public interface CommandMessage {
        void onCommandMessage(class_7471 message, class_2168 source, class_2556.class_7602 params);
    }
}
