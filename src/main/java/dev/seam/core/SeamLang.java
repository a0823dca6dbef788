package dev.seam.core;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Simple built-in Russian/English fallback localization for all SEAM UI.
 */
public class SeamLang {

    public enum Lang { RU, EN }

    private static final Map<String, String> RU = new HashMap<>();
    private static final Map<String, String> EN = new HashMap<>();
    private static final Map<String, String> CONTENT_EN = new HashMap<>();

    /** Convenience: register both languages for one key. */
    private static void put(String key, String ru, String en) {
        RU.put(key, ru);
        EN.put(key, en);
    }

    /**
     * Variant with an extra third argument that is ignored.
     * For "disclaimer.body" the RU text after its last "SEAM |" marker is replaced.
     */
    private static void put(String key, String ru, String ruDup, String en) {
        if ("disclaimer.body".equals(key)) {
            int idx = ru.lastIndexOf("SEAM |");
            // With no "SEAM |" marker the RU text is stored as given; otherwise everything from
            // the last marker on is replaced.
            String patchedRu = idx >= 0 ? ru.substring(0, idx) + "SEAM | Не проверяй, что именно здесь живое.\nНекоторые вещи отвечают только после взгляда." : ru;
            RU.put(key, patchedRu);
            EN.put(key, en);
            return;
        }
        put(key, ru, en);
    }

    /**
     * Keyed by the full RU text, not by a message key.
     */
    private static void content(String ru, String en) { CONTENT_EN.put(ru, en); }

    // ═══════════════════════════════════════════════════════════════════
    // Public API
    // ═══════════════════════════════════════════════════════════════════

    /** Get localized string by key. Falls back to RU if EN missing. */
    public static String get(String key) {
        Map<String, String> map = shouldUseEnglishFallback() ? EN : RU;
        // Lookup order is the chosen map, then RU, then the key itself, so an unknown key comes
        // back unchanged.
        return map.getOrDefault(key, RU.getOrDefault(key, key));
    }

    /** Get localized string for one specific player, with hybrid EN fallback. */
    public static String getForPlayer(class_3222 player, String key) {
        Map<String, String> map = shouldUseEnglishFallback(player) ? EN : RU;
        return map.getOrDefault(key, RU.getOrDefault(key, key));
    }

    /** Convenience: create a text component from the current language key. */
    public static class_2561 text(String key) { return class_2561.method_43470(get(key)); }

    /** Localize already-built dynamic content when current language is EN. */
    public static class_2561 localizedText(String text) { return class_2561.method_43470(localize(text)); }

    /** Localize already-built dynamic content for one player. */
    public static class_2561 localizedText(class_3222 player, String text) { return class_2561.method_43470(localizeForPlayer(player, text)); }

    /** Localize fixed dynamic strings when current language is EN. */
    public static String localize(String text) {
        if (text == null || text.isEmpty() || !shouldUseEnglishFallback()) return text;
        return localizeToEnglish(text);
    }

    /** Localize fixed dynamic strings for one player. */
    public static String localizeForPlayer(class_3222 player, String text) {
        if (text == null || text.isEmpty() || !shouldUseEnglishFallback(player)) return text;
        return localizeToEnglish(text);
    }

    private static String localizeToEnglish(String text) {
        // A whole-string match returns at once, skipping the copy and sort done on every other
        // call.
        String exact = CONTENT_EN.get(text);
        if (exact != null) return exact;
        String out = text;
        List<Map.Entry<String, String>> entries = new ArrayList<>(CONTENT_EN.entrySet());
        // Longest keys go first so a phrase is replaced whole before a shorter key inside it can
        // split it; with keys "ab" and "a", "ab" is swapped as one unit.
        entries.sort(Comparator.comparingInt((Map.Entry<String, String> e) -> e.getKey().length()).reversed());
        for (Map.Entry<String, String> entry : entries) {
            // Replacements run in sequence on the growing result, so text inserted by one entry
            // can still be matched by a later, shorter key.
            if (out.contains(entry.getKey())) out = out.replace(entry.getKey(), entry.getValue());
        }
        return out;
    }

    public static List<String> localizeList(List<String> lines) {
        // When nothing needs translating, the caller's own list is returned.
        if (lines == null || lines.isEmpty() || !shouldUseEnglishFallback()) return lines;
        List<String> out = new ArrayList<>(lines.size());
        for (String line : lines) out.add(localize(line));
        return out;
    }

    public static boolean isEnglish() { return shouldUseEnglishFallback(); }

    public static boolean isEnglish(class_3222 player) { return shouldUseEnglishFallback(player); }

    /**
     * Formatted variant: fills %s / %d placeholders in the returned string.
     */
    public static String fmt(String key, Object... args) {
        return String.format(get(key), args);
    }

    public static Lang getCurrentLang() {
        try {
            Lang configured = SeamConfig.get().getLanguage();
            // Configured EN always wins; with RU configured the client bridge may still force EN.
            if (configured == Lang.EN) return Lang.EN;
            if (clientWantsEnglishFallback()) return Lang.EN;
            return Lang.RU;
        } catch (Exception ignored) {
            return Lang.RU;
        }
    }

    private static boolean shouldUseEnglishFallback() { return getCurrentLang() == Lang.EN; }

    private static boolean shouldUseEnglishFallback(class_3222 player) {
        try {
            String code = SeamPlayerLanguage.normalize(SeamPlayerLanguage.code(player));
            // A non-blank player code decides alone: anything not starting with "ru" means EN. A
            // blank code or an exception defers to the global setting.
            if (!code.isBlank()) return !code.startsWith("ru");
        } catch (Exception ignored) {}
        return shouldUseEnglishFallback();
    }

    private static boolean clientWantsEnglishFallback() {
        // Throwable is caught so that linkage errors as well as exceptions yield false.
        try { return SeamClientLanguageBridge.wantsEnglishFallback(); }
        catch (Throwable ignored) { return false; }
    }

    public static void setLang(Lang lang) {
        SeamConfig.get().setLanguage(lang);
    }

    public static void toggleLang() {
        // The toggle starts from the effective language, so when the client forces EN it writes RU
        // to the config.
        setLang(getCurrentLang() == Lang.RU ? Lang.EN : Lang.RU);
    }
}
