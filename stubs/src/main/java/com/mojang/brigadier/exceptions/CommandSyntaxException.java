// Stand-in for Brigadier's CommandSyntaxException: not the library's code.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

/**
 * A command error: its kind, its message and, when known, the input and the place in it.
 */
public class CommandSyntaxException extends Exception {
    private final CommandExceptionType type;
    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(CommandExceptionType type, Message message) {
        this(type, message, null, -1);
    }

    public CommandSyntaxException(CommandExceptionType type, Message message, String input, int cursor) {
        super(message.getString());
        this.type = type;
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    /**
     * The message, followed (when the input is known) by the place and the input, e.g.
     * "Incorrect argument for command at position 11: seam_trial foo<--[HERE]".
     */
    @Override
    public String getMessage() {
        String text = message.getString();
        if (input == null || cursor < 0) {
            return text;
        }
        return text + " at position " + cursor + ": " + input + "<--[HERE]";
    }

    public Message getRawMessage() {
        return message;
    }

    public CommandExceptionType getType() {
        return type;
    }

    public String getInput() {
        return input;
    }

    public int getCursor() {
        return cursor;
    }
}
