// Launcher (stand-in for Fabric Loader's Knot): starts the Mixin runtime and hands out the class loader that applies the mod's mixins.
package launcher;

import java.lang.reflect.Method;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.Config;

/** Boots Mixin the way Knot does and returns the class loader the game and the mod are loaded through. */
public final class MixinHost {
    private MixinHost() {
    }

    /**
     * Boots Mixin with the given configs (resource names on the class path), client side, in its default phase.
     * Call once per process.
     */
    public static ClassLoader create(String... mixinConfigs) {
        MixinClassLoader loader = new MixinClassLoader(MixinHost.class.getClassLoader());
        boot(loader, mixinConfigs);
        return loader;
    }

    /** Boots Mixin for the loader, once. */
    static synchronized void boot(MixinClassLoader loader, String... mixinConfigs) {
        if (loader.transformer != null || loader.booting) {
            return;
        }
        loader.booting = true;
        LauncherMixinService.loader = loader;

        MixinBootstrap.init();
        for (String config : mixinConfigs) {
            Mixins.addConfiguration(config);
        }
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        try {
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot move Mixin to its default phase", e);
        }

        for (Config config : Mixins.getConfigs()) {
            String mixinPackage = config.getConfig().getMixinPackage();
            loader.mixinPackages.add(mixinPackage.endsWith(".") ? mixinPackage : mixinPackage + ".");
        }
        loader.transformer = LauncherMixinService.transformerFactory.createTransformer();
    }
}
