// Stand-in for Brigadier's CommandExceptionType: not the library's code.
package com.mojang.brigadier.exceptions;

/**
 * The kind of a command error; each kind makes its own exceptions.
 */
public interface CommandExceptionType {
}
