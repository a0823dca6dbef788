/*
 * Holds the live state of one trial session, solo or party: who takes part, which trial and
 * dimension are current, the outcome of each finished trial, and the group integrity and
 * distortion scores those outcomes feed. Progress is keyed by progressOwnerUuid, so party members
 * share one record while a solo player keeps their own. Final-choice votes are cleared by setTrial
 * and dropped when a participant leaves. resolvedVote reads them against a majority fraction. The
 * accessors hand out the live sets and maps, so a caller's changes act on this state directly.
 */
package dev.seam.trials;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_5321;

public final class SeamSessionState {
    private final UUID sessionId;
    private final SessionMode mode;
    private final UUID ownerPlayerUuid;
    private final UUID progressOwnerUuid;
    private final Set<UUID> participants = new HashSet<>();
    private final Set<String> completedTrials = new HashSet<>();
    private final Set<String> collectedBooks = new HashSet<>();
    private final Map<String, TrialOutcome> trialOutcomes = new HashMap<>();
    private final Map<UUID, FinalChoice> finalChoiceVotes = new HashMap<>();
    private final Map<UUID, SessionReturnPoint> returnPoints = new HashMap<>();
    private String currentTrialId;
    private class_5321<class_1937> activeDimension;
    private TrialStage activeStage = TrialStage.AVAILABLE;
    private int groupIntegrity;
    private int groupDistortion;
    private boolean trialActive;
    private boolean cutscenePlaying;
    /**
     * Starts at class_2338.field_10980, the same value setLastSafeReturnPosition stores when given
     * null.
     */
    private class_2338 lastSafeReturnPosition = class_2338.field_10980;

    public SeamSessionState(UUID sessionId, SessionMode mode, UUID ownerPlayerUuid, String currentTrialId, class_5321<class_1937> activeDimension) {
        this.sessionId = sessionId;
        this.mode = mode;
        this.ownerPlayerUuid = ownerPlayerUuid;
        // A party keys its shared progress by the session id, and a solo session by the owner's
        // own uuid.
        this.progressOwnerUuid = mode == SessionMode.PARTY ? sessionId : ownerPlayerUuid;
        this.currentTrialId = currentTrialId;
        this.activeDimension = activeDimension;
        // The owner is always the first participant, so a new session already needs at least one
        // vote.
        this.participants.add(ownerPlayerUuid);
    }

    public UUID sessionId() { return sessionId; }
    public SessionMode mode() { return mode; }
    public UUID ownerPlayerUuid() { return ownerPlayerUuid; }
    public UUID progressOwnerUuid() { return progressOwnerUuid; }
    public Set<UUID> participants() { return participants; }
    public String currentTrialId() { return currentTrialId; }
    public class_5321<class_1937> activeDimension() { return activeDimension; }
    public TrialStage activeStage() { return activeStage; }
    public int groupIntegrity() { return groupIntegrity; }
    public int groupDistortion() { return groupDistortion; }
    public boolean isTrialActive() { return trialActive; }
    public boolean isCutscenePlaying() { return cutscenePlaying; }
    public class_2338 lastSafeReturnPosition() { return lastSafeReturnPosition; }
    public Map<UUID, FinalChoice> finalChoiceVotes() { return finalChoiceVotes; }
    public Map<UUID, SessionReturnPoint> returnPoints() { return returnPoints; }

    public boolean isParty() {
        return mode == SessionMode.PARTY;
    }

    public void addParticipant(UUID uuid) {
        participants.add(uuid);
    }

    public void removeParticipant(UUID uuid) {
        participants.remove(uuid);
        // Removing the voter's ballot together with the player keeps finalChoiceVotes a subset of
        // participants, which the everyone-voted check in resolvedVote relies on.
        finalChoiceVotes.remove(uuid);
    }

    public boolean contains(UUID uuid) {
        return participants.contains(uuid);
    }

    public void setTrial(String trialId, class_5321<class_1937> dimension) {
        this.currentTrialId = trialId;
        this.activeDimension = dimension;
        // Each trial change starts voting afresh, so no ballot carries over from an earlier trial.
        this.finalChoiceVotes.clear();
    }

    public void setActiveStage(TrialStage activeStage) {
        this.activeStage = activeStage;
    }

    public void setTrialActive(boolean trialActive) {
        this.trialActive = trialActive;
    }

    public void setCutscenePlaying(boolean cutscenePlaying) {
        this.cutscenePlaying = cutscenePlaying;
    }

    public void setLastSafeReturnPosition(class_2338 lastSafeReturnPosition) {
        // Null never gets stored; it becomes the default position, so the getter never returns
        // null.
        this.lastSafeReturnPosition = lastSafeReturnPosition == null ? class_2338.field_10980 : lastSafeReturnPosition.method_10062();
    }

    public void rememberReturnPoint(UUID uuid, SessionReturnPoint point) {
        returnPoints.put(uuid, point);
    }

    public SessionReturnPoint returnPoint(UUID uuid) {
        return returnPoints.get(uuid);
    }

    /**
     * Marking the same trial twice overwrites its stored outcome, but the score is added again
     * each time.
     */
    public void markOutcome(TrialDefinition definition, TrialOutcome outcome) {
        completedTrials.add(definition.id());
        collectedBooks.add(definition.rewardFragment());
        trialOutcomes.put(definition.id(), outcome);
        if (outcome == TrialOutcome.GOOD) {
            groupIntegrity++;
        } else if (outcome == TrialOutcome.BAD) {
            // The weight is floored at 1, so a weight of 0 or less still adds 1 and a weight of 3
            // adds 3; any outcome other than GOOD or BAD changes neither score.
            groupDistortion += Math.max(1, definition.badScoreWeight());
        }
    }

    public void vote(UUID uuid, FinalChoice choice) {
        // Ballots from non-participants are ignored, and a repeat ballot replaces the earlier one.
        if (participants.contains(uuid)) {
            finalChoiceVotes.put(uuid, choice);
        }
    }

    public boolean hasMajority(FinalChoice choice, double majorityPercent) {
        return votesFor(choice) >= requiredVotes(majorityPercent);
    }

    public FinalChoice resolvedVote(double majorityPercent) {
        // RELEASE is tested first, so it wins when both reach the threshold: with 4 participants
        // at 0.5, 2 votes are needed, and a 2–2 split returns RELEASE.
        if (hasMajority(FinalChoice.RELEASE, majorityPercent)) {
            return FinalChoice.RELEASE;
        }
        if (hasMajority(FinalChoice.STABILIZE, majorityPercent)) {
            return FinalChoice.STABILIZE;
        }
        // Once every participant has voted without either side reaching the threshold, the
        // plurality wins. A tie goes to RELEASE when integrity is at least distortion, otherwise
        // to STABILIZE. Before that point the result is null.
        if (finalChoiceVotes.size() >= participants.size()) {
            int release = votesFor(FinalChoice.RELEASE);
            int stabilize = votesFor(FinalChoice.STABILIZE);
            if (release > stabilize) {
                return FinalChoice.RELEASE;
            }
            if (stabilize > release) {
                return FinalChoice.STABILIZE;
            }
            return groupIntegrity >= groupDistortion ? FinalChoice.RELEASE : FinalChoice.STABILIZE;
        }
        return null;
    }

    public int votesFor(FinalChoice choice) {
        int count = 0;
        for (FinalChoice vote : finalChoiceVotes.values()) {
            if (vote == choice) {
                count++;
            }
        }
        return count;
    }

    public int requiredVotes(double majorityPercent) {
        // Rounds up and never goes below 1: 3 participants at 0.6 gives ceil(1.8) = 2, and a
        // fraction of 0 still needs 1 vote.
        return Math.max(1, (int) Math.ceil(participants.size() * majorityPercent));
    }

    public class_2960 activeDimensionId() {
        // With no active dimension set, the id reported is minecraft:overworld.
        return activeDimension == null ? new class_2960("minecraft", "overworld") : activeDimension.method_29177();
    }

}
