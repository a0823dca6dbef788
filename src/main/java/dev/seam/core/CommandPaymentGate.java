/*
 * Makes a player pay before a non-seam command runs. prompt sends a chat message with clickable
 * pay and refuse parts, and each part runs "/seam_command_pay yes|no <token>", where the token is
 * the normalized command in unpadded URL-safe Base64. decide decodes the token. On acceptance it
 * removes half the player's valuables, or deals damage if there are none. It then stores the
 * command as a one-shot bypass for that player's UUID and dispatches it as the player.
 * consumeBypass and hasBypass compare a command against that stored entry. Every command whose
 * first word starts with "seam" is exempt throughout.
 */
package dev.seam.core;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2168;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_3222;

public final class CommandPaymentGate {
    /**
     * Holds at most one pending command per player UUID. A newer payment overwrites an older
     * unused one.
     */
    private static final Map<UUID, String> BYPASS_COMMANDS = new HashMap<>();
    /**
     * Eighteen item constants. Only stacks of these items count toward the price in
     * removeHalfValuables.
     */
    private static final Set<class_1792> VALUABLES = new HashSet<>(List.of(
            class_1802.field_8477,
            class_1802.field_8603,
            class_1802.field_8687,
            class_1802.field_8733,
            class_1802.field_22020,
            class_1802.field_22018,
            class_1802.field_22021,
            class_1802.field_8695,
            class_1802.field_8494,
            class_1802.field_8463,
            class_1802.field_8367,
            class_1802.field_8620,
            class_1802.field_8773,
            class_1802.field_8759,
            class_1802.field_8725,
            class_1802.field_8634,
            class_1802.field_8449,
            class_1802.field_8288
    ));

    private CommandPaymentGate() {
    }

    public static String encode(String command) {
        String normalized = normalize(command);
        return Base64.getUrlEncoder().withoutPadding()
                .encodeToString(normalized.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Malformed Base64 yields an empty string, which decide treats as "nothing to do" and returns
     * 0.
     */
    public static String decode(String token) {
        try {
            return new String(Base64.getUrlDecoder().decode(token), StandardCharsets.UTF_8);
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * Returns 0 when the source is not a player, or when the token is blank, undecodable or a seam
     * command. It returns 1 once the player has been told the outcome.
     */
    public static int decide(class_2168 source, boolean accept, String token) {
        class_3222 player;
        try {
            player = source.method_9207();
        } catch (Exception ignored) {
            return 0;
        }

        String command = decode(token);
        if (command.isBlank() || isAllowedSeamCommand(command)) {
            return 0;
        }

        if (!accept) {
            player.method_7353(class_2561.method_43471("seam.command_payment.declined").method_27692(class_124.field_1063), false);
            return 1;
        }

        int removed = removeHalfValuables(player);
        player.method_7353(class_2561.method_43469("seam.command_payment.paid", removed).method_27692(class_124.field_1079), false);
        // The bypass is stored before the dispatch on the next line, so a check made during that
        // dispatch can already find it.
        BYPASS_COMMANDS.put(player.method_5667(), normalize(command));
        player.method_5682().method_3734().method_44252(player.method_5671(), "/" + normalize(command));
        return 1;
    }

    /**
     * The bypass is one-shot: a match removes it, so a second identical command has to be paid for
     * again. A command that does not match leaves it in place.
     */
    public static boolean consumeBypass(class_2168 source, String command) {
        if (source == null) return false;
        class_3222 player = source.method_44023();
        if (player == null) return false;

        String expected = BYPASS_COMMANDS.get(player.method_5667());
        String actual = normalize(command);
        if (expected != null && expected.equals(actual)) {
            BYPASS_COMMANDS.remove(player.method_5667());
            return true;
        }
        return false;
    }

    /**
     * Same match as consumeBypass, but leaves the entry in place.
     */
    public static boolean hasBypass(class_2168 source, String command) {
        if (source == null) return false;
        class_3222 player = source.method_44023();
        if (player == null) return false;
        String expected = BYPASS_COMMANDS.get(player.method_5667());
        return expected != null && expected.equals(normalize(command));
    }

    public static void requestServerSide(class_3222 player, String command) {
        if (player == null || isAllowedSeamCommand(command)) {
            return;
        }
        prompt(player, command);
    }

    /**
     * Accepts any command source, but only players can pay. Other sources get an error message
     * instead of the prompt.
     */
    public static void prompt(class_2168 source, String command) {
        if (source == null || isAllowedSeamCommand(command)) {
            return;
        }
        class_3222 player = source.method_44023();
        if (player != null) {
            prompt(player, command);
        } else {
            source.method_9213(class_2561.method_43471("seam.command_payment.player_only").method_27692(class_124.field_1079));
        }
    }

    private static void prompt(class_3222 player, String command) {
        String normalized = normalize(command);
        // The token is built from the normalized text, so decide recovers it without the slash or
        // surrounding spaces.
        String token = encode(normalized);
        class_2561 yes = class_2561.method_43471("seam.command_payment.pay")
                .method_27692(class_124.field_1060)
                .method_27694(style -> style
                        .method_10958(new class_2558(class_2558.class_2559.field_11750, "/seam_command_pay yes " + token))
                        .method_10949(new class_2568(class_2568.class_5247.field_24342,
                                class_2561.method_43469("seam.command_payment.pay_hover", "/" + normalized))));
        class_2561 no = class_2561.method_43471("seam.command_payment.refuse")
                .method_27692(class_124.field_1061)
                .method_27694(style -> style
                        .method_10958(new class_2558(class_2558.class_2559.field_11750, "/seam_command_pay no " + token))
                        .method_10949(new class_2568(class_2568.class_5247.field_24342,
                                class_2561.method_43469("seam.command_payment.refuse_hover", "/" + normalized))));

        player.method_7353(class_2561.method_43469("seam.command_payment.prompt", "/" + normalized)
                .method_27692(class_124.field_1079)
                .method_10852(yes)
                .method_10852(no), false);
    }

    public static boolean isAllowedSeamCommand(String command) {
        String normalized = normalize(command);
        if (normalized.isBlank()) return false;
        // Only the first whitespace-separated word is checked, case-insensitively. For example,
        // "/SEAM_command_pay yes x" has the root "seam_command_pay", so the payment command itself
        // is never gated.
        String root = normalized.split("\\s+", 2)[0].toLowerCase(Locale.ROOT);
        return root.startsWith("seam");
    }

    public static String normalize(String command) {
        if (command == null) return "";
        String normalized = command.trim();
        if (normalized.startsWith("/")) {
            normalized = normalized.substring(1);
        }
        return normalized.trim();
    }

    private static int removeHalfValuables(class_3222 player) {
        int total = 0;
        for (class_1799 stack : player.method_31548().field_7547) {
            if (!VALUABLES.contains(stack.method_7909())) continue;
            total += stack.method_7947();
        }

        // Half the valuable count rounded down, but at least 1 when any exist. For example, 7
        // items give 3 and 1 item gives 1.
        int toRemove = total <= 0 ? 0 : Math.max(1, total / 2);
        int removed = 0;
        // Walks the slots in order and shrinks each matching stack until the target is reached, so
        // earlier slots pay first.
        for (int i = 0; i < player.method_31548().field_7547.size() && removed < toRemove; i++) {
            class_1799 stack = player.method_31548().field_7547.get(i);
            if (!VALUABLES.contains(stack.method_7909())) continue;
            int take = Math.min(stack.method_7947(), toRemove - removed);
            stack.method_7934(take);
            removed += take;
        }

        // Nothing valuable to take: the price is paid in health instead
        if (removed == 0) {
            // A quarter of current health, at least 1. For example, 20 health takes 5 damage and 2
            // health takes 1.
            float damage = Math.max(1.0f, player.method_6032() * 0.25f);
            player.method_5643(player.method_48923().method_48831(), damage);
        }

        // Marks the inventory changed after the stacks were shrunk in place.
        player.method_31548().method_5431();
        return removed;
    }
}
