// Stand-in for Minecraft's Text (class_2561): not the game's code.
package net.minecraft;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mojang.brigadier.Message;

import java.util.List;

public interface class_2561 extends Message, class_5348 {
    class_2583 getStyle();

    List<class_2561> getSiblings();

    /** The text of this part alone, without its siblings. */
    String contentString();

    @Override
    default String getString() {
        StringBuilder sb = new StringBuilder(contentString());
        for (class_2561 sibling : getSiblings()) {
            sb.append(sibling.getString());
        }
        return sb.toString();
    }

    static class_5250 method_43470(String text) {
        return new class_5250(text, null, new Object[0]);
    }

    static class_5250 method_43471(String key) {
        return new class_5250(null, key, new Object[0]);
    }

    static class_5250 method_43469(String key, Object... args) {
        return new class_5250(null, key, args);
    }

    static class_5250 method_43473() {
        return method_43470("");
    }

    /** Stand-in for Text.Serializer (class_2562): text to its JSON form. */
    class class_2562 {
        public static String method_10867(class_2561 text) {
            return toJsonTree(text).toString();
        }

        private static JsonObject toJsonTree(class_2561 text) {
            JsonObject json = new JsonObject();
            if (text instanceof class_5250 mutable && mutable.key != null) {
                json.addProperty("translate", mutable.key);
                if (mutable.args.length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object arg : mutable.args) {
                        if (arg instanceof class_2561 t) {
                            with.add(toJsonTree(t));
                        } else {
                            with.add(String.valueOf(arg));
                        }
                    }
                    json.add("with", with);
                }
            } else {
                json.addProperty("text", text.contentString());
            }
            class_2583 style = text.getStyle();
            if (style.color != null) {
                json.addProperty("color", style.color.name);
            }
            for (class_124 f : style.modifiers) {
                json.addProperty(f.name, true);
            }
            if (!text.getSiblings().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (class_2561 sibling : text.getSiblings()) {
                    extra.add(toJsonTree(sibling));
                }
                json.add("extra", extra);
            }
            return json;
        }
    }
}
