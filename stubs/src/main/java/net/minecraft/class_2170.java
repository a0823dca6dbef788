// Stand-in for Minecraft's CommandManager (class_2170): not the game's code.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;

/** The server's command dispatcher; the mod's commands register into it when it is made. */
public class class_2170 {
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    public class_2170() {
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157(), class_5364.field_25421);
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
