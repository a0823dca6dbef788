// Stand-in for Fabric Loader's FabricLoader: not the library's code.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.nio.file.Paths;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** run/config under the working directory. */
    public Path getConfigDir() {
        return Paths.get("run", "config").toAbsolutePath();
    }
}
