/*
 * Registers the Brigadier command trees for trials. These are /seam_trial (enter by id or
 * per-trial shortcut, status, book handout, final reset, forced completion and ending resolution),
 * the /seam_dim and /seam_enter aliases for entering, /seam_reset_final, /seam_command_pay, and
 * /seam_test triggers for events. Every handler here needs a player source, because each calls
 * method_9207, which throws CommandSyntaxException. Entering, completion and ending work go
 * through TrialManager.INSTANCE and the progress storage it returns. Subcommands guarded by
 * method_9259(2) need permission level 2.
 */
package dev.seam.trials;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.seam.core.CommandPaymentGate;
import dev.seam.core.SeamLang;
import dev.seam.events.DarknessApparitionEvents;
import dev.seam.events.HeadTurnChaseEvent;
import dev.seam.events.InventoryGlitchRuntime;
import dev.seam.events.StorytellingSpawner;
import dev.seam.network.SeamNetworking;
import dev.seam.observer.ProfileStorage;

import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class TrialCommands {
    private TrialCommands() {
    }

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        // "enter" takes a single word as the trial id, so ids with spaces cannot be typed here.
        LiteralArgumentBuilder<class_2168> root = class_2170.method_9247("seam_trial")
            .then(class_2170.method_9247("enter")
                .then(class_2170.method_9244("id", StringArgumentType.word())
                    .executes(ctx -> enterTrial(ctx.getSource(), StringArgumentType.getString(ctx, "id")))));
        // One literal per trial that exists at registration time, each captured by value and
        // running the same path as "enter" with that id.
        for (TrialDefinition definition : TrialDefinitions.all()) {
            root.then(class_2170.method_9247(definition.id())
                .executes(ctx -> enterTrial(ctx.getSource(), definition.id())));
        }

        root.then(class_2170.method_9247("status")
                .executes(ctx -> {
                    class_3222 player = ctx.getSource().method_9207();
                    // Status text is prefixed and localized before sending, with the false flag
                    // keeping it from being broadcast to operators.
                    ctx.getSource().method_9226(() -> SeamLang.localizedText("§7[SEAM испытания] " + TrialManager.INSTANCE.status(player)), false);
                    return 1;
                }))
            .then(class_2170.method_9247("give_books_11").requires(src -> src.method_9259(2))
                .executes(ctx -> giveFirstElevenBooks(ctx.getSource())))
            .then(class_2170.method_9247("books11").requires(src -> src.method_9259(2))
                .executes(ctx -> giveFirstElevenBooks(ctx.getSource())))
            .then(class_2170.method_9247("reset_final").requires(src -> src.method_9259(2))
                .executes(ctx -> resetFinalState(ctx.getSource())))
            .then(class_2170.method_9247("complete_good").requires(src -> src.method_9259(2))
                .then(class_2170.method_9244("id", StringArgumentType.word())
                    .executes(ctx -> {
                        class_3222 player = ctx.getSource().method_9207();
                        // Forces the named trial to a GOOD outcome for the calling player; the BAD
                        // branch below differs only in the outcome passed.
                        TrialManager.INSTANCE.forceComplete(player, StringArgumentType.getString(ctx, "id"), TrialOutcome.GOOD);
                        return 1;
                    })))
            .then(class_2170.method_9247("complete_bad").requires(src -> src.method_9259(2))
                .then(class_2170.method_9244("id", StringArgumentType.word())
                    .executes(ctx -> {
                        class_3222 player = ctx.getSource().method_9207();
                        TrialManager.INSTANCE.forceComplete(player, StringArgumentType.getString(ctx, "id"), TrialOutcome.BAD);
                        return 1;
                    })))
            .then(class_2170.method_9247("resolve")
                .executes(ctx -> {
                    class_3222 player = ctx.getSource().method_9207();
                    TrialProgressStorage storage = TrialManager.INSTANCE.storage(player.method_5682());
                    // The ending is checked before anything is stored. An incomplete report only
                    // sends its summary and returns 0. A complete one is saved to storage before
                    // EndingResolver.apply runs.
                    EndingReport report = EndingResolver.report(player, storage);
                    if (!report.complete()) {
                        ctx.getSource().method_9226(() -> SeamLang.localizedText("§c[SEAM] Концовка заблокирована: " + report.summary()), false);
                        return 0;
                    }
                    storage.setEnding(player.method_5667(), report.ending());
                    ctx.getSource().method_9226(() -> SeamLang.localizedText("§7[SEAM] " + report.summary()), false);
                    EndingResolver.apply(player, report.ending());
                    return 1;
                }));
        dispatcher.register(root);
        // /seam_dim and /seam_enter share the same tree: a trial id, or the literal "next". Both
        // reach enterTrial, which treats "next" specially either way.
        dispatcher.register(class_2170.method_9247("seam_dim")
            .then(class_2170.method_9244("id", StringArgumentType.word())
                .executes(ctx -> enterTrial(ctx.getSource(), StringArgumentType.getString(ctx, "id"))))
            .then(class_2170.method_9247("next")
                .executes(ctx -> enterTrial(ctx.getSource(), "next"))));
        dispatcher.register(class_2170.method_9247("seam_enter")
            .then(class_2170.method_9244("id", StringArgumentType.word())
                .executes(ctx -> enterTrial(ctx.getSource(), StringArgumentType.getString(ctx, "id"))))
            .then(class_2170.method_9247("next")
                .executes(ctx -> enterTrial(ctx.getSource(), "next"))));
        dispatcher.register(class_2170.method_9247("seam_reset_final").requires(src -> src.method_9259(2))
            .executes(ctx -> resetFinalState(ctx.getSource())));
        // Open to any player: "yes" or "no" becomes a boolean decision, and greedyString passes
        // the rest of the line, spaces included, to CommandPaymentGate as the token.
        dispatcher.register(class_2170.method_9247("seam_command_pay")
            .then(class_2170.method_9247("yes")
                .then(class_2170.method_9244("token", StringArgumentType.greedyString())
                    .executes(ctx -> CommandPaymentGate.decide(ctx.getSource(), true, StringArgumentType.getString(ctx, "token")))))
            .then(class_2170.method_9247("no")
                .then(class_2170.method_9244("token", StringArgumentType.greedyString())
                    .executes(ctx -> CommandPaymentGate.decide(ctx.getSource(), false, StringArgumentType.getString(ctx, "token"))))));
        // Test triggers that fire a single event on the caller; story_note returns 0 when
        // forceSpawn reports failure.
        dispatcher.register(class_2170.method_9247("seam_test").requires(src -> src.method_9259(2))
            .then(class_2170.method_9247("f3")
                .executes(ctx -> {
                    SeamNetworking.sendDebugGlitch(ctx.getSource().method_9207());
                    return 1;
                }))
            .then(class_2170.method_9247("inventory_glitch")
                .executes(ctx -> {
                    InventoryGlitchRuntime.force(ctx.getSource().method_9207());
                    return 1;
                }))
            .then(class_2170.method_9247("head_chase")
                .executes(ctx -> {
                    HeadTurnChaseEvent.forceStart(ctx.getSource().method_9207());
                    return 1;
                }))
            .then(class_2170.method_9247("dark_digger")
                .executes(ctx -> {
                    DarknessApparitionEvents.forceSpawn(ctx.getSource().method_9207());
                    return 1;
                }))
            .then(class_2170.method_9247("story_note")
                .executes(ctx -> StorytellingSpawner.forceSpawn(ctx.getSource().method_9207()) ? 1 : 0)));
    }

    private static int enterTrial(class_2168 source, String id) throws CommandSyntaxException {
        class_3222 player = source.method_9207();
        // "next" is a reserved id routed to enterNext; any other word goes to enter. Both pass the
        // same true flag.
        if (id.equals("next")) {
            TrialManager.INSTANCE.enterNext(player, true);
        } else {
            TrialManager.INSTANCE.enter(player, id, true);
        }
        return 1;
    }

    /**
     * Undoes a final ending for the caller. It clears the stored ending, resets the "seam" trial
     * runtime to NONE, AVAILABLE and fragment not awarded, and pardons the player in the overworld
     * profile storage.
     */
    private static int resetFinalState(class_2168 source) throws CommandSyntaxException {
        class_3222 player = source.method_9207();
        TrialProgressStorage storage = TrialManager.INSTANCE.storage(player.method_5682());
        storage.clearEnding(player.method_5667());
        TrialRuntime seam = storage.runtime(player.method_5667(), "seam");
        seam.setOutcome(TrialOutcome.NONE);
        seam.setStage(TrialStage.AVAILABLE);
        seam.setFragmentAwarded(false);
        class_3218 overworld = player.method_5682().method_3847(class_1937.field_25179);
        // With no overworld loaded the pardon is skipped, but the storage reset above still
        // stands.
        if (overworld != null) {
            ProfileStorage.get(overworld).pardonPlayer(player.method_5667());
        }
        source.method_9226(() -> SeamLang.localizedText("§a[SEAM] Финальная bad-блокировка очищена. Войди заново: /seam_dim seam"), false);
        return 1;
    }

    private static int giveFirstElevenBooks(class_2168 source) throws CommandSyntaxException {
        class_3222 player = source.method_9207();
        int count = 0;
        for (TrialDefinition definition : TrialDefinitions.all()) {
            // Only books numbered below 12 are handed out, and the "seam" trial is skipped even
            // when its number is lower.
            if (definition.number() >= 12 || definition.id().equals("seam")) {
                continue;
            }
            class_1799 book = TrialBookFactory.createRewardBook(definition, player);
            // When the stack cannot be added to the inventory, it is dropped at the player
            // instead, so the count rises either way.
            if (!player.method_7270(book)) {
                player.method_7328(book, false);
            }
            count++;
        }
        // Copied into an effectively final local so the feedback lambda can capture it.
        int finalCount = count;
        source.method_9226(() -> SeamLang.localizedText("§a[SEAM] Выдано книг-фрагментов: §f" + finalCount + "§a/11. Финальная книга Шва не выдавалась."), false);
        // The number of books given becomes the command result, while the message always shows it
        // out of 11.
        return count;
    }
}
