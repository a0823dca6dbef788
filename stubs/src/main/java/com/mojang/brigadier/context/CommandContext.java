// Stand-in for Brigadier's CommandContext: not the library's code.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;

import java.lang.invoke.MethodType;
import java.util.Map;

/**
 * What a running command sees: its source, the input and the parsed arguments by name.
 */
public class CommandContext<S> {
    private final S source;
    private final String input;
    private final Map<String, ParsedArgument<S, ?>> arguments;
    private final Command<S> command;
    private final StringRange range;

    public CommandContext(S source, String input, Map<String, ParsedArgument<S, ?>> arguments,
                          Command<S> command, StringRange range) {
        this.source = source;
        this.input = input;
        this.arguments = arguments;
        this.command = command;
        this.range = range;
    }

    public S getSource() {
        return source;
    }

    public String getInput() {
        return input;
    }

    public Command<S> getCommand() {
        return command;
    }

    public StringRange getRange() {
        return range;
    }

    /**
     * Returns the named argument's value; a primitive class (int.class) matches its boxed value.
     */
    @SuppressWarnings("unchecked")
    public <V> V getArgument(String name, Class<V> clazz) {
        ParsedArgument<S, ?> argument = arguments.get(name);
        if (argument == null) {
            throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        }
        Object result = argument.getResult();
        Class<?> wanted = MethodType.methodType(clazz).wrap().returnType();
        if (!wanted.isInstance(result)) {
            throw new IllegalArgumentException("Argument '" + name + "' is defined as "
                + result.getClass().getSimpleName() + ", not " + clazz);
        }
        return (V) result;
    }
}
