// Launcher (stand-in for Fabric Loader's Knot): a class loader that applies the mod's mixins.
package launcher;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.security.cert.Certificate;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Defines the game and the mod itself (child-first) from the parent's class path, each class run through the
 * Mixin transformer; the JDK, the libraries and the launcher's bootstrap come from the parent. Resources are the
 * parent's. It can also be the JVM's system class loader ({@code -Djava.system.class.loader}), as the tests run
 * it; then it boots Mixin with the mod's config when the first class of the game or the mod is loaded.
 */
public final class MixinClassLoader extends ClassLoader {
    /** The game, the libraries it stands in for, and the mod: defined here. Everything else comes from the parent. */
    private static final String[] OWN = {"net.minecraft.", "com.mojang.", "net.fabricmc.", "dev.seam.", "launcher."};
    private static final Set<String> BOOTSTRAP = Set.of(
        "launcher.MixinHost", "launcher.MixinClassLoader", "launcher.LauncherMixinService",
        "launcher.LauncherPropertyService", "launcher.LauncherMixinLogger", "launcher.Main"
    );

    static {
        registerAsParallelCapable();
    }

    /** Packages of the mixin configs (e.g. {@code dev.seam.mixin.}): Mixin forbids loading their classes. */
    final List<String> mixinPackages = new CopyOnWriteArrayList<>();
    volatile IMixinTransformer transformer;
    volatile boolean booting;
    private final Map<String, ProtectionDomain> domains = new ConcurrentHashMap<>();

    public MixinClassLoader(ClassLoader parent) {
        super("mixin", parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (isShared(name)) {
            return super.loadClass(name, resolve);
        }
        if (transformer == null) {
            MixinHost.boot(this, "seam.mixins.json");
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                c = findClass(name);
            }
            if (resolve) {
                resolveClass(c);
            }
            return c;
        }
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        for (String mixinPackage : mixinPackages) {
            if (name.startsWith(mixinPackage)) {
                throw new ClassNotFoundException(name + " is a mixin class: Mixin applies it, it is never loaded");
            }
        }
        String path = name.replace('.', '/') + ".class";
        URL url = getParent().getResource(path);
        try {
            byte[] bytes = transformer.transformClassBytes(name, name, url == null ? null : read(url));
            if (bytes == null) {
                throw new ClassNotFoundException(name);
            }
            return defineClass(name, bytes, 0, bytes.length, url == null ? null : domain(url, path));
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
    }

    /** The untransformed bytes of a class on the class path, or null. */
    byte[] originalBytes(String name) throws IOException {
        URL url = getParent().getResource(name.replace('.', '/') + ".class");
        return url == null ? null : read(url);
    }

    private static boolean isShared(String name) {
        int nested = name.indexOf('$');
        if (BOOTSTRAP.contains(nested < 0 ? name : name.substring(0, nested))) {
            return true;
        }
        for (String prefix : OWN) {
            if (name.startsWith(prefix)) {
                return false;
            }
        }
        return true;
    }

    private static byte[] read(URL url) throws IOException {
        try (InputStream in = url.openStream()) {
            return in.readAllBytes();
        }
    }

    /** One protection domain per class path entry (directory or jar) the classes come from. */
    private ProtectionDomain domain(URL url, String path) throws IOException {
        String s = url.toString();
        String root = s.startsWith("jar:") ? s.substring(4, s.indexOf("!/")) : s.substring(0, s.length() - path.length());
        ProtectionDomain domain = domains.get(root);
        if (domain == null) {
            domain = new ProtectionDomain(new CodeSource(new URL(root), (Certificate[]) null), null, this, null);
            ProtectionDomain known = domains.putIfAbsent(root, domain);
            if (known != null) {
                domain = known;
            }
        }
        return domain;
    }
}
