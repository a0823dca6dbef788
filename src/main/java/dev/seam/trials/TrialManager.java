/*
 * Runs the server side of the pocket-dimension trials from one shared instance. It gates entry by
 * world day and by earlier outcomes, moves a single player or a whole session into the target
 * world, and brings them back afterwards. On each server tick, tickServer advances the world
 * phase, the prologue and the daily scheduler, then calls tickPlayer, which drives the runtime of
 * the trial the player stands in. Game events arrive through onEvent and pass through
 * applyEventRules and then progressObjective, which advances objectives strictly in index order.
 * Once the last objective is done, a use near the exit reaches complete, which records the
 * outcome, hands out the reward book once and either returns everyone or resolves an ending.
 * Persistent progress lives in TrialProgressStorage on the overworld, session state comes from
 * SeamSessionManager, and the announced-title map is held in memory per player UUID.
 */
package dev.seam.trials;

import dev.seam.core.ModSounds;
import dev.seam.core.SeamConfig;
import dev.seam.core.SeamLang;
import dev.seam.core.SeamMod;
import dev.seam.dimension.LiminalDimensionManager;
import dev.seam.director.SeamDirector;
import dev.seam.network.SeamNetworking;
import dev.seam.trials.horror.HorrorDirector;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1538;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5321;
import net.minecraft.class_5903;
import net.minecraft.class_5904;
import net.minecraft.class_5905;
import net.minecraft.class_7439;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

public class TrialManager {
    /**
     * The constructor is private, so every caller goes through this instance and shares the
     * scheduler, the session manager and the title map below.
     */
    public static final TrialManager INSTANCE = new TrialManager();

    private final DailyTrialScheduler dailyScheduler = new DailyTrialScheduler();
    private final SeamSessionManager sessionManager = new SeamSessionManager();
    /**
     * Maps a player UUID to the world id whose entry title was last shown to that player.
     * tickServer removes the entry once the player is outside a trial world, so re-entering shows
     * the title again. It is held only in memory and starts empty with each new instance.
     */
    private final Map<UUID, class_2960> announcedTrialWorlds = new HashMap<>();

    private TrialManager() {}

    public boolean isTrialWorld(class_1937 world) {
        return TrialWorldGuard.isTrialWorld(world);
    }

    /**
     * Looks the trial up purely from the player's current world key, so the result is empty in any
     * world that no definition claims; tickPlayer and onEvent both stop early on that.
     */
    public Optional<TrialDefinition> activeDefinition(class_3222 player) {
        return TrialDefinitions.byWorld(player.method_51469().method_27983());
    }

    public TrialProgressStorage storage(MinecraftServer server) {
        // Progress is stored against the overworld so it is independent of any trial world.
        // Without an overworld this throws IllegalStateException, and every caller of storage()
        // lets that propagate.
        class_3218 overworld = server.method_3847(class_1937.field_25179);
        if (overworld == null) throw new IllegalStateException("Overworld unavailable for SEAM trial storage");
        return TrialProgressStorage.get(overworld);
    }

    public long currentMinecraftDay(MinecraftServer server) {
        class_3218 overworld = SeamWorldPhase.overworld(server);
        // Falls back to day 1 when no overworld is loaded; the lock messages in enter and
        // enterNext print this value.
        return overworld == null ? 1 : SeamWorldPhase.minecraftDay(overworld);
    }

    public boolean trialsUnlocked(MinecraftServer server) {
        class_3218 overworld = SeamWorldPhase.overworld(server);
        // Without an overworld, trials count as locked.
        if (overworld == null) return false;
        return SeamWorldPhase.trialsUnlocked(overworld, TrialProgressStorage.get(overworld));
    }

    public boolean canEnter(class_3222 player, TrialDefinition definition, boolean force) {
        // force skips both the day unlock and every ordering rule below.
        if (force) return true;
        if (!trialsUnlocked(player.method_5682())) return false;
        TrialProgressStorage storage = storage(player.method_5682());
        Map<String, TrialRuntime> all = storage.all(player.method_5667());
        // The "denial" trial needs only the day unlock and no earlier outcome.
        if (definition.id().equals("denial")) return true;
        if (definition.id().equals("seam")) {
            // The final "seam" trial counts every other definition whose runtime has
            // fragmentAwarded set. It opens at 11 or more: 10 awarded fragments keep it shut, 11
            // open it.
            long completedBeforeFinal = TrialDefinitions.all().stream()
                .filter(candidate -> !candidate.id().equals("seam"))
                .filter(candidate -> {
                    TrialRuntime rt = all.get(candidate.id());
                    return rt != null && rt.fragmentAwarded();
                })
                .count();
            return completedBeforeFinal >= 11L;
        }
        // Other trials are chained by list order: walk TrialDefinitions.all() up to the requested
        // id and keep the definition just before it. If the id is never matched, previous ends as
        // the last definition in the list.
        TrialDefinition previous = null;
        for (TrialDefinition def : TrialDefinitions.all()) {
            if (def.id().equals(definition.id())) break;
            previous = def;
        }
        // The first definition in the list has no predecessor, so it opens as soon as trials are
        // unlocked.
        if (previous == null) return true;
        TrialRuntime previousRuntime = all.get(previous.id());
        // Any recorded outcome on the predecessor, GOOD or BAD, opens the next trial; only NONE or
        // a missing runtime blocks it.
        return previousRuntime != null && previousRuntime.outcome() != TrialOutcome.NONE;
    }

    public void enter(class_3222 player, String id, boolean force) {
        TrialDefinition definition = TrialDefinitions.byId(id).orElse(null);
        // An unknown id only produces a chat error, and no state is touched.
        if (definition == null) {
            player.method_7353(t("§c[SEAM] Неизвестное измерение: " + id), false);
            return;
        }
        // This is checked before canEnter so that the player sees the day-based message and not
        // the generic closed-sector one.
        if (!force && !trialsUnlocked(player.method_5682())) {
            player.method_7353(t("§8[SEAM] Протокол фрагментации ещё не активирован. Текущий день мира: "
                + currentMinecraftDay(player.method_5682()) + "/2."), false);
            return;
        }
        if (!canEnter(player, definition, force)) {
            player.method_7353(t("§8[SEAM] Следующее измерение ещё закрыто: " + definition.entryCondition()), false);
            return;
        }
        class_3218 target = player.method_5682().method_3847(definition.worldKey());
        // A definition whose world is not loaded on the server aborts here, before any structure,
        // session or runtime is touched.
        if (target == null) {
            player.method_7353(t("§c[SEAM] Измерение отсутствует в datapack: " + definition.worldKey().method_29177()), false);
            return;
        }
        // The pocket structure is ensured before the session starts, so participants are placed
        // into a pocket that already exists.
        PocketStructureGenerator.ensureGenerated(target, definition);
        SeamSessionState session = sessionManager.startSessionFromActivator(player, player.method_24515(), definition);
        TrialProgressStorage storage = storage(player.method_5682());
        ProgressContext context = new ProgressContext(session.mode(), player, session, storage);
        // One runtime, read through the session's progress context, is shared by every participant
        // entered below; it is the record that the tick leader later advances.
        TrialRuntime runtime = context.runtime(definition.id());
        // Stores where the initiating player stood. returnToOrigin falls back to this point when a
        // participant has no session return point.
        runtime.setReturn(player.method_51469().method_27983().method_29177().toString(), player.method_19538(), player.method_36454(), player.method_36455());
        runtime.setStage(TrialStage.ACTIVE);
        runtime.setOutcome(TrialOutcome.NONE);
        // Stage ACTIVE, outcome NONE and resetActive clear the previous attempt. Resetting the
        // outcome matters because onEvent ignores any runtime whose outcome is not NONE.
        runtime.resetActive();
        // method_80 is called on the storage after the reset and before any participant is moved.
        storage.method_80();
        // Each participant is moved into the target world against the same runtime and session,
        // and the session is synced only after all of them have entered.
        sessionManager.forEachParticipant(player.method_5682(), session, participant ->
            enterParticipant(participant, target, definition, runtime, session));
        sessionManager.syncSession(player.method_5682(), session);
    }

    public void enterNext(class_3222 player, boolean force) {
        // Same day gate as enter, with a message aimed at the next-trial command.
        if (!force && !trialsUnlocked(player.method_5682())) {
            player.method_7353(t("§8[SEAM] Основные испытания откроются на 2-й игровой день. Сейчас день "
                + currentMinecraftDay(player.method_5682()) + "."), false);
            return;
        }
        TrialProgressStorage storage = storage(player.method_5682());
        // Prefers the first definition that both lacks an outcome and passes canEnter.
        Optional<TrialDefinition> scheduledNext = nextScheduledDefinition(player, storage);
        if (scheduledNext.isPresent()) {
            enter(player, scheduledNext.get().id(), force);
            return;
        }
        // Fallback: the first definition in list order with no outcome, even if canEnter rejects
        // it. enter then tells the player why it is closed instead of silently doing nothing.
        for (TrialDefinition definition : TrialDefinitions.all()) {
            TrialRuntime runtime = storage.all(player.method_5667()).get(definition.id());
            if (runtime == null || runtime.outcome() == TrialOutcome.NONE) {
                enter(player, definition.id(), force);
                return;
            }
        }
        // Reached only when every definition already has a GOOD or BAD outcome.
        player.method_7353(t("§7[SEAM] Все измерения уже имеют исход."), false);
    }

    public Optional<TrialDefinition> nextScheduledDefinition(class_3222 player, TrialProgressStorage storage) {
        // Calls canEnter without force for each definition that is still open, so the day unlock
        // applies here as well.
        for (TrialDefinition definition : TrialDefinitions.all()) {
            TrialRuntime runtime = storage.all(player.method_5667()).get(definition.id());
            if (runtime != null && runtime.outcome() != TrialOutcome.NONE) continue;
            if (!canEnter(player, definition, false)) continue;
            return Optional.of(definition);
        }
        return Optional.empty();
    }

    public void tickServer(MinecraftServer server) {
        TrialProgressStorage storage = storage(server);
        // slowTick is true when method_3780() is a multiple of 20, so the world phase, the
        // prologue and the daily scheduler run at one twentieth of the rate of tickPlayer.
        boolean slowTick = server.method_3780() % 20 == 0;
        if (slowTick) tickWorldPhase(server, storage);
        for (class_3222 player : server.method_3760().method_14571()) {
            // Players in the liminal world get an empty objective with progress 0 on every tick
            // and skip the prologue, the scheduler and trial ticking entirely.
            if (isLiminalWorld(player.method_37908())) {
                SeamNetworking.sendTrialObjectiveSync(player, "", 0);
                continue;
            }
            // The prologue runs only outside trial worlds; the daily scheduler runs for every
            // non-liminal player and receives this manager so that it can start trials.
            if (slowTick && !isTrialWorld(player.method_37908())) PrologueEventSystem.tick(player, storage);
            if (slowTick) dailyScheduler.tick(player, storage, this);
            // Leaving a trial world forgets the announced title, so the next entry shows it again.
            if (!isTrialWorld(player.method_37908())) announcedTrialWorlds.remove(player.method_5667());
            // tickPlayer is called for every non-liminal player and returns at once when the
            // player's world has no trial definition.
            tickPlayer(player);
        }
    }

    private boolean isLiminalWorld(class_1937 world) {
        return world != null && world.method_27983().equals(LiminalDimensionManager.LIMINAL_KEY);
    }

    /**
     * Keeps the stored world day and the unlock flag in step with the overworld, and fires the
     * one-time activation ceremony.
     */
    private void tickWorldPhase(MinecraftServer server, TrialProgressStorage storage) {
        class_3218 overworld = SeamWorldPhase.overworld(server);
        if (overworld == null) return;
        long worldDay = SeamWorldPhase.minecraftDay(overworld);
        storage.setCurrentWorldDay(worldDay);
        // Before day 2, trials are relocked unless the protocol was already activated. Once
        // activated, they stay open even if the day value drops below 2.
        if (worldDay < 2L) {
            if (!storage.day3ProtocolActivated()) storage.setTrialsUnlocked(false);
            return;
        }
        // From day 2 on, the unlock flag is set again on every slow tick.
        storage.setTrialsUnlocked(true);
        if (storage.day3ProtocolActivated()) return;
        // A world that already has trial progress is marked activated without the ceremony, so
        // players who are already underway never see it.
        if (storage.hasAnyTrialProgress()) {
            storage.markDay3ProtocolActivated();
            return;
        }
        // Activation waits for at least one online player, so the ceremony is never spent on an
        // empty server.
        if (server.method_3760().method_14571().isEmpty()) return;
        triggerDay3Protocol(server, storage);
    }

    private void triggerDay3Protocol(MinecraftServer server, TrialProgressStorage storage) {
        // The flag is marked before the loop, so the next slow tick cannot run the ceremony a
        // second time. Players who are in trial worlds are skipped and never receive it.
        storage.markDay3ProtocolActivated();
        for (class_3222 player : server.method_3760().method_14571()) {
            if (isTrialWorld(player.method_37908())) continue;
            SeamNetworking.stopAmbientSounds(player);
            // Sends the title timing (10, 70, 30) before the title and subtitle packets so that
            // both use it.
            player.field_13987.method_14364(new class_5905(10, 70, 30));
            player.field_13987.method_14364(new class_5904(t("§4ПРОТОКОЛ АКТИВИРОВАН")));
            player.field_13987.method_14364(new class_5903(t("§8первый сектор доступен")));
            player.method_51469().method_8396(null, player.method_24515(), class_3417.field_38060, class_3419.field_15256, 0.85F, 0.55F);
            player.method_7353(t("§8[Директор]: Один цикл ушёл на наблюдение."), false);
            player.method_7353(t("§8[Директор]: Субъект адаптирован к среде."), false);
            player.method_7353(t("§8[Директор]: Протокол фрагментации активирован."), false);
            player.method_7353(t("§8[Директор]: Первый сектор доступен. Найди место, которое делает вид, что оно живое."), false);
        }
    }

    /**
     * Per-tick driver for a player inside a trial world: it handles the outro hand-off, the entry
     * title, late joins, leader-only ticking, objective TICK progress, the quiet horror and
     * anomaly systems, and the time limit.
     */
    public void tickPlayer(class_3222 player) {
        Optional<TrialDefinition> active = activeDefinition(player);
        if (active.isEmpty()) return;
        TrialDefinition definition = active.get();
        SeamDirector director = SeamMod.getDirector();
        if (director != null && director.getOutroSequence().isActive(player)) {
            // Пока идёт финальная сцена, тик передаётся outro-последовательности.
            director.getOutroSequence().tick(player);
            return;
        }
        // Shows the entry title once per world, using announcedTrialWorlds to avoid repeating it
        // on every tick.
        announceEntryTitleIfNeeded(player, definition);
        TrialProgressStorage storage = storage(player.method_5682());
        // Late joins are handled before the context is read, so a player who just joined a session
        // ticks against that session's runtime.
        sessionManager.tryLateJoin(player, definition);
        ProgressContext context = sessionManager.context(player, storage);
        TrialRuntime runtime = context.runtime(definition.id());
        // Keeps the stage ACTIVE on every tick, even after a completion has set it to a COMPLETE
        // stage.
        if (runtime.stage() != TrialStage.ACTIVE) runtime.setStage(TrialStage.ACTIVE);
        // In a party only the tick leader advances the shared runtime, so it is ticked once per
        // server tick and not once per member. Other members only refresh their objective HUD
        // every 40 runtime ticks.
        if (context.isParty() && !sessionManager.isTickLeader(player, context.session())) {
            if (runtime.ticksActive() % 40 == 0) syncObjective(player, definition, runtime);
            return;
        }
        // runtime.tick() runs first, so every modulo check below sees the new ticksActive value.
        runtime.tick();
        // Every 100 runtime ticks the floor around the player is generated with radius 1.
        if (runtime.ticksActive() % 100 == 0) PocketStructureGenerator.generateFloorAround(player.method_51469(), definition, player.method_24515(), 1);
        TrialDirector.onTick(player, definition, runtime);
        // Passive rules run every 10 runtime ticks, so their per-call amounts add up at that rate.
        if (runtime.ticksActive() % 10 == 0) applyPassiveRules(player, definition, runtime);
        // TICK objectives receive an event every 5 ticks with amount 5, so progress follows
        // elapsed time: a target of 200 fills after about 200 ticks in which the objective's
        // conditions hold.
        if (currentObjectiveType(definition, runtime) == TrialEventType.TICK && runtime.ticksActive() % 5 == 0) {
            progressObjective(new TrialEvent(TrialEventType.TICK, player, player.method_24515(), "", 5), definition, runtime, storage);
        }
        HorrorDirector.INSTANCE.tickQuiet(player, definition, runtime);
        AnomalyEventSystem.tick(player, definition, runtime);
        // A timeLimitTicks of 0 or less means no limit. Otherwise, passing the limit ends the
        // trial BAD: a limit of 6000 completes at ticksActive 6001. Only while the outcome is
        // still NONE.
        if (runtime.outcome() == TrialOutcome.NONE && definition.timeLimitTicks() > 0 && runtime.ticksActive() > definition.timeLimitTicks()) {
            complete(player, definition, runtime, storage, TrialOutcome.BAD, "time limit consumed the answer");
            return;
        }
        // method_80 is called on the storage every 100 runtime ticks; the event path calls it
        // after every event.
        if (runtime.ticksActive() % 100 == 0) storage.method_80();
    }

    public void onEvent(TrialEvent event) {
        Optional<TrialDefinition> active = activeDefinition(event.player());
        if (active.isEmpty()) return;
        TrialDefinition definition = active.get();
        TrialProgressStorage storage = storage(event.player().method_5682());
        ProgressContext context = sessionManager.context(event.player(), storage);
        TrialRuntime runtime = context.runtime(definition.id());
        // Events for a trial that already has an outcome are dropped before any rule runs.
        if (runtime.outcome() != TrialOutcome.NONE) return;
        // Order matters here. The judgement hint runs first, then the rules, which can already
        // complete the trial (a kill or a death), and progressObjective still runs afterwards
        // against the same runtime.
        maybePlayJudgementEarlyScalesFail(event, definition, runtime, storage);
        applyEventRules(event, definition, runtime, storage);
        progressObjective(event, definition, runtime, storage);
        storage.method_80();
    }

    /**
     * Completes a trial with the given outcome without any objective, exit or timing checks. An
     * unknown id is ignored.
     */
    public void forceComplete(class_3222 player, String id, TrialOutcome outcome) {
        TrialDefinition definition = TrialDefinitions.byId(id).orElse(null);
        if (definition == null) return;
        TrialProgressStorage storage = storage(player.method_5682());
        TrialRuntime runtime = sessionManager.context(player, storage).runtime(id);
        complete(player, definition, runtime, storage, outcome, "debug override");
    }

    /**
     * Drops the per-player title entry and horror state, then lets the session manager handle the
     * departure.
     */
    public void cleanupPlayer(class_3222 player) {
        announcedTrialWorlds.remove(player.method_5667());
        HorrorDirector.INSTANCE.cleanup(player);
        sessionManager.handleDisconnect(player.method_5667());
    }

    /**
     * Returns null for an index outside the objective list, for example after the last objective,
     * so comparing it with TICK is then simply false.
     */
    private TrialEventType currentObjectiveType(TrialDefinition definition, TrialRuntime runtime) {
        if (runtime.objectiveIndex() < 0 || runtime.objectiveIndex() >= definition.objectives().size()) return null;
        return definition.objectives().get(runtime.objectiveIndex()).eventType();
    }

    private void applyPassiveRules(class_3222 player, TrialDefinition definition, TrialRuntime runtime) {
        // Themes PRIDE, SHAME and SILENCE add 1 bad signal per pass while method_5624() holds;
        // RAGE adds 2 under the same check.
        if (player.method_5624() && (definition.theme() == TrialTheme.PRIDE || definition.theme() == TrialTheme.SHAME || definition.theme() == TrialTheme.SILENCE)) {
            addBadSignal(player, definition, runtime, 1);
        }
        // In SHAME, every pass with method_5715() false raises suspicion by 1.
        if (definition.theme() == TrialTheme.SHAME && !player.method_5715()) runtime.addSuspicion(1);
        if (definition.theme() == TrialTheme.RAGE && player.method_5624()) addBadSignal(player, definition, runtime, 2);
        // Past 80 + badScoreWeight * 10 bad signals, suspicion grows by 4 on each pass. A weight
        // of 2 gives a threshold of 100, so 101 bad signals trigger it.
        if (runtime.badSignals() > 80 + definition.badScoreWeight() * 10) runtime.addSuspicion(4);
    }

    /**
     * Turns raw game events into bad or good signals per theme, and ends the trial BAD on kills in
     * witness themes or on death.
     */
    private void applyEventRules(TrialEvent event, TrialDefinition definition, TrialRuntime runtime, TrialProgressStorage storage) {
        switch (event.type()) {
            case BREAK_BLOCK -> {
                if (definition.theme() == TrialTheme.DENIAL || definition.theme() == TrialTheme.RAGE || definition.theme() == TrialTheme.GUILT || definition.theme() == TrialTheme.SILENCE || definition.theme() == TrialTheme.JUDGEMENT) {
                    addBadSignal(event.player(), definition, runtime, 10);
                }
            }
            case PLACE_BLOCK -> {
                // Placing a block costs 2 bad signals in every theme, but only while the player is
                // in a trial world.
                if (isTrialWorld(event.player().method_37908())) addBadSignal(event.player(), definition, runtime, 2);
            }
            case USE_ITEM -> {
                if (definition.theme() == TrialTheme.TEMPTATION || definition.theme() == TrialTheme.FALSE_SALVATION || definition.theme() == TrialTheme.CRUCIFIED_CODE) {
                    addBadSignal(event.player(), definition, runtime, 10);
                }
            }
            case KILL_ENTITY -> {
                if (definition.theme() == TrialTheme.DENIAL || definition.theme() == TrialTheme.RAGE || definition.theme() == TrialTheme.GUILT || definition.theme() == TrialTheme.JUDGEMENT) {
                    addBadSignal(event.player(), definition, runtime, 20);
                    // A kill in these themes ends the trial BAD at once. onEvent still calls
                    // progressObjective afterwards with the finished runtime.
                    complete(event.player(), definition, runtime, storage, TrialOutcome.BAD, "witness killed");
                }
            }
            case TAKE_DAMAGE -> {
                if (definition.theme() == TrialTheme.RAGE) runtime.addGoodSignal(1);
            }
            // Death ends the trial BAD regardless of theme.
            case DEATH -> complete(event.player(), definition, runtime, storage, TrialOutcome.BAD, "body failed inside pocket");
            default -> {}
        }
    }

    /**
     * Advances the current objective when the event matches it. The gates run in a fixed order:
     * marker, parameter match, seam book slot, party final vote.
     */
    private void progressObjective(TrialEvent event, TrialDefinition definition, TrialRuntime runtime, TrialProgressStorage storage) {
        // After the last objective, only the exit check remains.
        if (runtime.objectiveIndex() >= definition.objectives().size()) {
            maybeCompleteByExit(event, definition, runtime, storage);
            return;
        }
        TrialObjective objective = definition.objectives().get(runtime.objectiveIndex());
        // An event of another type than the current objective cannot progress it but can still
        // reach the exit check, which handles uses of a still-locked exit.
        if (objective.eventType() != event.type()) {
            maybeCompleteByExit(event, definition, runtime, storage);
            return;
        }
        // Each gate that fails returns without calling maybeCompleteByExit, so a rejected use
        // never counts as an exit press.
        if (!handleObjectiveMarker(event, definition, objective, runtime)) return;
        if (!matchesObjective(event, definition, objective, runtime)) return;
        if ("true".equals(objective.params().get("unique_book_slots")) && !handleSeamBookSlot(event, definition, runtime, objective.target())) return;
        if ("final_choice".equals(objective.id()) && !handlePartyFinalVote(event, definition, runtime, storage)) return;
        // Events with an amount of 0 or less still count as 1.
        runtime.addObjectiveProgress(Math.max(1, event.amount()));
        boolean completed = runtime.objectiveProgress() >= objective.target();
        if (completed) {
            // Finishing the "scales" objective of judgement plays the approving voice line to the
            // whole party, or to the player alone.
            if (definition.id().equals("judgement") && objective.id().equals("scales")) {
                playJudgementSound(event.player(), storage, ModSounds.JUDGEMENT_SPEAK_RIGHT, 0.58F);
            }
            // Every finished objective adds 5 good signals, which loosens the distortion check in
            // maybeCompleteByExit by 15 bad signals.
            runtime.addGoodSignal(5);
            runtime.advanceObjective();
            event.player().method_51469().method_8396(null, event.player().method_24515(), class_3417.field_28081, class_3419.field_15245, 0.7F, 0.7F);
            TrialDirector.onObjectiveAdvanced(event.player(), definition, runtime);
            broadcastObjectiveAdvanced(event.player(), definition, runtime);
            // When the last objective is done, the exit opens and every session member is told.
            if (runtime.objectiveIndex() >= definition.objectives().size()) {
                PocketStructureGenerator.openExit(event.player().method_51469(), definition);
                broadcastMessage(event.player(), t("§8[SEAM] Финальный алтарь ответил. Теперь выход можно использовать."));
            }
            syncObjective(event.player(), definition, runtime);
        } else if (event.type() != TrialEventType.TICK || runtime.ticksActive() % 20 == 0) {
            syncObjective(event.player(), definition, runtime);
        }
        // Runs after progress is added, so a use on the exit right after the last objective
        // finishes can complete the trial in the same event.
        maybeCompleteByExit(event, definition, runtime, storage);
    }

    /**
     * For judgement only: touching the scales marker while still on objective 0 sends a chat line
     * asking the player to wait for the recording.
     */
    private void maybePlayJudgementEarlyScalesFail(TrialEvent event, TrialDefinition definition, TrialRuntime runtime, TrialProgressStorage storage) {
        if (!definition.id().equals("judgement")) return;
        if (event.type() != TrialEventType.USE_BLOCK) return;
        if (runtime.objectiveIndex() != 0) return;
        TrialTargetMarker marker = TrialTargetMarker.nearest(definition, event.pos()).orElse(null);
        if (marker == null || !marker.objectiveId().equals("scales")) return;
        int elapsed = runtime.ticksActive();
        int last = runtime.counter("judgement_scales_fail_sound_tick");
        // Throttled to one line per 80 runtime ticks; a stored value of 0 means no line has been
        // sent yet.
        if (last > 0 && elapsed - last < 80) return;
        // Adding elapsed - last moves the stored value up to the current tick. Example: last 0,
        // elapsed 50 stores 50; a touch at 100 is skipped (difference 50); a touch at 140 adds 90
        // and stores 140. Math.max keeps the increment at least 1.
        runtime.incrementCounter("judgement_scales_fail_sound_tick", Math.max(1, elapsed - last));
        event.player().method_7353(t("§8[SEAM] Суд ещё говорит. Дослушай запись, потом коснись весов."), false);
    }

    /**
     * In a party with a session, the sound is played at each participant's own position; otherwise
     * only at the source player.
     */
    private void playJudgementSound(class_3222 source, TrialProgressStorage storage, class_3414 sound, float volume) {
        ProgressContext context = sessionManager.context(source, storage);
        if (context.isParty() && context.session() != null) {
            sessionManager.forEachParticipant(source.method_5682(), context.session(), participant ->
                participant.method_51469().method_8396(null, participant.method_24515(), sound, class_3419.field_15253, volume, 1.0F));
            return;
        }
        source.method_51469().method_8396(null, source.method_24515(), sound, class_3419.field_15253, volume, 1.0F);
    }

    private boolean matchesObjective(TrialEvent event, TrialDefinition definition, TrialObjective objective, TrialRuntime runtime) {
        // A non-empty target param decides on its own: good_exit needs a position within 5 of the
        // exit, book_slot within 28 of the anchor, and the marker-like names within 90 of the
        // anchor. An unknown target falls through to the checks below.
        String target = objective.params().getOrDefault("target", "");
        if (!target.isEmpty()) {
            if (target.equals("good_exit")) return isNear(event.pos(), definition.exit(), 5);
            if (target.equals("book_slot")) return isNear(event.pos(), definition.anchor(), 28);
            if (target.equals("marker") || target.equals("cue") || target.equals("anomaly") || target.equals("seal") || target.equals("truth") || target.equals("node") || target.equals("altar") || target.equals("heart") || target.equals("scales")) {
                return isNear(event.pos(), definition.anchor(), 90);
            }
        }
        // stillness requires method_18798().method_37268() below 0.003 and a block position within
        // 7 of the objective's stillness target.
        if ("true".equals(objective.params().get("stillness"))) return event.player().method_18798().method_37268() < 0.003 && isNear(event.player().method_24515(), stillnessTarget(definition, objective), 7);
        if ("true".equals(objective.params().get("sneak"))) return event.player().method_5715();
        // no_action holds only while fewer than 8 bad signals have been recorded, so even a few
        // bad actions fail it for the rest of the run.
        if ("true".equals(objective.params().get("no_action"))) return runtime.badSignals() < 8;
        if (objective.params().containsKey("distance_from_anchor")) {
            // The parsed value is compared in squared form: distance_from_anchor 10 requires a
            // squared distance of at least 100 from the anchor's center. A non-numeric value makes
            // Integer.parseInt throw NumberFormatException.
            int dist = Integer.parseInt(objective.params().get("distance_from_anchor"));
            return event.player().method_19538().method_1025(class_243.method_24953(definition.anchor())) >= dist * dist;
        }
        if ("true".equals(objective.params().get("near_anchor"))) return isNear(event.pos(), definition.anchor(), 5);
        // An objective without any of these params matches every event of its type.
        return true;
    }

    /**
     * For objectives that have markers, only a USE_BLOCK on a matching, not-yet-counted marker
     * passes. Each marker counts once through its own counter key.
     */
    private boolean handleObjectiveMarker(TrialEvent event, TrialDefinition definition, TrialObjective objective, TrialRuntime runtime) {
        if (event.type() != TrialEventType.USE_BLOCK || !TrialTargetMarker.hasObjectiveMarkers(definition, objective.id())) return true;
        // final_choice is handled by handlePartyFinalVote instead of markers.
        if ("final_choice".equals(objective.id())) return true;
        TrialTargetMarker marker = TrialTargetMarker.nearest(definition, event.pos()).orElse(null);
        if (marker == null) {
            // The hint counter advances on every miss, but the hint is sent only when the returned
            // count leaves remainder 1: counts 1, 4, 7 send it, 2, 3, 5, 6 stay silent.
            int hints = runtime.incrementCounter("marker_hint." + objective.id(), 1);
            if (hints % 3 == 1) event.player().method_7353(t("§8[SEAM] Нажми ПКМ именно по подсвеченному маркеру: §f" + nextMarkerLabel(definition, objective, runtime)), false);
            return false;
        }
        if (!marker.objectiveId().equals(objective.id())) {
            event.player().method_7353(t("§8[SEAM] Сейчас нужна другая цель: §f" + nextMarkerLabel(definition, objective, runtime)), false);
            return false;
        }
        // A marker's counter above 0 means it already counted, so using the same marker twice
        // cannot add progress twice.
        if (runtime.counter(marker.counterKey()) > 0) {
            event.player().method_7353(t("§8[SEAM] Этот маркер уже засчитан. Следующая цель: §f" + nextMarkerLabel(definition, objective, runtime)), false);
            return false;
        }
        runtime.incrementCounter(marker.counterKey(), 1);
        event.player().method_51469().method_8396(null, marker.pos(), class_3417.field_28081, class_3419.field_15245, 0.9F, 0.65F);
        event.player().field_13987.method_14364(new class_5903(t("§7" + marker.label())));
        event.player().field_13987.method_14364(new class_5904(t("§2МАРКЕР ЗАСЧИТАН")));
        return true;
    }

    /**
     * Names the first marker of the objective whose counter is still 0, with its block
     * coordinates. When all of them have counted, it falls back to the objective text.
     */
    private String nextMarkerLabel(TrialDefinition definition, TrialObjective objective, TrialRuntime runtime) {
        for (TrialTargetMarker marker : TrialTargetMarker.forObjective(definition, objective.id())) {
            if (runtime.counter(marker.counterKey()) == 0) return marker.label() + " [" + marker.pos().method_10263() + " " + marker.pos().method_10264() + " " + marker.pos().method_10260() + "]";
        }
        return objective.text();
    }

    /**
     * Stillness objectives read at the spawn, at the exit, or, by default, at the anchor,
     * depending on the objective id.
     */
    private class_2338 stillnessTarget(TrialDefinition definition, TrialObjective objective) {
        return switch (objective.id()) {
            case "record_reading" -> definition.spawn();
            case "final_stillness", "core_reading" -> definition.exit();
            default -> definition.anchor();
        };
    }

    /**
     * Handles any USE_BLOCK within 3 of the exit: it refuses while objectives remain or before
     * minimumTicks, and otherwise completes the trial as GOOD or BAD.
     */
    private void maybeCompleteByExit(TrialEvent event, TrialDefinition definition, TrialRuntime runtime, TrialProgressStorage storage) {
        if (event.type() != TrialEventType.USE_BLOCK) return;
        if (!isNear(event.pos(), definition.exit(), 3)) return;
        if (runtime.objectiveIndex() < definition.objectives().size()) {
            addBadSignal(event.player(), definition, runtime, 2);
            // Each press on a locked exit costs 2 bad signals, but the message and HUD sync go out
            // only on counts 1, 4, 7, and so on, to limit chat spam.
            if (runtime.incrementCounter("locked_exit_line", 1) % 3 == 1) {
                event.player().method_7353(t("§8[SEAM] Выход не отвечает. Текущая задача не завершена."), false);
                syncObjective(event.player(), definition, runtime);
            }
            return;
        }
        // An early exit also costs 2 bad signals and leaves the trial running.
        if (runtime.ticksActive() < definition.minimumTicks()) {
            addBadSignal(event.player(), definition, runtime, 2);
            event.player().method_7353(t("§8[SEAM] Слишком рано. Измерение ещё не успело зафиксировать ответ."), false);
            return;
        }
        // Always true at this point because of the return above, so the branch choice rests on
        // distortionAcceptable.
        boolean finalObjectivesDone = runtime.objectiveIndex() >= definition.objectives().size();
        // Distortion passes while bad <= good * 3 + 20. With 5 good signals, up to 35 bad signals
        // are accepted and 36 give BAD. The "seam" trial skips this check.
        boolean distortionAcceptable = definition.id().equals("seam") || runtime.badSignals() <= runtime.goodSignals() * 3 + 20;
        if (finalObjectivesDone && distortionAcceptable) {
            ProgressContext context = sessionManager.context(event.player(), storage);
            // For "seam", a party vote to stabilize forces BAD; otherwise EndingResolver decides
            // between GOOD and BAD for the progress owner. Every other trial is GOOD here.
            TrialOutcome outcome = definition.id().equals("seam")
                ? (runtime.counter("party_final_stabilize") > 0
                    ? TrialOutcome.BAD
                    : (EndingResolver.canReleaseAtFinal(event.player(), storage, runtime, context.progressOwnerUuid()) ? TrialOutcome.GOOD : TrialOutcome.BAD))
                : TrialOutcome.GOOD;
            complete(event.player(), definition, runtime, storage, outcome, "objective pipeline completed");
        } else {
            complete(event.player(), definition, runtime, storage, TrialOutcome.BAD, "left with unresolved distortion");
        }
    }

    /**
     * Finishes a trial and fans the result out to storage, rewards, reputation, the session and
     * notifications, in that order. Trials other than "seam" then return players; "seam" resolves
     * an ending instead.
     */
    private void complete(class_3222 player, TrialDefinition definition, TrialRuntime runtime, TrialProgressStorage storage, TrialOutcome outcome, String reason) {
        ProgressContext context = sessionManager.context(player, storage);
        SeamSessionState session = context.session();
        // The outcome is written first, so any later event sees it and onEvent drops it.
        runtime.setOutcome(outcome);
        runtime.setStage(outcome == TrialOutcome.GOOD ? TrialStage.GOOD_COMPLETE : TrialStage.BAD_COMPLETE);
        if (definition.id().equals("judgement") && outcome == TrialOutcome.BAD) {
            playJudgementSound(player, storage, ModSounds.JUDGEMENT_SPEAK_FAIL, 0.56F);
        }
        // fragmentAwarded limits the reward to one book per runtime, so forced or repeated
        // completion does not hand out duplicates.
        if (!runtime.fragmentAwarded()) giveRewardBook(player, definition, session);
        runtime.setFragmentAwarded(true);
        // Copies outcome, stage and the award flag to each participant's personal runtime, so
        // canEnter and status see the result for every member.
        mirrorPartyRuntime(storage, session, definition, runtime, outcome);
        storage.method_80();
        SeamDirector director = SeamMod.getDirector();
        if (director != null) {
            // Reputation is updated once per participant in a party, or once for the solo player.
            if (session != null && session.isParty()) sessionManager.forEachParticipant(player.method_5682(), session, participant ->
                director.getReputationManager().onTrialOutcome(participant, definition, outcome, runtime));
            else director.getReputationManager().onTrialOutcome(player, definition, outcome, runtime);
        }
        if (session != null) sessionManager.markOutcome(player.method_5682(), session, definition, outcome);
        notifyCompletion(player, definition, outcome, session);
        // The "seam" trial ends here: nobody is teleported back and the session is not ended,
        // because the ending takes over.
        if (definition.id().equals("seam")) {
            EndingReport report = EndingResolver.report(player, storage, context.progressOwnerUuid());
            // An ending of NONE from the report is stored and applied as BAD, so the final trial
            // always produces a concrete ending.
            EndingType ending = report.ending() == EndingType.NONE ? EndingType.BAD : report.ending();
            // The ending is stored for the progress owner and then again for each party member
            // inside the loop.
            storage.setEnding(context.progressOwnerUuid(), ending);
            if (session != null && session.isParty()) {
                // The cutscene flag is set before the ending is applied to members and is then
                // synced with the session.
                session.setCutscenePlaying(true);
                sessionManager.forEachParticipant(player.method_5682(), session, participant -> {
                    storage.setEnding(participant.method_5667(), ending);
                    participant.method_7353(t("§8[SEAM] Расчёт групповой концовки: " + report.summary()), false);
                    EndingResolver.apply(participant, ending);
                });
                sessionManager.syncSession(player.method_5682(), session);
            } else {
                player.method_7353(t("§8[SEAM] Расчёт концовки: " + report.summary()), false);
                EndingResolver.apply(player, ending);
            }
            return;
        }
        if (session != null && session.isParty()) {
            // Every participant goes to their own session return point before the session is
            // ended.
            sessionManager.forEachParticipant(player.method_5682(), session, participant -> returnToOrigin(participant, runtime, session));
            sessionManager.endSession(player.method_5682(), session);
        } else {
            // A solo player returns to the point stored in the runtime by enter.
            returnToOrigin(player, runtime);
            if (session != null) sessionManager.endSession(player.method_5682(), session);
        }
    }

    /**
     * Teleports to the return point stored in the runtime. An unparsable world id and a world that
     * is not loaded both fall back to the overworld; without an overworld it does nothing.
     */
    public void returnToOrigin(class_3222 player, TrialRuntime runtime) {
        class_2960 id = class_2960.method_12829(runtime.returnWorld());
        class_5321<class_1937> key = id == null ? class_1937.field_25179 : class_5321.method_29179(class_7924.field_41223, id);
        class_3218 world = player.method_5682().method_3847(key);
        if (world == null) world = player.method_5682().method_3847(class_1937.field_25179);
        if (world == null) return;
        class_243 pos = runtime.returnPos();
        // Lands 0.2 above the stored height, then clears velocity and resets field_6017 and
        // field_6037 the same way enterParticipant does after its teleport.
        player.method_14251(world, pos.field_1352, pos.field_1351 + 0.2, pos.field_1350, runtime.returnYaw(), runtime.returnPitch());
        player.method_18800(0, 0, 0);
        player.field_6017 = 0;
        player.field_6037 = true;
    }

    /**
     * Uses the participant's own session return point when there is one, and otherwise the
     * runtime's shared return point.
     */
    private void returnToOrigin(class_3222 player, TrialRuntime runtime, SeamSessionState session) {
        SessionReturnPoint point = session == null ? null : session.returnPoint(player.method_5667());
        if (point == null) {
            returnToOrigin(player, runtime);
            return;
        }
        class_2960 id = class_2960.method_12829(point.worldId());
        class_5321<class_1937> key = id == null ? class_1937.field_25179 : class_5321.method_29179(class_7924.field_41223, id);
        class_3218 world = player.method_5682().method_3847(key);
        if (world == null) world = player.method_5682().method_3847(class_1937.field_25179);
        if (world == null) return;
        class_243 pos = point.pos();
        player.method_14251(world, pos.field_1352, pos.field_1351 + 0.2, pos.field_1350, point.yaw(), point.pitch());
        player.method_18800(0, 0, 0);
        player.field_6017 = 0;
        player.field_6037 = true;
    }

    /**
     * Squared distance in long arithmetic, so large coordinate differences do not overflow int.
     * Example: offsets 3, 4, 0 give 25, which is within radius 5. Either position being null
     * counts as not near.
     */
    private boolean isNear(class_2338 first, class_2338 second, int radius) {
        if (first == null || second == null) return false;
        long dx = (long) first.method_10263() - second.method_10263();
        long dy = (long) first.method_10264() - second.method_10264();
        long dz = (long) first.method_10260() - second.method_10260();
        return dx * dx + dy * dy + dz * dz <= (long) radius * radius;
    }

    /**
     * Every chat string passes through SeamLang.localizedText before being sent.
     */
    private static class_2561 t(String value) {
        return SeamLang.localizedText(value);
    }

    /**
     * Gate for the "seam" book objective: the player's held book must match the lectern slot
     * nearest to the click, and each book can go in only once.
     */
    private boolean handleSeamBookSlot(TrialEvent event, TrialDefinition definition, TrialRuntime runtime, int targetBooks) {
        if (!definition.id().equals("seam")) return true;
        // The held book id is read from the event subject after "book="; an empty result means no
        // fragment book was involved.
        String heldBook = extractSubjectValue(event.subject(), "book=");
        if (heldBook.isEmpty()) {
            event.player().method_7353(t("§8[SEAM] Кафедра принимает только книгу-фрагмент."), false);
            return false;
        }
        int slot = nearestSeamSlot(event.pos(), definition.anchor());
        // Slots run from 0 to 11 around the anchor; only slots below the objective target are
        // accepted, so a target of 12 opens every slot.
        if (slot < 0 || slot >= targetBooks) {
            event.player().method_7353(t("§8[SEAM] Эта кафедра не ждёт текущую главу."), false);
            return false;
        }
        // Slot i expects the definition whose number is i + 1: slot 0 takes book 1, slot 2 takes
        // book 3.
        TrialDefinition expected = definitionByNumber(slot + 1);
        if (expected == null || !expected.id().equals(heldBook)) {
            // A wrong book costs 5 bad signals and does not count.
            addBadSignal(event.player(), definition, runtime, 5);
            event.player().field_13987.method_14364(new class_5904(t("§4ФРАГМЕНТ НЕ СОВПАЛ")));
            event.player().method_51469().method_8396(null, event.pos(), class_3417.field_38060, class_3419.field_15251, 1.0F, 0.55F);
            return false;
        }
        String slotKey = "seam_book_" + expected.id();
        if (runtime.counter(slotKey) > 0) {
            event.player().method_7353(t("§8[SEAM] Этот фрагмент уже вставлен."), false);
            return false;
        }
        runtime.incrementCounter(slotKey, 1);
        event.player().field_13987.method_14364(new class_5904(t("§aФРАГМЕНТ ВСТАВЛЕН")));
        event.player().field_13987.method_14364(new class_5903(t("§8" + TrialBookFactory.title(expected))));
        event.player().method_51469().method_8396(null, event.pos(), class_3417.field_19197, class_3419.field_15245, 1.0F, 0.45F);
        summonSafeBookLightning(event.player(), event.pos());
        // objectiveProgress is incremented only after this gate returns, hence the + 1. With a
        // target of 12, the ritual lightning at the exit fires on the 12th correct book, once
        // only, as seam_lightning_done guards it.
        if (runtime.counter("seam_lightning_done") == 0 && runtime.objectiveProgress() + 1 >= targetBooks) {
            runtime.incrementCounter("seam_lightning_done", 1);
            summonRitualLightning(event.player(), definition.exit());
        }
        return true;
    }

    /**
     * Returns everything after the first occurrence of the prefix, trimmed; "book=denial" with
     * prefix "book=" gives "denial". No occurrence gives an empty string.
     */
    private String extractSubjectValue(String subject, String prefix) {
        int index = subject.indexOf(prefix);
        if (index < 0) return "";
        return subject.substring(index + prefix.length()).trim();
    }

    /**
     * Candidate slots lie on a circle of radius 22 around the anchor, one block above its height,
     * every 30 degrees. Slot 0 is at x + 22 on the anchor's z; slot 3 is at z + 22 on the anchor's
     * x.
     */
    private int nearestSeamSlot(class_2338 pos, class_2338 anchor) {
        int best = -1;
        double bestDist = Double.MAX_VALUE;
        for (int i = 0; i < 12; i++) {
            double angle = Math.PI * 2.0 * i / 12.0;
            int x = anchor.method_10263() + (int) Math.round(Math.cos(angle) * 22.0);
            int z = anchor.method_10260() + (int) Math.round(Math.sin(angle) * 22.0);
            double dist = pos.method_40081(x, anchor.method_10264() + 1, z);
            if (dist < bestDist) {
                bestDist = dist;
                best = i;
            }
        }
        // The nearest slot counts only if the value from method_40081 is at most 36.0; otherwise
        // -1 is returned and the click is rejected.
        return bestDist <= 36.0 ? best : -1;
    }

    /**
     * Linear search by trial number; null when no definition carries that number.
     */
    private TrialDefinition definitionByNumber(int number) {
        for (TrialDefinition definition : TrialDefinitions.all()) if (definition.number() == number) return definition;
        return null;
    }

    /**
     * Spawns the lightning entity at the exit only if the entity type creates one, then plays the
     * sound and sends the title in either case.
     */
    private void summonRitualLightning(class_3222 player, class_2338 pos) {
        class_1538 lightning = class_1299.field_6112.method_5883(player.method_51469());
        if (lightning != null) {
            lightning.method_29495(class_243.method_24955(pos));
            lightning.method_29498(true);
            player.method_51469().method_8649(lightning);
        }
        player.method_51469().method_8396(null, pos, class_3417.field_14865, class_3419.field_15252, 1.8F, 0.65F);
        player.field_13987.method_14364(new class_5904(t("§5КРУГ ЗАМКНУЛСЯ")));
    }

    /**
     * Same pattern for each inserted book, at pos.method_10084() and with a lighter sound.
     */
    private void summonSafeBookLightning(class_3222 player, class_2338 pos) {
        class_1538 lightning = class_1299.field_6112.method_5883(player.method_51469());
        if (lightning != null) {
            lightning.method_29495(class_243.method_24955(pos.method_10084()));
            lightning.method_29498(true);
            player.method_51469().method_8649(lightning);
        }
        player.method_51469().method_8396(null, pos, class_3417.field_14956, class_3419.field_15252, 1.15F, 1.18F);
    }

    /**
     * Sends the objective text and a 0–100 progress value to every party member or to the solo
     * player; after the last objective it points at the exit pedestal with progress 100.
     */
    private void syncObjective(class_3222 player, TrialDefinition definition, TrialRuntime runtime) {
        ProgressContext context = sessionManager.context(player, storage(player.method_5682()));
        if (context.isParty()) {
            final String text;
            final int progress;
            if (runtime.objectiveIndex() >= definition.objectives().size()) {
                text = "Испытание собрано. ПКМ по финальному пьедесталу: " + coords(definition.exit()) + ".";
                progress = 100;
            } else {
                TrialObjective objective = definition.objectives().get(runtime.objectiveIndex());
                // Integer percentage capped at 100: progress 3 of target 8 gives 300 / 8 = 37. A
                // target of 0 or less shows 0 and avoids division by zero.
                progress = objective.target() <= 0 ? 0 : Math.min(100, runtime.objectiveProgress() * 100 / objective.target());
                text = objectiveHudText(definition, objective, runtime);
            }
            sessionManager.forEachParticipant(player.method_5682(), context.session(), participant ->
                SeamNetworking.sendTrialObjectiveSync(participant, text, progress));
            return;
        }
        if (runtime.objectiveIndex() >= definition.objectives().size()) {
            SeamNetworking.sendTrialObjectiveSync(player, "Испытание собрано. ПКМ по финальному пьедесталу: " + coords(definition.exit()) + ".", 100);
            return;
        }
        TrialObjective objective = definition.objectives().get(runtime.objectiveIndex());
        int pct = objective.target() <= 0 ? 0 : Math.min(100, runtime.objectiveProgress() * 100 / objective.target());
        SeamNetworking.sendTrialObjectiveSync(player, objectiveHudText(definition, objective, runtime), pct);
    }

    /**
     * Objective text priority: marker objectives first, then stillness, then book slots, then the
     * plain objective text, always prefixed with "step index + 1 / count".
     */
    private String objectiveHudText(TrialDefinition definition, TrialObjective objective, TrialRuntime runtime) {
        String step = "Шаг " + (runtime.objectiveIndex() + 1) + "/" + definition.objectives().size() + ". ";
        if (TrialTargetMarker.hasObjectiveMarkers(definition, objective.id())) return step + "ПКМ по подсвеченному маркеру: " + nextMarkerLabel(definition, objective, runtime) + ". Прогресс " + runtime.objectiveProgress() + "/" + objective.target() + ".";
        if ("true".equals(objective.params().get("stillness"))) return step + "Встань в зону " + coords(stillnessTarget(definition, objective)) + " и не двигайся до заполнения шкалы.";
        if ("true".equals(objective.params().get("unique_book_slots"))) return step + "Держи нужную книгу-фрагмент в руке и ПКМ по её кафедре. Книга №1 идёт в кафедру 1, №2 в кафедру 2 и далее по кругу.";
        return step + objective.text();
    }

    private String coords(class_2338 pos) {
        return "[" + pos.method_10263() + " " + pos.method_10264() + " " + pos.method_10260() + "]";
    }

    /**
     * Prepares one participant and moves them in: it records their return point, zeroes every
     * client distortion effect, removes two effects, applies a 60-tick effect, then teleports them
     * to a safe spawn.
     */
    private void enterParticipant(class_3222 participant, class_3218 target, TrialDefinition definition, TrialRuntime runtime, SeamSessionState session) {
        sessionManager.rememberReturnPoint(session, participant);
        SeamNetworking.stopAmbientSounds(participant);
        SeamNetworking.sendExitLock(participant, 0);
        SeamNetworking.sendCrimsonWorld(participant, false);
        SeamNetworking.sendFovDrift(participant, 0.0F, 0);
        SeamNetworking.sendCameraDrift(participant, 0.0F, 0);
        SeamNetworking.sendInputLag(participant, 0, 0);
        SeamNetworking.sendLightInversion(participant, 0);
        SeamNetworking.sendDollyZoom(participant, 0);
        SeamNetworking.sendRageAttack(participant, 0);
        participant.method_6016(class_1294.field_5919);
        participant.method_6016(class_1294.field_5916);
        HorrorDirector.INSTANCE.reset(participant, definition);
        maybeWarnSecondTrialBlocks(participant, definition);
        // The safe spawn comes from the generator and may differ from definition.spawn(); the
        // teleport then centers on the block with + 0.5 on x and z and faces yaw 180.
        class_2338 safeSpawn = PocketStructureGenerator.ensurePlayerSafeSpace(target, definition, definition.spawn());
        participant.method_6092(new class_1293(class_1294.field_38092, 60, 0, true, false, false));
        participant.method_14251(target, safeSpawn.method_10263() + 0.5, safeSpawn.method_10264(), safeSpawn.method_10260() + 0.5, 180.0F, 0.0F);
        participant.method_18800(0, 0, 0);
        participant.field_6017 = 0;
        participant.field_6037 = true;
        showEntryTitle(participant, definition);
        participant.field_13987.method_14364(new class_7439(t("§8[SEAM] Испытание: " + definition.narrative().russianName()), false));
        TrialDirector.onEnter(participant, definition);
        // The HUD is synced right after arrival, so the first objective shows without waiting for
        // a tick.
        syncObjective(participant, definition, runtime);
        // Theme SEAM first calls stopAllSounds and then plays the ending music; judgement instead
        // plays its opening voice line.
        if (definition.theme() == TrialTheme.SEAM) {
            SeamNetworking.stopAllSounds(participant);
            target.method_8396(null, participant.method_24515(), ModSounds.SEAM_END_MUSIC, class_3419.field_15253, 0.48F, 1.0F);
        } else if (definition.id().equals("judgement")) {
            target.method_8396(null, participant.method_24515(), ModSounds.JUDGEMENT_SPEAK_MAIN, class_3419.field_15253, 0.56F, 1.0F);
        }
    }

    /**
     * Only trial number 2 shows this warning, with the count of block items the player carries.
     */
    private void maybeWarnSecondTrialBlocks(class_3222 player, TrialDefinition definition) {
        if (definition.number() != 2) return;
        int blockCount = countPlaceableBlocks(player);
        player.method_7353(class_2561.method_43469("seam.trial.warning.blocks.chat", blockCount), false);
        player.field_13987.method_14364(new class_5905(5, 70, 25));
        player.field_13987.method_14364(new class_5904(class_2561.method_43471("seam.trial.warning.blocks.title")));
        player.field_13987.method_14364(new class_5903(class_2561.method_43471("seam.trial.warning.blocks.subtitle")));
        player.method_51469().method_8396(null, player.method_24515(), class_3417.field_14622.comp_349(), class_3419.field_15248, 0.7F, 0.75F);
    }

    /**
     * Sums the stack sizes of every non-empty stack whose item is a class_1747, across the
     * inventory lists field_7547 and field_7544.
     */
    private int countPlaceableBlocks(class_3222 player) {
        int total = 0;
        for (class_1799 stack : player.method_31548().field_7547) {
            if (!stack.method_7960() && stack.method_7909() instanceof class_1747) total += stack.method_7947();
        }
        for (class_1799 stack : player.method_31548().field_7544) {
            if (!stack.method_7960() && stack.method_7909() instanceof class_1747) total += stack.method_7947();
        }
        return total;
    }

    /**
     * Party vote for the final "seam" choice: with method_5715() true the vote is STABILIZE,
     * otherwise RELEASE. Solo play and other trials pass straight through.
     */
    private boolean handlePartyFinalVote(TrialEvent event, TrialDefinition definition, TrialRuntime runtime, TrialProgressStorage storage) {
        ProgressContext context = sessionManager.context(event.player(), storage);
        if (!context.isParty() || !definition.id().equals("seam")) return true;
        SeamSessionState session = context.session();
        FinalChoice vote = event.player().method_5715() ? FinalChoice.STABILIZE : FinalChoice.RELEASE;
        session.vote(event.player().method_5667(), vote);
        // resolvedVote returns null until the configured majority is reached; the tallies are
        // broadcast on every vote either way.
        FinalChoice resolved = session.resolvedVote(SeamConfig.get().getPartyMajorityPercent());
        int release = session.votesFor(FinalChoice.RELEASE);
        int stabilize = session.votesFor(FinalChoice.STABILIZE);
        int needed = session.requiredVotes(SeamConfig.get().getPartyMajorityPercent());
        sessionManager.forEachParticipant(event.player().method_5682(), session, participant ->
            participant.method_7353(t("§8[SEAM] Финальное голосование: release=" + release + " stabilize=" + stabilize + " нужно=" + needed + ". ПКМ=release, Shift+ПКМ=stabilize."), false));
        // With no majority yet, the use adds no progress, so the final_choice objective waits for
        // more votes.
        if (resolved == null) {
            sessionManager.syncSession(event.player().method_5682(), session);
            return false;
        }
        // A stabilize majority sets the counter that maybeCompleteByExit reads to force BAD on
        // "seam", and costs 12 bad signals.
        if (resolved == FinalChoice.STABILIZE) {
            runtime.incrementCounter("party_final_stabilize", 1);
            addBadSignal(event.player(), definition, runtime, 12);
        }
        sessionManager.forEachParticipant(event.player().method_5682(), session, participant ->
            participant.method_7353(t(resolved == FinalChoice.RELEASE ? "§a[SEAM] Группа выбрала разорвать шов." : "§4[SEAM] Группа выбрала стабилизировать шов."), false));
        sessionManager.syncSession(event.player().method_5682(), session);
        return true;
    }

    /**
     * Solo players receive the book through method_7270. In a party, each participant gets a book
     * made for them, and method_7328 is called with it when method_7270 returns false.
     */
    private void giveRewardBook(class_3222 player, TrialDefinition definition, SeamSessionState session) {
        if (session == null || !session.isParty()) {
            player.method_7270(TrialBookFactory.createRewardBook(definition, player));
            return;
        }
        sessionManager.forEachParticipant(player.method_5682(), session, participant -> {
            class_1799 book = TrialBookFactory.createRewardBook(definition, participant);
            if (!participant.method_7270(book)) participant.method_7328(book, false);
        });
    }

    /**
     * Runs only for parties; the solo runtime is already the one that complete updated.
     */
    private void mirrorPartyRuntime(TrialProgressStorage storage, SeamSessionState session, TrialDefinition definition, TrialRuntime source, TrialOutcome outcome) {
        if (session == null || !session.isParty()) return;
        for (UUID uuid : session.participants()) {
            TrialRuntime personal = storage.runtime(uuid, definition.id());
            personal.setOutcome(outcome);
            personal.setStage(outcome == TrialOutcome.GOOD ? TrialStage.GOOD_COMPLETE : TrialStage.BAD_COMPLETE);
            personal.setFragmentAwarded(source.fragmentAwarded());
        }
    }

    private void notifyCompletion(class_3222 player, TrialDefinition definition, TrialOutcome outcome, SeamSessionState session) {
        if (session == null || !session.isParty()) {
            sendCompletionTo(player, definition, outcome);
            return;
        }
        sessionManager.forEachParticipant(player.method_5682(), session, participant -> sendCompletionTo(participant, definition, outcome));
    }

    private void sendCompletionTo(class_3222 player, TrialDefinition definition, TrialOutcome outcome) {
        TrialDirector.onComplete(player, definition, outcome);
        SeamNetworking.sendTrialOutcomeNotification(player, TrialBookFactory.title(definition), outcome == TrialOutcome.GOOD);
        player.field_13987.method_14364(new class_7439(t((outcome == TrialOutcome.GOOD ? "§a[SEAM] Фрагмент освобождён: " : "§4[SEAM] Искажение закреплено: ") + TrialBookFactory.title(definition)), false));
    }

    /**
     * The source player already had onObjectiveAdvanced called in progressObjective, so it is
     * skipped here to avoid a second call.
     */
    private void broadcastObjectiveAdvanced(class_3222 source, TrialDefinition definition, TrialRuntime runtime) {
        sessionManager.activeSession(source).ifPresent(session -> {
            if (!session.isParty()) return;
            sessionManager.forEachParticipant(source.method_5682(), session, participant -> {
                if (!participant.method_5667().equals(source.method_5667())) TrialDirector.onObjectiveAdvanced(participant, definition, runtime);
            });
        });
    }

    /**
     * Party members all get the text; otherwise only the source player.
     */
    private void broadcastMessage(class_3222 source, class_2561 text) {
        Optional<SeamSessionState> session = sessionManager.activeSession(source);
        if (session.isPresent() && session.get().isParty()) sessionManager.forEachParticipant(source.method_5682(), session.get(), participant -> participant.method_7353(text, false));
        else source.method_7353(text, false);
    }

    private void sendNarrativeIntro(class_3222 player, TrialDefinition definition) {
        TrialNarrative narrative = definition.narrative();
        player.method_7353(t("§8[SEAM] Измерение: §f" + narrative.russianName()), false);
        player.method_7353(t("§7[SEAM] " + narrative.developerFragment()), false);
        player.method_7353(t("§c" + narrative.aiInstruction()), false);
        player.method_7353(t("§8[SEAM] Найди книгу рядом с якорем. В ней описан этот фрагмент личности разработчика."), false);
    }

    /**
     * Every bad signal goes through here so that TrialDirector reacts to each one.
     */
    private void addBadSignal(class_3222 player, TrialDefinition definition, TrialRuntime runtime, int amount) {
        runtime.addBadSignal(amount);
        TrialDirector.onBadAction(player, definition, runtime);
    }

    /**
     * Counts outcomes over all definitions from the progress context, so in a party it reports the
     * shared progress, followed by the ending summary.
     */
    public String status(class_3222 player) {
        TrialProgressStorage storage = storage(player.method_5682());
        ProgressContext context = sessionManager.context(player, storage);
        int good = 0;
        int bad = 0;
        int none = 0;
        for (TrialDefinition definition : TrialDefinitions.all()) {
            TrialRuntime runtime = context.all().get(definition.id());
            if (runtime == null || runtime.outcome() == TrialOutcome.NONE) none++;
            else if (runtime.outcome() == TrialOutcome.GOOD) good++;
            else bad++;
        }
        EndingReport report = EndingResolver.report(player, storage, context.progressOwnerUuid());
        return "режим=" + context.mode() + " хороших=" + good + " плохих=" + bad + " не_закрыто=" + none + " " + report.summary();
    }

    /**
     * activeDefinition matched the current world to this definition, so the stored id equals the
     * current world id once the title has been shown.
     */
    private void announceEntryTitleIfNeeded(class_3222 player, TrialDefinition definition) {
        class_2960 currentWorld = player.method_51469().method_27983().method_29177();
        if (currentWorld.equals(this.announcedTrialWorlds.get(player.method_5667()))) return;
        showEntryTitle(player, definition);
    }

    /**
     * Records the world before sending, so announceEntryTitleIfNeeded sees the title as shown from
     * the next tick on.
     */
    private void showEntryTitle(class_3222 player, TrialDefinition definition) {
        this.announcedTrialWorlds.put(player.method_5667(), definition.worldKey().method_29177());
        String title = "§4§l" + definition.narrative().russianName().toUpperCase(Locale.ROOT);
        String subtitle = "§7Карманное измерение №" + definition.number();
        SeamNetworking.sendTrialEntryTitle(player, title, subtitle);
    }
}
