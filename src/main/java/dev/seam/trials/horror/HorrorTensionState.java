/*
 * Holds one trial's horror pacing state: a tension score kept within 0..100, several countdown
 * timers, the number of major events so far, and a player idle counter, plus lists of temporary
 * block edits and spawned entities to undo later. tick is meant to run once per game tick: it
 * counts each timer down to zero, updates idleTicks from the player's position, then restores
 * blocks and removes entities whose lifetime has run out. afterMajor and afterMinor reset the
 * timers once an event fires, and cleanup undoes every outstanding temporary change at once.
 */
package dev.seam.trials.horror;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

public final class HorrorTensionState {
    private final String trialId;
    /**
     * Starts at 12 of 100; JumpscarePolicy needs at least 70 before it allows a major event.
     */
    private int tension = 12;
    /**
     * Counts down from 260, so it first reaches zero 260 ticks after creation.
     */
    private int eventCooldownTicks = 260;
    private int majorCooldownTicks = 0;
    private int apparitionCooldownTicks = 0;
    private int postSilenceTicks = 0;
    private int majorCount = 0;
    private String lastEventId = "";
    /**
     * Null until the first tick; updateIdle measures movement against it.
     */
    private class_243 lastPos = null;
    private int idleTicks = 0;

    private final List<TemporaryBlock> temporaryBlocks = new ArrayList<>();
    private final List<TemporaryEntity> temporaryEntities = new ArrayList<>();

    public HorrorTensionState(String trialId) {
        this.trialId = trialId;
    }

    public String trialId() {
        return trialId;
    }

    public int tension() {
        return tension;
    }

    public int eventCooldownTicks() {
        return eventCooldownTicks;
    }

    public int majorCooldownTicks() {
        return majorCooldownTicks;
    }

    public int apparitionCooldownTicks() {
        return apparitionCooldownTicks;
    }

    public int postSilenceTicks() {
        return postSilenceTicks;
    }

    public int majorCount() {
        return majorCount;
    }

    public String lastEventId() {
        return lastEventId;
    }

    public int idleTicks() {
        return idleTicks;
    }

    /**
     * Timers stop at zero instead of going negative. Block and entity lists advance after the
     * timers, so an entry registered with 1 tick is undone on the next call.
     */
    public void tick(class_3218 world, class_243 playerPos) {
        if (eventCooldownTicks > 0) eventCooldownTicks--;
        if (majorCooldownTicks > 0) majorCooldownTicks--;
        if (apparitionCooldownTicks > 0) apparitionCooldownTicks--;
        if (postSilenceTicks > 0) postSilenceTicks--;
        updateIdle(playerPos);
        tickBlocks(world);
        tickEntities(world);
    }

    /**
     * Undoes every pending change whatever its ticks left: entities are looked up by UUID and
     * removed if still present, then each saved block state is written back in the order it was
     * recorded. Both lists are emptied, so a second call does nothing.
     */
    public void cleanup(class_3218 world) {
        for (TemporaryEntity temporary : temporaryEntities) {
            class_1297 entity = world.method_14190(temporary.uuid());
            if (entity != null) entity.method_31472();
        }
        temporaryEntities.clear();

        for (TemporaryBlock temporary : temporaryBlocks) {
            world.method_8501(temporary.pos(), temporary.state());
        }
        temporaryBlocks.clear();
    }

    public void addTension(int amount) {
        tension = Math.max(0, Math.min(100, tension + amount));
    }

    public void setTension(int value) {
        tension = Math.max(0, Math.min(100, value));
    }

    public void setEventCooldownTicks(int ticks) {
        eventCooldownTicks = Math.max(0, ticks);
    }

    public void afterMajor(String eventId) {
        lastEventId = eventId;
        majorCount++;
        majorCooldownTicks = JumpscarePolicy.nextMajorCooldownTicks();
        postSilenceTicks = JumpscarePolicy.nextPostSilenceTicks();
        // Matching the event cooldown to the silence makes both timers reach zero on the same
        // tick.
        eventCooldownTicks = postSilenceTicks;
        // Tension is at most 100, so the result lies in 24..36: for example 100 becomes 24 + 12 =
        // 36 and 70 becomes 24 + 8 = 32.
        tension = 24 + Math.min(16, tension / 8);
    }

    public void afterMinor(String eventId, int cooldownTicks) {
        lastEventId = eventId;
        // A minor event imposes at least 120 ticks; a request of 40 becomes 120.
        eventCooldownTicks = Math.max(120, cooldownTicks);
    }

    /**
     * Returns false and changes nothing while an earlier apparition cooldown is still running;
     * otherwise it starts a cooldown of at least 20 ticks.
     */
    public boolean tryStartApparitionCooldown(int ticks) {
        if (apparitionCooldownTicks > 0) return false;
        apparitionCooldownTicks = Math.max(20, ticks);
        return true;
    }

    public void rememberTemporaryBlock(class_2338 pos, class_2680 original, int ticks) {
        // Stores the position returned by method_10062 rather than pos itself, since callers such
        // as flickerLights pass one mutable position that they keep moving.
        temporaryBlocks.add(new TemporaryBlock(pos.method_10062(), original, ticks));
    }

    public void rememberTemporaryEntity(UUID uuid, int ticks) {
        temporaryEntities.add(new TemporaryEntity(uuid, ticks));
    }

    private void updateIdle(class_243 playerPos) {
        // On the first call, or when method_1025 reports more than 0.003, the new position is
        // recorded and the counter resets; otherwise the player counts as still for one more tick.
        if (lastPos == null || lastPos.method_1025(playerPos) > 0.003D) {
            lastPos = playerPos;
            idleTicks = 0;
            return;
        }
        idleTicks++;
    }

    private void tickBlocks(class_3218 world) {
        Iterator<TemporaryBlock> iterator = temporaryBlocks.iterator();
        while (iterator.hasNext()) {
            TemporaryBlock temporary = iterator.next();
            // The count drops before the check, so an entry made with 0 or fewer ticks expires on
            // the first pass, just as one made with 1 does.
            temporary.ticksLeft--;
            if (temporary.ticksLeft <= 0) {
                world.method_8501(temporary.pos(), temporary.state());
                // Removing through the iterator lets the list shrink while it is being walked.
                iterator.remove();
            }
        }
    }

    private void tickEntities(class_3218 world) {
        Iterator<TemporaryEntity> iterator = temporaryEntities.iterator();
        while (iterator.hasNext()) {
            TemporaryEntity temporary = iterator.next();
            temporary.ticksLeft--;
            if (temporary.ticksLeft <= 0) {
                class_1297 entity = world.method_14190(temporary.uuid());
                if (entity != null) entity.method_31472();
                iterator.remove();
            }
        }
    }

    private static final class TemporaryBlock {
        private final class_2338 pos;
        private final class_2680 state;
        private int ticksLeft;

        private TemporaryBlock(class_2338 pos, class_2680 state, int ticksLeft) {
            this.pos = pos;
            this.state = state;
            this.ticksLeft = ticksLeft;
        }

        private class_2338 pos() {
            return pos;
        }

        private class_2680 state() {
            return state;
        }
    }

    private static final class TemporaryEntity {
        private final UUID uuid;
        private int ticksLeft;

        private TemporaryEntity(UUID uuid, int ticksLeft) {
            this.uuid = uuid;
            this.ticksLeft = ticksLeft;
        }

        private UUID uuid() {
            return uuid;
        }
    }
}
