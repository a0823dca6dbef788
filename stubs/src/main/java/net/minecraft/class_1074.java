// Stand-in for Minecraft's I18n (class_1074): not the game's code.
package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;
import java.util.regex.Pattern;

/** Translates keys through every assets/NAMESPACE/lang/en_us.json found on the class path. */
public class class_1074 {
    private static final Pattern LANG_FILE = Pattern.compile("assets/([a-z0-9_.-]+)/lang/en_us\\.json");
    private static Map<String, String> translations;

    public static String method_4662(String key, Object... args) {
        String pattern = table().getOrDefault(key, key);
        try {
            return String.format(pattern, args);
        } catch (IllegalFormatException e) {
            return "Format error: " + pattern;
        }
    }

    private static synchronized Map<String, String> table() {
        if (translations == null) {
            translations = new HashMap<>();
            try {
                for (String path : class_3300.findResources("assets", LANG_FILE)) {
                    load(class_1074.class.getClassLoader(), path);
                }
            } catch (Exception e) {
                throw new IllegalStateException("Could not read the language files", e);
            }
        }
        return translations;
    }

    private static void load(ClassLoader loader, String path) throws Exception {
        URL url = loader.getResource(path);
        if (url == null) {
            return;
        }
        try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            json.entrySet().forEach(e -> translations.put(e.getKey(), e.getValue().getAsString()));
        }
    }
}
