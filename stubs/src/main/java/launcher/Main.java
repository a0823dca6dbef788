// Launcher (stand-in for Fabric Loader and the game's main): boots the mixin class loader, then runs the host.
package launcher;

import java.lang.reflect.InvocationTargetException;

/** Starts Mixin with the mod's config, then runs {@code launcher.Host} through the class loader that applies it. */
public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Throwable {
        ClassLoader loader = MixinHost.create("seam.mixins.json");
        Thread.currentThread().setContextClassLoader(loader);
        try {
            loader.loadClass("launcher.Host").getMethod("main", String[].class).invoke(null, (Object) args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
