// Stand-in for Minecraft's ServerCommandSource (class_2168): not the game's code.
package net.minecraft;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.function.Supplier;

/** Who runs a command: an entity, or the server console when there is none. */
public class class_2168 {
    private static final SimpleCommandExceptionType REQUIRES_PLAYER =
            new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));

    private final class_1297 entity;
    private final int level;

    public class_2168(class_1297 entity, int level) {
        this.entity = entity;
        this.level = level;
    }

    public boolean method_9259(int level) {
        return this.level >= level;
    }

    public class_3222 method_44023() {
        return entity instanceof class_3222 player ? player : null;
    }

    public class_3222 method_9207() throws CommandSyntaxException {
        class_3222 player = method_44023();
        if (player == null) {
            throw REQUIRES_PLAYER.create();
        }
        return player;
    }

    /** Feedback goes to the player who ran the command, or to the server log. */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        class_3222 player = method_44023();
        if (player != null) {
            player.method_7353(feedback.get(), false);
        } else {
            System.out.println("[Server] " + feedback.get().getString());
        }
    }

    public void method_9213(class_2561 message) {
        class_3222 player = method_44023();
        class_2561 error = class_2561.method_43473().method_10852(message).method_27692(class_124.field_1061);
        if (player != null) {
            player.method_7353(error, false);
        } else {
            System.out.println("[Server] " + message.getString());
        }
    }
}
