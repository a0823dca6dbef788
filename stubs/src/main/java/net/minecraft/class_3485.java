// Stand-in for Minecraft's StructureTemplateManager (class_3485): not the game's code.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;

/** Finds structure templates at data/NAMESPACE/structures/PATH.nbt on the class path. */
public class class_3485 {
    public Optional<class_3499> method_15094(class_2960 id) {
        String path = "data/" + id.method_12836() + "/structures/" + id.method_12832() + ".nbt";
        try (InputStream in = class_3485.class.getClassLoader().getResourceAsStream(path)) {
            return in == null ? Optional.empty() : Optional.of(new class_3499(class_2507.method_10629(in)));
        } catch (IOException e) {
            return Optional.empty();
        }
    }
}
