/*
 * Builds written-book item stacks for a trial definition. The text is localized for a given
 * player, or by the server-wide language when the player is null. The reward book carries the
 * trial id, book number and a reward-fragment flag alongside the written-book tags. Its pages come
 * in order: title with developer fragment, instruction, narrative pages, then the good and bad
 * conditions. The instruction book is a reward book with its title replaced and the fragment flag
 * set to false.
 */
package dev.seam.trials;

import dev.seam.core.SeamLang;
import dev.seam.core.SeamPlayerLanguage;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public final class TrialBookFactory {
    private TrialBookFactory() {
    }

    public static class_1799 createRewardBook(TrialDefinition definition) {
        return createRewardBook(definition, null);
    }

    public static class_1799 createRewardBook(TrialDefinition definition, class_3222 player) {
        class_1799 book = new class_1799(class_1802.field_8360);
        class_2487 nbt = book.method_7948();
        nbt.method_10582("title", title(definition, player));
        nbt.method_10582("author", "SEAM");
        nbt.method_10556("resolved", true);
        nbt.method_10582("seam_trial_id", definition.id());
        nbt.method_10569("seam_book_number", definition.number());
        nbt.method_10556("seam_reward_fragment", true);

        class_2499 pages = new class_2499();
        // The first page joins the book title with the localized developer fragment.
        addPage(pages, title(definition, player) + "\n\n" + localize(player, "Фрагмент: ") + localize(player, definition.narrative().developerFragment()), player);
        addPage(pages, definition.narrative().aiInstruction(), player);
        for (String page : definition.narrative().bookPages()) {
            addPage(pages, page, player);
        }
        // The last page always lists the good ending's condition first, then the bad outcome's.
        addPage(pages, localize(player, "Правильное завершение:\n") + localize(player, definition.goodCondition()) + localize(player, "\n\nПлохой исход:\n") + localize(player, definition.badCondition()), player);
        nbt.method_10566("pages", pages);
        return book;
    }

    public static class_1799 createInstructionBook(TrialDefinition definition) {
        return createInstructionBook(definition, null);
    }

    public static class_1799 createInstructionBook(TrialDefinition definition, class_3222 player) {
        // Built on the full reward book, so it shares every page and trial tag; only the title and
        // the fragment flag are overwritten afterwards.
        class_1799 book = createRewardBook(definition, player);
        class_2487 nbt = book.method_7948();
        nbt.method_10582("title", localize(player, "Инструкция: ") + localize(player, definition.narrative().russianName()));
        nbt.method_10556("seam_reward_fragment", false);
        return book;
    }

    public static String title(TrialDefinition definition) {
        return title(definition, null);
    }

    public static String title(TrialDefinition definition, class_3222 player) {
        // A player whose language code does not start with "ru" always gets the English-style
        // title. Without a player, the server-wide setting chooses the format, and the Russian
        // format uses the name unlocalized.
        if (player != null && !SeamPlayerLanguage.code(player).startsWith("ru")) {
            return "Book #" + definition.number() + " - " + localize(player, definition.narrative().russianName());
        }
        return SeamLang.isEnglish()
            ? "Book #" + definition.number() + " - " + localize(player, definition.narrative().russianName())
            : "Книга №" + definition.number() + " — " + definition.narrative().russianName();
    }

    private static void addPage(class_2499 pages, String text, class_3222 player) {
        // Each page is localized, wrapped as a literal text component, serialized, and stored as a
        // string tag in the page list.
        pages.add(class_2519.method_23256(class_2561.class_2562.method_10867(class_2561.method_43470(localize(player, text)))));
    }

    // Without a player, fall back to the server-wide language.
    private static String localize(class_3222 player, String text) {
        return player == null ? SeamLang.localize(text) : SeamLang.localizeForPlayer(player, text);
    }
}
