// Stand-in for Minecraft's RegistryEntry (class_6880): not the game's code.
package net.minecraft;

public interface class_6880<T> {
    T comp_349();

    /** Stand-in for RegistryEntry.Reference (class_6883): a registered value. */
    record class_6883<T>(T comp_349) implements class_6880<T> {
    }
}
