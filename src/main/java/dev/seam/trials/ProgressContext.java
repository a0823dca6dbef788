/*
 * Binds one player, an optional session and the progress storage so that every lookup uses a
 * single owner UUID. When a session is present, its progressOwnerUuid is the key, so all players
 * sharing that session read and write the same trial runtimes and ending. Without a session, the
 * player's own UUID is used.
 */
package dev.seam.trials;

import java.util.Map;
import java.util.UUID;

import net.minecraft.class_3222;

public record ProgressContext(SessionMode mode, class_3222 player, SeamSessionState session, TrialProgressStorage storage) {

    public UUID progressOwnerUuid() {
        return session == null ? player.method_5667() : session.progressOwnerUuid();
    }

    public TrialRuntime runtime(String trialId) {
        return storage.runtime(progressOwnerUuid(), trialId);
    }

    public Map<String, TrialRuntime> all() {
        return storage.all(progressOwnerUuid());
    }

    /**
     * Both conditions are required: PARTY mode with a null session reports false.
     */
    public boolean isParty() {
        return mode == SessionMode.PARTY && session != null;
    }

    public void setEnding(EndingType ending) {
        storage.setEnding(progressOwnerUuid(), ending);
    }

    public EndingType ending() {
        return storage.ending(progressOwnerUuid());
    }
}
