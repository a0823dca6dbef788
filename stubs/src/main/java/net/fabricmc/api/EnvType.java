// Stand-in for Fabric Loader's EnvType: not the library's code.
package net.fabricmc.api;

public enum EnvType {
    CLIENT,
    SERVER
}
