/*
 * Two parallel key-to-text tables, Russian and English, are filled once in the static initializer,
 * alongside a third table that maps whole Russian phrases to English for text that has already
 * been assembled. Lookups choose a table by the effective language. Globally, that language comes
 * from SeamConfig and then from SeamClientLanguageBridge. Per player, it comes from the player's
 * code in SeamPlayerLanguage, falling back to the global choice. A missing key falls back to
 * Russian and then to the key itself. Results are returned as plain strings or wrapped with
 * class_2561.method_43470, and all state is static and shared by every caller.
 */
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

    /**
     * getCurrentLang only ever returns one of these two values, and toggleLang treats any value
     * other than RU as a reason to switch to RU.
     */
    public enum Lang { RU, EN }

    /**
     * Key to Russian text. It is also the second-level fallback for every lookup, so a key missing
     * from EN still resolves to Russian rather than to the raw key.
     */
    private static final Map<String, String> RU = new HashMap<>();
    /**
     * Key to English text. The three-argument put fills it in step with RU, so in the tables below
     * both maps hold exactly the same keys.
     */
    private static final Map<String, String> EN = new HashMap<>();
    /**
     * Keyed by whole Russian phrases rather than ids. localizeToEnglish matches these keys against
     * arbitrary text, first as an exact match and then as substrings.
     */
    private static final Map<String, String> CONTENT_EN = new HashMap<>();

    /** Convenience: register both languages for one key. */
    private static void put(String key, String ru, String en) {
        // Both maps are written on every call, so a repeated key overwrites its earlier pair in
        // both languages at once.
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
            String patchedRu = idx >= 0 ? ru.substring(0, idx) + "SEAM | Не проверяй, что именно здесь живое.\nНекоторые вещи отвечают только после взгляда." : ru;
            RU.put(key, patchedRu);
            EN.put(key, en);
            return;
        }
        put(key, ru, en);
    }

    private static void content(String ru, String en) { CONTENT_EN.put(ru, en); }

    // ═══════════════════════════════════════════════════════════════════
    // Tables
    // ═══════════════════════════════════════════════════════════════════

    static {
        // Title screen
        put("settings.menu.button", "Настройки SEAM", "SEAM settings");

        // Objective panel
        put("hud.objective.title", "ЗАДАНИЕ", "OBJECTIVE");
        // Both texts end in a space, so anything appended directly after them stays separated from
        // the colon.
        put("hud.objective.status", "Статус: ", "Status: ");
        put("hud.objective.done", "выполнено", "done");
        put("hud.objective.not_done", "не выполнено", "not done");

        // Reputation statuses
        put("reputation.director.extreme_negative", "Система отвергает", "The system rejects you");
        put("reputation.director.negative", "Система не верит", "The system doubts you");
        put("reputation.director.neutral", "Система наблюдает", "The system watches");
        put("reputation.director.positive", "Система доверяет", "The system trusts you");
        put("reputation.director.extreme_positive", "Система считает своим", "The system claims you");
        put("reputation.puppet.extreme_negative", "Нити оборваны", "Strings cut");
        put("reputation.puppet.negative", "Холодный контакт", "Cold contact");
        put("reputation.puppet.neutral", "Осторожный контакт", "Careful contact");
        put("reputation.puppet.positive", "Тёплый контакт", "Warm contact");
        put("reputation.puppet.extreme_positive", "Она слышит тебя", "She hears you");
        put("reputation.world.distortion", "Шов расходится", "The seam is tearing");
        put("reputation.world.integrity", "Шов держится", "The seam holds");
        put("reputation.world.desync", "Мир рассинхронен", "The world is out of sync");
        put("reputation.world.stable", "Равновесие крепнет", "Balance is settling");
        put("reputation.world.unstable", "Равновесие нестабильно", "Balance is unstable");

        // Intro
        put("intro.logo", "§4§lS E A M", "§4§lS E A M");
        // The leading § codes are identical in both languages, so only the words differ and the
        // styling does not depend on the language choice.
        put("intro.logo.sub", "§8шов открыт", "§8the seam is open");
        put("intro.line1", "§7Этот мир был целым.", "§7This world was whole.");
        put("intro.line2", "§7Потом в нём появилась трещина.", "§7Then a crack appeared in it.");
        put("intro.line3", "§cОна не зарастает.", "§cIt does not heal.");
        put("intro.line3.sub", "§8Она смотрит в ответ.", "§8It looks back.");
        put("intro.line4", "§cКто-то держит её края.", "§cSomeone is holding its edges.");
        put("intro.line4.sub", "§8за нити", "§8by the strings");
        put("intro.line5", "§4Теперь здесь ты.", "§4Now you are here.");
        put("intro.line5.sub", "§8и тебя уже заметили", "§8and you have been noticed");
        put("intro.line6", "§4Не уходи.", "§4Don't leave.");
        put("intro.line6.sub", "§8Ты обещал.", "§8You promised.");
        put("intro.day1", "§fДень 1", "§fDay 1");
        put("intro.day1.sub", "§8наблюдение началось", "§8observation has begun");
        // The %s stays unfilled in the table. fmt runs the text through String.format, so
        // fmt("intro.greeting", name) puts the name argument in place of %s in whichever language
        // is active.
        put("intro.greeting", "§8[SEAM] §7Добро пожаловать, %s. Я уже здесь.", "§8[SEAM] §7Welcome, %s. I am already here.");

        // Outro
        put("outro.kick.bad", "§4SEAM\n\n§cТы не прошёл.\n§7Этот мир больше не помнит тебя.", "§4SEAM\n\n§cYou did not make it.\n§7This world no longer remembers you.");

        // Promise screen
        put("promise.button", "Я обещаю", "I promise");
        put("promise.line1", "Пообещай, что не уйдёшь.", "Promise you won't leave.");
        put("promise.line2", "Что останешься до самого конца.", "That you will stay until the very end.");
        put("promise.small.please", "пожалуйста", "please");
        put("promise.small.horror1", "ОБЕЩАЙ", "PROMISE");
        put("promise.small.horror2", "ты уже согласился", "you already agreed");
        put("promise.small.horror3", "я запомню", "I will remember");
        put("promise.small.horror4", "НЕ УХОДИ", "DON'T LEAVE");
        put("promise.small.horror5", "здесь обещаний не нарушают", "promises are not broken here");
        put("promise.chaos1", "ты ведь не уйдёшь?", "you won't leave, will you?");
        put("promise.chaos2", "я слышу, как ты дышишь", "I can hear you breathing");
        put("promise.chaos3", "нажми", "press it");
        put("promise.final1", "ОБЕЩАЙ", "PROMISE");
        put("promise.final2", "ОСТАНЬСЯ", "STAY");
        put("promise.final3", "НЕ УХОДИ", "DON'T LEAVE");
        put("promise.final4", "ТЫ МОЙ", "YOU ARE MINE");
        put("promise.final5", "ШОВ ОТКРЫТ", "THE SEAM IS OPEN");
        put("promise.final6", "Я ВИЖУ ТЕБЯ", "I SEE YOU");
        put("promise.final7", "ПОЗДНО", "TOO LATE");
        put("promise.final8", "ДОГОВОР", "AGREED");
        put("promise.final9", "НАВСЕГДА", "FOREVER");

        // Marionette dialogue, node 0: first contact
        put("marionette.line.0", "Ты поднял глаза. Обычно никто не поднимает.", "You looked up. Nobody ever looks up.");
        // Dialogue keys follow marionette.line.N, marionette.choice.N.tone and
        // marionette.reply.N.tone. Nodes 0 through 5 each have one line plus good, neutral and bad
        // choices and replies.
        put("marionette.choice.0.good", "Я вижу тебя.", "I see you.");
        put("marionette.choice.0.neutral", "Меня привёл Директор.", "The Director brought me here.");
        put("marionette.choice.0.bad", "Я ни на кого не смотрю.", "I'm not looking at anything.");
        put("marionette.reply.0.good", "Видишь...\nТогда не отводи взгляд.", "You see me...\nThen don't look away.");
        put("marionette.reply.0.neutral", "Директор приводит всех.\nУходят немногие.", "The Director brings everyone.\nFew leave.");
        put("marionette.reply.0.bad", "Смотришь.\nЯ чувствую каждый твой взгляд.", "You are looking.\nI feel every glance.");

        // Node 1: the strings
        put("marionette.line.1", "Эти нити держат меня дольше, чем стоит этот мир.", "These strings have held me longer than this world has stood.");
        put("marionette.choice.1.good", "Мне страшно. Но я слушаю.", "I'm afraid. But I'm listening.");
        put("marionette.choice.1.neutral", "Значит, ты часть системы.", "So you are part of the system.");
        put("marionette.choice.1.bad", "Отвечай только на мои вопросы.", "Answer my questions. Nothing else.");
        put("marionette.reply.1.good", "Страх честнее храбрости.\nОставайся таким.", "Fear is more honest than courage.\nStay that way.");
        put("marionette.reply.1.neutral", "Система — это руки.\nЯ — то, что они держат.", "The system is the hands.\nI am what they hold.");
        put("marionette.reply.1.bad", "Ты говоришь, как он.\nНити тоже так говорили.", "You sound like him.\nThe strings spoke like that too.");

        // Node 2: memory
        put("marionette.line.2", "Когда-то здесь был кто-то тёплый. Я не помню лица.", "Someone warm was here once. I don't remember the face.");
        put("marionette.choice.2.good", "Я помогу тебе вспомнить.", "I'll help you remember.");
        put("marionette.choice.2.neutral", "Может, и не стоит вспоминать.", "Maybe it's better not to.");
        put("marionette.choice.2.bad", "Это был я. Доверься мне.", "It was me. Trust me.");
        put("marionette.reply.2.good", "Вспоминать больно.\nНо с тобой — можно.", "Remembering hurts.\nWith you, I can.");
        put("marionette.reply.2.neutral", "Забывать легко.\nИз забытого я и состою.", "Forgetting is easy.\nForgotten things are what I'm made of.");
        put("marionette.reply.2.bad", "Ложь тоже бывает тёплой.\nНедолго.", "Lies can be warm too.\nNot for long.");

        // Node 3: release
        put("marionette.line.3", "Каждую ночь нити натягиваются сильнее.", "Every night the strings pull tighter.");
        put("marionette.choice.3.good", "Как освободить тебя?", "How do I set you free?");
        put("marionette.choice.3.neutral", "Я не знаю, можно ли их порвать.", "I don't know if they can be cut.");
        put("marionette.choice.3.bad", "Нити — твоё место.", "The strings are where you belong.");
        put("marionette.reply.3.good", "Разорви шов.\nНе меня — его.", "Tear the seam.\nNot me. The seam.");
        put("marionette.reply.3.neutral", "Никто не знает.\nСпасибо, что не солгал.", "No one knows.\nThank you for not lying.");
        put("marionette.reply.3.bad", "Так говорят те, кто держит.\nТы уже держишь.", "That is what the holders say.\nYou are already holding.");

        // Node 4: the seam tearing
        put("marionette.line.4", "Шов расходится. Я слышу, как он рвётся внутри меня.", "The seam is splitting. I hear it tearing inside me.");
        put("marionette.choice.4.good", "Я помогу. Обещаю.", "I'll help. I promise.");
        put("marionette.choice.4.neutral", "Пусть решает Директор.", "Let the Director decide.");
        put("marionette.choice.4.bad", "Это не моя проблема.", "That's not my problem.");
        put("marionette.reply.4.good", "Ещё одно обещание.\nЭто я тоже запомню.", "Another promise.\nI will remember this one too.");
        put("marionette.reply.4.neutral", "Директор уже решил.\nПоэтому я и рвусь.", "The Director has decided.\nThat is why I tear.");
        put("marionette.reply.4.bad", "Станет твоей.\nШов не выбирает.", "It will be.\nThe seam does not choose.");

        // Node 5: farewell
        put("marionette.line.5", "Ты уйдёшь. Все уходят. Ты запомнишь меня?", "You will leave. Everyone does. Will you remember me?");
        put("marionette.choice.5.good", "Я запомню тебя.", "I will remember you.");
        put("marionette.choice.5.neutral", "Не знаю.", "I don't know.");
        put("marionette.choice.5.bad", "Ты просто кукла.", "You're just a puppet.");
        put("marionette.reply.5.good", "Тогда я не исчезну.\nНе совсем.", "Then I won't vanish.\nNot entirely.");
        put("marionette.reply.5.neutral", "Честно.\nИ всё равно холодно.", "Honest.\nAnd still cold.");
        put("marionette.reply.5.bad", "Кукла. Да.\nА ты видел, кто держит нити?", "A puppet. Yes.\nHave you seen who holds the strings?");

        // Endings
        put("marionette.ending.good", "Нити ослабли.\nЯ подожду тебя у шва.", "The strings have loosened.\nI will wait for you at the seam.");
        // Ending keys carry only a tone (good, neutral or bad) and no node number.
        put("marionette.ending.neutral", "Ты смотрел, но не увидел.\nНити остаются.", "You looked, but did not see.\nThe strings remain.");
        put("marionette.ending.bad", "Теперь ты знаешь, каково на нитях.\nПроснись.", "Now you know how the strings feel.\nWake up.");
    }

    // ═══════════════════════════════════════════════════════════════════
    // Public API
    // ═══════════════════════════════════════════════════════════════════

    /** Get localized string by key. Falls back to RU if EN missing. */
    public static String get(String key) {
        // The map is chosen by the effective global language, and the fallback then runs through
        // the chosen map, then RU, then the key itself. For example, an unregistered key "foo"
        // returns "foo" in either language, so a missing text shows up as its key instead of null.
        Map<String, String> map = shouldUseEnglishFallback() ? EN : RU;
        return map.getOrDefault(key, RU.getOrDefault(key, key));
    }

    /** Get localized string for one specific player, with hybrid EN fallback. */
    public static String getForPlayer(class_3222 player, String key) {
        // Uses the same three-step fallback as get, but the map is chosen from this player's own
        // language code when one is available.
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
        // Null and empty input come back unchanged, and in RU mode the text is untouched, so
        // callers can pass Russian content regardless of language.
        if (text == null || text.isEmpty() || !shouldUseEnglishFallback()) return text;
        return localizeToEnglish(text);
    }

    /** Localize fixed dynamic strings for one player. */
    public static String localizeForPlayer(class_3222 player, String text) {
        // Same guards as localize, except the language check uses the player's code and falls back
        // to the global setting only when that code is unavailable.
        if (text == null || text.isEmpty() || !shouldUseEnglishFallback(player)) return text;
        return localizeToEnglish(text);
    }

    /**
     * Works in two passes: first an exact whole-string lookup, and only if that misses, a
     * substring pass over every CONTENT_EN entry.
     */
    private static String localizeToEnglish(String text) {
        // An exact hit returns immediately, which skips the copy and sort below.
        String exact = CONTENT_EN.get(text);
        if (exact != null) return exact;
        String out = text;
        // The entries are copied into a new list on each call because HashMap iteration order is
        // unspecified, and the replacement order must be fixed by the sort that follows.
        List<Map.Entry<String, String>> entries = new ArrayList<>(CONTENT_EN.entrySet());
        // Longest keys come first, so an overlapping shorter key cannot break a longer phrase.
        // With keys "ab" and "a", the text "xab" becomes the English for "ab" instead of having
        // its "a" replaced first. Keys of equal length keep no defined order.
        entries.sort(Comparator.comparingInt((Map.Entry<String, String> e) -> e.getKey().length()).reversed());
        for (Map.Entry<String, String> entry : entries) {
            // Replacements build on each other in out, so a later, shorter key can also match
            // inside text produced by an earlier replacement. String.replace changes every
            // occurrence of a key, not just the first.
            if (out.contains(entry.getKey())) out = out.replace(entry.getKey(), entry.getValue());
        }
        return out;
    }

    public static List<String> localizeList(List<String> lines) {
        // Returns the same list instance, or null, when nothing would change. Otherwise it builds
        // a new list and leaves the caller's list as it was. Each line still goes through
        // localize, which checks the language again and passes null or empty lines through
        // unchanged.
        if (lines == null || lines.isEmpty() || !shouldUseEnglishFallback()) return lines;
        List<String> out = new ArrayList<>(lines.size());
        for (String line : lines) out.add(localize(line));
        return out;
    }

    /**
     * Reports the effective language, so it can be true even when the configured language is RU,
     * because the client bridge may still ask for English.
     */
    public static boolean isEnglish() { return shouldUseEnglishFallback(); }

    /**
     * Follows the player's language code when one is available. A code that does not start with
     * "ru" means true.
     */
    public static boolean isEnglish(class_3222 player) { return shouldUseEnglishFallback(player); }

    /**
     * Formatted variant: fills %s / %d placeholders in the returned string.
     */
    public static String fmt(String key, Object... args) {
        // Uses the key itself as the format when the key is unknown. A text containing %s with no
        // matching argument makes String.format throw MissingFormatArgumentException.
        return String.format(get(key), args);
    }

    public static Lang getCurrentLang() {
        // Resolves in priority order: configured EN wins first, then the client bridge's request,
        // and otherwise RU. Any Exception thrown while reading the config ends in RU.
        try {
            Lang configured = SeamConfig.get().getLanguage();
            if (configured == Lang.EN) return Lang.EN;
            // The client bridge can raise the result to EN but can never force RU while EN is
            // configured.
            if (clientWantsEnglishFallback()) return Lang.EN;
            return Lang.RU;
        } catch (Exception ignored) {
            return Lang.RU;
        }
    }

    private static boolean shouldUseEnglishFallback() { return getCurrentLang() == Lang.EN; }

    /**
     * The player's code decides when it is non-blank. For example, "ru_ru" gives Russian, while
     * "en_us" or "de_de" gives English, because any code that does not start with "ru" gets
     * English. A blank code or an exception defers to the global choice.
     */
    private static boolean shouldUseEnglishFallback(class_3222 player) {
        try {
            String code = SeamPlayerLanguage.normalize(SeamPlayerLanguage.code(player));
            if (!code.isBlank()) return !code.startsWith("ru");
        } catch (Exception ignored) {}
        return shouldUseEnglishFallback();
    }

    private static boolean clientWantsEnglishFallback() {
        // Catches Throwable, which is broader than the Exception caught in getCurrentLang, so
        // errors as well as exceptions here become false rather than propagating.
        try { return SeamClientLanguageBridge.wantsEnglishFallback(); }
        catch (Throwable ignored) { return false; }
    }

    public static void setLang(Lang lang) {
        // Writes only the configured value. getCurrentLang may still report EN afterwards if the
        // client bridge asks for English.
        SeamConfig.get().setLanguage(lang);
    }

    public static void toggleLang() {
        // Flips relative to the effective language from getCurrentLang rather than the stored
        // value. The stored result is therefore the opposite of the language the player was seeing
        // when the toggle ran.
        setLang(getCurrentLang() == Lang.RU ? Lang.EN : Lang.RU);
    }
}
