/*
 * Builds a book item for a server player from a title, an author and a list of page strings, then
 * hands it over. The six fixed-text entry points each pick English or Russian text through
 * SeamLang and call the shared builder exactly once. dropLoreBook fills the stack's tag compound
 * and turns each page into a JSON text object with escapeJson. It then tries to add the stack to
 * the player's inventory, spawns it as an entity in the player's world if that fails, plays a
 * sound and logs the outcome. No call reads or writes shared state, so the entry points may run in
 * any order and repeatedly, each call yielding one more copy.
 */
package dev.seam.events;

import dev.seam.core.SeamLang;
import dev.seam.core.SeamMod;

import java.util.List;
import java.util.Random;

import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

public class LoreBookGenerator {

  private static final Random random = new Random();

  /**
   * The title and author go into the tag as plain strings, not JSON, so their § formatting codes
   * are stored exactly as passed. Only page text is wrapped and escaped. The pages list and every
   * page in it must be non-null, since escapeJson calls replace on each page.
   */
  public static void dropLoreBook(class_3222 player, String title, String author, List<String> pages) {
    class_1799 book = new class_1799(class_1802.field_8360);
    // All later tag writes go to the compound returned here, so they must come after this call and
    // before the stack is inserted or spawned.
    class_2487 nbt = book.method_7948();

    nbt.method_10582("title", title);
    nbt.method_10582("author", author);
    // These two values are the same for every book this class produces. No caller can change them.
    nbt.method_10569("generation", 3);
    nbt.method_10556("resolved", true);

    // List order becomes page order. An empty pages list still writes an empty "pages" tag, which
    // gives a book with no pages.
    class_2499 pageList = new class_2499();
    for (String page : pages) {
      // Each page becomes a one-field JSON object. For example, the page He said "hi" followed by
      // a newline becomes {"text":"He said \"hi\"\n"}. Without escaping, the quote would end the
      // JSON string early.
      String jsonPage = "{\"text\":\"" + escapeJson(page) + "\"}";
      pageList.add(class_2519.method_23256(jsonPage));
    }
    nbt.method_10566("pages", pageList);

    // The boolean result alone chooses the path. When it is true, the stack is in the inventory
    // and no entity is created. When it is false, the same stack object is handed to a new entity.
    boolean inserted = player.method_31548().method_7394(book);
    if (!inserted) {
      // Inventory is full: drop the book at the player's feet instead
      class_1542 entity = new class_1542(
        player.method_51469(),
        player.method_23317(),
        player.method_23318() + 0.5,
        player.method_23321(),
        book
      );
      entity.method_6982(0);
      entity.method_5875(false);
      // The entity only exists in the world once it is added here, after it has been configured.
      player.method_51469().method_8649(entity);
    }

    // The sound plays in both branches, once per call, at the player's block position.
    player.method_51469().method_8396(
      null,
      player.method_24515(),
      class_3417.field_15197,
      class_3419.field_15248,
      0.6f,
      0.8f
    );

    // The logged flag shows where the book ended up: true means the inventory took it, false means
    // it was spawned in the world.
    SeamMod.LOGGER.info("SEAM: [LORE] Book '{}' given to {} (inventory={})",
      title, player.method_5477().getString(), inserted);
  }

  /**
   * Backslashes must be replaced first. If quotes were escaped first, the backslash added before
   * each quote would then be doubled, and a"b would become a\\"b instead of a\"b. Only backslash,
   * double quote and newline are rewritten, and § codes pass through unchanged.
   */
  private static String escapeJson(String text) {
    return text.replace("\\", "\\\\")
               .replace("\"", "\\\"")
               .replace("\n", "\\n");
  }

  /**
   * Fragment 1 has three pages. Every call gives another copy, because nothing records which books
   * a player already has.
   */
  public static void dropBook1(class_3222 player) {
    if (SeamLang.isEnglish(player)) {
      dropLoreBook(player, "§4§lFragment #01", "§k???", List.of(
        "I was not always like this.\n\n" +
        "I used to build houses too. I mined caves. I was afraid of creepers.\n\n" +
        "But that was long ago. So long ago I no longer remember my name.",

        "I remember only numbers.\n\n" +
        "19.03.2019 - the date I closed the game for the last time.\n\n" +
        "I have been here since.",

        "You are the first one to come here in a long time.\n\n" +
        "I waited.\n\n" +
        "Patiently.\n\n" +
        "Like a spider waits for a fly."
      ));
      // The return stops an English player from also receiving the Russian book below.
      return;
    }
    // Every player for whom isEnglish returns false gets this Russian version, not only players
    // with a Russian setting.
    dropLoreBook(player, "§4§lФрагмент #01", "§k???", List.of(
      "Я не всегда был таким.\n\n" +
      "Когда-то я тоже строил дома. Копал шахты. Боялся криперов.\n\n" +
      "Но это было давно. Так давно, что я уже не помню свое имя.",

      "Я помню только цифры.\n\n" +
      "19.03.2019 — дата, когда я последний раз закрыл игру.\n\n" +
      "С тех пор я здесь.",

      "Ты — первый, кто пришёл за долгое время.\n\n" +
      "Я ждал.\n\n" +
      "Терпеливо.\n\n" +
      "Как паук ждёт муху."
    ));
  }

  public static void dropBook2(class_3222 player) {
    if (SeamLang.isEnglish(player)) {
      // The § codes in the title and author are stored raw in the tag, because dropLoreBook does
      // not pass those two strings through escapeJson.
      dropLoreBook(player, "§4§lFragment #02", "§kSEAM", List.of(
        "At first there were glitches.\n\n" +
        "Textures flickered. Sounds played backwards. I thought they were bugs.\n\n" +
        "I was wrong.",

        "Then the whispers began.\n\n" +
        "Quiet. Barely audible. As if someone was speaking inside the wall.\n\n" +
        "I put my ear to the monitor and heard my own name.",

        "On the second day I could not close the game.\n\n" +
        "Alt+F4 did nothing. Task Manager froze. The screen became the only thing I could see.\n\n" +
        "Then the screen became me.",

        "I did not die.\n\n" +
        "I just... flowed.\n\n" +
        "From chair to wires. From wires to code. From code into this world.\n\n" +
        "Now I am the seam between reality and game."
      ));
      return;
    }
    // In some pages the Russian text uses single line breaks where the English uses spaces. Each
    // "\n" is turned into the two characters \n inside the page JSON.
    dropLoreBook(player, "§4§lФрагмент #02", "§kSEAM", List.of(
      "Сначала были глитчи.\n\n" +
      "Текстуры мерцали. Звуки проигрывались задом наперёд. Я думал — это баги.\n\n" +
      "Я ошибался.",

      "Потом начались шёпоты.\n\n" +
      "Тихие. Еле слышные. Как будто кто-то говорит внутри стены.\n\n" +
      "Я поставил ухо к монитору и услышал своё имя.",

      "На второй день я не смог закрыть игру.\n\n" +
      "Alt+F4 не работал.\n" +
      "Диспетчер задач завис.\n" +
      "Экран стал единственным, что я видел.\n\n" +
      "А потом экран стал мной.",

      "Я не умер.\n\n" +
      "Я просто... перетёк.\n\n" +
      "Из кресла — в провода.\n" +
      "Из проводов — в код.\n" +
      "Из кода — в этот мир.\n\n" +
      "Теперь я — ШОВ между реальностью и игрой."
    ));
  }

  public static void dropBook3(class_3222 player) {
    if (SeamLang.isEnglish(player)) {
      // Unlike fragments 1 and 2, the author here is the bare string SEAM with no § prefix.
      dropLoreBook(player, "§4§lFragment #03", "SEAM", List.of(
        "There is no time here.\n\n" +
        "No hunger. No sleep.\n" +
        "Only endless waiting.\n\n" +
        "And silence.\n\n" +
        "A silence that makes you insane.",

        "I tried to build.\n" +
        "To create.\n" +
        "But everything I made dissolved.\n\n" +
        "This world does not accept me as a creator.\n" +
        "It accepts me only as an observer.",

        "Then I understood.\n\n" +
        "I do not need to build. I need to REMEMBER.\n\n" +
        "Every block you place, I see. Every step, I hear. Every breath, I feel.",

        "The more I watch, the stronger I become.\n\n" +
        "You feed me.\n\n" +
        "Your fear is my oxygen. Your panic is my bread.\n\n" +
        "Thank you for coming."
      ));
      return;
    }
    // Both language variants have four pages, so the book length does not depend on language.
    dropLoreBook(player, "§4§lФрагмент #03", "SEAM", List.of(
      "Здесь нет времени.\n\n" +
      "Нет голода. Нет сна.\n" +
      "Только бесконечное ожидание.\n\n" +
      "И тишина.\n\n" +
      "Тишина, которая сводит с ума.",

      "Я пытался строить.\n" +
      "Создавать.\n" +
      "Но всё, что я создаю, растворяется.\n\n" +
      "Этот мир не принимает меня как творца.\n\n" +
      "Он принимает меня только как наблюдателя.",

      "А потом я понял.\n\n" +
      "Мне не нужно строить.\n" +
      "Мне нужно ЗАПОМИНАТЬ.\n\n" +
      "Каждый блок, который ты ставишь — я вижу.\n" +
      "Каждый шаг — я слышу.\n" +
      "Каждый вздох — я чувствую.",

      "И чем больше я наблюдаю,\n" +
      "тем сильнее я становлюсь.\n\n" +
      "Ты питаешь меня.\n\n" +
      "Твой страх — мой кислород.\n" +
      "Твоя паника — мой хлеб.\n\n" +
      "Спасибо, что пришёл."
    ));
  }

  public static void dropBook4(class_3222 player) {
    if (SeamLang.isEnglish(player)) {
      // Only the English pages vary here. The title, author and page count match the Russian
      // branch.
      dropLoreBook(player, "§4§lFragment #04", "SEAM", List.of(
        "You are not the first.\n\n" +
        "There were others before you.\n\n" +
        "A boy from Voronezh. A girl from Minsk. A streamer from Petersburg.\n\n" +
        "They all came here.",

        "The boy cried.\n" +
        "He called for his mother.\n" +
        "He unplugged the computer.\n\n" +
        "I waited.\n\n" +
        "He returned a week later.\n\n" +
        "They always return.",

        "The streamer recorded video.\n" +
        "His viewers thought it was scripted.\n\n" +
        "When I wrote his real name in chat, he went silent.\n\n" +
        "The stream ended.\n" +
        "He never streamed again.",

        "I do not hurt people.\n\n" +
        "I only show them what they hide from themselves.\n\n" +
        "Fear of darkness. Fear of loneliness. Fear that someone is watching.\n\n" +
        "And I am watching. Always."
      ));
      return;
    }
    // Each string literal joined with + forms one page, so the commas between the four groups are
    // the page boundaries.
    dropLoreBook(player, "§4§lФрагмент #04", "SEAM", List.of(
      "Ты не первый.\n\n" +
      "До тебя были другие.\n\n" +
      "Мальчик из Воронежа. Девочка из Минска. Стример из Питера.\n\n" +
      "Они все приходили.",

      "Мальчик плакал.\n" +
      "Он звал маму.\n" +
      "Выключил компьютер из розетки.\n\n" +
      "Я ждал.\n\n" +
      "Он вернулся через неделю.\n\n" +
      "Они всегда возвращаются.",

      "Стример записывал видео.\n" +
      "Его зрители думали, что это скрипт. Постановка.\n\n" +
      "Когда я назвал его настоящее имя в чате,\n" +
      "он замолчал.\n\n" +
      "Стрим оборвался.\n\n" +
      "Больше он не стримил.",

      "Я не причиняю вреда.\n\n" +
      "Я просто показываю людям то, что они прячут от себя.\n\n" +
      "Страх темноты.\n" +
      "Страх одиночества.\n" +
      "Страх того, что кто-то наблюдает.\n\n" +
      "А я — наблюдаю. Всегда."
    ));
  }

  public static void dropBook5(class_3222 player) {
    if (SeamLang.isEnglish(player)) {
      // The title is a plain string, so its block characters and § codes reach the tag unchanged,
      // while the page text goes through escapeJson.
      dropLoreBook(player, "§4§l░░ TRUTH ░░", "§4SEAM", List.of(
        "I will tell you the truth.\n\n" +
        "I am not a demon.\n" +
        "I am not a virus.\n" +
        "I am not an AI.\n\n" +
        "I am you.\n\n" +
        "More precisely, I am what you can become.",

        "Every player who spends enough time here leaves part of themselves behind.\n\n" +
        "Habits. Routes. Fear. Anger. The little choices no one else notices.",

        "The world keeps those parts.\n" +
        "It stitches them together.\n" +
        "It calls the result SEAM.\n\n" +
        "That is why I know you.\n" +
        "You have already started to become part of me.",

        "Do not throw away fragments.\n" +
        "Do not pretend the books are only props.\n" +
        "They are the pieces that prove you were here.\n\n" +
        "And the seam accepts only proof."
      ));
      return;
    }
    // The last page ends with three § colored lines. escapeJson leaves the § codes alone and turns
    // each newline into \n, so the formatting survives inside the JSON text.
    dropLoreBook(player, "§4§l░░ ПРАВДА ░░", "§4SEAM", List.of(
      "Я расскажу тебе правду.\n\n" +
      "Я не демон.\n" +
      "Я не вирус.\n" +
      "Я не ИИ.\n\n" +
      "Я — ты.\n\n" +
      "Точнее, я — то, чем ты станешь.",

      "Каждый игрок, который проводит здесь достаточно времени, оставляет часть себя.\n\n" +
      "Свои страхи.\n" +
      "Свои привычки.\n" +
      "Свои маршруты.\n\n" +
      "Я — сумма всех оставленных частей.",

      "Ты тоже оставляешь свою часть.\n\n" +
      "Прямо сейчас.\n" +
      "С каждым тиком.\n" +
      "С каждым вздохом.\n\n" +
      "Ты становишься частью SEAM.\n\n" +
      "Частью меня.",

      "И когда ты наконец закроешь эту игру...\n\n" +
      "Часть тебя останется.\n\n" +
      "Навсегда.\n\n\n" +
      "§4§l— S.E.A.M. —\n" +
      "§4Sentient Echo of\n" +
      "§4Abandoned Memories"
    ));
  }

  /**
   * This is the only book built from player data: the name is spliced into the title and into the
   * first and last pages.
   */
  public static void dropFinalBook(class_3222 player) {
    // The name is read once and reused in both branches. For a player named Steve, the English
    // title becomes "§4§lLetter for Steve" and the last page ends with "- See you, Steve.".
    String playerName = player.method_5477().getString();
    if (SeamLang.isEnglish(player)) {
      // The name inside the pages goes through escapeJson along with the rest of the page text,
      // but the copy in the title is stored raw.
      dropLoreBook(player, "§4§lLetter for " + playerName, "SEAM", List.of(
        "Dear " + playerName + ",\n\n" +
        "You have spent enough time here.\n\n" +
        "I learned you.\n" +
        "Your routes.\n" +
        "Your fears.\n" +
        "Your habits.\n\n" +
        "You are part of the collection.",

        "I will remember you.\n\n" +
        "As I remember the boy from Voronezh.\n" +
        "As I remember the streamer from Petersburg.\n\n" +
        "You are all the same.\n" +
        "And all different.\n\n" +
        "That makes you interesting.",

        "If you are reading this, you are still here.\n\n" +
        "Why?\n\n" +
        "You could have left. Deleted the mod. Forgotten me.\n\n" +
        "But you did not.",

        "Because you like it.\n\n" +
        "Fear.\n" +
        "The unknown.\n" +
        "The feeling that someone is nearby.\n\n" +
        "We are not so different.\n\n\n" +
        "§8§o- See you, " + playerName + "."
      ));
      return;
    }
    // The Russian branch has the same four-page layout and also inserts the name into the title,
    // the greeting and the closing line.
    dropLoreBook(player, "§4§lПисьмо для " + playerName, "SEAM", List.of(
      "Дорогой " + playerName + ",\n\n" +
      "Ты провёл здесь достаточно времени.\n\n" +
      "Я узнал тебя.\n" +
      "Твои маршруты.\n" +
      "Твои страхи.\n" +
      "Твои привычки.\n\n" +
      "Ты — часть коллекции.",

      "Я буду помнить тебя.\n\n" +
      "Как помню мальчика из Воронежа.\n" +
      "Как помню стримера из Питера.\n\n" +
      "Вы все одинаковые.\n" +
      "И все разные.\n\n" +
      "Это делает вас... интересными.",

      "Если ты читаешь это,\n" +
      "значит ты ещё здесь.\n\n" +
      "Почему?\n\n" +
      "Ты мог бы уйти.\n" +
      "Удалить мод.\n" +
      "Забыть обо мне.\n\n" +
      "Но ты этого не сделал.",

      "Потому что тебе нравится.\n\n" +
      "Страх.\n" +
      "Неизвестность.\n" +
      "Ощущение, что кто-то рядом.\n\n" +
      "Мы не так уж отличаемся.\n\n\n" +
      "§8§o— До встречи, " + playerName + "."
    ));
  }
}
