// Stand-in for Brigadier's CommandDispatcher: not the library's code.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the command tree, parses input against it and runs the matched command.
 * Nodes are separated by single spaces.
 */
public class CommandDispatcher<S> {
    public static final char ARGUMENT_SEPARATOR_CHAR = ' ';

    private static final SimpleCommandExceptionType UNKNOWN_COMMAND =
        new SimpleCommandExceptionType(new LiteralMessage("Unknown or incomplete command"));
    private static final SimpleCommandExceptionType UNKNOWN_ARGUMENT =
        new SimpleCommandExceptionType(new LiteralMessage("Incorrect argument for command"));
    private static final SimpleCommandExceptionType EXPECTED_SEPARATOR =
        new SimpleCommandExceptionType(new LiteralMessage("Expected whitespace to end one argument, but found trailing data"));

    private final RootCommandNode<S> root;

    public CommandDispatcher() {
        this.root = new RootCommandNode<>();
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    /**
     * Adds a top-level command; a command of the same name is merged with it.
     */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public ParseResults<S> parse(String command, S source) {
        return parse(new StringReader(command), source);
    }

    public ParseResults<S> parse(StringReader command, S source) {
        CommandContextBuilder<S> context = new CommandContextBuilder<>(source, command.getCursor());
        return parseNodes(root, command, context);
    }

    /**
     * Tries each child of the node the source may use at the reader's place, goes on into the
     * children of each one that parses, and keeps the best outcome: one that read the whole
     * input first, then one without errors. When no child parses, the result stops here with
     * the children's errors.
     */
    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader reader, CommandContextBuilder<S> contextSoFar) {
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        ParseResults<S> best = null;
        for (CommandNode<S> child : node.getRelevantNodes(reader)) {
            if (!child.canUse(contextSoFar.getSource())) {
                continue;
            }
            CommandContextBuilder<S> context = contextSoFar.copy();
            StringReader childReader = new StringReader(reader);
            try {
                child.parse(childReader, context);
                if (childReader.canRead() && childReader.peek() != ARGUMENT_SEPARATOR_CHAR) {
                    throw EXPECTED_SEPARATOR.createWithContext(childReader);
                }
            } catch (CommandSyntaxException e) {
                errors.put(child, e);
                continue;
            }
            context.withCommand(child.getCommand());
            ParseResults<S> result;
            if (childReader.canRead(2)) {
                childReader.skip();
                result = parseNodes(child, childReader, context);
            } else {
                result = new ParseResults<>(context, childReader, Collections.emptyMap());
            }
            if (best == null || isBetter(result, best)) {
                best = result;
            }
        }
        if (best != null) {
            return best;
        }
        return new ParseResults<>(contextSoFar, reader, errors);
    }

    private boolean isBetter(ParseResults<S> a, ParseResults<S> b) {
        boolean aDone = !a.getReader().canRead();
        boolean bDone = !b.getReader().canRead();
        if (aDone != bDone) {
            return aDone;
        }
        return a.getExceptions().isEmpty() && !b.getExceptions().isEmpty();
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    /**
     * Runs the command that the parse reached. Throws when input was left unread (the one
     * node error if there was exactly one), or when the last node has no command.
     */
    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.getReader();
        if (reader.canRead()) {
            if (parse.getExceptions().size() == 1) {
                throw parse.getExceptions().values().iterator().next();
            }
            if (parse.getContext().getRange().isEmpty()) {
                throw UNKNOWN_COMMAND.createWithContext(reader);
            }
            throw UNKNOWN_ARGUMENT.createWithContext(reader);
        }
        CommandContext<S> context = parse.getContext().build(reader.getString());
        if (context.getCommand() == null) {
            throw UNKNOWN_COMMAND.createWithContext(reader);
        }
        return context.getCommand().run(context);
    }
}
