/*
 * Keeps a language code per player, keyed by the UUID from method_5667, in a concurrent map that
 * lasts for the whole process. record stores a normalized code, forget removes it, and code reads
 * it back, falling back to the SeamLang setting.
 */
package dev.seam.core;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_3222;

public final class SeamPlayerLanguage {
    private static final Map<UUID, String> LANGUAGES = new ConcurrentHashMap<>();

    private SeamPlayerLanguage() {
    }

    public static void record(class_3222 player, String language) {
        // Null or blank input is ignored, so an existing entry is kept rather than cleared.
        if (player == null || language == null || language.isBlank()) {
            return;
        }
        LANGUAGES.put(player.method_5667(), normalize(language));
    }

    public static void forget(class_3222 player) {
        if (player != null) {
            LANGUAGES.remove(player.method_5667());
        }
    }

    public static String code(class_3222 player) {
        if (player != null) {
            String stored = LANGUAGES.get(player.method_5667());
            if (stored != null && !stored.isBlank()) {
                return stored;
            }
        }
        // With no stored entry, only en_us or ru_ru can come back.
        return SeamLang.isEnglish() ? "en_us" : "ru_ru";
    }

    public static String normalize(String language) {
        // Lower-cases and swaps hyphens, so "EN-GB" becomes en_gb and then maps to en_us. Unknown
        // codes pass through in this cleaned form. The argument must be non-null.
        String code = language.toLowerCase(Locale.ROOT).replace('-', '_');
        return switch (code) {
            case "ru", "ru_ru" -> "ru_ru";
            case "en", "en_us", "en_gb", "en_au", "en_ca", "en_nz" -> "en_us";
            case "pt", "pt_br", "pt_pt" -> "pt_br";
            case "pl", "pl_pl" -> "pl_pl";
            case "de", "de_de", "de_at", "de_ch" -> "de_de";
            case "fr", "fr_fr", "fr_ca" -> "fr_fr";
            case "es", "es_es", "es_mx", "es_ar", "es_cl", "es_uy", "es_ve" -> "es_es";
            case "zh", "zh_cn", "zh_sg" -> "zh_cn";
            case "zh_tw", "zh_hk" -> "zh_tw";
            case "ja", "ja_jp" -> "ja_jp";
            case "be", "be_by" -> "be_by";
            case "hi", "hi_in" -> "hi_in";
            case "tt", "tt_ru" -> "tt_ru";
            case "kk", "kk_kz" -> "kk_kz";
            default -> code;
        };
    }
}
