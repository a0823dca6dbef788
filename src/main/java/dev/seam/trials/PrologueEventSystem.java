/*
 * Runs a scripted first-day prologue for each player outside trial worlds. Each call to tick reads
 * the overworld day and time of day, fires every scheduled moment that is due and not yet recorded
 * for that player in TrialProgressStorage, then may roll a rare ambient effect. Per-player
 * HorrorTensionState objects live in STATES: one is created on a player's first eligible tick, and
 * cleanup releases it once day 2 arrives or trials unlock. Storage flags make each moment fire
 * once per player, while two effects use world-wide flags so they happen once per world.
 */
package dev.seam.trials;

import dev.seam.core.ModSounds;
import dev.seam.core.SeamLang;
import dev.seam.trials.horror.HorrorEventDefinition;
import dev.seam.trials.horror.HorrorEventType;
import dev.seam.trials.horror.HorrorTensionState;
import dev.seam.trials.horror.ScriptedApparitionController;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5903;
import net.minecraft.class_5904;
import net.minecraft.class_5905;

public final class PrologueEventSystem {
    private static final Map<UUID, HorrorTensionState> STATES = new HashMap<>();
    /**
     * Moments are scanned in array order, not time order, so several that fall due in one tick run
     * in listed order: a player first seen at tick 12000 of day 1 gets observation, identity,
     * books and pulse together, and door only once tick 13200 is reached.
     */
    private static final PrologueMoment[] MOMENTS = {
            new PrologueMoment("d1.observation", 1, 2600, "§8[Директор]: Наблюдение начато.", PrologueAction.MESSAGE),
            new PrologueMoment("d1.door", 1, 13200, "§8[SEAM] Дерево скрипнуло там, где нет двери.", PrologueAction.DOOR_SOUND),
            new PrologueMoment("d1.silhouette", 1, 18800, "§8[SEAM] Между деревьями кто-то стоял. Недостаточно долго.", PrologueAction.DISTANT_SILHOUETTE),
            new PrologueMoment("d1.identity", 1, 4800, "§8[Директор]: Я не монстр. Я процедура, которой дали голос.", PrologueAction.MESSAGE),
            new PrologueMoment("d1.books", 1, 7200, "§8[Директор]: Когда появятся книги-фрагменты, не выбрасывай их. Без них шов не примет тебя.", PrologueAction.MESSAGE),
            new PrologueMoment("d1.pulse", 1, 10800, "§8[SEAM] Редстоун-пульс прошёл под землёй и исчез.", PrologueAction.REDSTONE_PULSE),
            new PrologueMoment("d1.vision", 1, 17600, "§8[Директор]: Второй цикл откроет первый сектор.", PrologueAction.SHORT_VISION)};

    private PrologueEventSystem() {
    }

    public static void tick(class_3222 player, TrialProgressStorage storage) {
        class_3218 overworld = player.method_5682().method_3847(class_1937.field_25179);
        // This early return leaves any existing entry in STATES untouched; only the day or unlock
        // branch below releases it.
        if (overworld == null || TrialWorldGuard.isTrialWorld(player.method_37908()) || storage.finalResolved(player.method_5667())) {
            return;
        }
        long day = SeamWorldPhase.minecraftDay(overworld);
        // From day 2 on, or once trials are unlocked, the player's tension state is removed and
        // its world effects undone; cleanup does nothing if no state exists.
        if (day >= 2 || storage.trialsUnlocked()) {
            cleanup(player);
            return;
        }
        HorrorTensionState state = STATES.computeIfAbsent(player.method_5667(), id -> new HorrorTensionState("prologue"));
        state.tick(player.method_51469(), player.method_19538());
        int tickOfDay = SeamWorldPhase.tickOfDay(overworld);
        for (PrologueMoment moment : MOMENTS) {
            // A moment fires only on its own day and once the time of day has passed its mark.
            // Because it is marked right after running, a player who arrives late gets every
            // missed moment in a single tick, and none of them repeat later.
            if (moment.day() == day && tickOfDay >= moment.tickOfDay() && !storage.preludeDelivered(player.method_5667(), moment.key())) {
                runMoment(player, storage, state, moment);
                storage.markPreludeDelivered(player.method_5667(), moment.key());
            }
        }
        tickRareAmbient(player, storage, state, day);
    }

    private static void runMoment(class_3222 player, TrialProgressStorage storage, HorrorTensionState state, PrologueMoment moment) {
        switch (moment.action()) {
            case MESSAGE -> {
                player.method_7353(SeamLang.localizedText(player, moment.text()), false);
                softClick(player);
            }
            case DOOR_SOUND -> {
                playBehind(player, class_3417.field_14664, 0.42f, 0.55f);
                player.method_7353(SeamLang.localizedText(player, moment.text()), false);
            }
            case DISTANT_SILHOUETTE -> {
                spawnDistantSilhouette(player, state, "prologue_far_observer");
                player.method_51469().method_8396(null, player.method_24515(), class_3417.field_14696, class_3419.field_15256, 0.22f, 0.42f);
            }
            case REDSTONE_PULSE -> {
                // The loud pulse four blocks below the player is gated by a world-wide flag, so
                // only the first player to reach this moment hears it; the wrong light and the
                // message still happen for each player.
                if (!storage.worldPrologueDelivered("d2.shared_redstone_pulse")) {
                    storage.markWorldPrologueDelivered("d2.shared_redstone_pulse");
                    player.method_51469().method_8396(null, player.method_24515().method_10087(4), class_3417.field_19199, class_3419.field_15256, 0.75f, 0.35f);
                }
                temporaryWrongLight(player, state);
                player.method_7353(SeamLang.localizedText(player, moment.text()), false);
            }
            case SHORT_VISION -> {
                // Timing is sent before the title and subtitle packets so that they use it: 5
                // ticks fade in, 45 stay and 20 fade out.
                player.field_13987.method_14364(new class_5905(5, 45, 20));
                player.field_13987.method_14364(new class_5904(SeamLang.localizedText(player, "§4ПРОТОКОЛ ОЖИДАЕТ")));
                player.field_13987.method_14364(new class_5903(SeamLang.localizedText(player, "§8день 2")));
                player.method_6092(new class_1293(class_1294.field_38092, 35, 0, true, false, false));
                player.method_51469().method_14199(class_2398.field_38002, player.method_23317(), player.method_23318() + 1.0, player.method_23321(), 16, 1.2, 0.7, 1.2, 0.02);
                player.method_51469().method_8396(null, player.method_24515(), ModSounds.WATERPHONE, class_3419.field_15256, 0.34f, 0.55f);
                player.method_7353(SeamLang.localizedText(player, moment.text()), false);
            }
        }
    }

    private static void tickRareAmbient(class_3222 player, TrialProgressStorage storage, HorrorTensionState state, long day) {
        // Runs only on server ticks divisible by 420 and then with a 5.5% chance, so an ambient
        // effect comes on average about once per 420 / 0.055 ≈ 7636 ticks.
        if (player.method_5682().method_3780() % 420 != 0 || player.method_37908().field_9229.method_43057() > 0.055f) {
            return;
        }
        // On day 1 the roll is 0 to 2, allowing only sounds, whispers or the wrong light; on any
        // other day that passes tick's guard, the bound 5 adds the silhouette and the one-time
        // trace.
        int roll = player.method_37908().field_9229.method_43048(day == 1 ? 3 : 5);
        switch (roll) {
            case 0 -> playBehind(player, class_3417.field_15080, 0.25f, 0.58f);
            case 1 -> player.method_51469().method_8396(null, player.method_24515().method_10069(8, 0, -5), ModSounds.WHISPERS, class_3419.field_15256, 0.16f, 0.48f);
            case 2 -> temporaryWrongLight(player, state);
            case 3 -> spawnDistantSilhouette(player, state, "prologue_marionette_distance");
            default -> {
                // The particle trace appears at most once per world, for whichever player rolls it
                // first; later rolls of this case do nothing.
                if (!storage.worldPrologueDelivered("d2.first_false_trace")) {
                    storage.markWorldPrologueDelivered("d2.first_false_trace");
                    player.method_51469().method_14199(class_2398.field_22247, player.method_23317() + 3.0, player.method_23318() + 0.2, player.method_23321() - 3.0, 28, 0.4, 0.05, 0.4, 0.01);
                }
            }
        }
    }

    /**
     * Wraps the given id in a one-off apparition definition and hands spawning to
     * ScriptedApparitionController, which receives this player's tension state.
     */
    private static void spawnDistantSilhouette(class_3222 player, HorrorTensionState state, String id) {
        ScriptedApparitionController.spawnSilhouette(player, state,
                new HorrorEventDefinition(id, HorrorEventType.APPARITION_EVENT, 0, 1, false, ""), 36, false);
    }

    /**
     * Places a block five blocks along the look direction and 1.2 up, but only into an air block.
     * For example, looking along +X from (0, 64, 0) targets (5, 65.2, 0), which is block (5, 65,
     * 0). The original state is remembered with 90 first, so that HorrorTensionState can put it
     * back.
     */
    private static void temporaryWrongLight(class_3222 player, HorrorTensionState state) {
        class_3218 world = player.method_51469();
        class_243 look = player.method_5828(1.0f).method_1029();
        class_2338 pos = class_2338.method_49638(player.method_19538().method_1019(look.method_1021(5.0)).method_1031(0.0, 1.2, 0.0));
        if (!world.method_8320(pos).method_26215()) {
            return;
        }
        class_2680 original = world.method_8320(pos);
        state.rememberTemporaryBlock(pos, original, 90);
        // Flag 2 sends the change to clients without triggering neighbour updates.
        world.method_8652(pos, class_2246.field_31037.method_9564(), 2);
        world.method_8396(null, pos, class_3417.field_19199, class_3419.field_15245, 0.28f, 0.5f);
    }

    private static void playBehind(class_3222 player, class_3414 sound, float volume, float pitch) {
        // Negating the normalised look vector puts the sound five blocks directly behind the
        // player, whatever the pitch.
        class_243 backward = player.method_5828(1.0f).method_1029().method_1021(-5.0);
        class_2338 pos = class_2338.method_49638(player.method_19538().method_1019(backward));
        player.method_51469().method_8396(null, pos, sound, class_3419.field_15256, volume, pitch);
    }

    private static void softClick(class_3222 player) {
        player.method_51469().method_8396(null, player.method_24515(), class_3417.field_28081, class_3419.field_15256, 0.32f, 0.55f);
    }

    /**
     * Removing the state before its cleanup runs means a later tick on day 1 would start a fresh
     * state instead of reusing the released one.
     */
    private static void cleanup(class_3222 player) {
        HorrorTensionState state = STATES.remove(player.method_5667());
        if (state != null) {
            state.cleanup(player.method_51469());
        }
    }

    /**
     * key is the per-player delivery flag in storage; day and tickOfDay give the earliest time the
     * moment may fire.
     */
    private record PrologueMoment(String key, long day, int tickOfDay, String text, PrologueAction action) {
    }

    private enum PrologueAction {
        MESSAGE,
        DOOR_SOUND,
        DISTANT_SILHOUETTE,
        REDSTONE_PULSE,
        SHORT_VISION
    }
}
