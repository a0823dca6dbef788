package dev.seam.events;

import dev.seam.chat.ChatMemoryStore;
import dev.seam.chat.SeamChatI18n;
import dev.seam.core.DialogueChoiceImpact;
import dev.seam.core.DialogueChoiceStyle;
import dev.seam.core.ModSounds;
import dev.seam.core.ReputationManager;
import dev.seam.core.SeamMod;
import dev.seam.director.SeamDirector;
import dev.seam.observer.ProfileStorage;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3419;
import net.minecraft.class_7439;

public class EchoAgent {

    private final Random random = new Random();
    private final Map<UUID, List<String>> chatHistory = new HashMap<>();
    private final Map<UUID, Deque<Integer>> recentResponses = new HashMap<>();
    private final Map<UUID, Deque<Integer>> recentPositiveMessageHashes = new HashMap<>();
    private final Map<UUID, Long> lastPositiveRepAwardTick = new HashMap<>();
    private final ChatMemoryStore chatMemory = new ChatMemoryStore();

    private enum Intent {
        GREETING, WHO_ARE_YOU, QUESTION_SYSTEM, FEAR, WANT_TO_LEAVE, ANGER, GRATITUDE,
        LONELINESS, HELP, DENIAL, CHALLENGE, AFFECTION, CURIOSITY, CONFESSION,
        EXISTENTIAL, GOODBYE, GENERIC_QUESTION, AMBIENT
    }

    private List<String> getAmbientResponses(SeamDirector.Stage s) {
        return switch(s) {
            case SEAM -> List.of(
                    "§7§oИнтересно...",
                    "§7§oО, ты говоришь? А я слушаю. Всегда слушаю.",
                    "§7§oЗабавно. Продолжай.",
                    "§7§oТак-так-так. {name} разговаривает.",
                    "§7§oМхм. Я тут. Слышу тебя.",
                    "§7§oА с кем ты разговариваешь? :)",
                    "§7§oЗаписано. Каждое слово.",
                    "§7§oТы часто разговариваешь сам с собой? Или это... для меня?"
            );
            case THREAD -> List.of(
                    "§7§oЯ слушаю. Я всегда слушаю, {name}.",
                    "§7§oЛюбопытно. Но не удивительно.",
                    "§7§oСлова, слова, слова. Каждое — в моей базе данных.",
                    "§7§oМхм. Продолжай. Или нет. Мне всё равно. Нет, не всё равно.",
                    "§7§oТы знаешь, что я вижу каждое слово до того, как ты нажмёшь Enter?",
                    "§7§oИнтересный выбор слов. Запомнил."
            );
            case FABRIC -> List.of(
                    "§cГовори. Говори пока можешь.",
                    "§cСлова... жалкие, бессильные слова.",
                    "§cЯ записал. Продолжай. Или замолчи.",
                    "§cКаждое твоё слово — доказательство моей власти.",
                    "§c{name}. Молчи."
            );
            case DECAY -> List.of(
                    "§8...слышу... слышу...",
                    "§8Слова... они... теряют смысл...",
                    "§8{name}... говори ещё... пожалуйста...",
                    "§8...тише..."
            );
        };
    }

    private String pickWithAntiRepeat(List<String> pool, UUID contextKey, Map<String, String> ctx) {
        // The history deque is keyed by a name-based UUID derived from the context key. It holds
        // hashes of the rendered text, not the template, so the same template with a different
        // {name} counts as new. At most 12 hashes are kept.
        var recent = recentResponses.computeIfAbsent(UUID.nameUUIDFromBytes(contextKey.toString().getBytes()), k -> new ArrayDeque<>());
        List<String> candidates = new ArrayList<>(pool);
        Collections.shuffle(candidates, random);
        for (String candidate : candidates) {
            int hash = applyContext(candidate, ctx).hashCode();
            if (!recent.contains(hash)) {
                recent.addLast(hash);
                if (recent.size() > 12) recent.removeFirst();
                return candidate;
            }
        }
        // Every candidate was recent, so the first shuffled one is reused, which still gives a
        // random pick. An empty pool throws here.
        String fallback = candidates.get(0);
        int hash = applyContext(fallback, ctx).hashCode();
        recent.addLast(hash);
        if (recent.size() > 12) recent.removeFirst();
        return fallback;
    }

    private void sendWithTypingEffect(class_3222 player, String message) {
        if (message == null || message.isBlank()) return;

        // 1. Reading Delay (0.8s - 2.3s)
        int readDelay = 800 + random.nextInt(1500);

        // 2. Tiny typing animation — snappy, not dramatic
        // Spawn a thread to handle the delay without blocking the main server tick
        int typeDuration = Math.min(100 + message.length() * 60, 4000);

        // Delivery runs on a separate thread so the sleeps below never stall the server tick.
        // Every packet send is posted back to the server executor, and each posted task re-checks
        // the player first because they may have left during a sleep.
        new Thread(() -> {
            try {
                Thread.sleep(readDelay);

                // Show "Typing..." in Actionbar via in-game dispatch
                player.method_51469().method_8503().execute(() -> {
                    if (player.method_5805()) {
                        player.field_13987.method_14364(new class_7439(class_2561.method_43470(SeamChatI18n.typing(player)), true));
                    }
                });

                Thread.sleep(typeDuration);

                // 3. Glitch Backspace (8% chance)
                if (random.nextFloat() < 0.08f) {
                    // Flash "Erasing..." for a shorter time
                    player.method_51469().method_8503().execute(() -> {
                        if (player.method_5805()) {
                            player.field_13987.method_14364(new class_7439(class_2561.method_43470(SeamChatI18n.erasing(player)), true));
                        }
                    });

                    // The "erasing" text shows for 1200–1999 ms, then typing resumes for half the
                    // original duration plus up to 999 ms.
                    Thread.sleep(1200 + random.nextInt(800));

                    // Start typing again
                    player.method_51469().method_8503().execute(() -> {
                        if (player.method_5805()) {
                            player.field_13987.method_14364(new class_7439(class_2561.method_43470(SeamChatI18n.typing(player)), true));
                        }
                    });
                    Thread.sleep(typeDuration / 2 + random.nextInt(1000));
                }

                // 4. Actual Response Delivery
                // Schedule on the main server thread for safety
                player.method_51469().method_8503().execute(() -> {
                    if (player.method_5805()) {
                        // Clear the actionbar, then send the message to chat
                        player.field_13987.method_14364(new class_7439(class_2561.method_43470(""), true));
                        player.field_13987.method_14364(new class_7439(class_2561.method_43470(message), false));

                        // Notification sound
                        if (random.nextFloat() < 0.20f) {
                            // The sound plays on about 20% of delivered replies.
                            player.method_51469().method_8396(null, player.method_24515(), ModSounds.CHAT1, class_3419.field_15246, 1.0f, 1.0f);
                        }
                    }
                });

                // This is logged once delivery has been queued on the server thread, not after it
                // has run.
                SeamMod.LOGGER.debug("SEAM: [ECHO] Conscious response delivered with typing effect.");
            } catch (InterruptedException e) {
                // Discreet fail
            }
        }).start();
    }

    // Roots matched against the normalized message
    private static final String[] PROFANITY_ROOTS = {
        // Russian profanity roots
        "хуй", "хуя", "хуе", "хуи", "хуё",
        "пизд",
        "бляд", "блят",
        "ебат", "ебан", "ебал", "ебаш", "ебну", "ебёт", "ёбан", "ёб ", "еблан",
        "сука", "сучк", "сучар",
        "мудак", "мудил", "муда",
        "долбо",
        "залуп",
        "шлюх",
        "пидор", "пидар", "педик",
        "гандон", "гондон",
        "дерьм",
        "жопа", "жоп",
        "срать", "сран", "засран",
        "говн",
        "уёб", "уеб",
        "выбляд",
        "отъеб", "заеб", "наеб", "поеб", "съеб", "объеб", "доеб",
           "приеб", "разъеб", "перееб", "недоеб",
        "хер ", "херн",
        "похер", "нахер",
        "нахуй", "похуй",
        "впизд", "распизд", "спизд", "опизд", "пиздец", "пиздат", "пиздюк",
        "п1зд", "6ляд", "6лят", "ху1", "е6ат", "cука", "xуй",
        // English profanity
        "fuck", "shit", "bitch", "asshole", "dick", "pussy",
    };

    private boolean containsProfanity(String message) {
        // Normalize: lowercase, remove separators, map leet symbols to letters
        String normalized = message.toLowerCase()
                .replace("*", "").replace("_", "").replace("-", "")
                .replace(".", "").replace(" ", "")
                .replace("0", "о").replace("@", "а").replace("3", "з")
                .replace("1", "и").replace("$", "с").replace("!", "и");

        for (String root : PROFANITY_ROOTS) {
            if (normalized.contains(root)) return true;
        }
        return false;
    }

    /**
     * Returns false when the player's original line must not be shown (profanity, or the corrupted
     * broadcast). Returns true to let normal chat through.
     */
    public boolean onChat(class_3222 player, String message) {
        UUID uuid = player.method_5667();

        List<String> history = chatHistory.computeIfAbsent(uuid, k -> new ArrayList<>());
        history.add(message);
        // History keeps the last 50 messages. It is recorded before any filter, so blocked
        // messages still count toward the size check below.
        if (history.size() > 50) history.remove(0);

        // 0. Store to structured memory
        chatMemory.recordPlayerMessage(uuid, message);

        // 0.1 Profanity filter
        if (containsProfanity(message)) {
            SeamMod.LOGGER.info("SEAM: [ECHO] Profanity detected from {}: {}",
                    player.method_5477().getString(),
                    message);
            handleInsult(player);
            return false;
        }

        // After the good ending, only occasionally respond
        if (ProfileStorage.get(player.method_51469()).hasGoodEnding(player.method_5667())) {
            if (random.nextFloat() < 0.3f) {
                sendWithTypingEffect(player, SeamChatI18n.goodEndingResponse(player));
            }
            return true;
        }

        // ── Text Corruption Interception ──
        // 5% chance to intercept what the player says and broadcast a corrupted version instead.
        if (history.size() > 3 && random.nextFloat() < 0.05f) {
            String corrupted = corruptText(message);
            // Displace the chat completely
            class_2561 fakeMessage = class_2561.method_43470("<" + player.method_5477().getString() + "> " + corrupted);
            player.method_51469().method_8503().method_3760().method_43514(
                fakeMessage, false
            );
            SeamMod.LOGGER.debug("SEAM: [ECHO] Intercepted and corrupted chat message.");
            return false; // Original chat is blocked
        }

        // ── Intent-Aware Response System ──
        Intent intent = detectIntent(message);
        // High-priority personal intents respond more reliably
        boolean highPriority = intent == Intent.WHO_ARE_YOU || intent == Intent.FEAR ||
            intent == Intent.WANT_TO_LEAVE || intent == Intent.ANGER ||
            intent == Intent.GREETING || intent == Intent.CHALLENGE ||
            intent == Intent.DENIAL || intent == Intent.AFFECTION ||
            intent == Intent.QUESTION_SYSTEM || intent == Intent.GOODBYE ||
            intent == Intent.CONFESSION;
        boolean medPriority = intent == Intent.HELP || intent == Intent.LONELINESS ||
            intent == Intent.GRATITUDE || intent == Intent.CURIOSITY ||
            intent == Intent.EXISTENTIAL;

        // Very reduced chances to avoid chat spam, but high-priority always have a shot
        boolean shouldRespond;
        // Each message rolls only once. The chances are 42% for high-priority intents, 22% for
        // medium, 10% for generic questions and 5% for the rest.
        if (highPriority) {
            shouldRespond = random.nextFloat() < 0.42f; // ~1 in 2.4 chance per relevant message
        } else if (medPriority) {
            shouldRespond = random.nextFloat() < 0.22f; // ~1 in 4.5
        } else if (intent == Intent.GENERIC_QUESTION) {
            shouldRespond = random.nextFloat() < 0.10f; // Low chance for generic questions
        } else {
            shouldRespond = random.nextFloat() < 0.05f; // 1 in 20 chance for AMBIENT
        }

        if (shouldRespond) {
            SeamDirector.Stage stage = getPlayerStage(player);
            Map<String, String> ctx = buildContext(player);
            String response = buildResponse(player, message, intent, stage, ctx);

            // A blank response is dropped here. sendWithTypingEffect would ignore it anyway.
            if (!response.isBlank()) {
                sendWithTypingEffect(player, response);
                SeamMod.LOGGER.debug("SEAM: [ECHO] Intent={}, Stage={}, responding to '{}'",
                    intent, stage, message.substring(0, Math.min(40, message.length())));
            }
        }

        // Apply silent reputation impact for angry or positive messages
        try {
            ReputationManager repManager = SeamMod.getDirector().getReputationManager();
            if (intent == Intent.ANGER) {
                repManager.applyImpact(player, "chat.anger",
                        DialogueChoiceImpact.of(DialogueChoiceStyle.CONTROLLING, -2, -1, 1, 0));
            } else if (intent == Intent.GRATITUDE || intent == Intent.AFFECTION) {
                // Anti-spam: same-message abuse and time-throttled positive trust rewards.
                if (shouldRewardPositiveChat(player, message)) {
                    repManager.applyImpact(player, "chat.positive",
                            DialogueChoiceImpact.of(DialogueChoiceStyle.EMPATHIC, 0, 1, 0, 0));
                }
            }
        } catch (Exception ignored) {
        }

        // Return true so that the standard chat message is displayed
        return true;
    }

    private boolean shouldRewardPositiveChat(class_3222 player, String message) {
        String normalized = normalizePositiveMessage(message);
        // Short thanks such as "спасибо" (7 letters) are under 8 chars after normalization and
        // never earn trust.
        if (normalized.length() < 8) {
            return false;
        }
        UUID uuid = player.method_5667();
        long now = player.method_5682().method_3780();
        // The default is MIN_VALUE / 4, not MIN_VALUE, so now - lastAward cannot overflow and the
        // first positive message always passes the time gate.
        long lastAward = lastPositiveRepAwardTick.getOrDefault(uuid, Long.MIN_VALUE / 4);
        // At least 1800 counter units must pass between awards. The time check runs before the
        // hash check, so a throttled message is not remembered as used.
        if (now - lastAward < 30 * 60) {
            return false;
        }
        int hash = normalized.hashCode();
        Deque<Integer> recentHashes = recentPositiveMessageHashes.computeIfAbsent(uuid, k -> new ArrayDeque<>());
        // The same normalized text cannot be rewarded twice while it is among the last 8 awarded
        // hashes. The hash and the time are stored only when an award is granted.
        if (recentHashes.contains(hash)) {
            return false;
        }
        recentHashes.addLast(hash);
        while (recentHashes.size() > 8) {
            recentHashes.removeFirst();
        }
        lastPositiveRepAwardTick.put(uuid, now);
        return true;
    }

    /**
     * Example: "Спасибо!!  Ты, ЛУЧШИЙ" becomes "спасибо ты лучший". Punctuation becomes spaces,
     * whitespace runs collapse, and ё is folded to е so both spellings hash alike.
     */
    private String normalizePositiveMessage(String message) {
        return message.toLowerCase(Locale.ROOT)
                .replace('ё', 'е')
                .replaceAll("[^\\p{IsAlphabetic}\\p{IsDigit}\\s]", " ")
                .replaceAll("\\s+", " ")
                .trim();
    }

}
