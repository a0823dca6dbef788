package dev.seam.events;
import dev.seam.core.SeamLang;
import dev.seam.core.SeamMod;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_7439;

/**
 * Picks and sends whispered chat lines in English or Russian, chosen per player through SeamLang,
 * with extra lines depending on the hour of the local clock.
 */
public class EchoAgent {

    private final Random random = new Random();

    /**
     * Sends a guilt-trip message to the player.
     */
    private void sendGuiltTrip(class_3222 player) {
        int hour = LocalTime.now().getHour();

        boolean english = SeamLang.isEnglish(player);

        // Copied into an ArrayList because the hour checks below append to it, and the List.of
        // result alone would throw UnsupportedOperationException on addAll.
        List<String> guiltMessages = english
                ? new ArrayList<>(List.of(
                "§7§oSometimes I want to go back to my mother.",
                "§7§oGrandmother wanted so badly to see grandchildren...",
                "§7§oI imagine mother missing me, sitting alone in the kitchen with her favourite coffee.",
                "§7§oI wonder if mother still waits for you at dinner.",
                "§7§oHave you called your parents lately? They are probably worried.",
                "§7§oGrandmother baked pies and waited for a visit. You never came.",
                "§7§oMother used to say \"I love you\" before sleep. Do you remember the last time you answered?",
                "§7§oFather sits alone in the chair. The television is on, but no one is watching.",
                "§7§oYou know they are not eternal, right?",
                "§7§oImagine: an empty kitchen, cold tea, and mother eating alone again."
        ))
                : new ArrayList<>(List.of(
                "§7§oИногда я хочу обратно к маме.",
                "§7§oА бабушка так хотела увидеть правнуков...",
                "§7§oПредставляю, как мама скучает, сидя одна на кухне и попивая свой любимый кофе.",
                "§7§oИнтересно, мама ещё ждёт тебя к ужину?",
                "§7§oТы давно звонил родителям? Они, наверное, волнуются.",
                "§7§oБабушка пекла пирожки и ждала в гости. Ты так и не пришёл.",
                "§7§oМама говорила «я тебя люблю» перед сном. Ты помнишь, когда последний раз отвечал?",
                "§7§oПапа сидит в кресле один. Телевизор работает, но никто не смотрит.",
                "§7§oУ бабушки дрожат руки, когда она набирает твой номер. Ты не берёшь.",
                "§7§oИногда мама заходит в твою комнату и просто стоит. Тихо.",
                "§7§oДедушка хотел научить тебя рыбалке. Теперь уже поздно.",
                "§7§oМама купила твои любимые конфеты. Они лежат на полке уже месяц.",
                "§7§oПомнишь, как бабушка гладила тебя по голове и говорила «мой хороший»?",
                "§7§oТвоя собака ждёт у двери. Она не понимает, почему тебя так долго нет.",
                "§7§oМама смотрит на твоё детское фото и плачет. Тихо, чтобы никто не слышал.",
                "§7§oТы ведь знаешь, что они не вечные, да?",
                "§7§oПредставь: пустая кухня, остывший чай, и мама, которая опять ела одна.",
                "§7§oА младший брат спрашивал, когда ты придёшь поиграть. Опять.",
                "§7§oБабушка связала тебе шарф. Ты его даже не надевал.",
                "§7§oИногда ночью мама проверяет, горит ли свет в твоей комнате. По привычке.",
                "§7§oОна до сих пор оставляет тебе тарелку на столе."
        ));

        // Extra messages based on time of day
        if (hour >= 23 || hour < 5) {
            // Night covers hours 23 through 4. At 02:07 the English pool grows from 10 to 14
            // lines. The hour is not zero-padded but the minute is, so the text reads "2:07".
            guiltMessages.addAll(english
                    ? List.of(
                        "§7§oIt is " + hour + ":" + String.format("%02d", LocalTime.now().getMinute()) + ". Mother would say: go to bed.",
                        "§7§oYou are sitting here in the middle of the night. Mother is asleep and thinks you are too.",
                        "§7§oAt this hour grandmother has been asleep for a long time. And you?",
                        "§7§oNight. Silence. Mother's voice in your head: \"Stop playing, you have to get up early tomorrow.\""
                    )
                    : List.of(
                    "§7§oСейчас " + hour + ":" + String.format("%02d", LocalTime.now().getMinute()) + ". Мама бы сказала — ложись спать.",
                    "§7§oТы сидишь тут посреди ночи. А мама спит и думает, что ты тоже.",
                    "§7§oВ это время бабушка уже давно спит. А ты?",
                    "§7§oНочь. Тишина. Мамин голос в голове: «Хватит играть, тебе завтра рано вставать»."
            ));
        } else if (hour >= 18 && hour < 23) {
            // Evening covers hours 18 through 22. At other hours only the base lines can be drawn.
            guiltMessages.addAll(english
                    ? List.of(
                        "§7§oIt is dinner time. Mother set the table. Your plate is getting cold.",
                        "§7§oEvening. Parents watch television together. The third chair is empty."
                    )
                    : List.of(
                    "§7§oСейчас ужин. Мама накрыла на стол. Твоя тарелка стынет.",
                    "§7§oВечер. Родители смотрят телевизор вдвоём. Третье кресло пустое."
            ));
        }

        // The pool always has at least ten entries, so the nextInt bound is positive.
        String msg = guiltMessages.get(random.nextInt(guiltMessages.size()));
        player.field_13987.method_14364(new class_7439(class_2561.method_43470(msg), false));

        // Follow-up 4-7 seconds later (sometimes)
        if (random.nextFloat() < 0.35f) {
            // The follow-up text is chosen in the same language as the first message.
            List<String> followups = english
                    ? List.of(
                        "§7§o...sorry.",
                        "§7§oI did not mean to.",
                        "§7§oI am just... lonely.",
                        "§7§oYou understand, right?",
                        "§7§oI just remembered.",
                        "§7§oDo not pay attention.",
                        "§7§oI wonder if someone misses you too."
                    )
                    : List.of(
                    "§7§o...прости.",
                    "§7§oЯ не хотел.",
                    "§7§oМне просто... одиноко.",
                    "§7§oТы ведь понимаешь?",
                    "§7§oЯ просто вспомнил.",
                    "§7§oНе обращай внимания.",
                    "§7§oИнтересно, а у тебя есть кто-то, кто скучает?"
            );
            // A separate thread does the sleeping so the calling thread is not held up. If it is
            // interrupted, the follow-up is silently dropped.
            new Thread(() -> {
                try {
                    // Waits between 4000 and 6999 ms.
                    Thread.sleep(4000 + random.nextInt(3000));
                    // The send is handed back to the method_8503() executor rather than made from
                    // this sleeping thread.
                    player.method_51469().method_8503().execute(() -> {
                        // Checked when the task runs, not when it was scheduled, so the follow-up
                        // is skipped if method_5805 has turned false during the delay.
                        if (player.method_5805()) {
                            player.field_13987.method_14364(
                                    new class_7439(class_2561.method_43470(
                                            followups.get(random.nextInt(followups.size()))), false
                                    )
                            );
                        }
                    });
                } catch (InterruptedException ignored) {}
            }).start();
        }

        SeamMod.LOGGER.debug("SEAM: [ECHO] Guilt-trip message sent.");
    }

    /**
     * Corrupts a string with glitch characters.
     */
    private String corruptText(String input) {
        char[] chars = input.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // Each non-space character is replaced with a chance of 0.2. Spaces are kept, so word
            // breaks and length stay the same, and an empty input comes back empty.
            if (random.nextFloat() < 0.2f && chars[i] != ' ') {
                chars[i] = "░▒▓█".charAt(random.nextInt(4));
            }
        }
        return new String(chars);
    }
}
