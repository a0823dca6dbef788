// Stand-in for Minecraft's CommandManager (class_2170): not the game's code.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;

/** The server's command dispatcher: the game's own commands, then the mod's, register into it when it is made. */
public class class_2170 {
    private static final DynamicCommandExceptionType UNKNOWN = new DynamicCommandExceptionType(name -> new LiteralMessage("Unknown: " + name));
    /** An item id as the give command reads it: everything up to the next space. */
    private static final ArgumentType<String> ITEM = reader -> {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') {
            reader.skip();
        }
        return reader.getString().substring(start, reader.getCursor());
    };
    private static final IntegerArgumentType COORDINATE = IntegerArgumentType.integer(-30000000, 30000000);

    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    public class_2170() {
        registerGameCommands();
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157(), class_5364.field_25421);
    }

    /** The game's commands the mod gates or watches, in their plain forms: /gamemode MODE, /say MESSAGE, /tp X Y Z, /give @s ITEM [COUNT]. */
    private void registerGameCommands() {
        dispatcher.register(method_9247("gamemode").then(method_9244("mode", StringArgumentType.word()).executes(context -> {
            String name = StringArgumentType.getString(context, "mode");
            for (class_1934 mode : class_1934.values()) {
                if (mode.getName().equals(name)) {
                    context.getSource().method_9207().method_7336(mode);
                    context.getSource().method_9226(() -> class_2561.method_43470("Set own game mode to " + name), true);
                    return 1;
                }
            }
            throw UNKNOWN.create(name);
        })));
        dispatcher.register(method_9247("say").then(method_9244("message", StringArgumentType.greedyString()).executes(context -> {
            class_3222 player = context.getSource().method_9207();
            String message = StringArgumentType.getString(context, "message");
            ServerMessageEvents.COMMAND_MESSAGE.invoker().onCommandMessage(new class_7471(class_2561.method_43470(message)),
                    context.getSource(), new class_2556.class_7602(player.method_5477()));
            player.method_5682().method_3760().method_43514(class_2561.method_43470("[" + player.method_5477().getString() + "] " + message), false);
            return 1;
        })));
        dispatcher.register(method_9247("tp").then(method_9244("x", COORDINATE).then(method_9244("y", COORDINATE).then(method_9244("z", COORDINATE).executes(context -> {
            class_3222 player = context.getSource().method_9207();
            // Whole block coordinates mean the middle of the block, as in the game.
            double x = IntegerArgumentType.getInteger(context, "x") + 0.5;
            double y = IntegerArgumentType.getInteger(context, "y");
            double z = IntegerArgumentType.getInteger(context, "z") + 0.5;
            player.method_14251(player.method_51469(), x, y, z, player.method_36454(), player.method_36455());
            context.getSource().method_9226(() -> class_2561.method_43470("Teleported " + player.method_5477().getString() + " to " + x + ", " + y + ", " + z), true);
            return 1;
        })))));
        dispatcher.register(method_9247("give").then(method_9247("@s").then(method_9244("item", ITEM).executes(context -> give(context.getSource(), StringArgumentType.getString(context, "item"), 1))
                .then(method_9244("count", IntegerArgumentType.integer(1, 6400)).executes(context -> give(context.getSource(),
                        StringArgumentType.getString(context, "item"), IntegerArgumentType.getInteger(context, "count")))))));
    }

    private static int give(class_2168 source, String id, int count) throws CommandSyntaxException {
        class_2960 itemId = class_2960.method_12829(id);
        class_1792 item = itemId == null ? class_1802.field_8162 : class_7923.field_41178.method_10223(itemId);
        if (item == class_1802.field_8162) {
            throw UNKNOWN.create(id);
        }
        class_3222 player = source.method_9207();
        player.method_7270(new class_1799(item, count));
        source.method_9226(() -> class_2561.method_43470("Gave " + count + " [" + id + "] to " + player.method_5477().getString()), true);
        return 1;
    }

    public CommandDispatcher<class_2168> getDispatcher() {
        return dispatcher;
    }

    public static LiteralArgumentBuilder<class_2168> method_9247(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<class_2168, T> method_9244(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** Runs a command typed with or without its leading slash. */
    public int method_44252(class_2168 source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        return method_9249(dispatcher.parse(line, source), line);
    }

    /** Runs a parsed command; a syntax error or a failure goes back to the source as an error message. */
    public int method_9249(ParseResults<class_2168> parseResults, String command) {
        class_2168 source = parseResults.getContext().getSource();
        try {
            return dispatcher.execute(parseResults);
        } catch (CommandSyntaxException e) {
            source.method_9213(class_2561.method_43470(e.getMessage()));
            return 0;
        } catch (RuntimeException e) {
            System.err.println("Command exception: /" + command);
            e.printStackTrace();
            source.method_9213(class_2561.method_43470("An unexpected error occurred trying to execute that command"));
            return 0;
        }
    }

    /** Stand-in for CommandManager.RegistrationEnvironment (class_5364). */
    public enum class_5364 {
        field_25421
    }
}
