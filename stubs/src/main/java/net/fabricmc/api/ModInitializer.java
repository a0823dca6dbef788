// Stand-in for Fabric Loader's ModInitializer: not the library's code.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
