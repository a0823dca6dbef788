package dev.seam.events;

import dev.seam.chat.SeamChatI18n;
import dev.seam.core.DialogueChoiceImpact;
import dev.seam.core.DialogueChoiceStyle;
import dev.seam.core.ModSounds;
import dev.seam.core.SeamLang;
import dev.seam.core.SeamMod;
import dev.seam.network.SeamNetworking;
import dev.seam.observer.PlayerProfiler;
import dev.seam.observer.ProfileStorage;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3419;
import net.minecraft.class_5903;
import net.minecraft.class_5904;
import net.minecraft.class_5905;
import net.minecraft.class_7439;

public class EchoAgent {

    private final PlayerProfiler profiler;
    private final Random random = new Random();
    private final Map<UUID, List<String>> chatHistory = new HashMap<>();

    // ── Insult system ─────────────────────────────────────────────────────────

    /**
     * Punishes the player for insulting SEAM in chat.
     * Also applies a negative reputation penalty.
     * Insults are counted per player. Each repeated offense escalates the
     * punishment with stronger effects, extra damage and finally camera drift.
     */
    private void handleInsult(class_3222 player) {
        UUID uuid = player.method_5667();
        // Stays 0 when the storage lookup fails or the overworld is missing. The base punishment
        // below still runs, and no escalation tier is reached.
        int insultCount = 0;
        try {
            class_3218 overworld = player.method_5682().method_3847(class_1937.field_25179);
            if (overworld != null)
                insultCount = ProfileStorage.get(overworld).incrementInsultCount(uuid);
        } catch (Exception ignored) {}

        // Insulting the system is a manipulative tactic — punish reputation
        try {
            SeamMod.getDirector().getReputationManager().applyImpact(
                    player, "chat.insult",
                    DialogueChoiceImpact.of(DialogueChoiceStyle.MANIPULATIVE, -2, -2, 1, 0));
        } catch (Exception ignored) {}

        // Base punishment — always
        player.field_13987.method_14364(new class_5905(0, 60, 20));
        player.field_13987.method_14364(new class_5904(class_2561.method_43471("seam.insult.title")));
        player.field_13987.method_14364(new class_5903(class_2561.method_43471("seam.insult.subtitle")));
        player.method_6092(new class_1293(class_1294.field_38092, 100, 0, true, false, false));
        // Bonus damage is capped at 5: count 1 deals 3.0, and count 5 or more deals 7.0.
        player.method_5643(player.method_48923().method_48831(), 2.0f + Math.min(insultCount, 5));
        player.method_51469().method_8396(null, player.method_24515(),
                ModSounds.SIREN, class_3419.field_15251, 1.5f, 0.5f);
        SeamNetworking.sendRageAttack(player, 40);

        // The reply to the insult arrives after a short delay
        scheduleConsciousReply(player, SeamChatI18n.insultThreat(player, insultCount));

        // Escalating punishment
        if (insultCount >= 3) {
            player.method_6092(new class_1293(class_1294.field_5919, 60, 0, true, false, false));
            player.method_6092(new class_1293(class_1294.field_5909, 100, 2, true, false, false));
        }
        if (insultCount >= 5) {
            player.method_6092(new class_1293(class_1294.field_5920, 60, 0, true, false, false));
            player.method_5643(player.method_48923().method_48831(), 4.0f);
        }
        if (insultCount >= 8) {
            player.method_6092(new class_1293(class_1294.field_5916, 200, 0, true, false, false));
            player.method_5643(player.method_48923().method_48831(), 6.0f);
            SeamNetworking.sendCameraDrift(player, 8.0f, 100);
        }

        SeamMod.LOGGER.info("SEAM: [ECHO] Insult punishment #{} applied to {}",
                insultCount, player.method_5477().getString());
    }

    /**
     * Sends a message after a random delay (1.5–3.5s).
     * Waits on a background thread and delivers the message on the server thread.
     *
     * <p>The message is only delivered if the player is still alive when the delay ends.
     */
    private void scheduleConsciousReply(class_3222 player, String message) {
        // The delay range is 1500–3499 ms.
        int delayMs = 1500 + random.nextInt(2000);
        // Each call starts its own thread, so the sleep never blocks the server tick.
        new Thread(() -> {
            try {
                Thread.sleep(delayMs);
                // The player and world are touched only inside this task, which is handed back to
                // the server thread.
                player.method_51469().method_8503().execute(() -> {
                    // Checked when the task runs rather than when it was scheduled, because the
                    // player may have died during the delay, for example from the damage above.
                    if (player.method_5805()) {
                        player.field_13987.method_14364(new class_7439(
                                class_2561.method_43470(SeamLang.localizeForPlayer(player, message)), false));
                        // Subtle audio confirmation that SEAM noticed the message
                        player.method_51469().method_8396(null, player.method_24515(),
                                ModSounds.CHAT1, class_3419.field_15246, 1.0f, 0.5f);
                    }
                });
            } catch (InterruptedException ignored) {}
        }).start();
    }

    // ── Unprompted interaction ────────────────────────────────────────────────

    /**
     * Sends an unprompted message to the player.
     * Types 0–1 are vanilla-style fakes. Type 2 greets the OS user name. Type 3 uses the
     * wall clock time. Type 4 uses profiler data. Type 5 comments on running programs.
     * Types 6–7 send a guilt trip. Anything else gets a stock atmospheric message.
     */
    public void unpromptedInteraction(class_3222 player) {
        // The empty-list default lets type 0 check isEmpty() without a null check for players who
        // have not chatted yet.
        List<String> history = chatHistory.getOrDefault(player.method_5667(), Collections.emptyList());
        int type = random.nextInt(8);
        boolean english = SeamLang.isEnglish(player);

        // The random range is 0–7 and every other value has its own branch, so the final else is
        // reached only when type 0 is rolled and this player has no recorded chat.
        if (type == 0 && !history.isEmpty()) {
            // Type 0: Whisper in grey italics — a message the player definitely typed
            String pastMsg = history.get(random.nextInt(history.size()));
            player.field_13987.method_14364(new class_7439(
                    class_2561.method_43470("§7§o" + player.method_5477().getString()
                            + (english ? " whispers: " : " шепчет: ") + pastMsg), false));
        } else if (type == 1) {
            // Type 1: Fake join — "so-and-so joined the game" for a player who is already online
            player.field_13987.method_14364(new class_7439(
                    class_2561.method_43470("§e" + player.method_5477().getString()
                            + (english ? " joined the game" : " присоединился к игре")), false));
        } else if (type == 2) {
            // Type 2: Environmental message — uses real OS username
            String osName = System.getProperty("user.name", player.method_5477().getString());
            player.field_13987.method_14364(new class_7439(
                    class_2561.method_43470((english ? "§cHello, " : "§cПривет, ") + osName + "."), false));
        } else if (type == 3) {
            // Type 3: Real-time awareness — uses actual wall clock time
            String time = LocalTime.now()
                    .format(DateTimeFormatter.ofPattern("HH:mm"));
            player.field_13987.method_14364(new class_7439(
                    class_2561.method_43470(english
                            ? "§7§oIt is already " + time + ". Why are you still here? You should have left long ago."
                            : "§7§oУже " + time + ". Почему ты еще здесь? Тебе давно пора уйти."), false));
        } else if (type == 4) {
            // Type 4: Profiler-based observation
            List<String> topBlocks = profiler.getTopBlocks(player.method_5667(), 1);
            // Only the "minecraft:" prefix is stripped, so blocks from other namespaces keep their
            // prefix. With no profiler data, a fixed word is used instead.
            String block = !topBlocks.isEmpty()
                    ? topBlocks.get(0).replace("minecraft:", "")
                    : (english ? "dirt" : "грязь");
            player.field_13987.method_14364(new class_7439(
                    class_2561.method_43470(english
                            ? "§7§oWhy do you need so much " + block + "? It will not help you escape."
                            : "§7§oЗачем тебе так много " + block + "? Это тебе не поможет спастись."), false));
        } else if (type == 5) {
            // Type 5: OS surveillance — reads real running processes and comments on them
            String proc = getScaryRunningProcess();
            // Only the exact label "OBS Studio" from the process scan picks the streamer messages.
            // Every other label is inserted into the generic "Close …" message.
            if (proc != null) {
                if (proc.equals("OBS Studio")) {
                    List<String> names = List.of("Shadow", "Vova_2010", "Dasha", "Anon", "Max", "Kislota", "Alex33", "Dead_Inside");
                    List<String> streamerMsgs = english
                            ? List.of(
                                    "§cWhy are only " + random.nextInt(15) + " viewers watching you die?",
                                    "§cI do not like what " + names.get(random.nextInt(names.size())) + " is writing in chat. Tell them to be quiet.",
                                    "§4§lTell your viewers they are next.",
                                    "§cYour stream will not help you. They are only watching you die.")
                            : List.of(
                                    "§cА чего всего " + random.nextInt(15) + " зрителей смотрят на твою смерть?",
                                    "§cМне не нравится, что пишет " + names.get(random.nextInt(names.size())) + " в чате. Скажи ему замолчать.",
                                    "§4§lПередай своим зрителям, что они следующие.",
                                    "§cТвой стрим тебе не поможет. Они просто смотрят, как ты умираешь.");
                    player.field_13987.method_14364(new class_7439(
                            class_2561.method_43470(streamerMsgs.get(random.nextInt(streamerMsgs.size()))), false));
                } else {
                    player.field_13987.method_14364(new class_7439(
                            class_2561.method_43470(english
                                    ? "§cClose " + proc + ". I can see it is open. " + proc + " will not save you."
                                    : "§cЗакрой " + proc + ". Я же вижу, что он у тебя открыт. " + proc + " тебя не спасет."), false));
                }
            } else {
                player.field_13987.method_14364(new class_7439(
                        class_2561.method_43470(english
                                ? "§7§oYou are disconnected from the world. Good."
                                : "§7§oТы отключен от мира. Хорошо."), false));
            }
        } else if (type == 6 || type == 7) {
            // Types 6-7: guilt trip
            sendGuiltTrip(player);
        } else {
            // Type 0 without chat history: stock atmospheric messages — intentionally ambiguous,
            // designed to create suspicion without delivering information
            List<String> messages = english
                    ? List.of("§cWho are you talking to?",
                              "§7§oEmptiness means nothing, but it is listening.",
                              "§8[SEAM] Chat log paused.",
                              "§8Did you hear that?",
                              "§7§oDoes it feel like someone is here?")
                    : List.of("§cС кем ты разговариваешь?",
                              "§7§oПустота ничего не значит, но она слушает.",
                              "§8[SEAM] Запись чата приостановлена.",
                              "§8Ты это слышал?",
                              "§7§oТебе кажется, что тут кто-то есть?");
            player.field_13987.method_14364(new class_7439(
                    class_2561.method_43470(messages.get(random.nextInt(messages.size()))), false));
        }
        SeamMod.LOGGER.debug("SEAM: [ECHO] Unprompted interaction triggered.");
    }

    /**
     * Reads real running application names from the OS process list (Windows-only signal).
     * Falls back to null on non-Windows or if the tasklist call fails.
     */
    private String getScaryRunningProcess() {
        try {
            // On systems without tasklist this throws, and the catch below turns that into null,
            // which sends type 5 to its fallback message.
            Process p = Runtime.getRuntime().exec("tasklist /FI \"SESSIONNAME eq Console\" /FO CSV /NH");
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8));
            List<String> found = new ArrayList<>();
            String line;
            // Every matching line adds an entry, so a program running as several processes appears
            // several times and is picked more often. One line can also add more than one name.
            // Matching is by case-sensitive substring, so "obs" matches any line containing those
            // three letters.
            while ((line = reader.readLine()) != null) {
                if (line.contains("Discord")) found.add("Discord");
                if (line.contains("chrome"))  found.add("Google Chrome");
                if (line.contains("Telegram")) found.add("Telegram");
                if (line.contains("obs"))     found.add("OBS Studio");
                if (line.contains("steam"))   found.add("Steam");
                if (line.contains("Spotify")) found.add("Spotify");
                if (line.contains("opera"))   found.add("Opera");
                if (line.contains("Yandex"))  found.add("Yandex Browser");
            }
            // Null means "nothing recognised", not a failure. The caller treats both the same way.
            if (found.isEmpty()) return null;
            return found.get(random.nextInt(found.size())); // Pick one at random
        } catch (Exception ignored) {}
        return null;
    }

}
