// Stand-in for Minecraft's PersistentStateManager (class_26): not the game's code.
package net.minecraft;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

/** A world's persistent states: each read from DIRECTORY/ID.dat on first use and written on save. */
public class class_26 {
    private final File directory;
    private final Map<String, class_18> loaded = new HashMap<>();

    public class_26(File directory) {
        this.directory = directory;
    }

    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_17924(Function<class_2487, T> readFunction, Supplier<T> supplier, String id) {
        class_18 state = loaded.get(id);
        if (state == null) {
            File file = new File(directory, id + ".dat");
            if (file.exists()) {
                try {
                    state = readFunction.apply(class_2507.readCompressed(file).method_10562("data"));
                } catch (IOException e) {
                    throw new IllegalStateException("Could not read data " + file, e);
                }
            } else {
                state = supplier.get();
            }
            loaded.put(id, state);
        }
        return (T) state;
    }

    public void save() {
        loaded.forEach((id, state) -> state.save(new File(directory, id + ".dat")));
    }
}
