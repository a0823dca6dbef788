// Stand-in for Brigadier's ParsedArgument: not the library's code.
package com.mojang.brigadier.context;

/**
 * An argument value read from the input, with the span it was read from.
 */
public class ParsedArgument<S, T> {
    private final StringRange range;
    private final T result;

    public ParsedArgument(int start, int end, T result) {
        this.range = StringRange.between(start, end);
        this.result = result;
    }

    public StringRange getRange() {
        return range;
    }

    public T getResult() {
        return result;
    }
}
