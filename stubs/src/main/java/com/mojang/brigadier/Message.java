// Stand-in for Brigadier's Message: not the library's code.
package com.mojang.brigadier;

/**
 * A text shown to the user, such as the message of a command error.
 */
public interface Message {
    String getString();
}
