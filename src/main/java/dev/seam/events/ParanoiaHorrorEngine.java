/*
 * Runs a slow, per-player fear system. A perception score from 0 to 100 rises with the player's
 * surroundings and idleness, and once it is high enough it rolls for three-step event chains that
 * run on scheduled delays. Each call to tick advances any witness apparition, idle tracking and
 * torch watching, then every 20 ticks updates perception, checks base departures and rolls for a
 * chain. Per-player FearState and WitnessState maps, keyed by player UUID, hold every cooldown and
 * flag, and a shared sound budget limits how often budgeted sounds play. Test commands reach each
 * event through triggerTestEvent without any rolls.
 */
package dev.seam.events;

import dev.seam.core.ModSounds;
import dev.seam.core.SeamConfig;
import dev.seam.core.SeamTaskScheduler;
import dev.seam.entity.CursedApparitionEntity;
import dev.seam.entity.ModEntities;
import dev.seam.network.SeamNetworking;
import dev.seam.observer.PlayerProfiler;
import dev.seam.observer.ProfileStorage;
import dev.seam.trials.TrialWorldGuard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1263;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2625;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_7439;
import net.minecraft.class_8242;

/**
 * Slow paranoia director. It builds quiet pressure around darkness, depth,
 * idleness, mining, and comfort zones.
 */
public final class ParanoiaHorrorEngine {

    /**
     * Cooldowns are in ticks, and the trailing comments show 20 ticks per second. The chain
     * cooldown is drawn uniformly in [8400, 18000] when a chain starts, so chains start at least
     * seven minutes apart.
     */
    private static final int MIN_CHAIN_COOLDOWN_TICKS = 8400;   // 7m
    private static final int MAX_CHAIN_COOLDOWN_TICKS = 18000;  // 15m
    /**
     * The major cooldown gates only the mine chain's screamer payoff, through canMajor. It is
     * drawn in [12000, 26400].
     */
    private static final int MIN_MAJOR_COOLDOWN_TICKS = 12000;  // 10m
    private static final int MAX_MAJOR_COOLDOWN_TICKS = 26400;  // 22m
    /**
     * Window after any budgeted sound during which further budgeted sounds are dropped; see
     * playBudgetedSound.
     */
    private static final int SOUND_BUDGET_TICKS = 360;          // 18s
    /**
     * Lifetime cap on successful base break-ins per player. It is counted in ProfileStorage, not
     * in FearState.
     */
    private static final int MAX_BASE_DISRUPTIONS = 2;
    /**
     * Minimum gap between base scans. The scan only runs on ticks divisible by 20, so in practice
     * it fires every 100 ticks.
     */
    private static final int BASE_SCAN_INTERVAL_TICKS = 100;    // 5s
    /**
     * Squared distances, compared with method_10262 results. Leaving means being at least 30
     * blocks from the base anchor, and beyond 96 blocks the departure roll is skipped.
     */
    private static final int BASE_LEAVE_DISTANCE_SQ = 30 * 30;
    private static final int BASE_MAX_DISTANCE_SQ = 96 * 96;
    /**
     * Torch event cooldown, drawn in [14400, 28800] ticks after a successful torch event.
     */
    private static final int TORCH_EVENT_MIN_COOLDOWN_TICKS = 20 * 60 * 12; // 12m
    private static final int TORCH_EVENT_MAX_COOLDOWN_TICKS = 20 * 60 * 24; // 24m
    /**
     * How long a newly placed torch gets the lower focus requirement and the higher chance in
     * tickTorchDigger.
     */
    private static final int TORCH_PLACED_WINDOW_TICKS = 240;   // 12s

    /**
     * Supplies the comfort zones used for pressure, chain choice, comfort probes and break-in
     * fallbacks.
     */
    private final PlayerProfiler profiler;
    private final AcousticEventExecutor acousticExecutor = new AcousticEventExecutor();
    private final EngineEventExecutor engineExecutor = new EngineEventExecutor();

    private final Random random = new Random();
    /**
     * Entries are created lazily by state() and nothing in this class removes them, so perception
     * and cooldowns carry over for the life of the engine.
     */
    private final Map<UUID, FearState> states = new HashMap<>();
    /**
     * Holds at most one tracked witness per player. spawnDiggerWitness overwrites the entry and
     * tickWitness removes it.
     */
    private final Map<UUID, WitnessState> activeWitnesses = new HashMap<>();

    public ParanoiaHorrorEngine(PlayerProfiler profiler) {
        this.profiler = profiler;
    }

    /**
     * Per-player driver. Witness focus, idle counting and torch focus need per-call counts, so
     * they run before the 20-tick gate; perception, base checks and chain rolls run once every 20
     * ticks. A chain is rolled only when its cooldown has passed, no chain is active and
     * perception is at least 24.
     */
    public void tick(class_3222 player, double directorTension, int stageOrdinal) {
        tickWitness(player);

        // nowTicks is the clock that every stored tick field in FearState and WitnessState is
        // compared against.
        int nowTicks = player.method_5682().method_3780();
        FearState state = state(player);
        state.updateMovement(player);
        tickTorchDigger(player, state, nowTicks);
        if (nowTicks % 20 != 0) return;

        updatePerception(player, state, directorTension, stageOrdinal);
        tickBaseDisruption(player, state, nowTicks);
        // The cooldown is checked before the roll, so a failed roll leaves nextChainTick unchanged
        // and the player is rolled again every 20 ticks.
        if (nowTicks < state.nextChainTick || state.chainActive || state.perception < 24) return;

        // The chance grows linearly with perception above 18 and with stage, capped at 3. Example:
        // perception 60, stage 2 and multiplier 1 give (42 / 3600) × (0.72 + 0.36) ≈ 0.0126 per
        // roll; with tension above 0.78 that drops to about 0.0057.
        double chance = ((state.perception - 18) / 3600.0)
            * (0.72 + Math.min(3, stageOrdinal) * 0.18)
            * SeamConfig.get().getFrequencyMultiplier();
        if (directorTension > 0.78) chance *= 0.45; // active scare is in the way
        if (random.nextDouble() >= chance) return;

        ChainType type = chooseChain(player, state);
        // The false-end flag is drawn once and holds for the whole chain. It decides whether a
        // payoff step or only a release is scheduled.
        boolean falseEnd = random.nextFloat() < falseEndChance(state, directorTension);
        startChain(player, type, falseEnd);
    }

    /**
     * Forced test entry. It runs the named event at once, with no perception check or roll, though
     * chain ids still fail while a chain is active. Matching is case-insensitive through
     * Locale.ROOT, and unknown ids return false.
     */
    public boolean triggerTestEvent(class_3222 player, String eventId) {
        return switch (eventId.toLowerCase(Locale.ROOT)) {
            case "sound_trace" -> playSoundTrace(player, true);
            case "proof_shift" -> proofShift(player);
            case "digger_witness" -> spawnDiggerWitness(player, true, false);
            case "base_breakin" -> triggerBaseBreakIn(player, true);
            // findFocusedTorch may return null. Because forced is true, triggerTorchDigger then
            // falls back to a nearby torch or a spot beside the player.
            case "torch_digger" -> triggerTorchDigger(player, findFocusedTorch(player), true);
            case "vanilla_betrayal" -> vanillaBetrayal(player);
            case "comfort_probe" -> comfortProbe(player);
            case "false_chain" -> startChain(player, ChainType.WATCHER, true);
            case "mine_chain" -> startChain(player, ChainType.MINE, false);
            case "home_chain" -> startChain(player, ChainType.HOME, false);
            case "f3_echo" -> f3Echo(player);
            case "silence_drop" -> silenceDrop(player);
            case "mob_gaze" -> mobGaze(player);
            case "whisper_chorus" -> whisperChorus(player);
            case "all" -> triggerAll(player);
            default -> false;
        };
    }

    /**
     * Only the latest placement in a mine context is kept. A newer torch replaces the older
     * position and restarts the 240-tick window.
     */
    public void recordBlockPlace(class_3222 player, class_2338 pos, class_2680 state) {
        if (!isTorch(state) || !isMineContext(player)) return;
        FearState fear = state(player);
        fear.recentTorchPos = pos.method_10062();
        fear.recentTorchExpireTick = player.method_5682().method_3780() + TORCH_PLACED_WINDOW_TICKS;
    }

    /**
     * Debug line for commands. Remaining times are tick differences divided by 20, truncated and
     * floored at zero, so 39 ticks left shows as 1s and an expired cooldown shows 0s.
     */
    public String statusSummary(class_3222 player) {
        FearState state = state(player);
        int nowTicks = player.method_5682().method_3780();
        int chainSeconds = Math.max(0, (state.nextChainTick - nowTicks) / 20);
        int majorSeconds = Math.max(0, (state.nextMajorTick - nowTicks) / 20);
        return "perception=" + state.perception
            + ", idle=" + (state.idleTicks / 20) + "s"
            + ", base_known=" + (state.knownBaseAnchor != null)
            + ", next_chain=" + chainSeconds + "s"
            + ", next_major=" + majorSeconds + "s"
            + ", torch_cd=" + Math.max(0, (state.nextTorchEventTick - nowTicks) / 20) + "s"
            + ", chain_active=" + state.chainActive;
    }

    /**
     * Debug override. Values outside 0..100 are clamped, so 150 is stored as 100.
     */
    public void setPerception(class_3222 player, int value) {
        state(player).perception = clamp(value, 0, 100);
    }

    /**
     * This string is written by hand and has to match the ids accepted by triggerTestEvent.
     */
    public static String eventList() {
        return "sound_trace, proof_shift, digger_witness, base_breakin, torch_digger, vanilla_betrayal, comfort_probe, false_chain, mine_chain, home_chain, f3_echo, silence_drop, mob_gaze, whisper_chorus, all";
    }

    /**
     * State is keyed by method_5667, so a player returning with the same UUID gets the earlier
     * state back.
     */
    private FearState state(class_3222 player) {
        return states.computeIfAbsent(player.method_5667(), k -> new FearState());
    }

    /**
     * Turns surroundings into a pressure score, then moves perception by pressure / 4 minus a
     * recovery term. Integer division truncates toward zero, so pressure 1..3 adds nothing and
     * still costs 1. Example: light 1 (+8), y 10 (+8), ceiling (+3), idle 30s (+5) and stage 1
     * (+2) give 26, so perception rises by 6 − 1 = 5. Bright open ground at y 70 with no other
     * terms gives −5, so perception drops by 1 + 4 = 5.
     */
    private void updatePerception(class_3222 player, FearState state, double directorTension, int stageOrdinal) {
        class_3218 world = player.method_51469();
        class_2338 pos = player.method_24515();
        int light = world.method_22339(pos);

        int pressure = 0;
        // Light is read at the player's block. The bright-light relief applies only without a
        // ceiling, so a lit cave still counts as enclosed.
        if (light <= 2) pressure += 8;
        else if (light <= 7) pressure += 4;
        else if (light >= 13 && !hasCeiling(world, pos)) pressure -= 5;

        if (pos.method_10264() < 24) pressure += 8;
        else if (pos.method_10264() < 52) pressure += 4;

        // This world-wide condition from method_23886 adds a flat 4 regardless of where the player
        // stands.
        if (world.method_23886()) pressure += 4;
        if (hasCeiling(world, pos)) pressure += 3;
        // Both idle bonuses stack: over 400 ticks (20s) adds 5, and over 1200 ticks (60s) adds
        // another 7, for 12 in all.
        if (state.idleTicks > 20 * 20) pressure += 5;
        if (state.idleTicks > 20 * 60) pressure += 7;
        if (isNearComfortZone(player)) pressure += 7;
        // The low-health threshold is 35% of max health but never below 4. For example, max 20
        // gives 7.0 and max 10 gives 4.0.
        if (player.method_6032() <= Math.max(4.0f, player.method_6063() * 0.35f)) pressure += 4;
        if (directorTension < 0.25) pressure += 2;
        // Negative stage ordinals count as 0, and each stage adds 2.
        pressure += Math.max(0, stageOrdinal) * 2;

        // The stronger recovery of 4 applies only when total pressure is zero or below.
        int recovery = pressure <= 0 ? 4 : 1;
        state.perception = clamp(state.perception + (pressure / 4) - recovery, 0, 100);
    }

    /**
     * The rolls run in order, so earlier types take precedence. For a player underground near a
     * comfort zone, MINE has 55%, HOME 0.45 × 0.55 ≈ 24.8%, VANILLA is possible only above
     * perception 72, and WATCHER takes the rest. Underground means block y below 52, the same
     * cutoff as the depth pressure.
     */
    private ChainType chooseChain(class_3222 player, FearState state) {
        boolean underground = player.method_24515().method_10264() < 52;
        boolean comfort = isNearComfortZone(player);
        if (underground && random.nextFloat() < 0.55f) return ChainType.MINE;
        if (comfort && random.nextFloat() < 0.55f) return ChainType.HOME;
        if (state.perception > 72 && random.nextFloat() < 0.35f) return ChainType.VANILLA;
        return ChainType.WATCHER;
    }

    /**
     * Starts at 0.42; high perception lowers it and high tension raises it. The only reachable
     * values are 0.30, 0.42, 0.44 and 0.56, all inside the 0.18..0.62 clamp.
     */
    private float falseEndChance(FearState state, double directorTension) {
        float chance = 0.42f;
        if (state.perception > 70) chance -= 0.12f;
        if (directorTension > 0.65) chance += 0.14f;
        return Math.max(0.18f, Math.min(0.62f, chance));
    }

    /**
     * The chain is marked active and the next cooldown is set before any effect runs, so rolls and
     * test calls in the meantime are rejected. Step 0 runs now and step 1 follows 160..580 ticks
     * later. A full chain schedules step 2 a further 320..1060 ticks after that, while a false end
     * schedules only endChain, 280..780 ticks after step 1.
     */
    private boolean startChain(class_3222 player, ChainType type, boolean falseEnd) {
        FearState state = state(player);
        if (state.chainActive) return false;

        int nowTicks = player.method_5682().method_3780();
        state.chainActive = true;
        state.nextChainTick = nowTicks + MIN_CHAIN_COOLDOWN_TICKS
            + random.nextInt(MAX_CHAIN_COOLDOWN_TICKS - MIN_CHAIN_COOLDOWN_TICKS + 1);

        executeChainStep(player, type, 0, falseEnd);
        int proofDelay = 20 * (8 + random.nextInt(22));
        SeamTaskScheduler.schedule(player.method_5682(), proofDelay, () -> executeChainStep(player, type, 1, falseEnd));
        if (!falseEnd) {
            int payoffDelay = proofDelay + 20 * (16 + random.nextInt(38));
            // Step 2 always receives false, because the false-end action-bar messages belong only
            // to step 1.
            SeamTaskScheduler.schedule(player.method_5682(), payoffDelay, () -> executeChainStep(player, type, 2, false));
        } else {
            int releaseDelay = proofDelay + 20 * (14 + random.nextInt(26));
            SeamTaskScheduler.schedule(player.method_5682(), releaseDelay, () -> endChain(player));
        }
        return true;
    }

    /**
     * Each step first checks that the player reports alive (method_5805) and is outside a trial
     * world; otherwise the chain is released without effects. Only step 2 ends the chain here;
     * with a false end, the scheduled endChain does it.
     */
    private void executeChainStep(class_3222 player, ChainType type, int step, boolean falseEnd) {
        if (!player.method_5805() || TrialWorldGuard.isTrialWorld(player.method_37908())) {
            endChain(player);
            return;
        }

        switch (type) {
            case MINE -> executeMineChain(player, step, falseEnd);
            case HOME -> executeHomeChain(player, step, falseEnd);
            case WATCHER -> executeWatcherChain(player, step, falseEnd);
            case VANILLA -> executeVanillaChain(player, step, falseEnd);
        }

        if (step >= 2) endChain(player);
    }

    /**
     * Mine chain: a sound behind the player, then a proof block change, then a witness. Step 2
     * consumes the major cooldown through canMajor. When the cooldown is ready, the witness stands
     * at the view edge and screams on focus; otherwise a quiet one appears behind the player.
     */
    private void executeMineChain(class_3222 player, int step, boolean falseEnd) {
        if (step == 0) {
            playSoundTrace(player, true);
        } else if (step == 1) {
            // phantomMining runs only when proofShift returns false. That happens only when a
            // block was found but its computed state is null or equal to the original; finding no
            // block still counts as success.
            if (!proofShift(player)) acousticExecutor.phantomMining(player);
            if (falseEnd) sendActionBar(player, "seam.paranoia.sound_stopped");
        } else if (canMajor(player)) {
            spawnDiggerWitness(player, true, true);
        } else {
            spawnDiggerWitness(player, false, false);
        }
    }

    /**
     * The home chain always ends with an edge witness that screams on focus, and unlike the mine
     * chain it does not check canMajor.
     */
    private void executeHomeChain(class_3222 player, int step, boolean falseEnd) {
        if (step == 0) {
            acousticExecutor.phantomDoor(player);
            // This whisper is budgeted, so it is dropped if another budgeted sound played within
            // the last 360 ticks.
            playBudgetedSound(player, ModSounds.NEWSOUND_WHISPER_DARK, soundBehind(player, 3.5), 0.22f, 0.74f);
        } else if (step == 1) {
            comfortProbe(player);
            if (falseEnd) sendActionBar(player, "seam.paranoia.home_remembered");
        } else {
            spawnDiggerWitness(player, true, true);
        }
    }

    /**
     * Watcher chain: a distant call, then nearby mobs turn toward the player, then an edge witness
     * that only plays a sound when looked at.
     */
    private void executeWatcherChain(class_3222 player, int step, boolean falseEnd) {
        if (step == 0) {
            acousticExecutor.distantNameCall(player);
        } else if (step == 1) {
            mobGaze(player);
            if (falseEnd) sendActionBar(player, "seam.paranoia.nothing_moved");
        } else {
            spawnDiggerWitness(player, true, false);
        }
    }

    /**
     * Vanilla chain: a glitch effect, then a debug echo, then a silence drop together with a
     * screamer witness. Both step-2 effects start in the same tick, and the silence drop's stinger
     * follows 40 ticks later.
     */
    private void executeVanillaChain(class_3222 player, int step, boolean falseEnd) {
        if (step == 0) {
            vanillaBetrayal(player);
        } else if (step == 1) {
            f3Echo(player);
            if (falseEnd) sendActionBar(player, "seam.paranoia.numbers_settle");
        } else {
            silenceDrop(player);
            spawnDiggerWitness(player, true, true);
        }
    }

    /**
     * Clears only the active flag. The cooldown set in startChain stays, so ending a chain early
     * does not allow a new one at once.
     */
    private void endChain(class_3222 player) {
        FearState state = state(player);
        state.chainActive = false;
    }

    /**
     * Five equally likely sounds at low volume and pitch. With preferBehind, the source is 5..10
     * blocks opposite the look direction, moved to nearby ground; otherwise it lies in a ring
     * 5..12 blocks out. The result comes from the budget, so false means the sound was suppressed.
     */
    private boolean playSoundTrace(class_3222 player, boolean preferBehind) {
        int pick = random.nextInt(5);
        class_2338 pos = preferBehind ? soundBehind(player, 5.0 + random.nextDouble() * 5.0) : soundAround(player, 5, 12);
        return switch (pick) {
            case 0 -> playBudgetedSound(player, class_3417.field_28977, pos, 0.32f, 0.48f + random.nextFloat() * 0.12f);
            case 1 -> playBudgetedSound(player, class_3417.field_15026, pos, 0.42f, 0.62f + random.nextFloat() * 0.10f);
            case 2 -> playBudgetedSound(player, ModSounds.NEWSOUND_EXHALE, pos, 0.30f, 0.55f + random.nextFloat() * 0.12f);
            case 3 -> playBudgetedSound(player, ModSounds.SILENCE_BREAKER, pos, 0.26f, 0.72f + random.nextFloat() * 0.36f);
            default -> playBudgetedSound(player, ModSounds.NEWSOUND_WHISPER_DARK, pos, 0.28f, 0.64f + random.nextFloat() * 0.24f);
        };
    }

    /**
     * Changes one nearby block's state for a while. The first candidate from findProofBlock is
     * toggled or rotated with flag 2, and a restore is scheduled 480..1300 ticks later. If no
     * candidate exists, a message and a small camera drift play instead and the call still returns
     * true.
     */
    private boolean proofShift(class_3222 player) {
        class_3218 world = player.method_51469();
        class_2338 target = findProofBlock(player);
        if (target == null) {
            sendActionBar(player, "seam.paranoia.sound_source_failed");
            SeamNetworking.sendCameraDrift(player, 0.08F, 60);
            return true;
        }

        class_2680 original = world.method_8320(target);
        class_2680 changed = changedProofState(original);
        if (changed == null || changed.equals(original)) return false;

        world.method_8652(target, changed, 2);
        world.method_8396(null, target, class_3417.field_28081, class_3419.field_15245, 0.34f, 0.55f);
        sendActionBar(player, "seam.paranoia.something_corrected");

        int restoreTicks = 20 * (24 + random.nextInt(42));
        SeamTaskScheduler.schedule(player.method_5682(), restoreTicks, () -> {
            // Restores only if the block still holds the changed state, so a player who broke or
            // edited it in the meantime keeps their change. The lambda uses the captured world and
            // target, not the player's current world.
            if (world.method_8320(target).equals(changed)) {
                world.method_8652(target, original, 2);
            }
        });
        return true;
    }

    /**
     * Picks one of five effects with equal odds and always returns true, even in case 3, where
     * proofShift's own result is ignored.
     */
    private boolean vanillaBetrayal(class_3222 player) {
        int pick = random.nextInt(5);
        switch (pick) {
            case 0 -> {
                SeamNetworking.sendInventoryGlitch(player, 80);
                sendActionBar(player, "seam.paranoia.slot_disagreed");
            }
            case 1 -> {
                SeamNetworking.sendInputLag(player, 70 + random.nextInt(80), 90);
                sendActionBar(player, "seam.paranoia.input_late");
            }
            case 2 -> {
                SeamNetworking.sendLightInversion(player, 80);
                sendActionBar(player, "seam.paranoia.light_wrong_side");
            }
            case 3 -> {
                proofShift(player);
                sendActionBar(player, "seam.paranoia.block_borrowed_angle");
            }
            default -> {
                // Unlike the other cases, this one sends a class_7439 packet over field_13987
                // instead of calling sendActionBar, and plays its sound at the player's own block.
                player.field_13987.method_14364(new class_7439(
                    class_2561.method_43471("seam.paranoia.recipe_desync").method_27692(class_124.field_1063),
                    false
                ));
                player.method_51469().method_8396(null, player.method_24515(),
                    class_3417.field_15015.comp_349(), class_3419.field_15250, 0.32f, 0.42f);
            }
        }
        return true;
    }

    /**
     * Plays two sounds 11 ticks apart at one spot 3..8 blocks from the nearest comfort zone. The
     * player's block is used instead when there is no zone or the nearest is more than 36 blocks
     * away. It then either shifts a proof block or adds a budgeted stinger at the same spot. The
     * first two sounds call method_8396 directly, so the budget does not apply to them.
     */
    private boolean comfortProbe(class_3222 player) {
        class_3218 world = player.method_51469();
        class_2338 anchor = nearestComfortZone(player);
        if (anchor == null || anchor.method_10262(player.method_24515()) > 36 * 36) {
            anchor = player.method_24515();
        }

        class_2338 sound = safeAround(world, anchor, 3, 8);
        world.method_8396(null, sound, class_3417.field_14982, class_3419.field_15245, 0.42f, 0.52f);
        SeamTaskScheduler.schedule(player.method_5682(), 11, () ->
            world.method_8396(null, sound, class_3417.field_14823, class_3419.field_15245, 0.72f, 0.45f)
        );
        if (random.nextBoolean()) {
            proofShift(player);
        } else {
            playBudgetedSound(player, ModSounds.SILENCE_BREAKER, sound, 0.24f, 0.68f + random.nextFloat() * 0.28f);
        }
        return true;
    }

    /**
     * Notices when the player walks away from a recognised base and may rearrange it behind them.
     * While a scan around the player finds a base, its center becomes the anchor. The first scan
     * at 30 or more blocks from that anchor clears wasInsideBase, so each departure gets at most
     * one roll, skipped beyond 96 blocks, during cooldown or after two lifetime successes.
     */
    private void tickBaseDisruption(class_3222 player, FearState state, int nowTicks) {
        if (nowTicks - state.lastBaseScanTick < BASE_SCAN_INTERVAL_TICKS) return;
        state.lastBaseScanTick = nowTicks;

        BaseScan nearby = scanBase(player, player.method_24515(), 14);
        if (nearby.isBase()) {
            state.knownBaseAnchor = nearby.center();
            state.wasInsideBase = true;
            return;
        }

        if (!state.wasInsideBase || state.knownBaseAnchor == null) return;
        double distanceSq = state.knownBaseAnchor.method_10262(player.method_24515());
        if (distanceSq < BASE_LEAVE_DISTANCE_SQ) return;
        state.wasInsideBase = false;
        if (distanceSq > BASE_MAX_DISTANCE_SQ || nowTicks < state.nextBaseDisruptionTick) return;

        ProfileStorage storage = ProfileStorage.get(player.method_51469());
        if (storage.getBaseDisruptionCount(player.method_5667()) >= MAX_BASE_DISRUPTIONS) return;

        // The chance is 16% at perception 55 or more, otherwise 8%, times the config multiplier. A
        // success waits 108000..215980 ticks (90 to 180 minutes); a miss or a failed break-in
        // waits 36000..83980 ticks (30 to 70 minutes).
        float chance = (state.perception >= 55 ? 0.16f : 0.08f)
            * (float) SeamConfig.get().getFrequencyMultiplier();
        // && short-circuits, so the break-in runs only when the roll passes, and the stored count
        // grows only when the break-in changed something.
        if (random.nextFloat() <= chance && triggerBaseBreakIn(player, false)) {
            storage.incrementBaseDisruptionCount(player.method_5667());
            state.nextBaseDisruptionTick = nowTicks + 20 * (5400 + random.nextInt(5400));
        } else {
            state.nextBaseDisruptionTick = nowTicks + 20 * (1800 + random.nextInt(2400));
        }
    }

    /**
     * Rearranges a base around an anchor. Unforced calls reuse the anchor learned by
     * tickBaseDisruption. Forced calls rescan around the player with radius 20, fall back to the
     * nearest comfort zone or the player's own block, and overwrite the stored anchor. At least
     * one storage block must lie within 18 of the anchor, and the call returns false if the
     * shuffle, the moves and the sign all did nothing.
     */
    private boolean triggerBaseBreakIn(class_3222 player, boolean forced) {
        FearState state = state(player);
        class_2338 anchor = state.knownBaseAnchor;
        if (anchor == null || forced) {
            BaseScan newest = scanBase(player, player.method_24515(), forced ? 20 : 14);
            anchor = newest.isBase() ? newest.center() : nearestComfortZone(player);
            if (anchor == null) anchor = player.method_24515();
            state.knownBaseAnchor = anchor;
        }

        BaseScan target = scanBase(player, anchor, 18);
        if (!target.hasStorage()) {
            if (!forced) return false;
            // Forced tests fall back to scanning around the player.
            target = scanBase(player, player.method_24515(), 20);
            if (!target.hasStorage()) return false;
        }

        // The order matters: contents are first shuffled among the containers, then up to five
        // utilities are moved along with their already shuffled contents, then a sign is placed
        // near the scan center.
        int shuffledSlots = shuffleContainerItems(player.method_51469(), target.utilities());
        int movedBlocks = moveBaseUtilities(player, target.utilities(), target.center());
        boolean inscription = placeDoorSign(player, target.center());
        if (shuffledSlots == 0 && movedBlocks == 0 && !inscription) return false;

        class_3218 world = player.method_51469();
        world.method_8396(null, target.center(), class_3417.field_14541, class_3419.field_15245, 0.70f, 0.42f);
        world.method_8396(null, target.center(), ModSounds.SILENCE_BREAKER, class_3419.field_15256, 0.34f, 0.62f);
        sendActionBar(player, "seam.paranoia.home_wrong_order");
        return true;
    }

    /**
     * Counts utility blocks in a box that spans radius blocks on x and z and runs from 4 below to
     * 5 above the center; radius 14 reads 29 × 10 × 29 = 8410 states. The returned center is the
     * integer mean of the found positions, or the given center if none are found. Each match is
     * copied out of the mutable cursor with method_10062 before it is stored.
     */
    private BaseScan scanBase(class_3222 player, class_2338 center, int radius) {
        class_3218 world = player.method_51469();
        List<class_2338> utilities = new ArrayList<>();
        int storage = 0, furnace = 0, crafting = 0;
        long sx = 0, sy = 0, sz = 0;

        class_2338.class_2339 mutable = new class_2338.class_2339();
        for (int x = -radius; x <= radius; x++) {
            for (int y = -4; y <= 5; y++) {
                for (int z = -radius; z <= radius; z++) {
                    mutable.method_10103(center.method_10263() + x, center.method_10264() + y, center.method_10260() + z);
                    class_2680 state = world.method_8320(mutable);
                    if (!isBaseUtility(state)) continue;
                    class_2338 found = mutable.method_10062();
                    utilities.add(found);
                    sx += found.method_10263(); sy += found.method_10264(); sz += found.method_10260();
                    if (isStorage(state)) storage++;
                    if (isFurnace(state)) furnace++;
                    if (state.method_27852(class_2246.field_9980)) crafting++;
                }
            }
        }

        if (utilities.isEmpty()) return new BaseScan(center, utilities, 0, 0, 0);
        // Long sums keep thousands of coordinates from overflowing. The cast truncates toward
        // zero, so a mean of −3.5 becomes −3, not −4.
        class_2338 scanned = new class_2338((int) (sx / utilities.size()), (int) (sy / utilities.size()), (int) (sz / utilities.size()));
        return new BaseScan(scanned, utilities, storage, furnace, crafting);
    }

    /**
     * Pools every non-empty stack from the containers at the given positions, empties those slots,
     * then deals the stacks back into random slots across all of those containers. The slot list
     * holds every slot, empty or not, so there are always at least as many slots as stacks and
     * count equals the stack count. Returns the number of stacks placed.
     */
    private int shuffleContainerItems(class_3218 world, List<class_2338> positions) {
        List<InventorySlot> slots = new ArrayList<>();
        List<class_1799> stacks = new ArrayList<>();
        InventorySlot lastFilled = null;
        for (class_2338 pos : positions) {
            class_2586 entity = world.method_8321(pos);
            if (!(entity instanceof class_1263 inventory)) continue;
            for (int slot = 0; slot < inventory.method_5439(); slot++) {
                slots.add(new InventorySlot(inventory, slot));
                class_1799 stack = inventory.method_5438(slot);
                if (!stack.method_7960()) {
                    stacks.add(stack.method_7972());
                    inventory.method_5447(slot, class_1799.field_8037);
                    lastFilled = new InventorySlot(inventory, slot);
                }
            }
            inventory.method_5431();
        }
        // With zero or one stack nothing is shuffled. A single stack can only have come from
        // lastFilled, so it goes back to that exact slot and 0 is returned.
        if (stacks.size() < 2 || slots.isEmpty()) {
            // A lone stack goes back where it was instead of being lost
            if (lastFilled != null && !stacks.isEmpty()) {
                lastFilled.inventory().method_5447(lastFilled.slot(), stacks.get(0));
                lastFilled.inventory().method_5431();
            }
            return 0;
        }

        // Both lists are shuffled and slot i receives stack i, so items can end up in a different
        // container of the same base.
        Collections.shuffle(stacks, random);
        Collections.shuffle(slots, random);
        int count = Math.min(stacks.size(), slots.size());
        for (int i = 0; i < count; i++) {
            InventorySlot slot = slots.get(i);
            slot.inventory().method_5447(slot.slot(), stacks.get(i));
            slot.inventory().method_5431();
        }
        return count;
    }

    /**
     * Moves up to five movable utilities, in random order, to free spots 4..15 blocks from the
     * center. Each block's contents are pulled out before its source is overwritten with a fixed
     * default state, then written into the block entity at the destination after placement, so the
     * items travel with the block. A later move cannot reuse a destination because the placed
     * block no longer passes findMoveTarget's method_26215 checks.
     */
    private int moveBaseUtilities(class_3222 player, List<class_2338> utilities, class_2338 center) {
        class_3218 world = player.method_51469();
        // A shuffled copy is used so that the caller's list keeps its order and still serves as
        // the occupied set.
        List<class_2338> source = new ArrayList<>(utilities);
        Collections.shuffle(source, random);
        int moved = 0;
        for (class_2338 from : source) {
            if (moved >= 5) break;
            class_2680 fromState = world.method_8320(from);
            if (!isMovableUtility(fromState)) continue;
            class_2338 to = findMoveTarget(world, center, utilities);
            if (to == null) continue;
            List<class_1799> inventory = extractInventory(world.method_8321(from));
            class_2680 moving = movedState(fromState, player);
            world.method_8652(from, class_2246.field_10124.method_9564(), 2);
            world.method_8652(to, moving, 2);
            restoreInventory(world.method_8321(to), inventory);
            world.method_8396(null, to, class_3417.field_14718, class_3419.field_15245, 0.52f, 0.48f);
            moved++;
        }
        return moved;
    }

    /**
     * Takes every slot, empty ones included, and clears them, so restoreInventory can put each
     * stack back at the same index. A block entity that is not a class_1263, or null, gives an
     * empty list.
     */
    private List<class_1799> extractInventory(class_2586 entity) {
        List<class_1799> stacks = new ArrayList<>();
        if (!(entity instanceof class_1263 inventory)) return stacks;
        for (int slot = 0; slot < inventory.method_5439(); slot++) {
            stacks.add(inventory.method_5438(slot).method_7972());
            inventory.method_5447(slot, class_1799.field_8037);
        }
        inventory.method_5431();
        return stacks;
    }

    /**
     * Writes stacks by index up to the smaller of the slot count and the list size. Stacks past
     * the end of a smaller destination are not placed.
     */
    private void restoreInventory(class_2586 entity, List<class_1799> stacks) {
        if (!(entity instanceof class_1263 inventory)) return;
        for (int slot = 0; slot < inventory.method_5439() && slot < stacks.size(); slot++) {
            inventory.method_5447(slot, stacks.get(slot));
        }
        inventory.method_5431();
    }

    /**
     * For field_10034 and field_10380 blocks the state is reset to the block's default first,
     * dropping their other properties. Any state with field_12481 is then turned using the
     * direction from the player's yaw, reversed by method_10153.
     */
    private class_2680 movedState(class_2680 state, class_3222 player) {
        class_2248 block = state.method_26204();
        if (block == class_2246.field_10034 || block == class_2246.field_10380) {
            state = block.method_9564();
        }
        if (state.method_28498(class_2741.field_12481)) {
            class_2350 facing = class_2350.method_10150(player.method_36454()).method_10153();
            state = state.method_11657(class_2741.field_12481, facing);
        }
        return state;
    }

    /**
     * Makes up to 48 random tries at a horizontal distance of 4..15 and a y offset of −1..1 from
     * the center. A candidate must be outside the occupied list, pass method_26215 at the spot and
     * the one above, and fail it below. Returns null when every try misses.
     */
    private class_2338 findMoveTarget(class_3218 world, class_2338 center, List<class_2338> occupied) {
        for (int i = 0; i < 48; i++) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            int distance = 4 + random.nextInt(12);
            class_2338 candidate = center.method_10069((int) Math.round(Math.cos(angle) * distance), random.nextInt(3) - 1, (int) Math.round(Math.sin(angle) * distance));
            if (!occupied.contains(candidate)
                && world.method_8320(candidate).method_26215()
                && world.method_8320(candidate.method_10084()).method_26215()
                && !world.method_8320(candidate.method_10074()).method_26215()) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Places one field_10121 block at a random free spot near the center and writes two translated
     * lines to its text. It returns false only when no spot was found, even if the block entity
     * turned out not to be a class_2625.
     */
    private boolean placeDoorSign(class_3222 player, class_2338 center) {
        class_3218 world = player.method_51469();
        class_2338 pos = findMoveTarget(world, center, List.of());
        if (pos == null) return false;
        world.method_8652(pos, class_2246.field_10121.method_9564(), 2);
        if (world.method_8321(pos) instanceof class_2625 sign) {
            class_8242 text = sign.method_49853()
                .method_49857(0, class_2561.method_43471("seam.base.sign.line1"))
                .method_49857(1, class_2561.method_43471("seam.base.sign.line2"));
            sign.method_49840(text, true);
            sign.method_5431();
        }
        world.method_8413(pos, world.method_8320(pos), world.method_8320(pos), 2);
        world.method_8396(null, pos, class_3417.field_14541, class_3419.field_15245, 0.90f, 0.38f);
        return true;
    }

    /**
     * Runs on every tick call. Outside a mine context or during cooldown the focus count resets.
     * Otherwise, a torch placed in the last 240 ticks is used if the player looks at it within the
     * 0.955 cone; failing that, the best-aligned torch in range is used. Focus has to stay on the
     * same torch for consecutive ticks: 4 for a fresh torch, 8 for any other.
     */
    private void tickTorchDigger(class_3222 player, FearState state, int nowTicks) {
        if (!isMineContext(player) || nowTicks < state.nextTorchEventTick) {
            state.torchFocusTicks = 0;
            return;
        }

        class_2338 focused = null;
        boolean placedTorch = state.recentTorchPos != null && nowTicks <= state.recentTorchExpireTick;
        if (placedTorch && isLookingAt(player, state.recentTorchPos, 0.955)) {
            focused = state.recentTorchPos;
        } else {
            focused = findFocusedTorch(player);
        }

        if (focused == null) {
            state.torchFocusTicks = 0;
            state.lastFocusedTorch = null;
            return;
        }

        // Switching to a different torch restarts the count, so looking back and forth between
        // torches never adds up.
        if (!focused.equals(state.lastFocusedTorch)) {
            state.lastFocusedTorch = focused;
            state.torchFocusTicks = 0;
        }
        state.torchFocusTicks++;

        int requiredFocus = placedTorch ? 4 : 8; // 0.2s after fresh place, 0.4s for old torch glances
        if (state.torchFocusTicks < requiredFocus) return;

        // Once focus is reached, the roll repeats every tick while focus holds: 10% per tick for a
        // fresh torch and 1.5% for any other. At perception 65 or more it is raised by 1.65 (0.10
        // × 1.65 = 0.165), then scaled by the config multiplier.
        float chance = placedTorch ? 0.10f : 0.015f;
        if (state.perception >= 65) chance *= 1.65f;
        chance *= SeamConfig.get().getFrequencyMultiplier();
        if (random.nextFloat() > chance) return;
        // The cooldown and the placed-torch memory are used up only when the event actually ran.
        if (!triggerTorchDigger(player, focused, false)) return;

        state.nextTorchEventTick = nowTicks + TORCH_EVENT_MIN_COOLDOWN_TICKS
            + random.nextInt(TORCH_EVENT_MAX_COOLDOWN_TICKS - TORCH_EVENT_MIN_COOLDOWN_TICKS + 1);
        state.recentTorchPos = null;
        state.torchFocusTicks = 0;
    }

    /**
     * Picks the target in order: the given position, the focused torch, the first torch within 7
     * rings, and for forced calls a spot two blocks along +z from the player. It then breaks every
     * isTorch block in a box, plays two sounds, flashes an apparition, applies a 12-tick effect
     * and a camera drift. Returns true whenever a target existed, even if nothing broke, in which
     * case a message is shown.
     */
    private boolean triggerTorchDigger(class_3222 player, class_2338 torchPos, boolean forced) {
        class_3218 world = player.method_51469();
        class_2338 target = torchPos != null ? torchPos : findFocusedTorch(player);
        if (target == null) target = findNearbyTorch(player, 7);
        if (target == null && !forced) return false;
        if (target == null) target = player.method_24515().method_10069(0, 0, 2);

        // Radius 3 scans 7 × 5 × 7 = 245 positions; the forced radius of 5 scans 11 × 5 × 11 =
        // 605.
        int broken = breakTorchCluster(world, target, forced ? 5 : 3);
        world.method_8396(null, target, ModSounds.TORCH_DIGGER_SNAP, class_3419.field_15251, 1.15f, 1.0f);
        world.method_8396(null, target, class_3417.field_15102, class_3419.field_15245, 0.80f, 0.55f);
        spawnTorchDiggerFlash(player, target);
        player.method_6092(new class_1293(class_1294.field_38092, 12, 0, true, false, false));
        SeamNetworking.sendCameraDrift(player, 0.45F, 14);
        if (broken == 0) {
            sendActionBar(player, "seam.paranoia.torch_before_exist");
        }
        return true;
    }

    /**
     * Each match is replaced with a fixed default state using flag 2 and counted. The box spans
     * only 2 blocks above and below the center.
     */
    private int breakTorchCluster(class_3218 world, class_2338 center, int radius) {
        int broken = 0;
        class_2338.class_2339 mutable = new class_2338.class_2339();
        for (int x = -radius; x <= radius; x++) {
            for (int y = -2; y <= 2; y++) {
                for (int z = -radius; z <= radius; z++) {
                    mutable.method_10103(center.method_10263() + x, center.method_10264() + y, center.method_10260() + z);
                    if (!isTorch(world.method_8320(mutable))) continue;
                    world.method_8652(mutable, class_2246.field_10124.method_9564(), 2);
                    broken++;
                }
            }
        }
        return broken;
    }

    /**
     * Spawns a short-lived apparition on ground from 4 below to 3 above the torch, facing the
     * player, and discards it after 10 ticks if it is still alive. If no ground is found, the
     * torch position itself is used.
     */
    private void spawnTorchDiggerFlash(class_3222 player, class_2338 torchPos) {
        class_3218 world = player.method_51469();
        class_2338 spawn = safeGroundNear(world, torchPos, torchPos.method_10264() - 4, torchPos.method_10264() + 3);
        if (spawn == null) spawn = torchPos;

        CursedApparitionEntity digger = ModEntities.CURSED_APPARITION.method_5883(world);
        if (digger == null) return;
        digger.setVariant(0);
        digger.method_5780("seam_temporary_apparition");
        digger.method_5780("seam_face_player");
        digger.method_5780("seam_phrase_digger");
        // x and z are block centers. The yaw from yawFacing points the apparition at the player's
        // x and z.
        digger.method_5808(spawn.method_10263() + 0.5, spawn.method_10264(), spawn.method_10260() + 0.5,
            yawFacing(spawn.method_10263() + 0.5, spawn.method_10260() + 0.5, player.method_23317(), player.method_23321()), 0.0f);
        world.method_8649(digger);
        SeamTaskScheduler.schedule(player.method_5682(), 10, () -> {
            if (digger.method_5805()) digger.method_31472();
        });
    }

    /**
     * Places a tagged apparition at the view edge (watchFocus) or behind the player and registers
     * it as this player's witness for 160..300 ticks. screamerOnFocus decides what tickWitness
     * plays once the player looks at it. Any earlier witness entry for the player is replaced in
     * the map.
     */
    private boolean spawnDiggerWitness(class_3222 player, boolean watchFocus, boolean screamerOnFocus) {
        class_3218 world = player.method_51469();
        class_2338 spawn = findDiggerSpawn(player, watchFocus);
        CursedApparitionEntity digger = ModEntities.CURSED_APPARITION.method_5883(world);
        if (digger == null) return false;

        digger.setVariant(0);
        digger.method_5780("seam_temporary_apparition");
        digger.method_5780("seam_face_player");
        digger.method_5780("seam_phrase_digger");
        digger.method_5808(spawn.method_10263() + 0.5, spawn.method_10264(), spawn.method_10260() + 0.5,
            yawFacing(spawn.method_10263() + 0.5, spawn.method_10260() + 0.5, player.method_23317(), player.method_23321()), 0.0f);
        world.method_8649(digger);
        // The budgeted stinger may be skipped, but the whisper on the next line calls the world
        // directly and always plays.
        playBudgetedSound(player, ModSounds.SILENCE_BREAKER, digger.method_24515(), 0.30f, 0.66f + random.nextFloat() * 0.42f);
        world.method_8396(null, digger.method_24515(), ModSounds.NEWSOUND_WHISPER_DARK, class_3419.field_15256, 0.22f, 0.64f + random.nextFloat() * 0.34f);
        activeWitnesses.put(player.method_5667(), new WitnessState(digger.method_5667(), player.method_5682().method_3780() + 20 * (8 + random.nextInt(8)), screamerOnFocus));
        return true;
    }

    /**
     * Always returns true. Its effects are client messages plus one sound at the player's block.
     */
    private boolean f3Echo(class_3222 player) {
        SeamNetworking.sendDebugGlitch(player);
        SeamNetworking.sendCameraDrift(player, 0.18F, 70);
        player.method_51469().method_8396(null, player.method_24515(), ModSounds.NEWSOUND_SWELLING_1, class_3419.field_15256, 0.32f, 0.72f);
        player.field_13987.method_14364(new class_7439(
            class_2561.method_43471("seam.paranoia.debug_coordinates").method_27692(class_124.field_1063),
            false
        ));
        return true;
    }

    /**
     * Stops sounds and sends a freeze of 18. Forty ticks later, if the player is still alive, it
     * plays a loud stinger and applies a 32-tick effect.
     */
    private boolean silenceDrop(class_3222 player) {
        SeamNetworking.stopAllSounds(player);
        SeamNetworking.sendWorldFreeze(player, 18);
        sendActionBar(player, "seam.paranoia.world_held_breath");
        SeamTaskScheduler.schedule(player.method_5682(), 40, () -> {
            if (!player.method_5805()) return;
            player.method_51469().method_8396(null, player.method_24515(), ModSounds.SILENCE_BREAKER, class_3419.field_15250, 0.86f, 0.62f);
            player.method_6092(new class_1293(class_1294.field_38092, 32, 0, true, false, false));
        });
        return true;
    }

    /**
     * Turns up to 8 living non-player entities within 18 blocks of the player's block toward the
     * player, setting three yaw values to the same angle. If none are found, it falls back to a
     * sound trace around the player and returns that result.
     */
    private boolean mobGaze(class_3222 player) {
        class_3218 world = player.method_51469();
        class_238 box = new class_238(player.method_24515()).method_1014(18.0);
        List<class_1297> nearby = world.method_8333(player, box, entity ->
            entity instanceof class_1309
                && entity.method_5805()
                && !(entity instanceof class_3222));

        int count = 0;
        for (class_1297 entity : nearby) {
            class_1309 living = (class_1309) entity;
            class_243 delta = player.method_19538().method_1020(living.method_19538());
            // Uses the same yaw formula as yawFacing, applied to the offset from the entity to the
            // player.
            float yaw = (float) (Math.atan2(delta.field_1350, delta.field_1352) * 180.0 / Math.PI) - 90.0f;
            living.method_36456(yaw);
            living.method_5847(yaw);
            living.field_6283 = yaw;
            if (++count >= 8) break;
        }

        if (count > 0) {
            world.method_8396(null, player.method_24515(), class_3417.field_38068, class_3419.field_15256, 0.26f, 0.62f);
            sendActionBar(player, "seam.paranoia.noticed_same_time");
            return true;
        }
        return playSoundTrace(player, false);
    }

    /**
     * Schedules five quiet sounds. Each delay is i times a new 12..23 step, so the first plays at
     * once and the last at 48..92 ticks. Each one picks a new spot 3..9 blocks away and is skipped
     * if the player is dead.
     */
    private boolean whisperChorus(class_3222 player) {
        for (int i = 0; i < 5; i++) {
            int delay = i * (12 + random.nextInt(12));
            SeamTaskScheduler.schedule(player.method_5682(), delay, () -> {
                if (!player.method_5805()) return;
                class_2338 pos = soundAround(player, 3, 9);
                player.method_51469().method_8396(null, pos, ModSounds.SILENCE_BREAKER, class_3419.field_15256,
                    0.18f + random.nextFloat() * 0.10f, 0.58f + random.nextFloat() * 0.66f);
            });
        }
        return true;
    }

    /**
     * Runs eleven test events 45 ticks apart through triggerTestEvent, the last at 450 ticks.
     * Their results are ignored, and each still keeps its own guards, such as chainActive and the
     * sound budget.
     */
    private boolean triggerAll(class_3222 player) {
        String[] ids = {"sound_trace", "proof_shift", "vanilla_betrayal", "comfort_probe", "mob_gaze", "whisper_chorus", "f3_echo", "silence_drop", "torch_digger", "digger_witness", "base_breakin"};
        for (int i = 0; i < ids.length; i++) {
            String id = ids[i];
            SeamTaskScheduler.schedule(player.method_5682(), i * 45, () -> triggerTestEvent(player, id));
        }
        return true;
    }

    /**
     * Check and consume: returning true also starts the next major cooldown, so call it only where
     * the major effect will follow.
     */
    private boolean canMajor(class_3222 player) {
        FearState state = state(player);
        int nowTicks = player.method_5682().method_3780();
        if (nowTicks < state.nextMajorTick) return false;
        state.nextMajorTick = nowTicks + MIN_MAJOR_COOLDOWN_TICKS
            + random.nextInt(MAX_MAJOR_COOLDOWN_TICKS - MIN_MAJOR_COOLDOWN_TICKS + 1);
        return true;
    }

    /**
     * Runs on every tick call. Drops the witness when the entity is missing, dead or expired, or
     * the player is dead, discarding an entity that is still alive. Otherwise focus counts up on
     * ticks where the look vector lies within the 0.965 cone (about 15 degrees) of a point at 68%
     * of the entity's height, and down by one on other ticks. At 8 the payoff plays and the entity
     * is discarded.
     */
    private void tickWitness(class_3222 player) {
        WitnessState witness = activeWitnesses.get(player.method_5667());
        if (witness == null) return;

        class_1297 entity = player.method_51469().method_14190(witness.entityUuid);
        int nowTicks = player.method_5682().method_3780();
        if (entity == null || !entity.method_5805() || nowTicks >= witness.expireTick || !player.method_5805()) {
            if (entity != null && entity.method_5805()) entity.method_31472();
            activeWitnesses.remove(player.method_5667());
            return;
        }

        class_243 toEntity = entity.method_19538().method_1031(0.0, entity.method_17682() * 0.68, 0.0)
            .method_1020(player.method_33571()).method_1029();
        double focus = toEntity.method_1026(player.method_5720().method_1029());
        // Decaying by one instead of resetting means short glances add up: 6 ticks on, 2 off, then
        // 4 on reaches 8.
        if (focus > 0.965) witness.focusTicks++;
        else witness.focusTicks = Math.max(0, witness.focusTicks - 1);

        if (witness.focusTicks >= 8) {
            if (witness.screamerOnFocus) {
                player.method_51469().method_8396(null, player.method_24515(), ModSounds.NEWSOUND_APPEARANCE_SCREAMER,
                    class_3419.field_15250, 1.25f, 1.58f);
                player.method_51469().method_8396(null, player.method_24515(), class_3417.field_14958,
                    class_3419.field_15250, 0.92f, 0.48f);
                SeamNetworking.sendRageAttack(player, 24);
                player.method_6092(new class_1293(class_1294.field_5919, 16, 0, true, false, false));
            } else {
                player.method_51469().method_8396(null, entity.method_24515(), class_3417.field_14879,
                    class_3419.field_15251, 0.72f, 0.42f);
            }
            entity.method_31472();
            activeWitnesses.remove(player.method_5667());
        }
    }

    /**
     * Per-player gate: if a budgeted sound played within the last 360 ticks, this returns false
     * and plays nothing; otherwise it opens a new window. Every budgeted sound uses the same
     * category, whoever calls.
     */
    private boolean playBudgetedSound(class_3222 player, class_3414 sound,
                                      class_2338 pos, float volume, float pitch) {
        FearState state = state(player);
        int nowTicks = player.method_5682().method_3780();
        if (nowTicks < state.soundBudgetUntil) return false;

        state.soundBudgetUntil = nowTicks + SOUND_BUDGET_TICKS;
        player.method_51469().method_8396(null, pos, sound, class_3419.field_15256, volume, pitch);
        return true;
    }

    /**
     * Searches square rings of radius 2..7 around the player, from 2 below to 3 above, so nearer
     * rings are searched first; ring r covers 8r columns of 6 layers. Returns the first block
     * whose state can be changed, or null.
     */
    private class_2338 findProofBlock(class_3222 player) {
        class_3218 world = player.method_51469();
        class_2338 origin = player.method_24515();
        class_2338.class_2339 mutable = new class_2338.class_2339();
        for (int radius = 2; radius <= 7; radius++) {
            for (int x = -radius; x <= radius; x++) {
                for (int y = -2; y <= 3; y++) {
                    for (int z = -radius; z <= radius; z++) {
                        // Skipping interior cells keeps each pass to the ring's border; without
                        // it, inner positions would be checked again on every larger ring.
                        if (Math.abs(x) != radius && Math.abs(z) != radius) continue;
                        mutable.method_10103(origin.method_10263() + x, origin.method_10264() + y, origin.method_10260() + z);
                        class_2680 state = world.method_8320(mutable);
                        if (changedProofState(state) != null) return mutable.method_10062();
                    }
                }
            }
        }
        return null;
    }

    /**
     * The checks run in priority order, so a state with several of these properties changes only
     * the first: toggle field_12537, otherwise rotate field_12481 with method_10170, otherwise
     * toggle field_12548, otherwise replace a small light with a fixed default state. Returns null
     * when none apply.
     */
    private class_2680 changedProofState(class_2680 state) {
        if (state.method_28498(class_2741.field_12537)) {
            return state.method_11657(class_2741.field_12537, !state.method_11654(class_2741.field_12537));
        }
        if (state.method_28498(class_2741.field_12481)) {
            return state.method_11657(class_2741.field_12481,
                state.method_11654(class_2741.field_12481).method_10170());
        }
        if (state.method_28498(class_2741.field_12548)) {
            return state.method_11657(class_2741.field_12548, !state.method_11654(class_2741.field_12548));
        }
        if (isSmallLight(state)) return class_2246.field_10124.method_9564();
        return null;
    }

    private boolean isSmallLight(class_2680 state) {
        return state.method_27852(class_2246.field_10336) || state.method_27852(class_2246.field_22092)
            || state.method_27852(class_2246.field_10523) || state.method_27852(class_2246.field_16541)
            || state.method_27852(class_2246.field_22110);
    }

    /**
     * Utilities are storage blocks, furnace-type blocks and field_9980.
     */
    private boolean isBaseUtility(class_2680 state) {
        return isStorage(state) || isFurnace(state) || state.method_27852(class_2246.field_9980);
    }

    /**
     * field_10380 counts as storage and as a utility, but it is never moved.
     */
    private boolean isMovableUtility(class_2680 state) {
        return isBaseUtility(state) && !state.method_27852(class_2246.field_10380);
    }

    private boolean isStorage(class_2680 state) {
        return state.method_27852(class_2246.field_10034) || state.method_27852(class_2246.field_10380) || state.method_27852(class_2246.field_16328);
    }

    private boolean isFurnace(class_2680 state) {
        return state.method_27852(class_2246.field_10181) || state.method_27852(class_2246.field_16333) || state.method_27852(class_2246.field_16334);
    }

    private boolean isTorch(class_2680 state) {
        return state.method_27852(class_2246.field_10336) || state.method_27852(class_2246.field_10099)
            || state.method_27852(class_2246.field_22092) || state.method_27852(class_2246.field_22093)
            || state.method_27852(class_2246.field_10523) || state.method_27852(class_2246.field_10301);
    }

    /**
     * True when block y is below 52 and something 2..10 blocks above the player's block fails
     * method_26215.
     */
    private boolean isMineContext(class_3222 player) {
        return player.method_31478() < 52 && hasCeiling(player.method_51469(), player.method_24515());
    }

    /**
     * Picks the isTorch block in a 17 × 8 × 17 box, 1.2..9.5 blocks from the eyes, with the
     * highest score of dot − 0.004 × distance, which has to exceed 0.955. Example: dot 0.98 at 5
     * blocks scores 0.96 and qualifies, while the same dot at 9 blocks scores 0.944 and does not.
     */
    private class_2338 findFocusedTorch(class_3222 player) {
        class_3218 world = player.method_51469();
        class_2338 origin = player.method_24515();
        class_2338 best = null;
        double bestScore = 0.955;
        class_2338.class_2339 mutable = new class_2338.class_2339();
        for (int x = -8; x <= 8; x++) {
            for (int y = -3; y <= 4; y++) {
                for (int z = -8; z <= 8; z++) {
                    mutable.method_10103(origin.method_10263() + x, origin.method_10264() + y, origin.method_10260() + z);
                    if (!isTorch(world.method_8320(mutable))) continue;
                    class_243 toTorch = class_243.method_24953(mutable).method_1020(player.method_33571());
                    double distance = toTorch.method_1033();
                    if (distance < 1.2 || distance > 9.5) continue;
                    double dot = toTorch.method_1029().method_1026(player.method_5720().method_1029());
                    double score = dot - distance * 0.004; // nearer and more centered wins
                    if (score > bestScore) {
                        bestScore = score;
                        best = mutable.method_10062();
                    }
                }
            }
        }
        return best;
    }

    /**
     * Ring search like findProofBlock, starting at radius 1. The first match is returned, so
     * nearer rings win and ties within a ring follow loop order.
     */
    private class_2338 findNearbyTorch(class_3222 player, int radius) {
        class_3218 world = player.method_51469();
        class_2338 origin = player.method_24515();
        class_2338.class_2339 mutable = new class_2338.class_2339();
        for (int r = 1; r <= radius; r++) {
            for (int x = -r; x <= r; x++) {
                for (int y = -2; y <= 3; y++) {
                    for (int z = -r; z <= r; z++) {
                        if (Math.abs(x) != r && Math.abs(z) != r) continue;
                        mutable.method_10103(origin.method_10263() + x, origin.method_10264() + y, origin.method_10260() + z);
                        if (isTorch(world.method_8320(mutable))) return mutable.method_10062();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Compares the normalized direction from the eyes to the block center with the look vector.
     * Beyond 12 blocks (144 squared) the answer is false at any angle. A threshold of 0.955 is
     * roughly a 17-degree cone.
     */
    private boolean isLookingAt(class_3222 player, class_2338 pos, double threshold) {
        class_243 target = class_243.method_24953(pos).method_1020(player.method_33571());
        if (target.method_1027() > 12.0 * 12.0) return false;
        return target.method_1029().method_1026(player.method_5720().method_1029()) >= threshold;
    }

    /**
     * right is the horizontal perpendicular (−z, 0, x) of the look vector, so side offsets fall to
     * the left or right of where the player faces. Edge placement is 7..15 blocks ahead and 5..12
     * to the side; otherwise 3..8 behind and 3..8 to the side. If no ground is found from 6 below
     * to 5 above the player, an unchecked random spot up to 8 blocks away at the player's y is
     * used.
     */
    private class_2338 findDiggerSpawn(class_3222 player, boolean edge) {
        class_3218 world = player.method_51469();
        class_243 look = player.method_5720().method_1029();
        class_243 right = new class_243(-look.field_1350, 0.0, look.field_1352).method_1029();
        double sideSign = random.nextBoolean() ? 1.0 : -1.0;
        double forward = edge ? 7.0 + random.nextDouble() * 8.0 : -3.0 - random.nextDouble() * 5.0;
        double side = edge ? sideSign * (5.0 + random.nextDouble() * 7.0) : sideSign * (3.0 + random.nextDouble() * 5.0);
        class_2338 candidate = class_2338.method_49638(player.method_19538().method_1019(look.method_1021(forward)).method_1019(right.method_1021(side)));
        class_2338 safe = safeGroundNear(world, candidate, player.method_31478() - 6, player.method_31478() + 5);
        return safe != null ? safe : player.method_24515().method_10069(nextBetween(-8, 8), 0, nextBetween(-8, 8));
    }

    /**
     * Scans from 4 above down to 5 below the candidate, so the highest fit wins. A fit needs a
     * block below that fails method_26215, feet and head positions that pass it, and a feet y
     * inside [minY, maxY]. Returns null when nothing fits.
     */
    private class_2338 safeGroundNear(class_3218 world, class_2338 candidate, int minY, int maxY) {
        for (int dy = 4; dy >= -5; dy--) {
            class_2338 feet = candidate.method_10069(0, dy, 0);
            if (feet.method_10264() < minY || feet.method_10264() > maxY) continue;
            if (world.method_8320(feet.method_10074()).method_26215()) continue;
            if (!world.method_8320(feet).method_26215() || !world.method_8320(feet.method_10084()).method_26215()) continue;
            return feet;
        }
        return null;
    }

    /**
     * The distance is measured along the full look vector, so looking down moves the point up as
     * well as behind. safeAround then looks for ground 0..2 blocks from that point.
     */
    private class_2338 soundBehind(class_3222 player, double distance) {
        class_243 behind = player.method_5720().method_1029().method_1021(distance);
        return safeAround(player.method_51469(), class_2338.method_49638(player.method_19538().method_1020(behind)), 0, 2);
    }

    private class_2338 soundAround(class_3222 player, int minDistance, int maxDistance) {
        return safeAround(player.method_51469(), player.method_24515(), minDistance, maxDistance);
    }

    /**
     * Makes ten random tries in a ring from minDistance to maxDistance; Math.max(1, ...) keeps
     * nextInt valid when max is below min. Each try has to find ground within 5 of the anchor's y.
     * If all fail, the anchor itself is returned, so callers never get null.
     */
    private class_2338 safeAround(class_3218 world, class_2338 anchor, int minDistance, int maxDistance) {
        for (int i = 0; i < 10; i++) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            int distance = minDistance + random.nextInt(Math.max(1, maxDistance - minDistance + 1));
            class_2338 candidate = anchor.method_10069((int) Math.round(Math.cos(angle) * distance), 0, (int) Math.round(Math.sin(angle) * distance));
            class_2338 safe = safeGroundNear(world, candidate, anchor.method_10264() - 5, anchor.method_10264() + 5);
            if (safe != null) return safe;
        }
        return anchor;
    }

    /**
     * True if any of the 9 positions 2..10 above the origin fails method_26215. The position
     * directly above the origin is not checked.
     */
    private boolean hasCeiling(class_3218 world, class_2338 origin) {
        for (int y = 2; y <= 10; y++) {
            if (!world.method_8320(origin.method_10086(y)).method_26215()) return true;
        }
        return false;
    }

    /**
     * Counts as near when within 18 blocks of the nearest zone, compared as squared distance 324.
     */
    private boolean isNearComfortZone(class_3222 player) {
        class_2338 nearest = nearestComfortZone(player);
        return nearest != null && nearest.method_10262(player.method_24515()) <= 18 * 18;
    }

    /**
     * Linear search over the profiler's zones by squared distance; null when the list is empty.
     */
    private class_2338 nearestComfortZone(class_3222 player) {
        List<class_2338> zones = profiler.getComfortZones(player.method_5667());
        class_2338 best = null;
        double bestDist = Double.MAX_VALUE;
        for (class_2338 zone : zones) {
            double dist = zone.method_10262(player.method_24515());
            if (dist < bestDist) {
                best = zone;
                bestDist = dist;
            }
        }
        return best;
    }

    /**
     * Sends the translated key through method_7353 with its flag set to true and two formatting
     * codes applied.
     */
    private void sendActionBar(class_3222 player, String key) {
        player.method_7353(class_2561.method_43471(key).method_27695(class_124.field_1063, class_124.field_1056), true);
    }

    /**
     * Yaw in degrees toward the target: atan2 gives the angle from +x and 90 is subtracted. For
     * example, a target straight along +z (dx 0, dz 1) gives 90 − 90 = 0.
     */
    private float yawFacing(double fromX, double fromZ, double toX, double toZ) {
        double dx = toX - fromX, dz = toZ - fromZ;
        return (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0f;
    }

    private int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Inclusive at both ends, so nextBetween(−8, 8) gives one of 17 values.
     */
    private int nextBetween(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }

    private enum ChainType { MINE, HOME, WATCHER, VANILLA }

    /**
     * Mutable per-player record. Every tick field starts at 0, so all cooldowns are already
     * expired for a new player. Perception starts at 10, below the chain threshold of 24.
     */
    private static final class FearState {
        private int perception = 10;
        private int soundBudgetUntil;
        private int nextChainTick;
        private int nextMajorTick;
        private int lastBaseScanTick;
        private int nextBaseDisruptionTick;
        private int nextTorchEventTick;
        private int recentTorchExpireTick;
        private int torchFocusTicks;
        private boolean chainActive;
        private boolean wasInsideBase;
        private class_2338 knownBaseAnchor;
        private class_2338 recentTorchPos;
        private class_2338 lastFocusedTorch;
        /**
         * Last position that counted as movement; idleTicks counts calls since then.
         */
        private class_243 lastPos;
        private int idleTicks;

        /**
         * Called on every tick call. A move of more than 0.006 in squared distance (about 0.077
         * blocks) resets the idle count and the reference point. Smaller drift is measured against
         * the old point, so slow creeping eventually counts as movement.
         */
        private void updateMovement(class_3222 player) {
            class_243 pos = player.method_19538();
            if (lastPos == null || lastPos.method_1025(pos) > 0.006) {
                lastPos = pos;
                idleTicks = 0;
            } else {
                idleTicks++;
            }
        }
    }

    /**
     * Scan result. isBase needs a storage block plus a furnace-type block or field_9980, and at
     * least three utilities overall, so one storage block and one furnace-type block alone are not
     * a base.
     */
    private record BaseScan(class_2338 center, List<class_2338> utilities, int storage, int furnace, int crafting) {
        private boolean isBase() {
            return storage > 0 && (furnace > 0 || crafting > 0) && utilities.size() >= 3;
        }

        private boolean hasStorage() {
            return storage > 0;
        }
    }

    /**
     * Pairs an inventory with a slot index so that stacks can be dealt across several containers.
     */
    private record InventorySlot(class_1263 inventory, int slot) {}

    /**
     * Tracks one spawned witness: the entity UUID used for lookup, the tick it expires, whether
     * focus triggers the screamer, and focus ticks that rise and decay in tickWitness.
     */
    private static final class WitnessState {
        private final UUID entityUuid;
        private final int expireTick;
        private final boolean screamerOnFocus;
        private int focusTicks;

        private WitnessState(UUID entityUuid, int expireTick, boolean screamerOnFocus) {
            this.entityUuid = entityUuid;
            this.expireTick = expireTick;
            this.screamerOnFocus = screamerOnFocus;
        }
    }
}
