// Stand-in for Minecraft's ResourceManager (class_3300): not the game's code.
package net.minecraft;

import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarFile;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/** Finds the game's resources on the class path, in folders and in jars alike. */
public final class class_3300 {
    private class_3300() {
    }

    /** The paths under the root folder ("assets" or "data") that match the pattern whole, in class path order. */
    public static List<String> findResources(String root, Pattern pattern) {
        List<String> found = new ArrayList<>();
        try {
            Enumeration<URL> roots = class_3300.class.getClassLoader().getResources(root);
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                Stream<String> paths;
                if ("file".equals(url.getProtocol())) {
                    Path dir = Path.of(url.toURI());
                    paths = Files.walk(dir).map(p -> root + "/" + dir.relativize(p).toString().replace('\\', '/'));
                } else if ("jar".equals(url.getProtocol())) {
                    JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                    paths = jar.stream().map(entry -> entry.getName());
                } else {
                    continue;
                }
                try (paths) {
                    paths.filter(p -> pattern.matcher(p).matches()).sorted().forEach(found::add);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not list the resources under " + root, e);
        }
        return found;
    }
}
