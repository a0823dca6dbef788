// Stand-in for Minecraft's ChatHud (class_338): not the game's code.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** The chat: each message added is printed as one line, newest last. */
public class class_338 {
    private final List<class_2561> messages = new ArrayList<>();

    public void method_1812(class_2561 message) {
        messages.add(message);
        System.out.println("[chat] " + message.getString());
    }

    public List<class_2561> getMessages() {
        return messages;
    }
}
