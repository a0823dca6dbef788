/*
 * Builds the world registry keys for twelve pocket worlds in the "seam" namespace, each from its
 * path through the private key helper, and gathers them in ALL. The path strings here must match
 * the world paths that CursedApparitionEntity compares against.
 */
package dev.seam.dimension;

import java.util.List;

import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

public final class PocketDimensionKeys {

    public static final class_5321<class_1937> DENIAL = key("pocket_denial");
    public static final class_5321<class_1937> PRIDE = key("pocket_pride");
    public static final class_5321<class_1937> MEMORY = key("pocket_memory");
    public static final class_5321<class_1937> RAGE = key("pocket_rage");
    public static final class_5321<class_1937> SHAME = key("pocket_shame");
    public static final class_5321<class_1937> TEMPTATION = key("pocket_temptation");
    public static final class_5321<class_1937> GUILT = key("pocket_guilt");
    public static final class_5321<class_1937> SILENCE = key("pocket_silence");
    public static final class_5321<class_1937> FALSE_SALVATION = key("pocket_false_salvation");
    public static final class_5321<class_1937> CRUCIFIED_CODE = key("pocket_crucified_code");
    public static final class_5321<class_1937> JUDGEMENT = key("pocket_judgement");
    public static final class_5321<class_1937> SEAM = key("pocket_seam");

    /**
     * List.of gives an unmodifiable list whose order follows the declarations above, so code that
     * walks ALL visits DENIAL first and SEAM last.
     */
    public static final List<class_5321<class_1937>> ALL = List.of(
            DENIAL, PRIDE, MEMORY, RAGE, SHAME, TEMPTATION,
            GUILT, SILENCE, FALSE_SALVATION, CRUCIFIED_CODE, JUDGEMENT, SEAM
    );

    private PocketDimensionKeys() {
    }

    private static class_5321<class_1937> key(String path) {
        // Pairs the registry reference with a seam-namespaced identifier, so two keys built from
        // the same path are equal.
        return class_5321.method_29179(class_7924.field_41223, new class_2960("seam", path));
    }
}
