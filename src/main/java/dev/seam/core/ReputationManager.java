/*
 * Keeps each player's ReputationState in memory, keyed by UUID, and routes dialogue impacts, trial
 * outcomes and legacy integer adjustments into it. applyImpact and recalibrateBetweenActs change
 * the state, write both the legacy score and the full state to ProfileStorage, and then force a
 * sync of pressure and status strings through SeamNetworking. tickReputation is meant to run per
 * player per tick. It re-sends only when the pressure score changed since the last send, and it
 * sometimes whispers a chat line when an axis or distortion is high. Lookups create a default
 * state for unknown players.
 */
package dev.seam.core;

import dev.seam.network.SeamNetworking;
import dev.seam.observer.ProfileStorage;
import dev.seam.trials.TrialDefinition;
import dev.seam.trials.TrialOutcome;
import dev.seam.trials.TrialRuntime;
import dev.seam.trials.TrialTheme;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7439;

public class ReputationManager {
    /**
     * Periodic sync runs when the server tick is a multiple of 40, and it sends only if the
     * pressure score moved.
     */
    private static final int SYNC_INTERVAL_TICKS = 40;
    /**
     * 6000 ticks must pass between two status whispers to the same player.
     */
    private static final int STATUS_WHISPER_INTERVAL_TICKS = 20 * 60 * 5;

    /**
     * Live, mutable states: state() hands these out directly, while getState and getAllStates
     * return copies.
     */
    private final Map<UUID, ReputationState> states = new HashMap<>();
    /**
     * Pressure score last sent per player. Removing an entry makes the next periodic sync resend
     * even if the score is unchanged.
     */
    private final Map<UUID, Integer> lastSyncedPressure = new HashMap<>();
    /**
     * Tick of the last whisper actually sent, recorded only when a message goes out.
     */
    private final Map<UUID, Long> lastStatusWhisperTick = new HashMap<>();

    public ReputationState state(UUID playerId) {
        // Creates and stores a default state on first lookup, so read-only callers such as
        // getReputation also add an entry.
        return states.computeIfAbsent(playerId, ignored -> new ReputationState());
    }

    public ReputationState getState(UUID playerId) {
        return state(playerId).copy();
    }

    public void loadState(UUID playerId, ReputationState loaded) {
        // A null load resets the player to defaults. A non-null one is copied, so the caller's
        // object cannot alter the stored state later.
        states.put(playerId, loaded == null ? new ReputationState() : loaded.copy());
        lastSyncedPressure.remove(playerId);
    }

    public Map<UUID, ReputationState> getAllStates() {
        Map<UUID, ReputationState> copy = new HashMap<>();
        states.forEach((uuid, state) -> copy.put(uuid, state.copy()));
        return Collections.unmodifiableMap(copy);
    }

    public void applyImpact(class_3222 player, String source, DialogueChoiceImpact impact) {
        if (player == null || impact == null || impact.isEmpty()) return;
        ReputationState state = state(player.method_5667());
        // The before and after pressure values only feed the debug log below.
        int before = state.legacyPressureScore();
        state.apply(impact);
        int after = state.legacyPressureScore();
        // Persisting comes before the sync. The sync is forced, so the client gets fresh status
        // strings even when the pressure score is unchanged, e.g. director 3→4 with puppet 4→3.
        persist(player, state);
        sync(player, true);
        SeamMod.LOGGER.debug("SEAM: [REP2] {} source={} style={} pressure {} -> {} | {}",
                player.method_5477().getString(), source, impact.style(), before, after, ReputationThresholdResolver.debugSummary(state));
    }

    public void onTrialOutcome(class_3222 player, TrialDefinition definition, TrialOutcome outcome, TrialRuntime runtime) {
        // NONE outcomes change nothing, and any other outcome that is not GOOD takes the bad-trial
        // branch.
        if (player == null || definition == null || outcome == TrialOutcome.NONE) return;
        DialogueChoiceImpact impact;
        if (outcome == TrialOutcome.GOOD) {
            impact = goodTrialImpact(definition);
        } else {
            // This value is 2 when bad signals exceed twice the good ones (5 bad vs 2 good: 5 >
            // 4). Otherwise it is 1, which includes a null runtime.
            int distortion = runtime != null && runtime.badSignals() > runtime.goodSignals() * 2 ? 2 : 1;
            impact = DialogueChoiceImpact.of(
                    DialogueChoiceStyle.CONVENIENT,
                    -1,
                    themePuppetBad(definition.theme()),
                    distortion,
                    -1,
                    "trial_bad_" + definition.id()
            );
        }
        applyImpact(player, "trial." + definition.id() + "." + outcome.name().toLowerCase(), impact);
        // Recalibration runs after the impact, so a trial moves the axes and then drifts them one
        // step toward centre. This persists and syncs a second time.
        recalibrateBetweenActs(player, "trial." + definition.id());
    }

    public void recalibrateBetweenActs(class_3222 player, String source) {
        // There is no null check on player here, because onTrialOutcome has already checked it.
        ReputationState state = state(player.method_5667());
        state.recalibrateSoftly();
        persist(player, state);
        sync(player, true);
        SeamMod.LOGGER.debug("SEAM: [REP2] recalibrated after {} | {}", source, ReputationThresholdResolver.debugSummary(state));
    }

    /**
     * Reward shape per trial theme. The switch has no default, so adding a TrialTheme constant
     * requires a case here. Only SEAM adds a flag, seam_released, and it passes 2 as the last
     * number.
     */
    private DialogueChoiceImpact goodTrialImpact(TrialDefinition definition) {
        return switch (definition.theme()) {
            case DENIAL, MEMORY, GUILT, JUDGEMENT -> DialogueChoiceImpact.of(DialogueChoiceStyle.HONEST, 1, 0, -1, 1, "trial_good_" + definition.id());
            case PRIDE, TEMPTATION, FALSE_SALVATION -> DialogueChoiceImpact.of(DialogueChoiceStyle.CONTROLLING, 0, -1, -1, 1, "trial_good_" + definition.id());
            case RAGE, SILENCE -> DialogueChoiceImpact.of(DialogueChoiceStyle.SYSTEMIC, 1, 0, -1, 1, "trial_good_" + definition.id());
            case SHAME -> DialogueChoiceImpact.of(DialogueChoiceStyle.HONEST, 0, 1, -1, 1, "trial_good_" + definition.id());
            case CRUCIFIED_CODE -> DialogueChoiceImpact.of(DialogueChoiceStyle.HONEST, -1, 1, -1, 1, "trial_good_" + definition.id());
            case SEAM -> DialogueChoiceImpact.of(DialogueChoiceStyle.HONEST, 0, 0, -1, 2, "trial_good_" + definition.id(), "seam_released");
        };
    }

    /**
     * Puppet-side value for bad outcomes, and themes not listed give 0.
     */
    private int themePuppetBad(TrialTheme theme) {
        return switch (theme) {
            case JUDGEMENT, RAGE -> -1;
            case FALSE_SALVATION, SHAME, CRUCIFIED_CODE -> 1;
            default -> 0;
        };
    }

    public int getReputation(UUID playerId) {
        // This is the computed pressure score, not a stored value.
        return state(playerId).legacyPressureScore();
    }

    public void setReputation(UUID playerId, int value) {
        // Only director alignment is rewritten, to 40% of the value clamped to ±100. So
        // setReputation(50) followed by getReputation yields 20 plus the other components, not 50.
        // Nothing is persisted or synced here; dropping the cached score makes the next periodic
        // sync send.
        state(playerId).setLegacyReputation(value);
        lastSyncedPressure.remove(playerId);
    }

    public void adjustReputation(class_3222 player, int delta) {
        if (delta == 0) return;
        DialogueChoiceImpact impact;
        if (delta > 0) {
            // Magnitude is half of |delta| kept within 1..2: delta 1 gives 1, delta 4 gives 2, and
            // delta 9 still gives 2.
            int amount = Math.min(2, Math.max(1, Math.abs(delta) / 2));
            // Deltas of 3 or more also pass 1 as the last argument.
            impact = DialogueChoiceImpact.of(DialogueChoiceStyle.EMPATHIC, amount, amount, 0, delta >= 3 ? 1 : 0);
        } else {
            int amount = -Math.min(2, Math.max(1, Math.abs(delta) / 2));
            // Negative deltas pass the scaled amount once, then -1, then 1 when |delta| is at
            // least 3.
            impact = DialogueChoiceImpact.of(DialogueChoiceStyle.CONTROLLING, amount, -1, Math.abs(delta) >= 3 ? 1 : 0, 0);
        }
        applyImpact(player, "legacy.adjust." + delta, impact);
    }

    public float getReputationMultiplier(UUID playerId) {
        ReputationState state = state(playerId);
        float multiplier = 1.0f;
        // Distortion raises the multiplier, positive alignment lowers it and negative alignment
        // raises it more steeply. Distortion 12 with alignment -40 gives 1 + 0.42 + 0.40 = 1.82,
        // clamped to 1.55, while alignment 40 with no distortion gives 0.76.
        multiplier += state.distortion() * 0.035f;
        multiplier -= Math.max(0, state.directorAlignment()) * 0.006f;
        multiplier += Math.max(0, -state.directorAlignment()) * 0.010f;
        return Math.max(0.75f, Math.min(1.55f, multiplier));
    }

    public float getFalseHintChance(UUID playerId) {
        return ReputationThresholdResolver.falseHintChance(state(playerId));
    }

    public boolean directorGivesPreciseHints(UUID playerId) {
        return ReputationThresholdResolver.directorGivesPreciseHints(state(playerId));
    }

    public boolean puppetGivesPersonalHints(UUID playerId) {
        return ReputationThresholdResolver.puppetGivesPersonalHints(state(playerId));
    }

    public String statusSummary(UUID playerId) {
        return ReputationThresholdResolver.debugSummary(state(playerId));
    }

    public void tickReputation(class_3222 player) {
        int serverTick = player.method_5682().method_3780();
        // This sync is unforced, so it only sends when the score differs from lastSyncedPressure.
        if (serverTick % SYNC_INTERVAL_TICKS == 0) sync(player, false);
        maybeWhisperStatus(player, serverTick);
    }

    private void maybeWhisperStatus(class_3222 player, int serverTick) {
        UUID uuid = player.method_5667();
        // Far in the past, but small enough that the subtraction below cannot overflow
        long last = lastStatusWhisperTick.getOrDefault(uuid, -2305843009213693952L);
        // With no recorded whisper the gap is huge, so the first eligible tick whispers at once.
        if (serverTick - last < STATUS_WHISPER_INTERVAL_TICKS) return;
        ReputationState state = state(uuid);
        // When both axes are within ±17 and distortion is under 8, nothing is sent and no tick is
        // recorded, so this check repeats every tick.
        if (Math.abs(state.directorAlignment()) < 18 && Math.abs(state.puppetResonance()) < 18 && state.distortion() < 8) return;
        lastStatusWhisperTick.put(uuid, (long) serverTick);
        String message;
        // Branches are tried in this order. Distortion 8 with both axes at 0 passes the gate above
        // but matches no specific case, so it gets the generic line.
        if (state.distortion() >= 9) {
            message = "§8[SEAM] Искажение стало устойчивее. Это не награда.";
        } else if (state.directorAlignment() >= 26) {
            message = "§8[Директор] Системная близость растёт. Не путай порядок с истиной.";
        } else if (state.directorAlignment() <= -26) {
            message = "§8[Директор] Сопротивление зафиксировано. Подсказки будут менее надёжны.";
        } else if (state.puppetResonance() >= 26) {
            message = "§4[Марионетка] Ты слышишь меня слишком отчётливо.";
        } else {
            message = "§8[SEAM] Связь изменилась.";
        }
        player.field_13987.method_14364(new class_7439(class_2561.method_43470(message), false));
    }

    private void sync(class_3222 player, boolean force) {
        UUID uuid = player.method_5667();
        ReputationState state = state(uuid);
        int pressure = state.legacyPressureScore();
        Integer last = lastSyncedPressure.get(uuid);
        // A null last value means nothing has been sent since the state was loaded or reset.
        if (force || last == null || last != pressure) {
            SeamNetworking.sendReputationSync(player, pressure);
            SeamNetworking.sendReputationStatusSync(
                    player,
                    ReputationThresholdResolver.directorStatus(state),
                    ReputationThresholdResolver.puppetStatus(state),
                    ReputationThresholdResolver.worldStatus(state),
                    pressure
            );
            // Records what was sent so later unforced calls can skip an unchanged score.
            lastSyncedPressure.put(uuid, pressure);
        }
    }

    private void persist(class_3222 player, ReputationState state) {
        // A null world skips saving and any exception is swallowed; in both cases the in-memory
        // change and the following sync still happen.
        try {
            class_3218 overworld = player.method_5682().method_3847(class_1937.field_25179);
            if (overworld != null) {
                ProfileStorage storage = ProfileStorage.get(overworld);
                storage.setReputation(player.method_5667(), state.legacyPressureScore());
                storage.setReputationState(player.method_5667(), state);
            }
        } catch (Exception ignored) {
        }
    }

    public void loadReputation(UUID playerId, int reputation) {
        // Delegates to setReputation, so a loaded integer sets only director alignment and is not
        // persisted.
        setReputation(playerId, reputation);
    }

    public Map<UUID, Integer> getAllReputations() {
        Map<UUID, Integer> legacy = new HashMap<>();
        // Snapshot of computed pressure scores rather than stored values.
        states.forEach((uuid, state) -> legacy.put(uuid, state.legacyPressureScore()));
        return Collections.unmodifiableMap(legacy);
    }
}
