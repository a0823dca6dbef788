/*
 * Wires the mod into the Fabric server lifecycle. onInitialize registers content and builds one
 * PlayerProfiler and one BuildAnalyzer. It passes both to a SeamDirector, then attaches network
 * receivers, a per-tick loop, block, item, chat, death, connection and world listeners, and
 * commands. Most listeners first send players in trial worlds to TrialManager or TrialWorldGuard
 * and stop there, then cut liminal worlds short, and only after that feed the profiler, the build
 * analyzer and the director. Profiler and director state is loaded when the overworld loads and
 * saved when it unloads and on a 6000-tick autosave. A static instance exposes the shared objects
 * to other code once onInitialize has run.
 */
package dev.seam.core;

import com.mojang.brigadier.arguments.StringArgumentType;

import dev.seam.director.SeamDirector;
import dev.seam.entity.ModEntities;
import dev.seam.events.AcousticEventExecutor;
import dev.seam.events.BetrayalPunisher;
import dev.seam.events.DarknessApparitionEvents;
import dev.seam.events.HeadTurnChaseEvent;
import dev.seam.events.InventoryGlitchRuntime;
import dev.seam.events.StorytellingSpawner;
import dev.seam.network.SeamNetworking;
import dev.seam.observer.BuildAnalyzer;
import dev.seam.observer.PlayerProfiler;
import dev.seam.observer.ProfileStorage;
import dev.seam.parallax.DialogueChoicesOverlay;
import dev.seam.trials.TrialCommands;
import dev.seam.trials.TrialEvent;
import dev.seam.trials.TrialEventType;
import dev.seam.trials.TrialManager;
import dev.seam.trials.TrialWorldGuard;
import dev.seam.trials.horror.AfkGlitchWatcher;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerWorldEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1267;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1429;
import net.minecraft.class_1588;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2170;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3481;
import net.minecraft.class_5903;
import net.minecraft.class_5904;
import net.minecraft.class_5905;
import net.minecraft.class_7439;
import net.minecraft.class_7923;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the three shared observation and direction objects that every listener registered in
 * onInitialize closes over through this instance.
 */
public class SeamMod implements ModInitializer {
    public static final String MOD_ID = "seam";
    public static final Logger LOGGER = LoggerFactory.getLogger("SEAM");
    /**
     * Published as the first step of onInitialize and null before that; getDirector checks for
     * this, while getInstance just returns the null.
     */
    private static SeamMod instance;

    /**
     * Created once in onInitialize; listeners below write block, kill, tick and action
     * observations into this object, and the same object is handed to the director.
     */
    private PlayerProfiler profiler;
    private BuildAnalyzer buildAnalyzer;
    /**
     * Built from the profiler and build analyzer before any listener is registered, so it is
     * already assigned whenever those listeners run.
     */
    private SeamDirector director;

    @Override
    public void onInitialize() {
        // Set first, so getInstance and getDirector return this object from here on, including
        // during the registrations below.
        instance = this;
        // Items, sounds and entities are registered before any listener; ModSounds.SCARY is used
        // later by the second use-block listener.
        ModItems.initialize();
        ModSounds.initialize();
        ModEntities.init();

        LOGGER.info("SEAM initialized. Observation begins.");

        profiler = new PlayerProfiler();
        buildAnalyzer = new BuildAnalyzer();
        // The director gets the same profiler and analyzer instances that the listeners feed, so
        // its decisions work on the data they record.
        director = new SeamDirector(profiler, buildAnalyzer);

        // The choice string is read from the buffer inside the receiver, and the director work is
        // queued with server.execute to run on the server thread. The seam_dialogue command
        // reaches the same processChoice call.
        ServerPlayNetworking.registerGlobalReceiver(
            DialogueChoicesOverlay.DIALOGUE_RESPONSE,
            (server, player, handler, buf, responseSender) -> {
                String choiceId = buf.method_19772();
                server.execute(() -> {
                    if (director != null) {
                        director.getMarionetteDialogue().processChoice(player, choiceId);
                    }
                });
            });

        // The betrayal report reads no payload. On the server thread it is ignored for players in
        // a trial world. Otherwise BetrayalPunisher runs and the reputation manager records a
        // "menu.betrayal" impact with EVASIVE style and the values -1, -1, 1, 0, in the order
        // DialogueChoiceImpact.of takes them.
        ServerPlayNetworking.registerGlobalReceiver(SeamNetworking.BETRAYAL_REPORT,
                (server, player, handler, buf, responseSender) -> {
                    server.execute(() -> {
                        if (TrialWorldGuard.isTrialWorld(player.method_37908())) {
                            return;
                        }
                        BetrayalPunisher.apply(player);
                        if (director != null) {
                            director.getReputationManager().applyImpact(player, "menu.betrayal",
                                    DialogueChoiceImpact.of(DialogueChoiceStyle.EVASIVE, -1, -1, 1, 0));
                        }
                    });
                });
        // Rolls the inventory glitch when the client asks for it, again queued onto the server
        // thread and skipped inside trial worlds.
        ServerPlayNetworking.registerGlobalReceiver(SeamNetworking.INVENTORY_GLITCH_ROLL,
                (server, player, handler, buf, responseSender) -> {
                    server.execute(() -> {
                        if (TrialWorldGuard.isTrialWorld(player.method_37908()))
                            return;
                        InventoryGlitchRuntime.roll(player);
                    });
                });

        // Runs once per server tick in a fixed order: scheduled tasks, liminal isolation, the
        // trial manager, then each online player, then the autosave check. Tasks from
        // SeamTaskScheduler therefore fire before this tick's player logic.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            SeamTaskScheduler.tick(server);
            director.getLiminalManager().enforceIsolation(server);
            TrialManager.INSTANCE.tickServer(server);
            // The return statements inside this per-player lambda only move on to the next player;
            // they never end the tick handler, so the autosave check below still runs.
            server.method_3760().method_14571().forEach(player -> {
                // The overworld and its ProfileStorage are looked up again for each player. If the
                // overworld is missing, only the pardon steps are skipped and the rest of the loop
                // still runs.
                class_3218 overworld = server.method_3847(class_1937.field_25179);
                if (overworld != null) {
                    ProfileStorage storage = ProfileStorage.get(overworld);
                    // A stored good ending leads to a pardon on every tick the player is online. A
                    // player reported as banned is pardoned and sent a localized chat line, so a
                    // stored ban is cleared on the player's first online tick.
                    if (storage.hasGoodEnding(player.method_5667())) {
                        storage.pardonPlayer(player.method_5667());
                    }
                    if (storage.isPlayerBanned(player.method_5667())) {
                        storage.pardonPlayer(player.method_5667());
                        player.method_7353(SeamLang.localizedText(
                                "\u00a78[SEAM] \u0421\u0442\u0430\u0440\u044b\u0439 \u0444\u0438\u043d\u0430\u043b\u044c\u043d\u044b\u0439 bad-lock " +
                                        "\u043e\u0447\u0438\u0449\u0435\u043d. \u041f\u0435\u0440\u0435\u0437\u0430\u043f\u0443\u0441\u0442\u0438 \u0428\u043e\u0432 \u043a\u043e\u043c\u0430\u043d\u0434\u043e\u0439 " +
                                        "\u00a7f/seam_dim seam\u00a78."),
                                false);
                    }
                }
                // Trial worlds are left to TrialManager.tickServer above; no horror ticks,
                // profiling or director logic run for players there.
                if (TrialWorldGuard.isTrialWorld(player.method_37908())) {
                    return;
                }
                // In a liminal world the client's trial objective is synced with an empty text and
                // 0, and only the liminal manager ticks the player. The glitch, apparition, chase,
                // spawner, profiler and director ticks below are skipped.
                if (director.getLiminalManager().isLiminalWorld(player.method_37908())) {
                    SeamNetworking.sendTrialObjectiveSync(player, "", 0);
                    director.getLiminalManager().tick(player);
                    return;
                }
                // Only players outside trial and liminal worlds reach these systems, and the
                // profiler records the tick before director.tick runs for the same player.
                AfkGlitchWatcher.tick(player);
                InventoryGlitchRuntime.tick(player);
                DarknessApparitionEvents.tick(player);
                HeadTurnChaseEvent.tick(player);
                StorytellingSpawner.tick(player);
                profiler.recordTick(player);
                director.tick(player);
            });

            // Autosave fires when the counter from method_3780 is a positive multiple of 6000, for
            // example at 6000 and 12000 but not at 0. Both objects write into the overworld, the
            // same target used on load and unload.
            if (server.method_3780() % 6000 == 0 && server.method_3780() > 0) {
                class_3218 overworld = server.method_3847(
                        class_1937.field_25179);
                if (overworld != null) {
                    profiler.saveToWorld(overworld);
                    director.saveToWorld(overworld);
                    LOGGER.debug("SEAM: Auto-saved profiles and director state (tick {})",
                            server.method_3780());
                }
            }
        });
        // After a break outside trial worlds the profiler gets the position and state. A second
        // AFTER listener further down also records a plain "break" action for the same event.
        PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, blockEntity) -> {
            if (player instanceof class_3222 serverPlayer) {
                if (TrialWorldGuard.isTrialWorld(world))
                    return;
                profiler.recordBlockBreak(serverPlayer, pos, state);
            }
        });
        // First of two use-block listeners. In a trial world the use is only forwarded as a
        // USE_BLOCK trial event, and none of the tracking below runs.
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            if (player instanceof class_3222 serverPlayer && TrialManager.INSTANCE.isTrialWorld(world)) {
                // The payload joins the block's registry id and the trial id of a held book. For
                // id X and a book tagged seam_trial_id "t1" it gives "X|book=t1"; with no such tag
                // it gives "X|book=".
                String blockId = class_7923.field_41175.method_10221(world.method_8320(hitResult.method_17777()).method_26204()).toString();
                String heldBookTrial = "";
                class_1799 stack = player.method_5998(hand);
                // The tag is read only when method_7985 holds, method_7969 is non-null and it
                // contains the seam_trial_id key; any other stack keeps the empty default.
                if (stack.method_7985() && stack.method_7969() != null && stack.method_7969().method_10545("seam_trial_id")) {
                    heldBookTrial = stack.method_7969().method_10558("seam_trial_id");
                }
                TrialManager.INSTANCE.onEvent(
                    TrialEvent.of(TrialEventType.USE_BLOCK, serverPlayer, hitResult.method_17777(), blockId + "|book=" + heldBookTrial));
                return class_1269.field_5811;
            }
            // Liminal worlds return class_1269.field_5814 here, the same value the second listener
            // returns for them, before any mimic or placement tracking.
            if (director.getLiminalManager().isLiminalWorld(world)) return class_1269.field_5814;
            if (player instanceof class_3222 serverPlayer) {
                if (director != null) {
                    // The digger mimic engine sees every non-trial, non-liminal use by a
                    // class_3222 player, whether or not a block is placed.
                    director.getDiggerMimicEngine().onUseBlock(serverPlayer, hitResult.method_17777(), world.method_8320(hitResult.method_17777()));
                }

                // The placed block only exists after the interaction is processed
                world.method_8503().execute(() -> {
                    // The position is derived from the hit position and the hit side. Only a state
                    // there for which method_26215 is false is credited as a placement.
                    class_2338 placedPos =
                            hitResult.method_17777().method_10093(hitResult.method_17780());
                    class_2680 placedState = world.method_8320(placedPos);
                    if (!placedState.method_26215()) {
                        // The profiler, the build analyzer and, when the director is set, the
                        // paranoia engine all receive the same position and state.
                        profiler.recordBlockPlace(serverPlayer, placedPos, placedState);
                        buildAnalyzer.recordPlacement(serverPlayer, placedPos, placedState);
                        if (director != null) {
                            director.getParanoiaHorrorEngine().recordBlockPlace(serverPlayer, placedPos,
                                    placedState);
                        }
                    }
                });
            }
            return class_1269.field_5811;
        });

        // In a trial world, item use becomes a USE_ITEM event at the player's position and returns
        // method_22430 with the held stack. That is the same result as outside trial and liminal
        // worlds; liminal worlds return method_22431 instead.
        UseItemCallback.EVENT.register((player, world, hand) -> {
            if (player instanceof class_3222 serverPlayer && TrialManager.INSTANCE.isTrialWorld(world)) {
                TrialManager.INSTANCE.onEvent(
                    TrialEvent.of(TrialEventType.USE_ITEM, serverPlayer, player.method_24515(), "use_item"));
                return class_1271.method_22430(player.method_5998(hand));
            }
            if (director.getLiminalManager().isLiminalWorld(world)) return class_1271.method_22431(player.method_5998(hand));
            return class_1271.method_22430(player.method_5998(hand));
        });
        // Only the overworld load restores profiler and director state. Every world load, though,
        // sets the difficulty to class_1267.field_5807 and logs it as HARD, so the line appears
        // once per loaded world.
        ServerWorldEvents.LOAD.register((server, world) -> {
            if (world.method_27983() == class_1937.field_25179) {
                profiler.loadFromWorld(world);
                director.loadFromWorld(world);
            }
            server.method_27728().method_208(class_1267.field_5807);
            LOGGER.info("SEAM: Difficulty locked to HARD");
        });

        // A false result from ALLOW_CHAT_MESSAGE suppresses the message. Outside trial worlds the
        // echo agent both sees the text and decides whether it goes out; trial-world chat always
        // passes.
        ServerMessageEvents.ALLOW_CHAT_MESSAGE.register((message, sender, params) -> {
            if (TrialWorldGuard.isTrialWorld(sender.method_37908())) return true;
            return director.getEchoAgent().onChat(sender, message.method_46291().getString());
        });

        // Per-player state in the trial manager, liminal manager, dialogue and language map is
        // dropped on disconnect. The profiler and director are not cleaned here.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            TrialManager.INSTANCE.cleanupPlayer(handler.field_14140);
            director.getLiminalManager().cleanupPlayer(handler.field_14140);
            director.getMarionetteDialogue().cleanupPlayer(handler.field_14140);
            SeamPlayerLanguage.forget(handler.field_14140);
        });

        // Mirrors the load hook: unloading the overworld saves both objects, which covers changes
        // since the last 6000-tick autosave.
        ServerWorldEvents.UNLOAD.register((server, world) -> {
            if (world.method_27983() == class_1937.field_25179) {
                profiler.saveToWorld(world);
                director.saveToWorld(world);
            }
        });

        // Commands go through a registration callback, so they are added when the dispatcher is
        // built, not at this call.
        registerDebugCommands();

        // On any living entity death: a class_3222 dying in a trial world emits a DEATH event, and
        // any dying class_3222 has its dialogue state cleared.
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, damageSource) -> {
            if (entity instanceof class_3222 dead && TrialManager.INSTANCE.isTrialWorld(dead.method_37908())) {
                TrialManager.INSTANCE.onEvent(
                    TrialEvent.of(TrialEventType.DEATH, dead, dead.method_24515(), "death"));
            }
            if (entity instanceof class_3222 dead) director.getMarionetteDialogue().cleanupPlayer(dead);
            class_1297 sourceEntity = damageSource.method_5529();
            // KILL_ENTITY goes to TrialManager for any kill by a class_3222, before the
            // trial-world check, with the entity type's string form as payload. The profiler only
            // hears of kills made outside trial worlds.
            if (sourceEntity instanceof class_3222 killer) {
                TrialManager.INSTANCE.onEvent(
                    TrialEvent.of(TrialEventType.KILL_ENTITY, killer, entity.method_24515(), entity.method_5864().toString()));
                String mobName = entity.method_5864().method_5897().getString();
                if (TrialWorldGuard.isTrialWorld(killer.method_37908())) return;
                // Only class_1429 and class_1588 victims are recorded, under the type's display
                // name. An entity that passed both checks would be recorded twice.
                if (entity instanceof class_1429 animal) {
                    profiler.recordKill(killer.method_5667(), mobName);
                }
                if (entity instanceof class_1588) {
                    profiler.recordKill(killer.method_5667(), mobName);
                }
            }
        });
        // Returning false from BEFORE cancels the break. Trial worlds report a BREAK_BLOCK event
        // with the block's registry id and cancel. Liminal worlds cancel silently. Every other
        // block except class_2246.field_10223 is allowed.
        PlayerBlockBreakEvents.BEFORE.register((world, player, pos, state, blockEntity) -> {
            if (player instanceof class_3222 sp && TrialManager.INSTANCE.isTrialWorld(world)) {
                TrialManager.INSTANCE.onEvent(
                    TrialEvent.of(TrialEventType.BREAK_BLOCK, sp, pos,
                        class_7923.field_41175.method_10221(state.method_26204()).toString()));
                return false;
            }
            if (director.getLiminalManager().isLiminalWorld(world)) return false;
            // This block can never be broken; before trials unlock the attempt is only noted
            if (state.method_27852(class_2246.field_10223)) {
                if (player instanceof class_3222 sp) {
                    // Before trials unlock, the player only gets a localized notice and a sound at
                    // the block with the numbers 0.35 and 0.55, and the break is cancelled.
                    if (!TrialManager.INSTANCE.trialsUnlocked(sp.method_5682())) {
                        sp.method_7353(SeamLang.localizedText(
                                "\u00a78[SEAM] \u041f\u043e\u043a\u0430 \u0442\u043e\u043b\u044c\u043a\u043e " +
                                        "\u043d\u0430\u0431\u043b\u044e\u0434\u0435\u043d\u0438\u0435. \u041c\u0443\u0437\u044b\u043a\u0430 " +
                                        "\u043e\u0441\u0442\u0430\u043d\u0435\u0442\u0441\u044f \u0432\u044b\u043a\u043b\u044e\u0447\u0435\u043d\u043d\u043e\u0439."),
                                false);
                        sp.method_51469().method_8396(null, pos,
                                class_3417.field_28081,
                                class_3419.field_15256,
                                0.35f, 0.55f);
                        return false;
                    }
                    // With trials unlocked, the attempt is punished with two class_1293 effects
                    // built with 160 and 80, three title packets, two chat packets, two sounds at
                    // the block and 4.0 damage. The break is still cancelled at the end.
                    sp.method_6092(new class_1293(
                            class_1294.field_38092, 160, 0, true, false, false));
                    sp.method_6092(new class_1293(
                            class_1294.field_5919, 80, 0, true, false, false));

                    sp.field_13987.method_14364(new class_5905(0, 60, 10));
                    sp.field_13987.method_14364(new class_5904(
                            SeamLang.localizedText("\u00a74\u00a7l\u0422\u042b \u041d\u0415 \u041f\u041e\u0421\u041c\u0415\u0415\u0428\u042c")));
                    sp.field_13987.method_14364(new class_5903(
                            SeamLang.localizedText("\u00a7c\u00a7o\u041e\u041d \u041b\u042e\u0411\u0418\u0422 \u042d\u0422\u0423 \u041f\u0415\u0421\u041d\u042e, \u041d\u0415 \u0421\u041c\u0415\u0419 \u0412\u042b\u041a\u041b\u042e\u0427\u0410\u0422\u042c")));

                    sp.field_13987.method_14364(new class_7439(
                            SeamLang.localizedText(
                                    "\u00a74\u00a7l[SEAM] \u00a7c\u041c\u0443\u0437\u044b\u043a\u0430 \u2014 \u044d\u0442\u043e \u0435\u0433\u043e \u0433\u043e\u043b\u043e\u0441. \u0422\u044b \u043d\u0435 \u0438\u043c\u0435\u0435\u0448\u044c \u043f\u0440\u0430\u0432\u0430."),
                            false));

                    sp.field_13987.method_14364(new class_7439(
                            SeamLang.localizedText(
                                    "\u00a74\u00a7o[\u0420\u0410\u0417\u0420\u0410\u0411\u041e\u0422\u0427\u0418\u041a] \u00a7c\u041e\u041d \u041b\u042e\u0411\u0418\u0422 \u042d\u0422\u0423 \u041f\u0415\u0421\u041d\u042e. \u041d\u0415 \u0421\u041c\u0415\u0419 \u0412\u042b\u041a\u041b\u042e\u0427\u0410\u0422\u042c."),
                            false));

                    sp.method_51469().method_8396(null, pos,
                            class_3417.field_14958, class_3419.field_15251,
                            2.0f, 0.5f);
                    sp.method_51469().method_8396(null, pos,
                            class_3417.field_38075, class_3419.field_15251,
                            1.5f, 0.3f);

                    sp.method_5643(sp.method_48923().method_48831(), 4.0f);

                    // Queued on SeamTaskScheduler, which the tick handler drives, to run 80 ticks
                    // later. It stops ambient sounds only if sp.method_5805() still holds then.
                    SeamTaskScheduler.schedule(
                            sp.method_5682(),
                            80,
                            () -> {
                                if (sp.method_5805())
                                    SeamNetworking.stopAmbientSounds(sp);
                            });
                }
                return false;
            }
            return true;
        });
        // Second AFTER break listener: counts a "break" action with an empty detail, on top of the
        // positional record made by the first.
        PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, blockEntity) -> {
            if (player instanceof class_3222 sp) {
                if (TrialWorldGuard.isTrialWorld(world))
                    return;
                profiler.recordAction(sp.method_5667(), "break", "");
            }
        });
        // Second use-block listener. Fabric stops at the first listener whose result is not a
        // pass, so this one runs only when the first listener's result lets the event continue.
        // Trial worlds again return class_1269.field_5811 untouched.
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {

            if (player instanceof class_3222 sp && TrialManager.INSTANCE.isTrialWorld(world)) {
                return class_1269.field_5811;
            }
            if (director.getLiminalManager().isLiminalWorld(world)) return class_1269.field_5814;
            // Everything below needs world.method_8608() to be false and a class_3222 player.
            if (!world.method_8608() && player instanceof class_3222 sp) {
                class_2680 targetState = world.method_8320(hitResult.method_17777());

                // Blocks in tag class_3481.field_16443 get their own handling. Before trials
                // unlock, a roll under 0.03 × the frequency multiplier sends a notice and a sound.
                // Either way the listener returns class_1269.field_5811 and skips the container
                // checks below.
                if (targetState.method_26164(class_3481.field_16443)) {
                    if (!TrialManager.INSTANCE.trialsUnlocked(sp.method_5682())) {
                        if (world.field_9229.method_43057() < 0.03f * SeamConfig.get().getFrequencyMultiplier()) {
                            sp.method_7353(SeamLang.localizedText("\u00a78[\u0414\u0438\u0440\u0435\u043a\u0442\u043e\u0440]: \u0421\u043e\u043d \u043f\u043e\u043a\u0430 \u043d\u0435 \u044f\u0432\u043b\u044f\u0435\u0442\u0441\u044f \u0432\u044b\u0445\u043e\u0434\u043e\u043c."), false);
                            world.method_8396(null, sp.method_24515(), class_3417.field_14541, class_3419.field_15256, 0.28f, 0.55f);
                        }
                        return class_1269.field_5811;
                    }

                    // One roll sets both outcomes, so the bands never overlap. With multiplier 1,
                    // a roll below 0.04 gives the screamer, a roll from 0.04 up to 0.10 sends the
                    // player to the liminal world, and anything higher falls through. For example,
                    // a roll of 0.07 misses 0.04 and hits 0.10, so sendToLiminal runs. With
                    // multiplier 2 the bounds become 0.08 and 0.20.
                    float roll = world.field_9229.method_43057();

                    if (roll < 0.04f * SeamConfig.get().getFrequencyMultiplier()) {
                        director.getEngineExecutor().sleepWatcherScreamer(sp);
                        world.method_8396(null, sp.method_24515(),
                                ModSounds.SCARY, class_3419.field_15251, 2.0f, 0.7f);
                        world.method_8396(null, sp.method_24515(),
                                class_3417.field_14958, class_3419.field_15251,
                                1.5f, 0.4f);
                        // The screamer branch stacks the engine's screamer, two sounds,
                        // sendRageAttack with 60, title packets and a class_1293 effect built with
                        // 100. It then returns class_1269.field_5814 before the container checks.
                        SeamNetworking.sendRageAttack(sp, 60);
                        sp.field_13987.method_14364(
                                new class_5905(0, 40, 20));
                        sp.field_13987.method_14364(new class_5904(
                                SeamLang.localizedText("\u00a74\u00a7l\u041d\u0415 \u0421\u041f\u0418")));
                        sp.field_13987.method_14364(new class_5903(
                                SeamLang.localizedText("\u00a7c\u0422\u042b \u041d\u0415 \u0414\u041e\u041b\u0416\u0415\u041d \u0421\u041f\u0410\u0422\u042c")));
                        sp.method_6092(new class_1293(
                                class_1294.field_38092, 100, 0, true, false, false));
                        return class_1269.field_5814;
                    } else if (roll < 0.10f * SeamConfig.get().getFrequencyMultiplier()) {
                        director.getLiminalManager().sendToLiminal(sp);
                        return class_1269.field_5814;
                    }
                }

                // targetBlock reads the same position as targetState. With trials unlocked, the
                // nine listed blocks pass a roll under 0.025 × multiplier. A second, independent
                // roll then splits the outcome: under 0.25 gives witherFaceScreamer, anything else
                // menuWatcher. The 0.25 split does not scale with the multiplier.
                class_2680 targetBlock = world.method_8320(hitResult.method_17777());
                if (TrialManager.INSTANCE.trialsUnlocked(sp.method_5682()) && (targetBlock.method_27852(class_2246.field_10034) ||
                        targetBlock.method_27852(class_2246.field_16328) ||
                        targetBlock.method_27852(class_2246.field_10149) ||
                        targetBlock.method_27852(class_2246.field_10521) ||
                        targetBlock.method_27852(class_2246.field_10403) ||
                        targetBlock.method_27852(class_2246.field_9973) ||
                        targetBlock.method_27852(class_2246.field_10137) ||
                        targetBlock.method_27852(class_2246.field_10323) ||
                        targetBlock.method_27852(class_2246.field_10246))) {
                    if (world.field_9229.method_43057() < 0.025f * SeamConfig.get()
                            .getFrequencyMultiplier()) {
                        if (world.field_9229.method_43057() < 0.25f) {
                            director.getEngineExecutor().witherFaceScreamer(sp);
                        } else {
                            director.getEngineExecutor().menuWatcher(sp);
                        }
                        sp.method_7353(SeamLang.localizedText(
                                "\u00a78[SEAM] \u041f\u0440\u0435\u0434\u043c\u0435\u0442 \u043e\u0442\u043e\u0437\u0432\u0430\u043b\u0441\u044f \u0440\u0430\u043d\u044c\u0448\u0435 \u0442\u0435\u0431\u044f."),
                                false);
                        return class_1269.field_5811;
                    }
                }

                // This wider list overlaps the first: class_2246.field_10034 and field_16328 are
                // in both. For those two blocks, a miss on the 0.025 roll still gets an
                // independent 0.04 × multiplier chance of menuWatcher. This check does not return,
                // so placement tracking still follows.
                if (TrialManager.INSTANCE.trialsUnlocked(sp.method_5682()) && (targetBlock.method_27852(class_2246.field_9980) ||
                        targetBlock.method_27852(class_2246.field_10034) ||
                        targetBlock.method_27852(class_2246.field_16328) ||
                        targetBlock.method_27852(class_2246.field_10181) ||
                        targetBlock.method_27852(class_2246.field_16333) ||
                        targetBlock.method_27852(class_2246.field_16334) ||
                        targetBlock.method_27852(class_2246.field_10535) ||
                        targetBlock.method_27852(class_2246.field_10105) ||
                        targetBlock.method_27852(class_2246.field_10414) ||
                        targetBlock.method_27852(class_2246.field_10485) ||
                        targetBlock.method_27852(class_2246.field_16335) ||
                        targetBlock.method_27852(class_2246.field_16329) ||
                        targetBlock.method_27852(class_2246.field_16336) ||
                        targetBlock.method_27852(class_2246.field_10083) ||
                        targetBlock.method_27852(class_2246.field_16337))) {
                    if (world.field_9229.method_43057() < 0.04f * SeamConfig.get()
                            .getFrequencyMultiplier()) {
                        director.getEngineExecutor().menuWatcher(sp);
                    }
                }

                // Deferred like the first listener's tracking. It counts a bare "place" action
                // when the derived position holds a non-empty state, for every use that reaches
                // this point.
                world.method_8503().execute(() -> {
                    class_2338 placedPos =
                            hitResult.method_17777().method_10093(hitResult.method_17780());
                    class_2680 placedState = world.method_8320(placedPos);
                    if (!placedState.method_26215()) {
                        profiler.recordAction(sp.method_5667(), "place", "");
                    }
                });
            }
            return class_1269.field_5811;
        });

        // The lowercased text is matched as substrings, so "gamemode" or "give" anywhere in it, or
        // "tp" followed by a space, triggers the warning. For example, "forgive" contains "give".
        // The listener returns nothing, so it only sends the chat packet and does not block
        // anything.
        ServerMessageEvents.COMMAND_MESSAGE.register((message, source, params) -> {
            String content = message.method_46291().getString().toLowerCase();
            // When method_44023 yields null, neither the trial-world check nor the warning
            // applies.
            class_3222 sp = source.method_44023();
            if (sp != null && TrialWorldGuard.isTrialWorld(sp.method_37908())) {
                return;
            }
            if (sp != null &&
                    (content.contains("gamemode") ||
                            content.contains("give") ||
                            content.contains("tp "))) {
                sp.field_13987.method_14364(new class_7439(
                        SeamLang.localizedText(
                                "\u00a74[SEAM] \u00a7c\u041a\u043e\u043c\u0430\u043d\u0434\u0430 " +
                                        "\u0437\u0430\u0444\u0438\u043a\u0441\u0438\u0440\u043e\u0432\u0430\u043d\u0430. \u041c\u044b " +
                                        "\u0432\u0438\u0434\u0438\u043c \u0432\u0441\u0451."),
                        false));
            }
        });
    }

    /**
     * Registers the shared debug and trial command sets, then seam_trigger and seam_dialogue, each
     * time the callback fires.
     */
    private void registerDebugCommands() {
        CommandRegistrationCallback.EVENT.register(
                (dispatcher, registryAccess, environment) -> {
                    SeamDebugCommands.register(dispatcher);
                    TrialCommands.register(dispatcher);

                    // Each seam_trigger subcommand needs a player source. Without one it returns 0
                    // and does nothing. With one it forces the matching SeamDirector.EventCategory
                    // through director.forceEvent, sends a feedback line and returns 1.
                    dispatcher.register(
                            class_2170.method_9247("seam_trigger")
                                    .then(
                                            class_2170.method_9247("acoustic")
                                                    .executes(ctx -> {
                                                        class_3222 p = ctx.getSource().method_44023();
                                                        if (p == null)
                                                            return 0;
                                                        director.forceEvent(p,
                                                                SeamDirector.EventCategory.ACOUSTIC);
                                                        ctx.getSource().method_9226(
                                                                () -> SeamLang.localizedText("\u00a7c[SEAM] Acoustic event triggered."),
                                                                false);
                                                        return 1;
                                                    }))
                                    .then(
                                            class_2170.method_9247("structural")
                                                    .executes(ctx -> {
                                                        class_3222 p = ctx.getSource().method_44023();
                                                        if (p == null)
                                                            return 0;
                                                        director.forceEvent(p,
                                                                SeamDirector.EventCategory.STRUCTURAL);
                                                        ctx.getSource().method_9226(
                                                                () -> SeamLang.localizedText("\u00a7c[SEAM] Structural event triggered."),
                                                                false);
                                                        return 1;
                                                    }))
                                    .then(
                                            class_2170.method_9247("meta")
                                                    .executes(ctx -> {
                                                        class_3222 p = ctx.getSource().method_44023();
                                                        if (p == null)
                                                            return 0;
                                                        director.forceEvent(p,
                                                                SeamDirector.EventCategory.META);
                                                        ctx.getSource().method_9226(
                                                                () -> SeamLang.localizedText("\u00a7c[SEAM] Meta event triggered."),
                                                                false);
                                                        return 1;
                                                    }))
                                    .then(
                                            class_2170.method_9247("temporal")
                                                    .executes(ctx -> {
                                                        class_3222 p = ctx.getSource().method_44023();
                                                        if (p == null)
                                                            return 0;
                                                        director.forceEvent(p,
                                                                SeamDirector.EventCategory.TEMPORAL);
                                                        ctx.getSource().method_9226(
                                                                () -> SeamLang.localizedText("\u00a7c[SEAM] Temporal event triggered."),
                                                                false);
                                                        return 1;
                                                    }))
                                    .then(
                                            class_2170.method_9247("visual")
                                                    .executes(ctx -> {
                                                        class_3222 p = ctx.getSource().method_44023();
                                                        if (p == null)
                                                            return 0;
                                                        director.forceEvent(p,
                                                                SeamDirector.EventCategory.VISUAL);
                                                        ctx.getSource().method_9226(
                                                                () -> SeamLang.localizedText("\u00a7c[SEAM] Visual event triggered."),
                                                                false);
                                                        return 1;
                                                    }))
                                    .then(
                                            class_2170.method_9247("engine")
                                                    .executes(ctx -> {
                                                        class_3222 p = ctx.getSource().method_44023();
                                                        if (p == null)
                                                            return 0;
                                                        director.forceEvent(p,
                                                                SeamDirector.EventCategory.ENGINE);
                                                        ctx.getSource().method_9226(
                                                                () -> SeamLang.localizedText("\u00a7c[SEAM] Engine event triggered."),
                                                                false);
                                                        return 1;
                                                    }))
                                    .then(
                                            class_2170.method_9247("jukebox")
                                                    .executes(ctx -> {
                                                        class_3222 p = ctx.getSource().method_44023();
                                                        if (p == null)
                                                            return 0;
                                                        // jukebox bypasses the director and builds a fresh
                                                        // AcousticEventExecutor on each call; wither calls
                                                        // the director's engine executor directly.
                                                        new AcousticEventExecutor().phantomJukebox(p);
                                                        ctx.getSource().method_9226(() -> SeamLang.localizedText("\u00a7c[SEAM] Jukebox spawned."), false);
                                                        return 1;
                                                    }))
                                    .then(
                                            class_2170.method_9247("wither")
                                                    .executes(ctx -> {
                                                        class_3222 p = ctx.getSource().method_44023();
                                                        if (p == null)
                                                            return 0;
                                                        director.getEngineExecutor().witherFaceScreamer(p);
                                                        ctx.getSource().method_9226(() -> SeamLang.localizedText("\u00a7c[SEAM] Wither screamer spawned."), false);
                                                        return 1;
                                                    })));

                    // greedyString takes the rest of the input, so choice ids may contain spaces.
                    // This reaches the same processChoice call as the DIALOGUE_RESPONSE packet,
                    // without going through server.execute.
                    dispatcher.register(
                            class_2170.method_9247("seam_dialogue")
                                    .then(class_2170.method_9244("choice",
                                            StringArgumentType.greedyString())
                                            .executes(ctx -> {
                                                class_3222 p = ctx.getSource().method_44023();
                                                if (p == null)
                                                    return 0;
                                                String choice = StringArgumentType
                                                        .getString(ctx, "choice");
                                                if (director != null) {
                                                    director.getMarionetteDialogue().processChoice(p, choice);
                                                }
                                                return 1;
                                            })));
                });
    }

    /**
     * Returns null until onInitialize has run.
     */
    public static SeamMod getInstance() {
        return instance;
    }

    public PlayerProfiler getProfiler() {
        return profiler;
    }

    /**
     * Same object that getDirector returns, but reached through an instance rather than
     * statically.
     */
    public SeamDirector getDirectorInstance() {
        return director;
    }

    public BuildAnalyzer getBuildAnalyzer() {
        return buildAnalyzer;
    }

    /**
     * Static shortcut that yields null instead of throwing when called before onInitialize.
     */
    public static SeamDirector getDirector() {
        return instance != null ? instance.director : null;
    }
}
