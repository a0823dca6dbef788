// Stand-in for Brigadier's StringReader: not the library's code.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

/**
 * A cursor over a command string, with readers for words, quoted strings and integers.
 */
public class StringReader {
    private static final SimpleCommandExceptionType EXPECTED_INT =
        new SimpleCommandExceptionType(new LiteralMessage("Expected integer"));
    private static final DynamicCommandExceptionType INVALID_INT =
        new DynamicCommandExceptionType(value -> new LiteralMessage("Invalid integer '" + value + "'"));
    private static final SimpleCommandExceptionType EXPECTED_END_OF_QUOTE =
        new SimpleCommandExceptionType(new LiteralMessage("Unclosed quoted string"));
    private static final DynamicCommandExceptionType INVALID_ESCAPE =
        new DynamicCommandExceptionType(c -> new LiteralMessage("Invalid escape sequence '" + c + "' in quoted string"));

    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public StringReader(StringReader other) {
        this.string = other.string;
        this.cursor = other.cursor;
    }

    public String getString() {
        return string;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public String getRemaining() {
        return string.substring(cursor);
    }

    public boolean canRead(int length) {
        return cursor + length <= string.length();
    }

    public boolean canRead() {
        return canRead(1);
    }

    public char peek() {
        return string.charAt(cursor);
    }

    public char read() {
        return string.charAt(cursor++);
    }

    public void skip() {
        cursor++;
    }

    public static boolean isAllowedNumber(char c) {
        return c >= '0' && c <= '9' || c == '.' || c == '-';
    }

    public static boolean isQuotedStringStart(char c) {
        return c == '"' || c == '\'';
    }

    public static boolean isAllowedInUnquotedString(char c) {
        return c >= '0' && c <= '9'
            || c >= 'A' && c <= 'Z'
            || c >= 'a' && c <= 'z'
            || c == '_' || c == '-' || c == '.' || c == '+';
    }

    /**
     * Reads a whole number; on a bad number the cursor goes back to where the number began.
     */
    public int readInt() throws CommandSyntaxException {
        int start = cursor;
        while (canRead() && isAllowedNumber(peek())) {
            skip();
        }
        String number = string.substring(start, cursor);
        if (number.isEmpty()) {
            throw EXPECTED_INT.createWithContext(this);
        }
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            cursor = start;
            throw INVALID_INT.createWithContext(this, number);
        }
    }

    /**
     * Reads letters, digits and {@code _-.+}; may return an empty string.
     */
    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && isAllowedInUnquotedString(peek())) {
            skip();
        }
        return string.substring(start, cursor);
    }

    /**
     * Reads a string in double or single quotes; a backslash escapes the quote or a backslash.
     * Without an opening quote it returns an empty string.
     */
    public String readQuotedString() throws CommandSyntaxException {
        if (!canRead() || !isQuotedStringStart(peek())) {
            return "";
        }
        char quote = read();
        StringBuilder result = new StringBuilder();
        boolean escaped = false;
        while (canRead()) {
            char c = read();
            if (escaped) {
                if (c != quote && c != '\\') {
                    cursor--;
                    throw INVALID_ESCAPE.createWithContext(this, String.valueOf(c));
                }
                result.append(c);
                escaped = false;
            } else if (c == '\\') {
                escaped = true;
            } else if (c == quote) {
                return result.toString();
            } else {
                result.append(c);
            }
        }
        throw EXPECTED_END_OF_QUOTE.createWithContext(this);
    }

    /**
     * Reads a quoted string when one starts here, otherwise an unquoted one.
     */
    public String readString() throws CommandSyntaxException {
        if (canRead() && isQuotedStringStart(peek())) {
            return readQuotedString();
        }
        return readUnquotedString();
    }
}
