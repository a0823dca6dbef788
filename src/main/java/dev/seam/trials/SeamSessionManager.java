/*
 * Keeps server-side trial sessions in two maps: sessionsById holds each session, and
 * sessionByParticipant maps a player UUID to the id of their session. startSessionFromActivator
 * gathers nearby eligible players, chooses party or solo mode by their count, registers all of
 * them and pushes state to online participants. tryLateJoin attaches players to a matching party,
 * and endSession and handleDisconnect remove mappings. Both maps have to change together; lookups
 * treat a missing or inactive session as no session at all.
 */
package dev.seam.trials;

import dev.seam.core.SeamConfig;
import dev.seam.core.SeamLang;
import dev.seam.network.SeamNetworking;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import net.minecraft.class_1934;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class SeamSessionManager {
    /**
     * Keyed by session id: the activator's UUID for solo sessions, a hash of member UUIDs for
     * parties.
     */
    private final Map<UUID, SeamSessionState> sessionsById = new HashMap<>();
    /**
     * Each player points to at most one session id; a later put for the same player overwrites the
     * earlier one.
     */
    private final Map<UUID, UUID> sessionByParticipant = new HashMap<>();

    public SeamSessionState startSessionFromActivator(class_3222 activator, class_2338 origin, TrialDefinition definition) {
        List<class_3222> participants = collectParticipants(activator, origin, SeamConfig.get().getPartyJoinRadius());
        // With a minimum of 2 and no eligible neighbours, the list holds only the activator, so
        // the session is SOLO.
        SessionMode mode = participants.size() >= SeamConfig.get().getMinPlayersForParty() ? SessionMode.PARTY : SessionMode.SOLO;
        // A party id is derived from the sorted member UUIDs, so the same group gets the same id
        // whoever activates. A new session with an id already in use replaces the old entry in
        // sessionsById.
        UUID sessionId = mode == SessionMode.PARTY ? deterministicPartyId(participants) : activator.method_5667();
        SeamSessionState session = new SeamSessionState(sessionId, mode, activator.method_5667(), definition.id(), definition.worldKey());
        session.setTrialActive(true);
        session.setActiveStage(TrialStage.ACTIVE);
        session.setLastSafeReturnPosition(origin);
        for (class_3222 participant : participants) {
            // A participant already mapped to another session is moved to this one.
            session.addParticipant(participant.method_5667());
            sessionByParticipant.put(participant.method_5667(), session.sessionId());
        }
        sessionsById.put(session.sessionId(), session);
        syncSession(activator.method_5682(), session);
        announceMode(activator.method_5682(), session);
        return session;
    }

    /**
     * Builds a key such as "seam-party:<uuidA>|<uuidB>" from the sorted UUID strings and turns it
     * into a name-based UUID, so member order never changes the result.
     */
    private UUID deterministicPartyId(List<class_3222> participants) {
        String key = participants.stream()
                .map(player -> player.method_5667().toString())
                .sorted()
                .collect(Collectors.joining("|", "seam-party:", ""));
        return UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Compares squared distances to avoid a square root; radius 8 gives 64. The list is sorted by
     * UUID string, and the activator is appended at the end if it is ineligible or out of range.
     * The activator is therefore always included, but not always in sorted position.
     */
    public List<class_3222> collectParticipants(class_3222 activator, class_2338 origin, int radius) {
        class_3218 world = activator.method_51469();
        int radiusSq = radius * radius;
        List<class_3222> participants = new ArrayList<>();
        for (class_3222 player : world.method_18456()) {
            if (!canParticipate(player)) {
                continue;
            }
            if (player.method_5707(class_243.method_24953(origin)) <= radiusSq) {
                participants.add(player);
            }
        }
        participants.sort(Comparator.comparing(p -> p.method_5667().toString()));
        if (participants.stream().noneMatch(player -> player.method_5667().equals(activator.method_5667()))) {
            participants.add(activator);
        }
        return participants;
    }

    /**
     * Returns empty when the player has no mapping, when the mapped session is gone, or when it is
     * no longer active.
     */
    public Optional<SeamSessionState> activeSession(class_3222 player) {
        UUID sessionId = sessionByParticipant.get(player.method_5667());
        if (sessionId == null) {
            return Optional.empty();
        }
        SeamSessionState session = sessionsById.get(sessionId);
        if (session == null || !session.isTrialActive()) {
            return Optional.empty();
        }
        return Optional.of(session);
    }

    /**
     * Looks directly into sessionsById, so it finds a session only when the given UUID is its
     * session id, as with a solo session keyed by its owner.
     */
    public Optional<SeamSessionState> activeSessionByProgressOwner(UUID progressOwnerUuid) {
        return Optional.ofNullable(sessionsById.get(progressOwnerUuid))
                .filter(SeamSessionState::isTrialActive);
    }

    /**
     * With no active session the context falls back to SOLO, with a null session.
     */
    public ProgressContext context(class_3222 player, TrialProgressStorage storage) {
        SeamSessionState session = activeSession(player).orElse(null);
        return new ProgressContext(session == null ? SessionMode.SOLO : session.mode(), player, session, storage);
    }

    /**
     * Solo play, or a party with nobody online, makes the caller the leader. Otherwise the online
     * participant with the smallest UUID string leads, so exactly one online member runs shared
     * per-tick logic.
     */
    public boolean isTickLeader(class_3222 player, SeamSessionState session) {
        if (session == null || !session.isParty()) {
            return true;
        }
        List<class_3222> online = onlineParticipants(player.method_5682(), session);
        if (online.isEmpty()) {
            return true;
        }
        online.sort(Comparator.comparing(p -> p.method_5667().toString()));
        return online.get(0).method_5667().equals(player.method_5667());
    }

    /**
     * Joins the first active party session running the same trial in the player's current
     * dimension. HashMap iteration order decides which one is first if several match.
     */
    public void tryLateJoin(class_3222 player, TrialDefinition definition) {
        if (!SeamConfig.get().isAllowLateJoin() || activeSession(player).isPresent()) {
            return;
        }
        for (SeamSessionState session : sessionsById.values()) {
            if (!session.isTrialActive() || !session.isParty()) {
                continue;
            }
            if (!definition.id().equals(session.currentTrialId())) {
                continue;
            }
            if (!player.method_51469().method_27983().equals(session.activeDimension())) {
                continue;
            }
            session.addParticipant(player.method_5667());
            sessionByParticipant.put(player.method_5667(), session.sessionId());
            player.method_7353(SeamLang.localizedText(player, "§8[SEAM] Вы подключены к общей SEAM-сессии."), false);
            syncSession(player.method_5682(), session);
            return;
        }
    }

    public void forEachParticipant(MinecraftServer server, SeamSessionState session, Consumer<class_3222> consumer) {
        for (class_3222 participant : onlineParticipants(server, session)) {
            consumer.accept(participant);
        }
    }

    /**
     * Participants who are offline are skipped, so the result may be shorter than
     * session.participants().
     */
    public List<class_3222> onlineParticipants(MinecraftServer server, SeamSessionState session) {
        List<class_3222> players = new ArrayList<>();
        for (UUID uuid : session.participants()) {
            class_3222 player = server.method_3760().method_14602(uuid);
            if (player != null) {
                players.add(player);
            }
        }
        return players;
    }

    public void syncSession(MinecraftServer server, SeamSessionState session) {
        forEachParticipant(server, session, player -> SeamNetworking.sendSeamSessionState(player, session));
    }

    /**
     * Syncs before unmapping so clients still receive the inactive state. remove(key, value) drops
     * only mappings that still point at this session, leaving players who moved to another session
     * untouched; the participant list is copied before iterating.
     */
    public void endSession(MinecraftServer server, SeamSessionState session) {
        session.setTrialActive(false);
        syncSession(server, session);
        for (UUID participant : new ArrayList<>(session.participants())) {
            sessionByParticipant.remove(participant, session.sessionId());
        }
        sessionsById.remove(session.sessionId());
    }

    public void handleDisconnect(UUID playerUuid) {
        // The player's mapping is dropped in every case, even when the session itself survives.
        UUID sessionId = sessionByParticipant.remove(playerUuid);
        if (sessionId == null) {
            return;
        }
        SeamSessionState session = sessionsById.get(sessionId);
        if (session == null) {
            return;
        }
        // Only a solo session is dropped, and only when its owner leaves. A party session keeps
        // running, and the player stays in its participant list but is no longer mapped to it.
        if (session.mode() == SessionMode.SOLO && playerUuid.equals(session.ownerPlayerUuid())) {
            sessionsById.remove(sessionId);
        }
    }

    /**
     * Counts only sessions flagged active; inactive ones still in the map are ignored.
     */
    public int activeSessionCount() {
        int count = 0;
        for (SeamSessionState session : sessionsById.values()) {
            if (session.isTrialActive()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Stores the dimension id as a string, along with the exact position, yaw and pitch.
     */
    public void rememberReturnPoint(SeamSessionState session, class_3222 player) {
        session.rememberReturnPoint(player.method_5667(), new SessionReturnPoint(
                player.method_51469().method_27983().method_29177().toString(),
                player.method_19538(),
                player.method_36454(),
                player.method_36455()));
    }

    public void markOutcome(MinecraftServer server, SeamSessionState session, TrialDefinition definition, TrialOutcome outcome) {
        session.markOutcome(definition, outcome);
        syncSession(server, session);
    }

    /**
     * Excludes players who are removed or dead, and those in spectator mode.
     */
    private boolean canParticipate(class_3222 player) {
        if (player.method_31481() || player.method_29504()) {
            return false;
        }
        class_1934 mode = player.field_13974.method_14257();
        return mode != class_1934.field_9219;
    }

    /**
     * The party message counts all participants, including any who are offline, but it reaches
     * only online ones. The solo message goes to the owner only, and only while they are online.
     */
    private void announceMode(MinecraftServer server, SeamSessionState session) {
        if (session.isParty()) {
            forEachParticipant(server, session, player -> player.method_7353(SeamLang.localizedText(player,
                    "§8[SEAM] PARTY CO-OP MODE: общая сессия, участников: " + session.participants().size()), false));
            return;
        }
        class_3222 owner = server.method_3760().method_14602(session.ownerPlayerUuid());
        if (owner != null) {
            owner.method_7353(SeamLang.localizedText(owner, "§8[SEAM] SOLO MODE: персональное испытание."), false);
        }
    }
}
