// Stand-in for Brigadier's LiteralCommandNode: not the library's code.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.context.StringRange;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

import java.util.function.Predicate;

/**
 * A node that matches one fixed word, followed by a space or the end of the input.
 */
public class LiteralCommandNode<S> extends CommandNode<S> {
    private static final DynamicCommandExceptionType LITERAL_INCORRECT =
        new DynamicCommandExceptionType(expected -> new LiteralMessage("Expected " + expected));

    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
        super(command, requirement);
        this.literal = literal;
    }

    public String getLiteral() {
        return literal;
    }

    @Override
    public String getName() {
        return literal;
    }

    @Override
    public void parse(StringReader reader, CommandContextBuilder<S> contextBuilder) throws CommandSyntaxException {
        int start = reader.getCursor();
        int end = start + literal.length();
        String input = reader.getString();
        boolean matches = input.startsWith(literal, start)
            && (end == input.length() || input.charAt(end) == ' ');
        if (!matches) {
            throw LITERAL_INCORRECT.createWithContext(reader, literal);
        }
        reader.setCursor(end);
        contextBuilder.withNode(this, StringRange.between(start, end));
    }
}
