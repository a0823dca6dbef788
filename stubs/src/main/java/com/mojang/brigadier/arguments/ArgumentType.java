// Stand-in for Brigadier's ArgumentType: not the library's code.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Reads one argument value from the reader's place.
 */
public interface ArgumentType<T> {
    T parse(StringReader reader) throws CommandSyntaxException;
}
