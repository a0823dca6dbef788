/*
 * Runs per-player horror pacing on each server tick. tick finds or creates the player's
 * DirectorState, derives a stage from observed days, and then passes through a chain of early
 * exits: trial world, intro, outro, good ending, liminal dimension, locked trials and low FPS.
 * Only after all of these does it run the ambient, paranoia, mimic, pressure, screamer and
 * cooldown-gated random-event layers. Tension in each DirectorState rises when events fire, decays
 * a little every full tick, and scales the event roll and the ambient and paranoia engines. One
 * set of executors serves every player, and the states map is written and rebuilt through
 * ProfileStorage by saveToWorld and loadFromWorld.
 */
package dev.seam.director;

import dev.seam.core.DialogueChoiceImpact;
import dev.seam.core.DialogueChoiceStyle;
import dev.seam.core.ModSounds;
import dev.seam.core.ReputationManager;
import dev.seam.core.ReputationState;
import dev.seam.core.SeamClient;
import dev.seam.core.SeamConfig;
import dev.seam.core.SeamLang;
import dev.seam.core.SeamMod;
import dev.seam.dimension.LiminalDimensionManager;
import dev.seam.entity.MarionetteDialogue;
import dev.seam.events.AcousticEventExecutor;
import dev.seam.events.AmbientSoundScheduler;
import dev.seam.events.DiggerMimicEngine;
import dev.seam.events.EchoAgent;
import dev.seam.events.EngineEventExecutor;
import dev.seam.events.IntroSequence;
import dev.seam.events.MetaEventExecutor;
import dev.seam.events.MobBehaviorManipulator;
import dev.seam.events.NarrativeTimeline;
import dev.seam.events.OutroSequence;
import dev.seam.events.ParanoiaHorrorEngine;
import dev.seam.events.RageAttackExecutor;
import dev.seam.events.SpaceMutator;
import dev.seam.events.TemporalEventExecutor;
import dev.seam.events.WanderingLightExecutor;
import dev.seam.events.WorldMutator;
import dev.seam.network.SeamNetworking;
import dev.seam.observer.BuildAnalyzer;
import dev.seam.observer.PlayerProfiler;
import dev.seam.observer.ProfileStorage;
import dev.seam.trials.TrialManager;
import dev.seam.trials.TrialWorldGuard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.class_1294;
import net.minecraft.class_1934;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3419;
import net.minecraft.class_5888;
import net.minecraft.class_7439;

/**
 * The central event scheduler for SEAM.
 * <p>
 * Runs every tick and decides when and what to trigger for
 * each player based on their profile and current stage.
 */
public class SeamDirector {
    /**
     * Source of the per-player observation day count that tick turns into a Stage; it is also
     * handed to the executors that take it in the constructor.
     */
    private final PlayerProfiler profiler;
    private final BuildAnalyzer buildAnalyzer;
    private final WorldMutator worldMutator;
    private final MetaEventExecutor metaExecutor;
    private final AcousticEventExecutor acousticExecutor;
    private final TemporalEventExecutor temporalExecutor;
    private final EngineEventExecutor engineExecutor;
    private final MobBehaviorManipulator mobManipulator;
    private final EchoAgent echoAgent;
    private final SpaceMutator spaceMutator;
    private final WanderingLightExecutor wanderingLightExecutor;
    private final AmbientSoundScheduler ambientScheduler;
    private final ParanoiaHorrorEngine paranoiaHorrorEngine;
    private final DiggerMimicEngine diggerMimicEngine;
    private final NarrativeTimeline narrativeTimeline;
    private final RageAttackExecutor rageAttackExecutor;
    private final IntroSequence introSequence;
    private final OutroSequence outroSequence;
    /**
     * Checked in tick both as an early exit (player already inside) and, once trials are unlocked,
     * ticked for players outside it.
     */
    private final LiminalDimensionManager liminalManager;
    private final MarionetteDialogue marionetteDialogue;
    /**
     * Its per-player multiplier scales the 20-tick ambient rolls and overworld pressure chance,
     * and its false-hint chance can turn a chosen event into a no-op.
     */
    private final ReputationManager reputationManager;

    /**
     * Per-player director state.
     */
    private final Map<UUID, DirectorState> states = new HashMap<>();

    /**
     * The four diagnosis stages.
     */
    public enum Stage {
        /** Before day 7. */
        SEAM,
        /** Days 7-14. */
        THREAD,
        /** Days 15-24. */
        FABRIC,
        /** Day 25 onward. */
        DECAY;

        /**
         * Boundaries are exclusive upper limits: day 6 gives SEAM, day 7 and day 14 give THREAD,
         * day 15 gives FABRIC, day 25 gives DECAY; zero or negative days fall into SEAM.
         */
        public static Stage fromDay(int day) {
            if (day < 7) return SEAM;
            if (day < 15) return THREAD;
            if (day < 25) return FABRIC;
            return DECAY;
        }
    }

    /**
     * Categories of events.
     */
    public enum EventCategory {
        /**
         * triggerEvent picks uniformly among these values minus the last one used, so there are
         * six candidates for the first event and five afterwards; adding a value widens both pools
         * and needs a matching branch in executeEvent.
         */
        ACOUSTIC,
        VISUAL,
        STRUCTURAL,
        TEMPORAL,
        META,
        ENGINE
    }

    /**
     * Created lazily per UUID by computeIfAbsent. Only tension, stage, event count, cooldownTicks
     * and introPlayed go through saveToWorld; the other fields start from their defaults after a
     * reload.
     */
    private static class DirectorState {
        Stage currentStage = Stage.SEAM;
        /**
         * Every write clamps it with Math.min(1.0, …) or Math.max(0.0, …), so it stays inside
         * 0.0–1.0.
         */
        double tension = 0.0; // 0.0 = calm, 1.0 = panic
        /**
         * While above zero, the main random-event roll is skipped; it drops by one on each tick
         * that reaches the cooldown check or the low-FPS branch.
         */
        int cooldownTicks = 0;
        /**
         * Starts null, so the first triggerEvent excludes nothing and chooses among all six
         * categories.
         */
        EventCategory lastCategory;
        int totalEventsTriggered = 0;
        /**
         * Once set by forceStage, tick stops recomputing the stage from days; nothing here clears
         * it, but it is not saved, so a reload releases the lock.
         */
        boolean stageForcedManually = false;
        boolean introPlayed = false;
        /**
         * Starts at 0, so the first comparison measures the player's absolute yaw rather than a
         * real per-tick turn.
         */
        float lastYaw = 0;
        /**
         * Gates the whole screamer/stalker block; it counts down once per full tick after that
         * block runs.
         */
        int stalkerCooldown = 0; // cooldown for screamer / stalker events
        /**
         * Minimum spacing between overworld pressure events; decremented on every call of
         * tickOverworldPressure, even when no roll is made.
         */
        int overworldPressureCooldown = 0;
        /**
         * Separate, longer spacing that only blocks the major variant; minor pressure can still
         * fire while it runs.
         */
        int overworldMajorCooldown = 0;
    }

    /**
     * profiler and buildAnalyzer are shared with the executors that take them; every other
     * collaborator is built fresh here and then serves all players through this one director.
     */
    public SeamDirector(PlayerProfiler profiler, BuildAnalyzer buildAnalyzer) {
        this.profiler = profiler;
        this.buildAnalyzer = buildAnalyzer;
        this.worldMutator = new WorldMutator(profiler, buildAnalyzer);
        this.metaExecutor = new MetaEventExecutor(profiler);
        this.acousticExecutor = new AcousticEventExecutor();
        this.temporalExecutor = new TemporalEventExecutor();
        this.engineExecutor = new EngineEventExecutor();
        this.mobManipulator = new MobBehaviorManipulator();
        this.echoAgent = new EchoAgent(profiler);
        this.spaceMutator = new SpaceMutator();
        this.wanderingLightExecutor = new WanderingLightExecutor();
        this.ambientScheduler = new AmbientSoundScheduler();
        this.paranoiaHorrorEngine = new ParanoiaHorrorEngine(profiler);
        this.diggerMimicEngine = new DiggerMimicEngine(profiler, buildAnalyzer);
        this.narrativeTimeline = new NarrativeTimeline(profiler);
        this.rageAttackExecutor = new RageAttackExecutor();
        this.introSequence = new IntroSequence();
        this.outroSequence = new OutroSequence();
        this.liminalManager = new LiminalDimensionManager();
        this.marionetteDialogue = new MarionetteDialogue();
        this.reputationManager = new ReputationManager();
    }

    /**
     * Called every tick for each player.
     * Decides if and when to trigger events.
     */
    public void tick(class_3222 player) {
        // Trial worlds exit before a DirectorState is even looked up, so stage, tension and every
        // cooldown stay frozen there.
        if (TrialWorldGuard.isTrialWorld(player.method_37908())) return;

        UUID uuid = player.method_5667();
        // First call for a UUID creates a default state: SEAM stage, zero tension, no cooldown,
        // intro not played.
        DirectorState state = states.computeIfAbsent(uuid, k -> new DirectorState());

        // Update stage from real game days — unless manually forced via debug
        int day = profiler.getObservationDays(uuid);
        // A stage forced through forceStage is left alone; otherwise the stage is recomputed every
        // tick, so a lower day count can also move it backwards.
        if (!state.stageForcedManually) {
            Stage newStage = Stage.fromDay(day);
            // Logging only on change keeps this per-tick recomputation from spamming the log.
            if (newStage != state.currentStage) {
                state.currentStage = newStage;
                SeamMod.LOGGER.info("SEAM: Player {} entered stage: {} (day {})",
                        player.method_5477().getString(), newStage, day);
            }
        }

        // ── Intro: runs once per player on first arrival ─────────
        if (!state.introPlayed) {
            // With the intro enabled, startIntro runs whenever no intro is active, and the
            // sequence is then ticked. If it reports inactive right after that tick, introPlayed
            // is set on the same call, so an intro that never starts unlocks events at once.
            if (SeamConfig.get().isIntroEnabled()) {
                if (!introSequence.isIntroActive(player)) {
                    // Start the intro
                    introSequence.startIntro(player);
                }
                introSequence.tick(player);
                // Wait until intro completes before proceeding
                if (!introSequence.isIntroActive(player)) {
                    state.introPlayed = true;
                    SeamMod.LOGGER.info("SEAM: [INTRO] Intro completed, events unlocked for {}",
                            player.method_5477().getString());
                }
                // Returning here freezes every countdown and tension decay, since those are
                // decremented further down.
                return; // Block all other event logic during intro
            } else {
                // Intro disabled in config — mark as played so events unlock immediately
                state.introPlayed = true;
                SeamMod.LOGGER.info("SEAM: [INTRO] Intro disabled in config, skipping for {}",
                        player.method_5477().getString());
            }
        }

        // ── Outro ──────
        if (outroSequence.isActive(player)) {
            // The outro exit comes before the good-ending and liminal checks, so an active outro
            // wins over both.
            outroSequence.tick(player);
            return; // Block all events while outro is playing
        }

        // If player got the good ending, Seam just watches now — no more events
        if (ProfileStorage.get(player.method_51469()).hasGoodEnding(player.method_5667())) {
            // After the good ending only reputation keeps ticking; stage, cooldowns and tension
            // are no longer advanced for this player.
            reputationManager.tickReputation(player);
            return;
        }

        // Inside the liminal dimension the manager owns the tick and reputation is not ticked.
        if (liminalManager.isInLiminal(player.method_5667())) {
            liminalManager.tick(player);
            return;
        }

        // Placed after the good-ending and liminal exits, so reputation ticks exactly once on
        // every path that reaches the rest of the method.
        reputationManager.tickReputation(player);

        TrialManager trialManager = TrialManager.INSTANCE;
        // Before trials unlock, only the active mimic tick and minor-only overworld pressure run;
        // cooldownTicks, stalkerCooldown and tension are not touched on this path.
        if (!trialManager.trialsUnlocked(player.method_5682())) {
            diggerMimicEngine.tickActive(player);
            tickOverworldPressure(player, state, false);
            return;
        }

        // This call runs for players who are not in the liminal dimension, once trials are
        // unlocked.
        liminalManager.tick(player);

        // Batch heavy checks: if client FPS dropped, skip less critical event ticks
        try {
            // Under low FPS the main cooldown still counts down, so events don't pile up; stalker
            // cooldowns and tension decay pause. On a dedicated server the NoClassDefFoundError is
            // swallowed and the tick continues normally.
            if (SeamClient.isLowFps()) {
                diggerMimicEngine.tickActive(player);
                if (state.cooldownTicks > 0) state.cooldownTicks--;
                return;
            }
        } catch (NoClassDefFoundError e) {
            // Server-side: SeamClient not available, ignore
        }

        // ── Exit lock: refreshed every 100 ticks while trials are unlocked ──
        if (player.method_5682().method_3780() % 100 == 0) {
            // Sent with 600 each time the server tick counter is a multiple of 100, and only on
            // paths where trials are unlocked.
            SeamNetworking.sendExitLock(player, 600);
        }

        // Narrative timeline
        if (state.currentStage.ordinal() >= Stage.SEAM.ordinal()) {
            // SEAM has ordinal 0, so this check holds at every stage and the timeline ticks
            // unconditionally.
            narrativeTimeline.tick(player);
        }

        // Rage attacks from THREAD onward
        if (state.currentStage.ordinal() >= Stage.THREAD.ordinal()) {
            // Ordinal 1 or higher, so this covers THREAD, FABRIC and DECAY.
            rageAttackExecutor.tick(player);
        }

        // Ambient sound layer — always runs, driven by tension + stage
        ambientScheduler.tick(player, state.tension, state.currentStage.ordinal());

        // Paranoia engine (every tick)
        paranoiaHorrorEngine.tick(player, state.tension, state.currentStage.ordinal());

        // Digger Mimic — check if player is digging and possibly trigger mimic mode
        diggerMimicEngine.tick(player, state.currentStage.ordinal(), state.tension);

        // Overworld pressure, with major events allowed
        tickOverworldPressure(player, state, true);

        // Runs once per 20 ticks. With both multipliers at 1, the 0.0015 observer roll succeeds
        // about once in 667 checks, roughly every 13,333 ticks (about 11 minutes at 20 ticks per
        // second), and the 0.0024 door roll about every 8,333 ticks.
        if (player.method_5682().method_3780() % 20 == 0) {
            float freqMult = (float) SeamConfig.get().getFrequencyMultiplier()
                    * reputationManager.getReputationMultiplier(player.method_5667());

            // Passive distant observer
            if (state.currentStage.ordinal() >= Stage.SEAM.ordinal()
                    && player.method_37908().field_9229.method_43057() < 0.0015f * freqMult) {
                // Each of these rolls is independent, so several can fire in the same 20-tick
                // check; none of them sets a cooldown or touches tension.
                engineExecutor.distantWatcher(player);
                SeamMod.LOGGER.debug("SEAM: [AMBIENT] Passive phantom observer spawned for {}",
                        player.method_5477().getString());
            }

            // Door toggles
            if (state.currentStage.ordinal() >= Stage.SEAM.ordinal()
                    && player.method_37908().field_9229.method_43057() < 0.0024f * freqMult) {
                worldMutator.toggleNearbyDoors(player);
            }

            // Spontaneous combustion
            if (state.currentStage.ordinal() >= Stage.THREAD.ordinal()
                    && player.method_37908().field_9229.method_43057() < 0.00024f * freqMult) {
                // At 0.00024, ten times rarer than the door roll, and only from THREAD onward.
                worldMutator.spontaneousCombustion(player);
            }

            // Window watcher screamer
            if (state.currentStage.ordinal() >= Stage.THREAD.ordinal()
                    && player.method_37908().field_9229.method_43057() < 0.001f * freqMult) {
                // Also reachable through minor overworld pressure (case 4), independent of this
                // roll.
                engineExecutor.windowWatcherScreamer(player);
            }
        }
        // ── Game mode anti-cheat: once per 5s, force survival for any other mode ─
        if (player.method_5682().method_3780() % 100 == 0) {
            // Checked every 100 ticks. Any mode other than field_9215 is replaced by it, and the
            // player gets a localized chat line, so a mode change lasts at most 100 ticks.
            class_1934 currentMode = player.field_13974.method_14257();
            if (currentMode != class_1934.field_9215) {
                player.method_7336(class_1934.field_9215);
                player.field_13987.method_14364(new class_7439(
                        class_2561.method_43470(SeamLang.localizeForPlayer(player,
                                "§4[SEAM] §cРежим игры изменён. Мы контролируем.")),
                        false));
                SeamMod.LOGGER.warn("SEAM: [ANTI-CHEAT] Forced survival mode for {}",
                        player.method_5477().getString());
            }
        }

        // Last note in the DECAY stage. ~1 per 5000 ticks.
        if (state.currentStage == Stage.DECAY &&
                player.method_37908().field_9229.method_43057() < 0.0002f * SeamConfig.get().getFrequencyMultiplier()) {
            // Rolled every tick in DECAY only. At multiplier 1 the 0.0002 threshold averages one
            // play per 5,000 ticks; unlike the 20-tick rolls, the reputation multiplier is not
            // applied.
            player.method_51469().method_8396(null, player.method_24515(), ModSounds.LAST,
                    class_3419.field_15256, 1.0f, 1.0f);
        }

        // Cooldown check
        if (state.cooldownTicks > 0) {
            // While the cooldown runs, no event roll happens at all; triggerEvent sets the next
            // cooldown once it fires.
            state.cooldownTicks--;
        } else {
            // Calculate probability of triggering an event this tick
            double baseProbability = getBaseProbability(state);

            // High tension = fewer events
            // Low tension = more events
            if (state.tension > 0.8) {
                // Example at DECAY with multiplier 1: base 0.0004 becomes 0.00004 above 0.8
                // tension, and 0.0008 below 0.2, which is about one event per 1,250 ticks. Tension
                // between 0.2 and 0.8 leaves the base unchanged.
                baseProbability *= 0.1; // almost no events during panic
            } else if (state.tension < 0.2) {
                baseProbability *= 2.0; // more events when player is calm
            }

            // Roll the dice
            if (player.method_37908().field_9229.method_43058() < baseProbability) {
                // forceRandomEvent reuses this same path, so forced and natural events share
                // cooldown, category rotation and false-alarm rules.
                triggerEvent(player, state);
            }
        }

        // ── Screamers and stalkers: sudden camera snaps, rare random rolls, ──
        // or darkness underground.
        if (state.currentStage.ordinal() >= Stage.SEAM.ordinal()
                && state.stalkerCooldown <= 0) {
            // Compares raw yaw values from consecutive full ticks; lastYaw is updated only when
            // the tick gets this far, so early exits leave it stale.
            float yawDelta = Math.abs(player.method_36454() - state.lastYaw);
            boolean cameraSnap = yawDelta > 50.0f;

            // A turn of more than 50 degrees between ticks gives a 7% chance (times config) of a
            // screamer; without a snap the chain falls through to the rare roll and then the
            // underground check.
            if (cameraSnap && player.method_37908().field_9229.method_43057() < 0.07f * SeamConfig.get().getFrequencyMultiplier()) {
                engineExecutor.witherFaceScreamer(player);
                // Cooldown lands between 6,000 and 11,999 ticks, and the screamer adds 0.3
                // tension.
                state.stalkerCooldown = 6000 + player.method_37908().field_9229.method_43048(6000);
                state.tension = Math.min(1.0, state.tension + 0.3);
            } else if (player.method_37908().field_9229.method_43057() < 0.0001f * SeamConfig.get().getFrequencyMultiplier()) {
                // Rare screamer even if player isn't moving camera.
                engineExecutor.witherFaceScreamer(player);
                state.stalkerCooldown = 6000 + player.method_37908().field_9229.method_43048(6000);
                // The unprovoked screamer adds more tension (0.4) than the snap-triggered one
                // because it comes without a cue.
                state.tension = Math.min(1.0, state.tension + 0.4);
            } else if (player.method_24515().method_10264() < 50) {
                // ── Mine shriek or stalker (underground, dark) ────────────
                int lightLevel = player.method_51469().method_22339(
                        player.method_24515());
                // Only reached when neither screamer fired, the player is below y 50, and the
                // light reading is under 8. One roll is split: with base 0.0002, values under
                // 0.00013 give a shriek and values from 0.00013 to 0.0002 give the stalker.
                if (lightLevel < 8) {
                    float roll = player.method_37908().field_9229.method_43057();
                    float base = (float) (0.0002f * SeamConfig.get().getFrequencyMultiplier());
                    if (roll < base * 0.65f) {
                        acousticExecutor.mineShriek(player);
                        // Shriek cooldown is 4,200–7,399 ticks with +0.22 tension; the stalker
                        // below uses 8,000–15,999 ticks and +0.4.
                        state.stalkerCooldown = 4200 + player.method_37908().field_9229.method_43048(3200);
                        state.tension = Math.min(1.0, state.tension + 0.22);
                    } else if (roll < base) {
                        engineExecutor.mineStalker(player);
                        state.stalkerCooldown = 8000 + player.method_37908().field_9229.method_43048(8000);
                        state.tension = Math.min(1.0, state.tension + 0.4);
                    }
                }
            }
        }

        // A cooldown set this tick is decremented once right away. Tension then decays by 5e-05
        // per full tick, so falling from 1.0 to 0 takes 20,000 ticks.
        if (state.stalkerCooldown > 0) state.stalkerCooldown--;

        // Update yaw memory every tick
        state.lastYaw = player.method_36454();

        // Gradually reduce tension each tick
        state.tension = Math.max(0.0, state.tension - 5e-05);
    }

    /**
     * Counts both cooldowns down on every call but rolls only on ticks divisible by 20. With
     * allowMajor false (trials locked) the base and bonus chances are smaller and only minor
     * events can fire.
     */
    private void tickOverworldPressure(class_3222 player, DirectorState state, boolean allowMajor) {
        if (state.overworldPressureCooldown > 0) state.overworldPressureCooldown--;
        if (state.overworldMajorCooldown > 0) state.overworldMajorCooldown--;

        if (player.method_5682().method_3780() % 20 != 0) return;
        if (state.overworldPressureCooldown > 0) return;

        class_3218 world = player.method_51469();
        // Light at or below 7 counts as dark here, one level more lenient than the under-8 test in
        // tick's mine branch.
        boolean dark = world.method_22339(player.method_24515()) <= 7;
        boolean underground = player.method_24515().method_10264() < 52;
        boolean night = world.method_23886();
        // hasCeiling probes blocks above the player, so overhangs and trees count as indoors too.
        boolean indoors = hasCeiling(world, player.method_24515());

        float freqMult = (float) (SeamConfig.get().getFrequencyMultiplier()
                * reputationManager.getReputationMultiplier(player.method_5667()));
        // All conditions at once with allowMajor gives 0.025+0.018+0.020+0.018+0.010 = 0.091 per
        // check; the locked path tops out at 0.006+0.004+0.006+0.003+0.002 = 0.021. Both are then
        // scaled by config times reputation.
        float chance = allowMajor ? 0.025f : 0.006f;
        if (night) chance += allowMajor ? 0.018f : 0.004f;
        if (dark) chance += allowMajor ? 0.020f : 0.006f;
        if (underground) chance += allowMajor ? 0.018f : 0.003f;
        if (indoors) chance += allowMajor ? 0.010f : 0.002f;
        chance *= freqMult;

        // A failed roll sets no cooldown, so the next attempt comes 20 ticks later.
        if (world.field_9229.method_43057() >= chance) return;

        // Major needs allowMajor, an expired major cooldown, darkness, night or depth (being
        // indoors alone isn't enough), and a further 22% roll; every other successful roll becomes
        // minor.
        boolean major = allowMajor
                && state.overworldMajorCooldown <= 0
                && (dark || night || underground)
                && world.field_9229.method_43057() < 0.22f;

        if (major) {
            triggerOverworldMajorPressure(player, state, underground);
        } else {
            triggerOverworldMinorPressure(player, state, dark, night, underground);
        }
    }

    private void triggerOverworldMinorPressure(class_3222 player, DirectorState state,
                                               boolean dark, boolean night, boolean underground) {
        // Ten equal slots: cases 5–7 make the subtle voice three times as likely as any single
        // other outcome, and slot 9 lands in default.
        switch (player.method_37908().field_9229.method_43048(10)) {
            case 0 -> acousticExecutor.phantomDoor(player);
            case 1 -> acousticExecutor.echoFootsteps(player);
            case 2 -> acousticExecutor.phantomMining(player);
            case 3 -> engineExecutor.distantWatcher(player);
            case 4 -> engineExecutor.windowWatcherScreamer(player);
            case 5, 6, 7 -> acousticExecutor.playSubtleVoice(player);
            case 8 -> {
                SeamNetworking.sendCameraDrift(player, 0.12f, 80);
                player.method_51469().method_8396(null, player.method_24515(),
                        ModSounds.WHISPERS, class_3419.field_15256, 0.55f, 0.55f);
            }
            default -> {
                // Default splits on darkness or night plus a boolean roll; in the light during the
                // day it is always the silence breaker.
                if ((dark || night) && player.method_37908().field_9229.method_43056()) {
                    engineExecutor.menuWatcher(player);
                } else {
                    acousticExecutor.silenceBreaker(player);
                }
            }
        }

        // The chat hint is sent on 20% of minor events, and only when the player is not
        // underground.
        if (!underground && player.method_37908().field_9229.method_43057() < 0.20f) {
            player.field_13987.method_14364(new class_7439(
                    class_2561.method_43470(SeamLang.localizeForPlayer(player,
                            "§8[SEAM] Что-то изменилось за спиной.")), false));
        }

        state.tension = Math.min(1.0, state.tension + 0.10);
        // The next pressure event is held off for 600–1,999 ticks, and each minor event adds 0.10
        // tension.
        state.overworldPressureCooldown = 600 + player.method_37908().field_9229.method_43048(1400);
    }

    private void triggerOverworldMajorPressure(class_3222 player, DirectorState state, boolean underground) {
        // Underground, a boolean roll chooses the mine branch (shriek, plus a 35% stalker);
        // otherwise a screamer plays, followed by a world freeze of 18–35.
        if (underground && player.method_37908().field_9229.method_43056()) {
            acousticExecutor.mineShriek(player);
            if (player.method_37908().field_9229.method_43057() < 0.35f) {
                engineExecutor.mineStalker(player);
            }
        } else {
            if (player.method_37908().field_9229.method_43056()) {
                engineExecutor.witherFaceScreamer(player);
            } else {
                engineExecutor.sleepWatcherScreamer(player);
            }
            SeamNetworking.sendWorldFreeze(player, 18 + player.method_37908().field_9229.method_43048(18));
        }

        // Major sets both cooldowns: pressure 1,600–3,799 ticks and major 5,200–11,399 ticks, so
        // another major needs at least 5,200 ticks.
        state.tension = Math.min(1.0, state.tension + 0.35);
        state.overworldPressureCooldown = 1600 + player.method_37908().field_9229.method_43048(2200);
        state.overworldMajorCooldown = 5200 + player.method_37908().field_9229.method_43048(6200);
    }

    /**
     * Tests the nine blocks from 2 to 10 above origin. Any block for which method_26215 is false
     * counts as a ceiling; the block at +1 and anything above +10 are ignored.
     */
    private boolean hasCeiling(class_3218 world, class_2338 origin) {
        for (int y = 2; y <= 10; y++) {
            if (!world.method_8320(origin.method_10086(y)).method_26215()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Force trigger a specific event category (for debug).
     */
    public void forceEvent(class_3222 player, EventCategory category) {
        // Refuses inside trial worlds with a localized message and does not create state there.
        if (TrialWorldGuard.isTrialWorld(player.method_37908())) {
            player.method_7353(class_2561.method_43470(SeamLang.localizeForPlayer(player,
                    "§8[SEAM] Старый директор отключён внутри измерений.")), false);
            return;
        }
        DirectorState state = states.computeIfAbsent(player.method_5667(), k -> new DirectorState());
        // Calls executeEvent directly, so there is no false-alarm roll, no cooldown and no tension
        // change; only the category rotation and event count are updated.
        executeEvent(player, category, state);
        state.lastCategory = category;
        state.totalEventsTriggered++;
    }

    /**
     * Force trigger a random event (for debug).
     */
    public void forceRandomEvent(class_3222 player) {
        // Unlike forceEvent, this goes through triggerEvent, so it can be a false alarm and it
        // resets cooldown and adds tension.
        if (TrialWorldGuard.isTrialWorld(player.method_37908())) {
            player.method_7353(class_2561.method_43470(SeamLang.localizeForPlayer(player,
                    "§8[SEAM] Старый директор отключён внутри измерений.")), false);
            return;
        }
        DirectorState state = states.computeIfAbsent(player.method_5667(), k -> new DirectorState());
        triggerEvent(player, state);
    }

    // ── Internal ──────────────────────────────────────────────────

    private void triggerEvent(class_3222 player, DirectorState state) {
        // Choose category (avoid repeats)
        List<EventCategory> candidates = new ArrayList<>();
        // Excluding the last category prevents two events of the same category in a row; with null
        // lastCategory nothing is excluded.
        for (EventCategory cat : EventCategory.values()) {
            if (cat != state.lastCategory) candidates.add(cat);
        }
        // With six categories and at most one excluded, the list is never empty here.
        if (candidates.isEmpty()) return;

        EventCategory chosen = candidates.get(
                player.method_37908().field_9229.method_43048(candidates.size()));

        // False hint check — the event may not actually happen
        boolean falseAlarm = player.method_37908().field_9229.method_43057() < reputationManager.getFalseHintChance(player.method_5667());

        // Even a false alarm goes through the cooldown, category and tension updates below, so the
        // player gets the same pacing as for a real event.
        if (!falseAlarm) {
            executeEvent(player, chosen, state);
        } else {
            // Nothing happens; the false alarm is only logged
            SeamMod.LOGGER.debug("SEAM: False alarm ({})", chosen);
        }

        // Set cooldown based on player stage
        int minCooldown = 600; // minimum 30 seconds
        // SEAM and THREAD (ordinal 0 and 1) draw cooldowns of 600–23,999 ticks; FABRIC and DECAY
        // draw 600–5,999, because nextInt excludes its bound.
        int maxCooldown = state.currentStage.ordinal() < 2 ? 24000 : 6000; // 20min early / 5min later
        state.cooldownTicks = minCooldown +
                player.method_37908().field_9229.method_43048(maxCooldown - minCooldown);

        state.lastCategory = chosen;
        // Three events in a row from calm push tension to 0.45; once above 0.8, the ×0.1 damping
        // in tick takes over.
        state.tension = Math.min(1.0, state.tension + 0.15); // each event adds tension
        state.totalEventsTriggered++;
    }

    private void executeEvent(class_3222 player, EventCategory category,
                              DirectorState state) {
        // A fresh java.util.Random per call picks the sub-event, separate from the world's random
        // source used for the rolls in tick.
        Random rng = new Random();
        switch (category) {
            case ACOUSTIC -> {
                // Each sub-switch is uniform over its own count, so the individual events differ
                // in frequency across categories: 1/6 within ACOUSTIC versus 1/10 within ENGINE.
                int pick = rng.nextInt(6);
                switch (pick) {
                    case 0 -> acousticExecutor.phantomMining(player);
                    case 1 -> acousticExecutor.phantomDoor(player);
                    case 2 -> acousticExecutor.echoFootsteps(player);
                    case 3 -> acousticExecutor.phantomCrafting(player);
                    case 4 -> acousticExecutor.silenceBreaker(player);
                    case 5 -> acousticExecutor.phantomJukebox(player);
                }
            }
            case VISUAL -> {
                int pick = rng.nextInt(4);
                switch (pick) {
                    // FOV drift magnitude is 2.0–6.0 over 2,400–7,199 ticks; the camera drift
                    // below is 0.05–0.20 over 200–599.
                    case 0 -> SeamNetworking.sendFovDrift(player,
                            2.0f + rng.nextFloat() * 4.0f, 2400 + rng.nextInt(4800));
                    case 1 -> SeamNetworking.sendCameraDrift(player,
                            0.05f + rng.nextFloat() * 0.15f, 200 + rng.nextInt(400));
                    // Freeze length is 30–59 and dolly zoom 100–299, both from the local Random.
                    case 2 -> SeamNetworking.sendWorldFreeze(player, 30 + rng.nextInt(30));
                    case 3 -> SeamNetworking.sendDollyZoom(player, 100 + rng.nextInt(200));
                }
            }
            case STRUCTURAL -> {
                int pick = rng.nextInt(8);
                switch (pick) {
                    case 0 -> worldMutator.generateEchoStructure(player);
                    case 1 -> worldMutator.substituteBaseBlock(player);
                    case 2 -> worldMutator.rotateChest(player);
                    case 3 -> worldMutator.createBedVoid(player);
                    case 4 -> spaceMutator.triggerEndlessCorridor(player);
                    case 5 -> wanderingLightExecutor.startWanderingLight(player);
                    case 6 -> worldMutator.toggleNearbyDoors(player);
                    case 7 -> worldMutator.spawnAbandonedRemnant(player);
                }
            }
            case TEMPORAL -> {
                int pick = rng.nextInt(8);
                switch (pick) {
                    case 0 -> temporalExecutor.extendNight(player);
                    case 1 -> temporalExecutor.mobStare(player);
                    case 2 -> temporalExecutor.flashRain(player);
                    case 3 -> mobManipulator.mobFormation(player);
                    case 4 -> mobManipulator.villagerLockdown(player);
                    case 5 -> mobManipulator.invisibleCreeper(player);
                    case 6 -> mobManipulator.wrongBiomeAnimal(player);
                    case 7 -> mobManipulator.swarmAndFreeze(player);
                }
            }
            case META -> {
                int pick = rng.nextInt(5);
                switch (pick) {
                    case 0 -> metaExecutor.fakAchievement(player);
                    case 1 -> metaExecutor.echoCoordinates(player);
                    case 2 -> metaExecutor.crypticMessage(player);
                    case 3 -> echoAgent.unpromptedInteraction(player);
                    case 4 -> metaExecutor.dropLoreBook(player);
                }
            }
            case ENGINE -> {
                int pick = rng.nextInt(10);
                switch (pick) {
                    // Input lag uses 50–149 for its first argument and 100–299 for its second.
                    case 0 -> SeamNetworking.sendInputLag(player,
                            50 + rng.nextInt(100), 100 + rng.nextInt(200));
                    case 1 -> SeamNetworking.sendLightInversion(player, 200 + rng.nextInt(400));
                    case 2 -> engineExecutor.phantomDamage(player);
                    case 3 -> engineExecutor.miningFatigue(player);
                    case 4 -> engineExecutor.sprintDisable(player);
                    case 5 -> engineExecutor.distantWatcher(player);
                    case 6 -> engineExecutor.phantomHunger(player);
                    case 7 -> engineExecutor.nauseaFlash(player);
                    case 8 -> engineExecutor.darknessPulse(player);
                    case 9 -> engineExecutor.phantomStalker(player);
                }
            }
        }
    }

    /**
     * Only stage and config go into this value; the reputation multiplier is not applied, and
     * tension scaling happens afterwards in tick.
     */
    private double getBaseProbability(DirectorState state) {
        // Per-tick chance by stage
        double base = switch (state.currentStage) {
            case SEAM -> 0.00004;  // very subtle
            case THREAD -> 0.00010;
            case FABRIC -> 0.00020;
            case DECAY -> 0.00040;
        };

        // Scaled by config frequency.
        // At 20 TPS: ~1 event per ~21 minutes (SEAM) down to ~1 per ~2 minutes (DECAY)
        base *= SeamConfig.get().getFrequencyMultiplier();

        return base;
    }

    /** Get the BuildAnalyzer. */
    public BuildAnalyzer getBuildAnalyzer() { return buildAnalyzer; }

    /** Get the current stage for a player (for debugging). */
    public Stage getPlayerStage(UUID uuid) {
        // A player with no state yet reports SEAM, matching the default of a new DirectorState.
        DirectorState state = states.get(uuid);
        return state != null ? state.currentStage : Stage.SEAM;
    }

    /** Get total events triggered for a player (for debugging). */
    public int getPlayerEventCount(UUID uuid) {
        // Zero for unknown players; the count includes false alarms and forced events.
        DirectorState state = states.get(uuid);
        return state != null ? state.totalEventsTriggered : 0;
    }

    /** Get current tension for a player (for debugging). */
    public double getPlayerTension(UUID uuid) {
        // Zero for unknown players, the same value a new state starts with.
        DirectorState state = states.get(uuid);
        return state != null ? state.tension : 0.0;
    }

    /** Get the EchoAgent. */
    public EchoAgent getEchoAgent() { return echoAgent; }

    /** Get the ParanoiaHorrorEngine. */
    public ParanoiaHorrorEngine getParanoiaHorrorEngine() { return paranoiaHorrorEngine; }

    /** Get the DiggerMimicEngine. */
    public DiggerMimicEngine getDiggerMimicEngine() { return diggerMimicEngine; }

    // ── Debug helpers ─────────────────────────────────────────────

    /**
     * Force-set the narrative stage for a player (debug use only).
     * The stage stays locked and is no longer derived from the day count.
     */
    public void forceStage(class_3222 player, Stage stage) {
        // Creates the state if needed and locks it; the lock is kept in memory only, so after
        // saveToWorld and loadFromWorld the stage follows the day count again.
        DirectorState state = states.computeIfAbsent(player.method_5667(), k -> new DirectorState());
        state.currentStage = stage;
        state.stageForcedManually = true;
        SeamMod.LOGGER.info("SEAM: [DEBUG] Forced stage {} for {} (locked — won't be overridden by day count)", stage, player.method_5477().getString());
    }

    /**
     * Forcefully skip the intro for a player (debug use only).
     * If the intro is running, clears its status effects and title.
     */
    public void forceSkipIntro(class_3222 player) {
        // introPlayed is set first, so the next tick skips the intro branch even if nothing was
        // running.
        DirectorState state = states.computeIfAbsent(player.method_5667(), k -> new DirectorState());
        state.introPlayed = true;
        // Also clear any active intro state
        if (introSequence.isIntroActive(player)) {
            // Removes the two status effects, sends a class_5888 packet with true, and only then
            // lets the sequence skip itself.
            player.method_6016(class_1294.field_38092);
            player.method_6016(class_1294.field_5916);
            player.field_13987.method_14364(new class_5888(true));
            introSequence.skip(player);
        }
        SeamMod.LOGGER.info("SEAM: [DEBUG] Intro skipped for {}", player.method_5477().getString());
    }

    /** Get current stage for a player. */
    public Stage getCurrentStage(class_3222 player) {
        // Same lookup as getPlayerStage, but keyed by player.
        DirectorState state = states.get(player.method_5667());
        return state != null ? state.currentStage : Stage.SEAM;
    }

    /** Get current tension for a player (0.0 to 1.0). */
    public float getTension(class_3222 player) {
        // Narrowed to float for callers; unknown players read 0.
        DirectorState state = states.get(player.method_5667());
        return state != null ? (float) state.tension : 0.0f;
    }

    /** Get real game days observed for a player. */
    public int getObservationDays(class_3222 player) {
        // Reads the profiler directly, so it works for players who have no DirectorState yet.
        return profiler.getObservationDays(player.method_5667());
    }

    /** Get the OutroSequence. */
    public OutroSequence getOutroSequence() { return outroSequence; }

    /** Get the EngineEventExecutor. */
    public EngineEventExecutor getEngineExecutor() { return engineExecutor; }

    /** Get the LiminalDimensionManager. */
    public LiminalDimensionManager getLiminalManager() { return liminalManager; }

    /** Get the MarionetteDialogue system. */
    public MarionetteDialogue getMarionetteDialogue() { return marionetteDialogue; }

    /** Get the ReputationManager. */
    public ReputationManager getReputationManager() { return reputationManager; }

    /** Last Marionette empathy score per player. */
    private final Map<UUID, Integer> marionetteEmpathy = new HashMap<>();

    /** Store the final Marionette empathy score and apply it to the player's reputation. */
    public void setMarionetteEmpathy(class_3222 player, int empathy) {
        // The score is kept in memory only; saveToWorld does not write this map. Example: empathy
        // 5 gives 5/2 = 2 (clamped to ±2) and sets the fifth argument to 1; empathy -3 gives -1
        // through integer truncation and sets the fourth argument to 1.
        marionetteEmpathy.put(player.method_5667(), empathy);
        reputationManager.applyImpact(player, "marionette.final_empathy",
                DialogueChoiceImpact.of(
                        DialogueChoiceStyle.EMPATHIC,
                        0,
                        Math.max(-2, Math.min(2, empathy / 2)),
                        empathy < 0 ? 1 : 0,
                        empathy > 3 ? 1 : 0,
                        "marionette_scene_completed"));
        // Recalibration runs after the impact, so it sees the updated reputation.
        reputationManager.recalibrateBetweenActs(player, "marionette_scene");
    }

    /** Retrieve the Marionette empathy score for a player (default 0). */
    public int getMarionetteEmpathy(UUID uuid) {
        // Players with no recorded scene read 0.
        return marionetteEmpathy.getOrDefault(uuid, 0);
    }

    // ── Save / Load ───────────────────────────────────────────────

    public void saveToWorld(class_3218 world) {
        // The first loop writes director and reputation data for each tracked player. The second
        // loop rewrites reputation for every player the manager knows, so for players in both, the
        // number finally stored is legacyPressureScore.
        ProfileStorage storage = ProfileStorage.get(world);
        for (Map.Entry<UUID, DirectorState> entry : states.entrySet()) {
            DirectorState ds = entry.getValue();
            storage.saveDirectorState(
                    entry.getKey(), ds.tension,
                    ds.currentStage.ordinal(),
                    ds.totalEventsTriggered, ds.cooldownTicks, ds.introPlayed
            );
            storage.setReputation(entry.getKey(), reputationManager.getReputation(entry.getKey()));
            storage.setReputationState(entry.getKey(), reputationManager.getState(entry.getKey()));
        }
        for (Map.Entry<UUID, ReputationState> entry : reputationManager.getAllStates().entrySet()) {
            storage.setReputation(entry.getKey(), entry.getValue().legacyPressureScore());
            storage.setReputationState(entry.getKey(), entry.getValue());
        }
        // The count covers director states only, not reputation-only players.
        SeamMod.LOGGER.info("SEAM: Saved director state for {} players", states.size());
    }

    public void loadFromWorld(class_3218 world) {
        // Iterates players known to storage; players with no snapshot get only reputation restored
        // and no DirectorState until their first tick.
        ProfileStorage storage = ProfileStorage.get(world);
        for (UUID uuid : storage.getAllPlayerUUIDs()) {
            ProfileStorage.DirectorSnapshot snap = storage.getDirectorSnapshot(uuid);
                if (snap != null) {
                    DirectorState ds = states.computeIfAbsent(uuid, k -> new DirectorState());
                    ds.tension = snap.tension;
                    // An out-of-range ordinal above the last value is clamped: a stored 7 loads as
                    // DECAY.
                    ds.currentStage = Stage.values()[Math.min(snap.stageOrdinal, Stage.values().length - 1)];
                    ds.totalEventsTriggered = snap.totalEvents;
                    ds.cooldownTicks = snap.cooldownTicks;
                    // Fields not saved (lastYaw, lastCategory, the stalker and overworld
                    // cooldowns, stageForcedManually) keep defaults for new states, or their
                    // current values if the state already existed.
                    ds.introPlayed = snap.introPlayed;
                    SeamMod.LOGGER.info("SEAM: Restored director state for {}: stage={}, tension={}, events={}, intro={}",
                            uuid, ds.currentStage, ds.tension, ds.totalEventsTriggered, ds.introPlayed);
                }
            // The full reputation state is preferred when stored; otherwise the single legacy
            // number is loaded.
            if (storage.hasReputationState(uuid)) {
                reputationManager.loadState(uuid, storage.getReputationState(uuid));
            } else {
                reputationManager.loadReputation(uuid, storage.getReputation(uuid));
            }
        }
        SeamMod.LOGGER.info("SEAM: Loading director state complete.");
    }
}
