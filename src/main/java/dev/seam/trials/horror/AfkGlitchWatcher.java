/*
 * Counts how long each player stays in place and, once past an idle threshold, periodically sends
 * that player a localized chat line and a sound, plus freeze and rage-attack packets on every
 * third interval. State lives per UUID in a static map and counts calls to tick, so the thresholds
 * assume one call per player per tick.
 */
package dev.seam.trials.horror;

import dev.seam.core.ModSounds;
import dev.seam.core.SeamLang;
import dev.seam.network.SeamNetworking;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3419;
import net.minecraft.class_7439;

public final class AfkGlitchWatcher {
    private static final int AFK_THRESHOLD_TICKS = 5 * 60 * 20;
    private static final int GLITCH_INTERVAL_TICKS = 28 * 20;
    private static final Map<UUID, State> STATES = new HashMap<>();

    private AfkGlitchWatcher() {
    }

    public static void tick(class_3222 player) {
        State state = STATES.computeIfAbsent(player.method_5667(), ignored -> new State(player.method_19538()));
        // Movement beyond 0.003 resets the count and re-bases lastPos, while smaller drift is
        // measured against the old position, so slow creeping still eventually counts as movement.
        if (state.lastPos.method_1025(player.method_19538()) > 0.003D) {
            state.lastPos = player.method_19538();
            state.idleTicks = 0;
            return;
        }

        state.idleTicks++;
        // The first message fires at 6160, the first multiple of 560 not below 6000, and then
        // every 560.
        if (state.idleTicks < AFK_THRESHOLD_TICKS || state.idleTicks % GLITCH_INTERVAL_TICKS != 0) {
            return;
        }

        String[] messages = {
            "§4[SEAM]: §8Куда ты отошёл?",
            "§4[SEAM]: §8Ты обещал, что будешь со мной.",
            "§4[SEAM]: §8Процедура не любит пустое место.",
            "§4[SEAM]: §8Вернись. Он смотрит на неподвижное тело."
        };
        String[] messagesEn = {
            "§4[SEAM]: §8Where did you go?",
            "§4[SEAM]: §8You promised you would stay with me.",
            "§4[SEAM]: §8The procedure dislikes empty space.",
            "§4[SEAM]: §8Come back. He is looking at the motionless body."
        };
        String[] pool = SeamLang.isEnglish(player) ? messagesEn : messages;
        // floorMod keeps a negative hash in range, and the UUID hash shifts where each player
        // starts in the message cycle.
        int index = Math.floorMod(state.idleTicks / GLITCH_INTERVAL_TICKS + player.method_5667().hashCode(), pool.length);
        player.field_13987.method_14364(new class_7439(class_2561.method_43470(pool[index]), false));
        player.method_51469().method_8396(null, player.method_24515(), ModSounds.NEWSOUND_APPEARANCE_SCREAMER,
            class_3419.field_15256, 0.42F, 0.70F);

        // This fires every 1680 idle calls, first at 6720.
        if (state.idleTicks % (GLITCH_INTERVAL_TICKS * 3) == 0) {
            SeamNetworking.sendWorldFreeze(player, 18);
            SeamNetworking.sendRageAttack(player, 24);
        }
    }

    private static final class State {
        private class_243 lastPos;
        private int idleTicks;

        private State(class_243 lastPos) {
            this.lastPos = lastPos;
        }
    }
}
