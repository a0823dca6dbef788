// Stand-in for Minecraft's Packet (class_2596): not the game's code.
package net.minecraft;

/** A message between the server and the client, applied by the receiving side's handler. */
public interface class_2596<T> {
    void apply(T listener);
}
