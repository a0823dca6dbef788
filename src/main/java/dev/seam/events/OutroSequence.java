/*
 * Runs a per-player ending cinematic of 1400 ticks, then applies a good or bad outcome. startOutro
 * stores an OutroState under the player's UUID, picks the cinematic world, builds an arena unless
 * the player is in a trial world, finds or spawns a marionette and places the player near it.
 * After that, tick must be called once per server tick: it advances the counter and fires camera
 * cuts and titles on exact tick numbers. At tick 1400 endOutro removes the state and either
 * records a good ending and returns the player, or bans and disconnects them. The states map is
 * shared by every call and has no locking.
 */
package dev.seam.events;

import dev.seam.core.ModSounds;
import dev.seam.core.SeamLang;
import dev.seam.core.SeamMod;
import dev.seam.dimension.LiminalDimensionManager;
import dev.seam.entity.MarionetteEntity;
import dev.seam.entity.ModEntities;
import dev.seam.network.SeamNetworking;
import dev.seam.observer.ProfileStorage;
import dev.seam.trials.TrialWorldGuard;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1934;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5888;
import net.minecraft.class_5903;
import net.minecraft.class_5904;
import net.minecraft.class_5905;
import net.minecraft.class_7439;
import net.minecraft.server.MinecraftServer;

public class OutroSequence {

    /**
     * Per-player progress; marX/marY/marZ is the anchor that every camera cut is offset from, and
     * returnWorld/returnPos are captured once at start for the good-ending return.
     */
    private static class OutroState {
        int tick = 0;
        boolean isWin;
        MarionetteEntity marionette;
        /**
         * True only when the marionette was created here; a marionette reused from a trial world
         * is never removed by endOutro.
         */
        boolean spawnedMarionette;
        boolean seamTrialOutro;
        double marX;
        double marY;
        double marZ;
        class_2338 returnPos;
        class_3218 returnWorld;
    }

    /**
     * An entry exists from startOutro until endOutro, or until tick finds the server stopped or
     * the player removed; isActive only checks for it.
     */
    private final Map<UUID, OutroState> states = new HashMap<>();
    
    /**
     * At 20 ticks per second this is 70 seconds; the last scripted event is at 1160, so 240 ticks
     * of shaking follow the final title.
     */
    private static final int TOTAL_OUTRO_TICKS = 1400;
    /**
     * The non-trial anchor x is 10 plus the player's method_5628 value times 100, e.g. value 3
     * gives 310; arenas span 61 blocks, so anchors 100 apart never overlap.
     */
    private static final double BASE_MAR_X = 10.0;
    /**
     * Placeholder only: non-trial outros overwrite marY with arenaBaseY + 1, and trial outros use
     * 81.
     */
    private static final double MAR_Y = 1.0;
    private static final double MAR_Z = 0.0;

    public boolean isActive(class_3222 player) {
        return states.containsKey(player.method_5667());
    }

    public void startOutro(class_3222 player, boolean win) {
        // A second call while running is ignored, so the tick counter and saved return position
        // are not reset mid-sequence.
        if (isActive(player)) return;
        
        class_3218 liminal = player.method_5682().method_3847(LiminalDimensionManager.LIMINAL_KEY);
        class_3218 overworld = player.method_5682().method_3847(class_3218.field_25179);
        class_3218 currentWorld = player.method_51469();
        boolean trialWorldOutro = TrialWorldGuard.isTrialWorld(currentWorld);
        
        if (overworld == null) overworld = currentWorld;

        // Only a bad ending outside a trial world needs the Liminal dimension; returning here,
        // before any state is stored, leaves the player untouched.
        if (!win && liminal == null && !trialWorldOutro) {
            SeamMod.LOGGER.error("SEAM: [OUTRO] Missing Liminal dimension for bad-ending cinematic!");
            return; 
        }

        OutroState state = new OutroState();
        state.isWin = win;
        state.returnWorld = currentWorld;
        state.returnPos = player.method_24515();
        state.seamTrialOutro = trialWorldOutro;
        // Trial outros use the fixed point (0.5, 81, 52.5), which lies inside the search box used
        // below to find an existing marionette.
        state.marX = trialWorldOutro ? 0.5 : BASE_MAR_X + player.method_5628() * 100.0;
        state.marY = trialWorldOutro ? 81.0 : MAR_Y;
        state.marZ = trialWorldOutro ? 52.5 : MAR_Z;
        states.put(player.method_5667(), state);
        
        // Setup Player
        player.method_7336(class_1934.field_9219);
        SeamNetworking.sendFinalCutsceneState(player, true);
        SeamNetworking.sendTrialObjectiveSync(player, "", 0);
        if (!trialWorldOutro) {
            SeamNetworking.stopAllSounds(player);
        }
        // Winning removes the player from the profile ban list right away, before the cinematic
        // plays.
        if (win && overworld != null) {
            ProfileStorage.get(overworld).pardonPlayer(player.method_5667());
        }
        
        player.method_6016(class_1294.field_38092);
        player.method_6016(class_1294.field_5919);
        player.method_6016(class_1294.field_5916);

        // Trial world: stay in place; win: overworld; loss: Liminal.
        class_3218 cinematicWorld = trialWorldOutro ? currentWorld : (win ? overworld : liminal);
        // Win example: with an overworld method_31600 value of -64 and a player at y 70, max(-64 +
        // 48, 70 + 24) = 94; trial outros use 66 and losses use 0.
        int arenaBaseY = trialWorldOutro ? 66 : (win ? Math.max(overworld.method_31600() + 48, player.method_31478() + 24) : 0);
        
        if (!trialWorldOutro) {
            buildArena(cinematicWorld, state.marX, arenaBaseY, state.marZ, win);
            // The floor is the dy = 0 layer, so the marionette stands one block above baseY.
            state.marY = arenaBaseY + 1.0;
        }
        
        // Spawn Marionette
        try {
            if (trialWorldOutro) {
                // The box spans x -24..24, y 70..110, z 26..80; the first match is reused instead
                // of spawning a duplicate.
                List<MarionetteEntity> existing = cinematicWorld.method_18023(ModEntities.MARIONETTE,
                    new class_238(-24, 70, 26, 24, 110, 80), entity -> true);
                if (!existing.isEmpty()) {
                    state.marionette = existing.get(0);
                }
            }
            
            if (state.marionette == null) {
                state.marionette = ModEntities.MARIONETTE.method_5883(cinematicWorld);
                state.spawnedMarionette = true;
            }

            // If method_5883 returns null, the outro continues without a marionette; endOutro
            // checks for null before removing it.
            if (state.marionette != null) {
                state.marionette.method_5814(state.marX, state.marY, state.marZ);
                state.marionette.method_36456(90.0f);
                state.marionette.method_5847(90.0f);
                state.marionette.method_36457(0.0f);
                
                // A reused marionette is already in the world and is only repositioned.
                if (state.spawnedMarionette) {
                    cinematicWorld.method_8649(state.marionette);
                }
            }
        } catch (Exception e) {
            // A failure here is logged and the outro still runs, with state.marionette possibly
            // unset.
            SeamMod.LOGGER.error("SEAM: [OUTRO] Failed to spawn marionette for outro", e);
        }

        // Apply darkness/blindness overlay
        player.method_6092(new class_1293(class_1294.field_38092, 100, 0, true, false, false));
        // Blindness ends after 60 ticks, exactly when the first cut at tick 60 shows the scene;
        // darkness lasts 40 ticks longer.
        player.method_6092(new class_1293(class_1294.field_5919, 60, 0, true, false, false));
        
        // Setup initial camera
        if (!trialWorldOutro) {
            cinematicWorld.method_8396(null, player.method_24515(), class_3417.field_38924, class_3419.field_15247, 1.0f, 1.0f);
        }
        // Starts 10 blocks toward -x from the anchor and 1.5 higher, facing yaw -90.
        player.method_14251(cinematicWorld, state.marX - 10, state.marY + 1.5, state.marZ, -90.0f, -10.0f);
        
        // Stop player movement
        player.method_18800(0, 0, 0);
        player.field_6017 = 0;
        player.field_6037 = true;
    }

    public void tick(class_3222 player) {
        OutroState state = states.get(player.method_5667());
        if (state == null) return;
        
        MinecraftServer server = player.method_5682();
        // State is dropped without calling endOutro, so no ending, ban or save happens if the
        // server stops or the player is removed.
        if (server == null || !server.method_3806() || player.method_31481()) {
            states.remove(player.method_5667());
            return;
        }
        class_3218 world = player.method_51469();

        // Incremented before dispatch, so the first tick call sees 1 and each exact-tick event
        // fires once.
        state.tick++;
        
        tickCinematicCuts(player, world, state);
        tickTitleSequence(player, world, state);
        
        // Uses >= so the ending still runs once the counter passes 1400.
        if (state.tick >= TOTAL_OUTRO_TICKS) {
            endOutro(player, state);
        }
    }

    private void tickCinematicCuts(class_3222 player, class_3218 world, OutroState state) {
        double mx = state.marX;
        double my = state.marY;
        double mz = state.marZ;
        
        // Cuts come every 200 ticks from 60 to 1060, each placed by offsets from the anchor, not
        // from the player's current position.
        switch (state.tick) {
            case 60 -> { // 3s: Start — wide angle behind/side
                SeamNetworking.sendCinematicBars(player, true);
                player.method_14251(world, mx - 10, my + 1.2, mz - 10, 45.0f, -12.0f);
            }
            case 260 -> { // 13s: Close-up front
                player.method_14251(world, mx + 12, my + 4.2, mz - 4.0, 110.0f, 6.0f);
            }
            case 460 -> { // 23s: High angle top-down
                player.method_14251(world, mx - 8, my + 7.5, mz + 10, -40.0f, 24.0f);
            }
            case 660 -> { // 33s: Straight dead-on
                player.method_14251(world, mx + 0.5, my + 5.4, mz - 14, 0.0f, 10.0f);
            }
            case 860 -> { // 43s: Face cam
                player.method_14251(world, mx - 1.2, my + 4.8, mz + 2.5, -165.0f, 0.0f);
            }
            case 1060 -> { // 53s: End ("screen breaks")
                SeamNetworking.sendCinematicBars(player, false);
                player.method_14251(world, mx, my + 4.8, mz, -90.0f, 0.0f);
                // "Screen breaks" effect - nausea wobble
                player.method_6092(new class_1293(class_1294.field_5916, 100, 0, true, false, false));
            }
        }
        
        // Velocity and fall distance are cleared every tick, so the player cannot fall or drift
        // away between cuts.
        player.method_18800(0, 0, 0);
        player.field_6017 = 0;
        // Between cuts each tick adds 0.005 to x, 0.002 to z and 0.02 to yaw, so a 199-tick shot
        // moves about 1 block and 4 degrees before the next cut resets it; from 1060 on, random
        // values minus 0.5 jitter y by up to 0.1 and both angles by up to 4 times that offset.
        if (state.tick > 60 && state.tick < 1060) {
            // Subtle camera drift to prevent static feel
            player.method_14251(world, player.method_23317() + 0.005, player.method_23318(), player.method_23321() + 0.002, player.method_36454() + 0.02f, player.method_36455());
        } else if (state.tick >= 1060) {
            // Shake the screen during breakdown
            player.method_14251(world, player.method_23317(), player.method_23318() + (world.field_9229.method_43057() - 0.5f) * 0.1f, player.method_23321(), 
                player.method_36454() + (world.field_9229.method_43057() - 0.5f) * 4.0f, 
                player.method_36455() + (world.field_9229.method_43057() - 0.5f) * 4.0f);
        }
    }

    private void tickTitleSequence(class_3222 player, class_3218 world, OutroState state) {
        // Plays at ticks 200, 400, 600, 800 and 1000; tick 0 is never reached, and the limit keeps
        // it out of the breakdown phase.
        if (state.tick % 200 == 0 && state.tick < 1060) {
            world.method_8396(null, player.method_24515(), class_3417.field_38068, class_3419.field_15256, 1.0f, 0.5f);
        }

        // Titles use the same ticks as the camera cuts, plus a final title at 1160 after the
        // breakdown sound.
        if (state.isWin) {
            switch (state.tick) {
                case 60 -> sendTitle(player, "теперь мы свободны", "");
                case 260 -> sendTitle(player, "этот мир исцеляется", "");
                case 460 -> sendTitle(player, "кошмары уходят", "");
                case 660 -> sendTitle(player, "я больше не", "");
                case 860 -> sendTitle(player, "§aтвой враг", "");
                case 1060 -> {
                    world.method_8396(null, player.method_24515(), class_3417.field_14709, class_3419.field_15256, 1.5f, 0.5f);
                }
                case 1160 -> sendTitle(player, "§aОСВОБОЖДЕНИЕ", "");
            }
        } else {
            // --- BAD ENDING ---
            switch (state.tick) {
                case 60  -> sendTitle(player, "ты проиграл.", "");
                case 260 -> sendTitle(player, "мир отторгает тебя.", "");
                case 460 -> sendTitle(player, "разработчик победил.", "");
                case 660 -> sendTitle(player, "ты всего лишь еще одна жертва.", "");
                case 860 -> sendTitle(player, "§4удаление...", "");
                case 1060 -> {
                    SeamNetworking.sendRageAttack(player, 60);
                    world.method_8396(null, player.method_24515(), ModSounds.SIREN, class_3419.field_15251, 1.5f, 0.5f);
                }
                case 1160 -> sendTitle(player, "§4ЗАКРЫВАЙ ГЛАЗА", "");
            }
        }

        // Reapply darkness periodically to keep screen dark during cinematic
        if (state.tick > 800 && state.tick % 100 == 0) {
            // Refires at 900, 1000, 1100, 1200, 1300 and 1400, each lasting 40 ticks.
            player.method_6092(new class_1293(class_1294.field_38092, 40, 0, true, false, false));
        }
    }

    private void endOutro(class_3222 player, OutroState state) {
        // Removed first, so isActive turns false and further tick calls return early.
        states.remove(player.method_5667());
        
        SeamNetworking.sendFinalCutsceneState(player, false);
        SeamNetworking.sendCinematicBars(player, false);
        class_3218 world = player.method_51469();
        class_3218 overworld = player.method_5682().method_3847(class_3218.field_25179);
        if (overworld == null) overworld = world;
        ProfileStorage storage = ProfileStorage.get(overworld);
        
        if (state.isWin) {
            storage.markGoodEnding(player.method_5667());
            
            // Only a marionette created by startOutro is removed; a reused trial-world one stays.
            if (state.marionette != null && state.spawnedMarionette) {
                state.marionette.method_31472();
            }
            
            // Return the player to where the outro started
            class_2338 target = state.returnPos != null ? state.returnPos : overworld.method_43126();
            // returnWorld and returnPos are always set by startOutro; the overworld fallbacks
            // cover a null value.
            class_3218 targetWorld = state.returnWorld != null ? state.returnWorld : overworld;
            // Outside trial worlds the player's view is reset to yaw 0, pitch 0; inside, the
            // current angles are kept.
            if (!TrialWorldGuard.isTrialWorld(targetWorld)) {
                player.method_14251(targetWorld, target.method_10263() + 0.5, target.method_10264() + 1.0, target.method_10260() + 0.5, 0f, 0f);
            } else {
                player.method_14251(targetWorld, target.method_10263() + 0.5, target.method_10264() + 1.0, target.method_10260() + 0.5, player.method_36454(), player.method_36455());
            }
            player.method_7336(class_1934.field_9215);
            
            player.field_13987.method_14364(new class_5888(true));
            player.field_13987.method_14364(new class_7439(class_2561.method_43470(SeamLang.localizeForPlayer(player, "§a[SEAM] Кошмар окончен. Вы свободны.")), false));
            
            // Each online player gets the announcement built with their own localization.
            for (class_3222 viewer : world.method_8503().method_3760().method_14571()) {
                viewer.method_7353(class_2561.method_43470(SeamLang.localizeForPlayer(viewer, "§a[SEAM] Игрок ") + player.method_5477().getString() + SeamLang.localizeForPlayer(viewer, " прошёл хоррор-мод и освободил мир от проклятия.")), false);
            }
            
            SeamMod.getInstance().getProfiler().saveToWorld(overworld);
            SeamMod.getDirector().saveToWorld(overworld);
            
            SeamMod.LOGGER.info("SEAM: [OUTRO] {} has won and been cleansed.", player.method_5477().getString());
            
        } else {
            // Bad Ending
            storage.banPlayer(player.method_5667());
            
            SeamMod.getInstance().getProfiler().saveToWorld(overworld);
            SeamMod.getDirector().saveToWorld(overworld);
            
            // Unlike the other messages, this text comes from SeamLang.get rather than the
            // per-player localization.
            String kickMsg = dev.seam.core.SeamLang.get("outro.kick.bad");
            player.field_13987.method_14367(class_2561.method_43470(kickMsg));
            
            for (class_3222 viewer : world.method_8503().method_3760().method_14571()) {
                viewer.method_7353(class_2561.method_43470(SeamLang.localizeForPlayer(viewer, "§4[SEAM] Игрок ") + player.method_5477().getString() + SeamLang.localizeForPlayer(viewer, " был навсегда стёрт из этого мира.")), false);
            }
            
            SeamMod.LOGGER.info("SEAM: [OUTRO] {} has been banned and kicked (BAD ENDING).", player.method_5477().getString());
        }
    }

    private void sendTitle(class_3222 player, String title, String subtitle) {
        // Every title first sends the same timing packet (20, 120, 20), then the title text.
        player.field_13987.method_14364(new class_5905(20, 120, 20));
        player.field_13987.method_14364(new class_5904(class_2561.method_43470(SeamLang.localizeForPlayer(player, title))));
        // Every current caller passes an empty subtitle, so this packet is not sent.
        if (!subtitle.isEmpty()) {
            player.field_13987.method_14364(new class_5903(class_2561.method_43470(SeamLang.localizeForPlayer(player, subtitle))));
        }
    }

    /**
     * Fills a 61 by 61 column (offsets -30..30) and 23 layers tall: layer 0 becomes floor, with
     * border blocks where |dx| or |dz| is at least 27, and layers 1 to 22 all get field_10124,
     * which is 61 × 61 × 23 = 85,583 block writes.
     */
    private void buildArena(class_3218 world, double centerX, int baseY, double centerZ, boolean win) {
        class_2338.class_2339 pos = new class_2338.class_2339();
        class_2680 floor = (win ? class_2246.field_10153 : class_2246.field_28892).method_9564();
        class_2680 border = (win ? class_2246.field_9978 : class_2246.field_28900).method_9564();
        class_2680 light = (win ? class_2246.field_10174 : class_2246.field_22110).method_9564();
        for (int dx = -30; dx <= 30; dx++) {
            for (int dz = -30; dz <= 30; dz++) {
                for (int dy = 0; dy <= 22; dy++) {
                    pos.method_10102(centerX + dx, baseY + dy, centerZ + dz);
                    if (dy == 0) {
                        boolean rim = Math.abs(dx) >= 27 || Math.abs(dz) >= 27;
                        world.method_8501(pos, rim ? border : floor);
                    } else {
                        world.method_8501(pos, class_2246.field_10124.method_9564());
                    }
                }
            }
        }
        // The step of 24 makes each loop take only -12 and 12, giving four light blocks at the
        // corners of a 24-block square, one layer above the floor; the anchor is cast to int, so
        // 310.0 becomes 310.
        for (int dx = -12; dx <= 12; dx += 24) {
            for (int dz = -12; dz <= 12; dz += 24) {
                world.method_8501(new class_2338((int) centerX + dx, baseY + 1, (int) centerZ + dz), light);
            }
        }
    }
}
