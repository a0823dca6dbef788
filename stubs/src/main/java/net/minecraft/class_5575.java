// Stand-in for Minecraft's TypeFilter (class_5575): not the game's code.
package net.minecraft;

public interface class_5575<B, T extends B> {
    T downcast(B obj);
}
