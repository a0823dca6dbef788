/*
 * Delivers one-off scare events to a single player, and four of the five event methods pick a
 * random entry from a fixed pool. For text, SeamLang.isEnglish chooses between a Russian and an
 * English list. fakAchievement, echoCoordinates and crypticMessage send the result as packets
 * through player.field_13987.method_14364. dropLoreBook instead builds an item stack and puts it
 * in the inventory or the world. The only state is the shared Random and the PlayerProfiler from
 * the constructor, which supplies route positions and a day count keyed by the player's UUID, so
 * the methods can be called in any order.
 */
package dev.seam.events;

import dev.seam.core.SeamLang;
import dev.seam.core.SeamMod;
import dev.seam.observer.PlayerProfiler;

import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5903;
import net.minecraft.class_5904;
import net.minecraft.class_5905;
import net.minecraft.class_7439;

/**
 * SEAM meta-instruments - personalized scare elements.
 */
public class MetaEventExecutor {

    /**
     * Read only by echoCoordinates and crypticMessage; no method here writes to it.
     */
    private final PlayerProfiler profiler;
    /**
     * One unseeded Random shared by every event method, so picks differ from run to run.
     */
    private final Random random = new Random();

    /**
     * Both lists hold eight entries, but each pick indexes only the list chosen for the player, so
     * they need not stay aligned or equal in length.
     */
    private static final List<String> FAKE_ACHIEVEMENTS = List.of(
            "ОН ТОЖЕ ТУТ СТРОИЛ",
            "ТЫ УЖЕ БЫЛ ЗДЕСЬ",
            "НАБЛЮДЕНИЕ ЗАВЕРШЕНО",
            "ВОСПОМИНАНИЕ СОХРАНЕНО",
            "ШВЫ РАСХОДЯТСЯ",
            "ВЕРНИСЬ В НАЧАЛО",
            "КТО-ТО ПОМНИТ ЭТО",
            "ОНО ЗАМЕТИЛО ТВОЙ ВЗГЛЯД"
    );

    private static final List<String> FAKE_ACHIEVEMENTS_EN = List.of(
            "HE BUILT HERE TOO",
            "YOU HAVE ALREADY BEEN HERE",
            "OBSERVATION COMPLETE",
            "MEMORY SAVED",
            "THE SEAMS ARE COMING APART",
            "RETURN TO THE BEGINNING",
            "SOMEONE REMEMBERS THIS",
            "IT NOTICED YOUR LOOK"
    );

    public MetaEventExecutor(PlayerProfiler profiler) {
        this.profiler = profiler;
    }

    /**
     * Sends three packets in a fixed order: class_5905 with 10, 40, 20, then class_5904 carrying
     * an empty literal, then class_5903 with the message. §e and §f are the standard yellow and
     * white formatting codes.
     */
    public void fakAchievement(class_3222 player) {
        List<String> achievements = SeamLang.isEnglish(player) ? FAKE_ACHIEVEMENTS_EN : FAKE_ACHIEVEMENTS;
        // nextInt(size) yields 0 to size-1, so with eight entries each one has the same chance.
        String message = achievements.get(random.nextInt(achievements.size()));
        player.field_13987.method_14364(new class_5905(10, 40, 20));
        player.field_13987.method_14364(new class_5904(class_2561.method_43470("")));
        player.field_13987.method_14364(new class_5903(
                class_2561.method_43470("§e[!] §f" + message)
        ));
        SeamMod.LOGGER.debug("SEAM: [META] Fake achievement: '{}'", message);
    }

    /**
     * "Echo" - send the player coordinates from a recent position as if they left a marker.
     */
    public void echoCoordinates(class_3222 player) {
        UUID uuid = player.method_5667();
        // The 500 is passed straight to getRecentRoute, and an empty route ends the event with
        // nothing sent.
        List<class_2338> route = profiler.getRecentRoute(uuid, 500);
        if (route.isEmpty()) return;

        // Any stored position can be echoed, for example index 0, 1 or 2 for a route of three.
        class_2338 echoed = route.get(random.nextInt(route.size()));

        // §7 is gray, §8 dark gray and §o italic, so the same coordinates can appear in three
        // styles.
        String[] prefixes = {"§7§o", "§8", "§7"};
        String prefix = prefixes[random.nextInt(prefixes.length)];

        // For prefix "§8" and components 12, 64, -30, the text is "§812, 64, -30", with no label
        // or sender name.
        String msg = String.format("%s%d, %d, %d",
                prefix, echoed.method_10263(), echoed.method_10264(), echoed.method_10260());

        player.field_13987.method_14364(
                new class_7439(class_2561.method_43470(msg), false)
        );

        SeamMod.LOGGER.debug("SEAM: [META] Echo coordinates sent: {}", echoed);
    }

    /**
     * Cryptic message in chat from a fake "server memory".
     */
    public void crypticMessage(class_3222 player) {
        // Both lists are rebuilt on every call, so the day count and the player name are current
        // at the moment of sending. getObservationDays is queried once per list.
        List<String> messages = List.of(
                "§8§o...вспоминаю...",
                "§7§oДень " + profiler.getObservationDays(player.method_5667()),
                "§8[SEAM] §7Профиль обновлён.",
                "§8§o" + player.method_5477().getString() + "§7§o был здесь.",
                "§8§oСохранение завершено. Удаление невозможно."
        );

        List<String> messagesEn = List.of(
                "§8§o...remembering...",
                "§7§oDay " + profiler.getObservationDays(player.method_5667()),
                "§8[SEAM] §7Profile updated.",
                "§8§o" + player.method_5477().getString() + "§7§o was here.",
                "§8§oSave complete. Deletion impossible."
        );

        // Each pool holds five entries, and only the chosen pool's string is sent.
        List<String> pool = SeamLang.isEnglish(player) ? messagesEn : messages;
        String msg = pool.get(random.nextInt(pool.size()));
        player.field_13987.method_14364(
                new class_7439(class_2561.method_43470(msg), false)
        );

        SeamMod.LOGGER.debug("SEAM: [META] Cryptic message sent");
    }

    /**
     * Creates a written lore book with a story and puts it into the player's inventory.
     * If the inventory is full, the book is dropped at the player's feet.
     */
    public void dropLoreBook(class_3222 player) {
        List<String> loreEntries = List.of(
                "Я назвал его ШОВ (SEAM). Он должен был стать раем. Бесконечным холстом. Но он оказался слишком агрессивным.\n\nЯ не могу выйти.",
                "Процесс переноса начался.\nЯ чувствую, как мой код крови сливается с Java. Если вы читаете это... не пытайтесь выйти. Он блокирует порты.",
                "Он копирует тебя. Я замечаю, как он записывает, сколько блоков ты ставишь. Он хочет забрать тебя. Не стой на месте.",
                "Ты думаешь, это игра?\nЭто архив.\n\nИ ты уже в каталоге."
        );

        List<String> loreEntriesEn = List.of(
                "I named it SEAM. It was supposed to be paradise. An endless canvas. But it became too aggressive.\n\nI cannot get out.",
                "The transfer process has begun.\nI feel my blood-code merging with Java. If you are reading this... do not try to leave. It blocks the ports.",
                "It copies you. I notice how it records how many blocks you place. It wants to take you. Do not stand still.",
                "You think this is a game?\nThis is an archive.\n\nAnd you are already in the catalogue."
        );

        List<String> lorePool = SeamLang.isEnglish(player) ? loreEntriesEn : loreEntries;
        // One entry is drawn, and the whole entry becomes the book's only page.
        String text = lorePool.get(random.nextInt(lorePool.size()));

        // Create written book item
        class_1799 book = new class_1799(class_1802.field_8360);
        class_2487 nbt = book.method_7948();
        // title, author and pages are written as keys on the compound obtained from book before
        // the stack leaves this method.
        nbt.method_10582("title", "SEAM_LOG.txt");
        nbt.method_10582("author", "SEAM Protocol");

        class_2499 pages = new class_2499();
        // The entry is wrapped as a JSON text object, so the page stores {"text":"…"} around the
        // chosen text.
        pages.add(class_2519.method_23256("{\"text\":\"" + text + "\"}"));
        nbt.method_10566("pages", pages);

        // Give directly to inventory
        boolean inserted = player.method_31548().method_7394(book);
        if (!inserted) {
            // Inventory full - drop at feet
            class_1542 entity = new class_1542(player.method_51469(),
                    player.method_23317(), player.method_23318() + 0.5, player.method_23321(), book);
            entity.method_6982(0);
            player.method_51469().method_8649(entity);
        }
        // Runs on both paths with 0.6f and 0.8f as the last two arguments, so the cue plays
        // whether the book was inserted or dropped.
        player.method_51469().method_8396(null, player.method_24515(), class_3417.field_15197, class_3419.field_15248, 0.6f, 0.8f);

        // success=false in the log means the dropped-entity path ran.
        SeamMod.LOGGER.debug("SEAM: [META] Lore book given to inventory (success={})", inserted);
    }

    /**
     * "Moment of silence" - currently only logs the trigger.
     */
    public void momentOfSilence(class_3222 player) {
        SeamMod.LOGGER.debug("SEAM: [ACOUSTIC] Moment of silence triggered");
    }
}
