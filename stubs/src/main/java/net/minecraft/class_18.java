// Stand-in for Minecraft's PersistentState (class_18): not the game's code.
package net.minecraft;

import java.io.File;
import java.io.IOException;

/** Data kept with a world and written to its data folder when dirty. */
public abstract class class_18 {
    private boolean dirty;

    public abstract class_2487 method_75(class_2487 nbt);

    public void method_80() {
        dirty = true;
    }

    public void save(File file) {
        if (!dirty) {
            return;
        }
        class_2487 root = new class_2487();
        root.method_10566("data", method_75(new class_2487()));
        try {
            file.getParentFile().mkdirs();
            class_2507.writeCompressed(root, file);
        } catch (IOException e) {
            throw new IllegalStateException("Could not save data " + file, e);
        }
        dirty = false;
    }
}
