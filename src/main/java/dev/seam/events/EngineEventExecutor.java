/*
 * Runs server-side scare events against one player: status effects, direct health and hunger
 * changes, sounds, and short-lived entities placed around the player's view. Each public method
 * does its immediate work on the calling thread. Timed parts run on background threads that sleep
 * and then hand every world change back to the server thread through safeExecute, stopping early
 * when isServerAlive reports shutdown. The watcher events share spawnWatcherSkeleton to build the
 * frozen entity and monitorWatcherFocus to poll whether the player is looking at it, and the
 * window scare first picks its spot with findNearbyWindow and findWindowWatcherSpawn. The only
 * state kept between calls is one Random and a per-player cooldown map for the window scare.
 */
package dev.seam.events;

import dev.seam.core.ModSounds;
import dev.seam.core.SeamMod;
import dev.seam.network.SeamNetworking;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1560;
import net.minecraft.class_1634;
import net.minecraft.class_1639;
import net.minecraft.class_1642;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.server.MinecraftServer;

/**
 * Executes passive/engine-level events.
 * Includes jumpscares, atmospheric scares and distant watchers.
 */
public class EngineEventExecutor {

    /**
     * Shared by every event for distances, angles, variant choice and timing, including calls made
     * inside tasks queued on the server thread.
     */
    private final java.util.Random random = new java.util.Random();
    /**
     * Maps a player's UUID to the server tick at which the next window scare is allowed. It is
     * read and written only by windowWatcherScreamer, and a missing entry counts as tick 0, so a
     * player's first attempt is never blocked.
     */
    private final java.util.Map<java.util.UUID, Integer> windowScareCooldowns = new java.util.HashMap<>();

    /**
     * Phantom Damage — Damage player without apparent cause.
     */
    public void phantomDamage(class_3222 player) {
        // Skips the event at 6 health or less. Damage is below 3, so a player at 6.5 health is
        // left above 3.5.
        if (player.method_6032() <= 6.0f) return; // Don't kill
        // nextFloat is in [0, 1), so damage falls in [1.0, 3.0).
        float damage = 1.0f + random.nextFloat() * 2.0f;
        // The damage source comes from the player's own damage-source set, so no attacking entity
        // is attached to the hit.
        player.method_5643(player.method_48923().method_48830(), damage);
        SeamMod.LOGGER.debug("SEAM: [ENGINE] Phantom damage: {} to {}", damage, player.method_5477().getString());
    }

    /**
     * Mining Fatigue — Apply mining fatigue for 100 ticks.
     */
    public void miningFatigue(class_3222 player) {
        // The three booleans make the effect ambient, with no particles and no icon, so the player
        // gets no visible hint of where it came from. 100 ticks is 5 seconds at 20 ticks per
        // second.
        player.method_6092(new class_1293(class_1294.field_5901, 100, 0, true, false, false));
        SeamMod.LOGGER.debug("SEAM: [ENGINE] Mining fatigue applied to {}", player.method_5477().getString());
    }

    /**
     * Sprint Disable — Apply slowness for 200 ticks.
     */
    public void sprintDisable(class_3222 player) {
        // 200 ticks is 10 seconds, applied hidden in the same way as mining fatigue.
        player.method_6092(new class_1293(class_1294.field_5909, 200, 0, true, false, false));
        SeamMod.LOGGER.debug("SEAM: [ENGINE] Sprint disabled for {}", player.method_5477().getString());
    }

    /**
     * Distant Watcher — Spawn a silent, invulnerable, AI-less Wither Skeleton 40–69 blocks
     * away in front of the player, facing them.
     *
     * Behaviours (selected by {@code behavior}):
     *   0–2 — Stay, then reappear close to the player with a dread sound before vanishing
     *   3–5 — Vanish as soon as the player looks straight at it
     *   above 5 — Stay at a distance, turning to keep facing the player
     */
    public void distantWatcher(class_3222 player) {
        class_3218 world = player.method_51469();

        // ── 1. Spawn position ─────────────────────────────────────────────────────
        class_243 look = player.method_5720();
        // nextInt(30) returns 0 to 29, which gives a distance of 40 to 69 blocks.
        double distance = 40 + random.nextInt(30);                          // 40–69 blocks
        // angleOffset lies in [-0.3, 0.3) radians, about 17 degrees either side of the look
        // direction.
        double angleOffset = (random.nextDouble() - 0.5) * 0.6;            // ~34 degree cone

        // The rotation uses only the x and z parts of the look vector. A pitched look shortens the
        // offset: at a 60 degree pitch the horizontal length is 0.5, so a distance of 50 puts the
        // watcher about 25 blocks away.
        double cos = Math.cos(angleOffset);
        double sin = Math.sin(angleOffset);
        double offsetX = look.field_1352 * cos - look.field_1350 * sin;
        double offsetZ = look.field_1352 * sin + look.field_1350 * cos;

        // The y offset is 0. The height is taken from the heightmap below, not from the look
        // vector.
        class_243 spawnPos = player.method_19538().method_1031(offsetX * distance, 0.0, offsetZ * distance);
        class_2338 blockPos = class_2338.method_49638(spawnPos);
        // Snaps the point to the top of the world's heightmap at that x/z, so the watcher stands
        // on the surface even when the player is underground.
        class_2338 groundPos = world.method_8598(class_2902.class_2903.field_13202, blockPos);

        class_1639 watcher = class_1299.field_6076.method_5883(world);
        // Nothing has been spawned yet, so returning here leaves no trace.
        if (watcher == null) return;

        // Adding 0.5 centres the entity on the block.
        watcher.method_5814(groundPos.method_10263() + 0.5, groundPos.method_10264(), groundPos.method_10260() + 0.5);
        // 5a. Frozen in place: no AI, silent, invulnerable, no gravity
        watcher.method_5977(true);
        watcher.method_5803(true);
        watcher.method_5684(true);
        watcher.method_5875(true);
        watcher.method_5665(class_2561.method_43470(""));
        watcher.method_5880(false);

        double dx = player.method_23317() - watcher.method_23317();
        double dz = player.method_23321() - watcher.method_23321();
        // atan2 gives the direction from the watcher to the player in degrees, and the minus 90
        // turns it into a yaw. With the player 10 blocks toward +z (dx 0, dz 10), atan2 is 90 and
        // the yaw is 0. With the player toward +x (dx 10, dz 0), the yaw is -90.
        float yaw = (float)(Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90f;
        // Face toward the player
        watcher.method_36456(yaw);
        // The same yaw is applied through two rotation setters, so the whole body turns toward the
        // player.
        watcher.method_5847(yaw);

        // 5b. Fire resistance and a heavy slowness
        watcher.method_6092(new class_1293(class_1294.field_5918, 99999, 0, true, false, false));
        // 99999 ticks is about 83 minutes, longer than any lifetime below, so the effects last
        // until the entity is removed.
        watcher.method_6092(new class_1293(class_1294.field_5909, 99999, 255, true, false, false));

        // The entity is added to the world only after it is fully set up, so it never appears in a
        // half-configured state.
        world.method_8649(watcher);

        // Behaviour: 0-2 = stay & close-appear, 3-5 = vanish when looked at, above 5 = keep facing
        int behavior = random.nextInt(9);
        // nextInt(9) above gives 0 to 8, so each of the three behaviours has a one-in-three
        // chance. The stay time here is 10000 to 19999 ms.
        int stayDuration = 10_000 + random.nextInt(10_000); // 10–20 seconds

        // 6. Background behaviour thread
        Thread watcherThread = new Thread(() -> {
            try {
                // ── Behaviour 0-2: stay, appear close, vanish ─────────────────────
                if (behavior <= 2) {
                    // The watcher waits at a distance first. The close reappearance is queued only
                    // after the full stay time.
                    Thread.sleep(stayDuration);
                    safeExecute(world, player, () -> {
                        // The entity may have been removed during the sleep, or the player may
                        // have died.
                        if (!watcher.method_5805() || !player.method_5805()) return;
                        class_243 currentLook = player.method_5720();
                        // Moves it 5 to 8 blocks along the player's current look, not the look at
                        // spawn time, so it lands wherever the player now faces.
                        class_243 cp = player.method_19538().method_1019(currentLook.method_1021(5 + random.nextInt(4)));
                        class_2338 cb = world.method_8598(class_2902.class_2903.field_13202,
                                class_2338.method_49638(cp));
                        watcher.method_5814(cb.method_10263() + 0.5, cb.method_10264(), cb.method_10260() + 0.5);
                        double cdx = player.method_23317() - watcher.method_23317();
                        double cdz = player.method_23321() - watcher.method_23321();
                        float cy = (float)(Math.atan2(cdz, cdx) * (180.0 / Math.PI)) - 90f;
                        watcher.method_36456(cy); watcher.method_5847(cy);
                        // A null player argument means the sound is not held back from anyone, so
                        // everyone nearby hears it at the player's position.
                        world.method_8396(null, player.method_24515(), class_3417.field_14967,
                                class_3419.field_15251, 1.5f, 0.3f);
                        player.method_6092(new class_1293(class_1294.field_38092, 40, 0, true, false, false));
                    });
                    // The 3 seconds count from when the close-up was queued, not from when it ran.
                    Thread.sleep(3000);
                    safeExecute(world, player, () -> {
                        if (!watcher.method_5805()) return;
                        world.method_8396(null, watcher.method_24515(), class_3417.field_14879,
                                class_3419.field_15251, 1.0f, 0.5f);
                        watcher.method_31472();
                    });

                // ── Behaviour 3-5: vanish when looked at ──────────────────────────
                } else if (behavior <= 5) {
                    // Each pass takes about 550 ms (500 plus 50), so a stay of 10 to 20 seconds
                    // gives roughly 18 to 36 gaze checks.
                    long startTime = System.currentTimeMillis();
                    boolean vanished = false;

                    while (System.currentTimeMillis() - startTime < stayDuration) {
                        Thread.sleep(500);
                        // Stops polling during shutdown. The cleanup below then does nothing,
                        // because safeExecute drops tasks when the server is not running.
                        if (!isServerAlive(world)) break;

                        // A one-element array lets the queued lambda report back, because a lambda
                        // cannot assign a captured local.
                        final boolean[] shouldVanish = {false};
                        safeExecute(world, player, () -> {
                            if (!watcher.method_5805() || !player.method_5805()) return;
                            class_243 toWatcher = watcher.method_19538().method_1020(player.method_33571()).method_1029();
                            class_243 playerLook = player.method_5720().method_1029();
                            // Both vectors have unit length, so the dot product is the cosine of
                            // the angle between them. Above 0.96 means the player is looking
                            // within about 16 degrees of the watcher.
                            if (toWatcher.method_1026(playerLook) > 0.96) {
                                shouldVanish[0] = true;
                            }
                            // Always face the player
                            double cdx = player.method_23317() - watcher.method_23317();
                            double cdz = player.method_23321() - watcher.method_23321();
                            float cy = (float)(Math.atan2(cdz, cdx) * (180.0 / Math.PI)) - 90f;
                            watcher.method_36456(cy); watcher.method_5847(cy);
                        });
                        // Gives the server thread time to run the queued check before the flag is
                        // read. If the check has not run yet, the flag stays false and the check
                        // waits for the next pass.
                        Thread.sleep(50);

                        if (shouldVanish[0]) {
                            safeExecute(world, player, () -> {
                                if (watcher.method_5805()) {
                                    world.method_8396(null, watcher.method_24515(),
                                            class_3417.field_14879,
                                            class_3419.field_15251, 0.5f, 0.3f);
                                    watcher.method_31472();
                                }
                            });
                            vanished = true;
                            // Follow-up sound two seconds after vanishing
                            Thread.sleep(2000);
                            safeExecute(world, player, () -> {
                                if (player.method_5805()) {
                                    world.method_8396(null, player.method_24515(),
                                            class_3417.field_38068,
                                            class_3419.field_15251, 1.5f, 0.5f);
                                    // Brief darkness — "where did they go"
                                    player.method_6092(new class_1293(class_1294.field_38092, 30, 0, true, false, false));
                                }
                            });
                            // Leaving the loop skips the cleanup below, because vanished is now
                            // true.
                            break;
                        }
                    }
                    if (!vanished) {
                        // The stay ran out without the player looking at it, so it is removed
                        // quietly.
                        safeExecute(world, player, () -> { if (watcher.method_5805()) watcher.method_31472(); });
                    }

                // ── Behaviour above 5: keep facing the player at a distance ───────
                } else {
                    // Re-faces the player every 2 seconds, about 5 to 10 times over the stay.
                    long startTime = System.currentTimeMillis();
                    while (System.currentTimeMillis() - startTime < stayDuration) {
                        Thread.sleep(2000);
                        if (!isServerAlive(world)) break;
                        safeExecute(world, player, () -> {
                            if (!watcher.method_5805() || !player.method_5805()) return;
                            double cdx = player.method_23317() - watcher.method_23317();
                            double cdz = player.method_23321() - watcher.method_23321();
                            float cy = (float)(Math.atan2(cdz, cdx) * (180.0 / Math.PI)) - 90f;
                            watcher.method_36456(cy); watcher.method_5847(cy);
                        });
                    }
                    // Removes the watcher once the stay is over. Without this it would stay frozen
                    // in the world indefinitely.
                    safeExecute(world, player, () -> { if (watcher.method_5805()) watcher.method_31472(); });
                }
            } catch (InterruptedException ignored) {
                // An interrupt during any sleep still queues removal of the watcher.
                safeExecute(world, player, () -> { if (watcher.method_5805()) watcher.method_31472(); });
            } catch (Exception e) {
                // Other failures are only logged, and no removal is queued.
                SeamMod.LOGGER.debug("SEAM: [ENGINE] Watcher thread error", e);
            }
        });
        // A daemon thread does not keep the JVM alive when the server shuts down.
        watcherThread.setDaemon(true);
        watcherThread.start();

        SeamMod.LOGGER.debug("SEAM: [ENGINE] Herobrine watcher spawned at {} (behavior={})",
                groundPos, behavior);
    }

    // ─── New Atmospheric Scares ──────────────────────────────────────────────────

    /**
     * Phantom Hunger — instantly drains the player's hunger bar by 2 points
     * without applying a hunger status effect. Feels like hunger sickness.
     */
    public void phantomHunger(class_3222 player) {
        // Drain hunger directly — 2 points, only while above 6
        int currentFood = player.method_7344().method_7586();
        // Only levels of 7 and above are drained, so 7 becomes 5 and 20 becomes 18. The level
        // never goes below 5 here, and no hunger status effect is added.
        if (currentFood > 6) {
            player.method_7344().method_7580(currentFood - 2);
            SeamMod.LOGGER.debug("SEAM: [ENGINE] Phantom hunger: {} → {}", currentFood, currentFood - 2);
        }
    }

    /**
     * Nausea Flash — short nausea pulse (2 seconds).
     */
    public void nauseaFlash(class_3222 player) {
        // Short nausea spike (40 ticks = 2 seconds)
        player.method_6092(new class_1293(class_1294.field_5916, 40, 0, true, false, false));
        // Applied ambient, with no particles and no icon, like the other hidden effects.
        SeamMod.LOGGER.debug("SEAM: [ENGINE] Nausea flash for {}", player.method_5477().getString());
    }

    /**
     * Darkness Pulse — sharp 0.75s darkness effect. Much shorter than the classic darkness scare,
     * so it feels like a strobe rather than being stuck in a cave.
     */
    public void darknessPulse(class_3222 player) {
        // 15 ticks = 0.75 seconds of disorienting darkness
        player.method_6092(new class_1293(class_1294.field_38092, 15, 0, true, false, false));
        // At 20 ticks per second, 15 ticks gives the 0.75 seconds noted above.
        SeamMod.LOGGER.debug("SEAM: [ENGINE] Darkness pulse for {}", player.method_5477().getString());
    }

    /**
     * Phantom Stalker — a Wither Skeleton, Enderman or Vex flashes in front of the player
     * for 2.5–3.5 seconds then despawns; the fourth variant is a rage attack with a siren.
     */
    public void phantomStalker(class_3222 player) {
        class_3218 world = player.method_51469();

        // ── Spawn position in front of player's eye line ──────────────────────────
        class_243 lookVec = player.method_5720();
        // Measuring from the eye rather than the feet keeps the figure in the centre of view,
        // including when the player looks up or down.
        class_243 eyePos  = player.method_33571();
        // Spawn 2.5 blocks in front so it is clearly visible
        class_243 spawnPos = eyePos.method_1019(lookVec.method_1021(2.5));

        // Face toward the player
        float yaw = player.method_36454() + 180f;

        // ── Choose variant at random (Wither Skeleton / Enderman / Vex / rage attack) ──
        int variant = random.nextInt(4);
        // Stays null for the rage-attack variant, so only the sound stop below applies in that
        // case.
        class_1297 spawned = null;
        int despawnMs = 2500;

        if (variant == 0) {
            // ── Wither Skeleton ───────────────────────────────────────────────────
            class_1639 wither = class_1299.field_6076.method_5883(world);
            if (wither != null) {
                // The entity's position is its feet, so lowering it by 1.5 brings its head near
                // the point on the eye line.
                wither.method_5814(spawnPos.field_1352, spawnPos.field_1351 - 1.5, spawnPos.field_1350);
                // The yaw is the player's yaw plus 180, so it faces back at the player: a player
                // at 30 degrees gets a figure at 210. The negated pitch mirrors the player's
                // pitch, so when the player looks down 20 degrees the figure looks up 20 degrees.
                wither.method_36456(yaw); wither.method_5847(yaw); wither.method_36457(player.method_36455() * -1f);
                wither.method_5977(true); wither.method_5875(true); wither.method_5684(true); wither.method_5803(true);
                // Adds the tag string seam_intangible, the same tag the window, sleep and menu
                // watchers receive in spawnWatcherSkeleton.
                wither.method_5780("seam_intangible");
                world.method_8396(null, class_2338.method_49638(spawnPos), ModSounds.WITCH,
                        class_3419.field_15251, 1.5f, 1.0f);
                spawned = wither; despawnMs = 3000;
            }
        } else if (variant == 1) {
            // ── Standing Enderman ──────────────────────────────────────────────────
            class_1560 enderman = class_1299.field_6091.method_5883(world);
            if (enderman != null) {
                // Spawn 5 blocks in front of the player
                class_243 farSpawn = eyePos.method_1019(lookVec.method_1021(5.0));
                // Placed at 5 blocks, twice the base distance, and later snapped in close.
                enderman.method_5814(farSpawn.field_1352, farSpawn.field_1351 - 1.5, farSpawn.field_1350);
                enderman.method_36456(yaw); enderman.method_5847(yaw);
                enderman.method_5977(true); enderman.method_5875(true);
                enderman.method_5780("seam_intangible");
                world.method_8396(null, class_2338.method_49638(farSpawn),
                        class_3417.field_14967, class_3419.field_15251, 1.5f, 0.5f);
                spawned = enderman;
                despawnMs = 3500;
                // After 1s it snaps to just in front of the player
                class_1560 finalEnderman = enderman;
                // A separate delayed thread starts the lunge at 1 second, well inside the 3.5
                // second despawn.
                Thread endThread = new Thread(() -> {
                    try { Thread.sleep(1000); } catch (InterruptedException e) {}
                    safeExecute(world, player, () -> {
                        if (!finalEnderman.method_5805() || !player.method_5805()) return;
                        // Slam to closest possible in-frame position
                        class_243 closePos = player.method_33571().method_1019(player.method_5720().method_1021(1.5));
                        finalEnderman.method_5814(closePos.field_1352, closePos.field_1351 - 1.5, closePos.field_1350);
                        world.method_8396(null, class_2338.method_49638(closePos),
                                class_3417.field_14879,
                                class_3419.field_15251, 2.0f, 0.3f);
                        world.method_8396(null, class_2338.method_49638(closePos),
                                ModSounds.CHASE, class_3419.field_15251, 1.5f, 1.0f);
                    });
                });
                endThread.setDaemon(true); endThread.start();
            }
        } else if (variant == 2) {
            // ── Vex ───────────────────────────────────────────────────────────────
            class_1634 vex = class_1299.field_6059.method_5883(world);
            if (vex != null) {
                // Placed 1.5 above the eye-line point, unlike the others, which are lowered by
                // 1.5.
                vex.method_5814(spawnPos.field_1352, spawnPos.field_1351 + 1.5, spawnPos.field_1350);
                vex.method_36456(yaw);
                vex.method_5977(true); vex.method_5684(true); vex.method_5875(true);
                vex.method_5780("seam_intangible");
                world.method_8396(null, class_2338.method_49638(spawnPos), ModSounds.SCARY,
                        class_3419.field_15251, 1.5f, 0.5f);
                spawned = vex;
                despawnMs = 2500;
                // At 0.5s: zoom right next to the player's face
                class_1634 finalVex = vex;
                Thread vexThread = new Thread(() -> {
                    try { Thread.sleep(500); } catch (InterruptedException e) {}
                    safeExecute(world, player, () -> {
                        if (!finalVex.method_5805()) return;
                        // Moved 0.8 blocks from the eyes with no height shift, so it fills the
                        // centre of the view.
                        class_243 facePos = player.method_33571().method_1019(player.method_5720().method_1021(0.8));
                        finalVex.method_5814(facePos.field_1352, facePos.field_1351, facePos.field_1350);
                        world.method_8396(null, player.method_24515(),
                                class_3417.field_14898,
                                class_3419.field_15251, 2.0f, 0.5f);
                    });
                });
                vexThread.setDaemon(true); vexThread.start();
            }
        } else {
            // ── Rage attack ───────────────────────────────────────────────────────
            SeamNetworking.sendRageAttack(player, 40); // 40 ticks = 2 seconds
            world.method_8396(null, class_2338.method_49638(spawnPos), ModSounds.SIREN,
                    class_3419.field_15251, 1.0f, 1.5f);
        }

        if (spawned != null) {
            // These two flags are also set on the Enderman, which did not receive them in its own
            // branch.
            spawned.method_5803(true);
            spawned.method_5684(true);
            world.method_8649(spawned);

        }

        // ── Short panic effects on player ─────────────────────────────────────────
        player.method_6092(new class_1293(class_1294.field_5909, 40, 2, true, false, false));
        // The slowness at amplifier 2 and the 30 ticks of darkness apply to every variant,
        // including the rage attack.
        player.method_6092(new class_1293(class_1294.field_38092, 30, 0, true, false, false));

        // ── Despawn after flash ────────────────────────────────────────────────────
        final class_1297 capturedSpawned = spawned;
        // Copies the locals into final variables so the despawn lambda can capture them, because
        // spawned and despawnMs are reassigned above.
        final int finalDespawnMs = despawnMs;
        Thread despawnThread = new Thread(() -> {
            try { Thread.sleep(finalDespawnMs); } catch (InterruptedException ignored) {}
            safeExecute(world, player, () -> {
                if (capturedSpawned != null && capturedSpawned.method_5805()) {
                    capturedSpawned.method_31472();
                }
                // Stop all sounds when the entity disappears
                if (player.method_5805()) {
                    // Also cuts off the sounds this event started, so none keep playing after the
                    // figure is gone.
                    SeamNetworking.stopAllSounds(player);
                }
            });
        });
        despawnThread.start();

        SeamMod.LOGGER.debug("SEAM: [ENGINE] Phantom Stalker flashed (variant {}) for {}",
                variant, player.method_5477().getString());
    }

    /**
     * Wither Face Screamer — Wither Skeleton appears 1.5 blocks in front of the player's face,
     * screams, then despawns after 1.2 seconds.
     */
    public void witherFaceScreamer(class_3222 player) {
        class_3218 world = player.method_51469();
        class_243 lookVec = player.method_5720();
        class_243 eyePos  = player.method_33571();
        class_243 spawnPos = eyePos.method_1019(lookVec.method_1021(1.5));
        float yaw = player.method_36454() + 180f;

        class_1639 wither = class_1299.field_6076.method_5883(world);
        if (wither == null) return;

        wither.method_5814(spawnPos.field_1352, spawnPos.field_1351 - 1.5, spawnPos.field_1350);
        wither.method_36456(yaw); wither.method_5847(yaw); wither.method_36457(player.method_36455() * -1f);
        wither.method_5977(true); wither.method_5803(true); wither.method_5684(true);
        wither.method_5875(true);
        wither.method_5780("seam_intangible");

        // Scream immediately
        world.method_8396(null, class_2338.method_49638(spawnPos),
                class_3417.field_14958,
                class_3419.field_15251, 2.0f, 0.5f);

        // Scare sound at the same time as the scream
        world.method_8396(null, class_2338.method_49638(spawnPos),
                ModSounds.SCARY, class_3419.field_15251, 1.5f, 1.0f);
        // Both sounds are played before the entity is added, so the scream and the figure arrive
        // together.
        world.method_8649(wither);

        // Slowness at amplifier 2 for 40 ticks keeps the player from backing away during the
        // flash.
        player.method_6092(new class_1293(class_1294.field_5909, 40, 2, true, false, false));
        player.method_6092(new class_1293(class_1294.field_5919, 20, 0, true, false, false));
        // The camera drift is sent over the network to this player's client.
        SeamNetworking.sendCameraDrift(player, 5.0f, 40);

        Thread despawnThread = new Thread(() -> {
            // 1200 ms gives the 1.2 second flash, after which the entity is removed if it is still
            // alive.
            try { Thread.sleep(1200); } catch (InterruptedException ignored) {}
            safeExecute(world, player, () -> {
                if (wither.method_5805()) wither.method_31472();
            });
        });
        despawnThread.setDaemon(true);
        despawnThread.start();

        SeamMod.LOGGER.debug("SEAM: [ENGINE] Wither Face Screamer flashed for {}", player.method_5477().getString());
    }

    /**
     * Mine Stalker — A fast, fire-resistant Zombie spawned on the ground 12 blocks ahead
     * chases the player for up to 8 seconds. If it gets within 2 blocks the player is
     * hit with a final scare and it vanishes.
     */
    public void mineStalker(class_3222 player) {
        class_3218 world = player.method_51469();
        class_243 lookVec = player.method_5720();
        class_243 spawnPos = player.method_33571().method_1019(lookVec.method_1021(12.0));

        // Drop down to the first non-air block, stopping at the world's bottom
        class_2338 pos = class_2338.method_49638(spawnPos);
        // Starts 12 blocks out along the full look vector and moves down while the block is air,
        // stopping at the world's bottom. If the starting block is already solid, the loop does
        // not move at all.
        while (world.method_22347(pos) && pos.method_10264() > world.method_31607()) {
            pos = pos.method_10074();
        }

        class_1642 zombie = class_1299.field_6051.method_5883(world);
        if (zombie == null) return;

        // Adding 1 puts the zombie on top of the first solid block found.
        zombie.method_5814(pos.method_10263() + 0.5, pos.method_10264() + 1, pos.method_10260() + 0.5);
        zombie.method_5803(true);
        zombie.method_5684(true);
        zombie.method_7217(false);
        // Speed at amplifier 5 (level 6) for 200 ticks, which covers the 8 second chase, together
        // with fire resistance for the same time.
        zombie.method_6092(new class_1293(class_1294.field_5904, 200, 5, true, false, false));
        zombie.method_6092(new class_1293(class_1294.field_5918, 200, 0, true, false, false));
        // Target the player
        zombie.method_5980(player);
        // The target is set before spawning so the chase starts on the first tick.
        world.method_8649(zombie);

        world.method_8396(null, player.method_24515(), ModSounds.CHASE,
                class_3419.field_15251, 1.5f, 1.0f);

        Thread mineThread = new Thread(() -> {
            long startTime = System.currentTimeMillis();
            // Each pass takes about 150 ms (100 plus the 50 below), so there are at most about 53
            // checks in 8 seconds.
            long maxDuration = 8_000; // 8 seconds max
            long checkInterval = 100;  // check every 100ms

            while (System.currentTimeMillis() - startTime < maxDuration) {
                try { Thread.sleep(checkInterval); } catch (InterruptedException ignored) { return; }
                if (!isServerAlive(world)) return;

                boolean[] shouldDespawn = {false};
                boolean[] entityAlive = {true};
                try {
                    safeExecute(world, player, () -> {
                        // Stops the chase if either side has died or the player has been removed.
                        if (!zombie.method_5805() || !player.method_5805() || player.method_31481()) {
                            entityAlive[0] = false;
                            return;
                        }
                        // Caught once within 2 blocks (squared distance below 4)
                        double dist = zombie.method_5858(player);
                        // Squared distance is compared so no square root is needed.
                        if (dist < 4.0) {
                            shouldDespawn[0] = true;
                        }
                        // Re-set target to keep it rushing
                        zombie.method_5980(player);
                    });
                    // Give the server thread time to run the check before deciding
                    Thread.sleep(50);
                } catch (Exception ignored) {
                    return;
                }

                // The zombie or player is gone, so the zombie is discarded and the thread ends.
                if (!entityAlive[0]) {
                    // Removes the zombie if it is somehow still alive, then ends the thread.
                    safeExecute(world, player, () -> { if (zombie.method_5805()) zombie.method_31472(); });
                    return;
                }

                if (shouldDespawn[0]) {
                    // Caught! Final scream
                    safeExecute(world, player, () -> {
                        // The liveness check means the caught scare fires at most once, even if a
                        // second task is queued.
                        if (zombie.method_5805()) {
                            player.method_6092(new class_1293(class_1294.field_38092, 30, 0, true, false, false));
                            // Slowness at amplifier 3 for 20 ticks, together with 30 ticks of
                            // darkness, freezes the player for the scream.
                            player.method_6092(new class_1293(class_1294.field_5909, 20, 3, true, false, false));
                            world.method_8396(null, player.method_24515(), ModSounds.SCARY,
                                    class_3419.field_15251, 2.0f, 0.5f);
                            zombie.method_31472();
                            SeamNetworking.stopAllSounds(player);
                        }
                    });
                    return;
                }
            }
            // Timeout — just discard
            safeExecute(world, player, () -> {
                // The chase ran the full 8 seconds without catching the player.
                if (zombie.method_5805()) zombie.method_31472();
                if (player.method_5805()) SeamNetworking.stopAllSounds(player);
            });
        });
        mineThread.setDaemon(true);
        mineThread.start();

        SeamMod.LOGGER.debug("SEAM: [ENGINE] Mine Stalker spawned for {}", player.method_5477().getString());
    }

    /**
     * Window Watcher Screamer — find a nearby window and quickly place a watcher
     * outside it; it vanishes with a scream once the player looks at it.
     */
    public boolean windowWatcherScreamer(class_3222 player) {
        // Cooldowns are measured in server ticks, not wall-clock time.
        int serverTick = player.method_5682().method_3780();
        Integer nextAllowed = windowScareCooldowns.getOrDefault(player.method_5667(), 0);
        // A cooldown of 900 ticks blocks repeats for 45 seconds at 20 ticks per second.
        if (nextAllowed > serverTick) {
            return false;
        }

        // Returns false with no cooldown set when no window qualifies, so the caller can try again
        // later.
        class_2338 glassPos = findNearbyWindow(player);
        if (glassPos == null) {
            return false;
        }

        // Vector from the eyes to the centre of the glass block.
        class_243 toGlass = class_243.method_24953(glassPos).method_1020(player.method_33571());
        class_243 look = player.method_5720().method_1029();
        class_243 flatToGlass = new class_243(toGlass.field_1352, 0, toGlass.field_1350).method_1029();
        class_243 flatLook = new class_243(look.field_1352, 0, look.field_1350).method_1029();
        // The 2D cross product of the flat look and the flat direction to the glass gives which
        // side the glass is on. Looking toward -z (0, -1) with the glass toward +x (1, 0) gives
        // 0·0 − (−1)·1 = 1, so side is 1. In findWindowWatcherSpawn, (−lz, 0, lx) for that look is
        // (1, 0, 0), so a side of 1 points toward the glass.
        double cross = flatLook.field_1352 * flatToGlass.field_1350 - flatLook.field_1350 * flatToGlass.field_1352;
        int side = cross >= 0 ? 1 : -1; // Prefer spawning near the side of the window

        // side is used only in the fallback position, when no air block touches the glass.
        class_243 spawnPos = findWindowWatcherSpawn(player, glassPos, side);
        class_1639 watcher = spawnWatcherSkeleton(player.method_51469(), spawnPos, player);
        if (watcher == null) {
            return false;
        }

        // The cooldown is recorded only after a watcher has actually spawned, so failed attempts
        // do not use it up.
        windowScareCooldowns.put(player.method_5667(), serverTick + 900);
        player.method_51469().method_8396(null, player.method_24515(), class_3417.field_15214,
                class_3419.field_15251, 1.2f, 0.55f);
        player.method_51469().method_8396(null, player.method_24515(), class_3417.field_15081,
                class_3419.field_15245, 0.9f, 0.65f);

        // The player has 2600 ms to look at the watcher before it fades on its own.
        monitorWatcherFocus(player.method_51469(), player, watcher, 2600, true);
        SeamMod.LOGGER.debug("SEAM: [ENGINE] Window watcher screamer triggered at {}", glassPos);
        return true;
    }

    /**
     * Sleep Watcher Screamer — a watcher appears at the player's side and vanishes
     * with a scream once the player looks at it.
     */
    public boolean sleepWatcherScreamer(class_3222 player) {
        class_243 look = player.method_5720().method_1029();
        // (−lz, 0, lx) is the horizontal vector at right angles to the look. For a look toward −z
        // it is +x, the player's right-hand side.
        class_243 right = new class_243(-look.field_1350, 0, look.field_1352).method_1029();
        int side = random.nextBoolean() ? -1 : 1;
        // The offset uses the full look vector, so a player looking down moves the point below
        // their feet. The extra 0.1 lifts it slightly above the floor.
        class_243 spawnPos = player.method_19538()
                .method_1019(look.method_1021(2.6))
                .method_1019(right.method_1021(2.4 * side))
                .method_1031(0, 0.1, 0);

        // Nothing is played or scheduled when the spawn fails, and the method returns false.
        class_1639 watcher = spawnWatcherSkeleton(player.method_51469(), spawnPos, player);
        if (watcher == null) {
            return false;
        }

        player.method_51469().method_8396(null, player.method_24515(), class_3417.field_15214,
                class_3419.field_15251, 1.1f, 0.6f);
        // A lifetime of 2200 ms, shorter than the window scare's.
        monitorWatcherFocus(player.method_51469(), player, watcher, 2200, true);
        return true;
    }

    /**
     * Menu Watcher — quick side-position watcher.
     * It only flashes when crosshair passes across it.
     */
    public boolean menuWatcher(class_3222 player) {
        class_243 look = player.method_5720().method_1029();
        class_243 right = new class_243(-look.field_1350, 0, look.field_1352).method_1029();
        int side = random.nextBoolean() ? -1 : 1;
        // Placed 5 blocks ahead and 4.2 to one side, so the player's view has to sweep across it.
        class_243 spawnPos = player.method_19538()
                .method_1019(look.method_1021(5.0))
                .method_1019(right.method_1021(4.2 * side));

        class_1639 watcher = spawnWatcherSkeleton(player.method_51469(), spawnPos, player);
        if (watcher == null) {
            return false;
        }

        player.method_51469().method_8396(null, player.method_24515(), class_3417.field_14955,
                class_3419.field_15251, 0.8f, 0.55f);
        // The longest lifetime of the three callers, 3200 ms, because the watcher starts off to
        // the side.
        monitorWatcherFocus(player.method_51469(), player, watcher, 3200, true);
        return true;
    }

    /**
     * Scans a 9×5×9 box (405 blocks) around the player's block and returns the best-scoring block
     * from the set checked below, or null if none qualifies.
     */
    private class_2338 findNearbyWindow(class_3222 player) {
        class_2338 origin = player.method_24515();
        class_243 look = player.method_5720().method_1029();
        class_3218 world = player.method_51469();
        class_2338 bestPos = null;
        // The starting threshold of 0.25 is also the minimum score. With facing 0.9 at distance 3
        // the score is 0.81 and the block is kept. With facing 0.3 at distance 5 the score is 0.15
        // and the block is rejected, even though it passes the 0.2 facing test.
        double bestScore = 0.25;

        for (int dx = -4; dx <= 4; dx++) {
            for (int dy = -2; dy <= 2; dy++) {
                for (int dz = -4; dz <= 4; dz++) {
                    class_2338 pos = origin.method_10069(dx, dy, dz);
                    class_2680 state = world.method_8320(pos);
                    boolean isWindow = state.method_27852(class_2246.field_10033)
                            || state.method_27852(class_2246.field_10285)
                            || state.method_27852(class_2246.field_9997)
                            || state.method_27852(class_2246.field_10070)
                            || state.method_27852(class_2246.field_10555)
                            || state.method_27852(class_2246.field_10077)
                            || state.method_27852(class_2246.field_9996)
                            || state.method_27852(class_2246.field_10129)
                            || state.method_27852(class_2246.field_10087)
                            || state.method_27852(class_2246.field_9991)
                            || state.method_27852(class_2246.field_10073)
                            || state.method_27852(class_2246.field_10163);
                    if (!isWindow) {
                        continue;
                    }

                    class_243 toGlass = class_243.method_24953(pos).method_1020(player.method_33571());
                    double distance = toGlass.method_1033();
                    // Distance is measured from the eyes to the block centre. Blocks closer than 1
                    // or farther than 5.5 are skipped.
                    if (distance < 1.0 || distance > 5.5) {
                        continue;
                    }

                    class_243 dir = toGlass.method_1029();
                    double facing = dir.method_1026(look);
                    // A dot product of at least 0.2 keeps blocks within about 78 degrees of the
                    // look direction.
                    if (facing < 0.2) {
                        continue;
                    }

                    boolean hasOutsideAir = false;
                    // A window needs an air block next to it in the iterated direction set, or
                    // there is nowhere to stand the watcher.
                    for (class_2350 direction : class_2350.class_2353.field_11062) {
                        if (world.method_8320(pos.method_10093(direction)).method_26215()) {
                            hasOutsideAir = true;
                            break;
                        }
                    }
                    if (!hasOutsideAir) {
                        continue;
                    }

                    double score = facing - (distance * 0.03);
                    // Strictly greater, so on a tie the block found first in scan order wins.
                    if (score > bestScore) {
                        bestScore = score;
                        bestPos = pos.method_10062();
                    }
                }
            }
        }

        return bestPos;
    }

    /**
     * Returns a point at the first air neighbour of the glass, in the same direction order
     * findNearbyWindow checked. That neighbour may be on the player's side of the window. The
     * fallback only runs if no neighbour is air now.
     */
    private class_243 findWindowWatcherSpawn(class_3222 player, class_2338 glassPos, int sideHint) {
        class_3218 world = player.method_51469();
        for (class_2350 direction : class_2350.class_2353.field_11062) {
            class_2338 offset = glassPos.method_10093(direction);
            if (world.method_8320(offset).method_26215()) {
                return class_243.method_24955(offset).method_1031(0, 0.0, 0);
            }
        }

        class_243 look = player.method_5720().method_1029();
        class_243 right = new class_243(-look.field_1350, 0, look.field_1352).method_1029();
        // The fallback is 3.8 blocks ahead and 2.8 toward sideHint, using the same perpendicular
        // vector as the sleep and menu watchers.
        return player.method_19538()
                .method_1019(look.method_1021(3.8))
                .method_1019(right.method_1021(2.8 * sideHint));
    }

    /**
     * Builds the frozen watcher shared by the window, sleep and menu scares and adds it to the
     * world. It returns null, with nothing spawned, if the entity cannot be created. Callers own
     * removal, through monitorWatcherFocus.
     */
    private class_1639 spawnWatcherSkeleton(class_3218 world, class_243 feetPos, class_3222 player) {
        class_1639 watcher = class_1299.field_6076.method_5883(world);
        if (watcher == null) {
            return null;
        }
        // The point is used as the feet position with no ground snapping, so callers must supply
        // the height.
        watcher.method_5814(feetPos.field_1352, feetPos.field_1351, feetPos.field_1350);
        watcher.method_5977(true);
        watcher.method_5803(true);
        watcher.method_5684(true);
        watcher.method_5875(true);
        watcher.method_5665(class_2561.method_43470(""));
        watcher.method_5880(false);
        watcher.method_5780("seam_intangible");
        watcher.method_6092(new class_1293(class_1294.field_5918, 99999, 0, true, false, false));
        watcher.method_6092(new class_1293(class_1294.field_5909, 99999, 255, true, false, false));

        double dx = player.method_23317() - watcher.method_23317();
        double dz = player.method_23321() - watcher.method_23321();
        float yaw = (float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90f;
        watcher.method_36456(yaw);
        watcher.method_5847(yaw);
        // Pitch 0 gives a level stare, unlike the face screamers, which mirror the player's pitch.
        watcher.method_36457(0f);
        world.method_8649(watcher);
        return watcher;
    }

    /**
     * Polls the player's gaze on a daemon thread until lifetimeMs runs out. On focus the watcher
     * is removed after the reaction, and on timeout, interrupt or shutdown the finally block fades
     * it out.
     */
    private void monitorWatcherFocus(class_3218 world, class_3222 player, class_1639 watcher,
                                     int lifetimeMs, boolean screamerOnFocus) {
        Thread watcherThread = new Thread(() -> {
            long start = System.currentTimeMillis();
            boolean focused = false;
            try {
                while (System.currentTimeMillis() - start < lifetimeMs) {
                    // Each pass takes about 100 ms (75 plus 25), so 2600 ms gives roughly 26 gaze
                    // checks.
                    Thread.sleep(75);
                    if (!isServerAlive(world)) {
                        return;
                    }
                    boolean[] shouldTrigger = {false};
                    safeExecute(world, player, () -> {
                        if (!watcher.method_5805() || !player.method_5805()) {
                            return;
                        }
                        // Aims at a point 1.5 blocks above the feet, so looking at the head or
                        // upper body counts as focus.
                        class_243 toWatcher = watcher.method_19538().method_1031(0, 1.5, 0)
                                .method_1020(player.method_33571()).method_1029();
                        class_243 playerLook = player.method_5720().method_1029();
                        // A dot product above 0.965 means the look is within about 15 degrees of
                        // that point.
                        if (toWatcher.method_1026(playerLook) > 0.965) {
                            shouldTrigger[0] = true;
                        }

                        double dx = player.method_23317() - watcher.method_23317();
                        double dz = player.method_23321() - watcher.method_23321();
                        float yaw = (float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90f;
                        watcher.method_36456(yaw);
                        watcher.method_5847(yaw);
                    });
                    // Waits for the queued check to run before the flag is read. A check that has
                    // not run yet is only counted on a later pass.
                    Thread.sleep(25);

                    if (shouldTrigger[0]) {
                        focused = true;
                        safeExecute(world, player, () -> {
                            if (!watcher.method_5805()) {
                                return;
                            }
                            if (screamerOnFocus && player.method_5805()) {
                                world.method_8396(null, player.method_24515(), ModSounds.SCARY,
                                        class_3419.field_15250, 2.0f, 0.65f);
                                world.method_8396(null, player.method_24515(), class_3417.field_14958,
                                        class_3419.field_15250, 1.6f, 0.5f);
                                SeamNetworking.sendRageAttack(player, 24);
                                player.method_6092(new class_1293(class_1294.field_38092, 30, 0, true, false, false));
                            } else if (player.method_5805()) {
                                world.method_8396(null, watcher.method_24515(), class_3417.field_14879,
                                        class_3419.field_15251, 0.7f, 0.35f);
                            }
                            watcher.method_31472();
                        });
                        // The return still passes through the finally block, but focused is true,
                        // so no second removal is queued.
                        return;
                    }
                }
            } catch (InterruptedException ignored) {
            } finally {
                // Covers timeout, interrupt and the early return on shutdown. During shutdown
                // safeExecute drops the task.
                if (!focused) {
                    safeExecute(world, player, () -> {
                        if (watcher.method_5805()) {
                            world.method_8396(null, watcher.method_24515(), class_3417.field_14879,
                                    class_3419.field_15251, 0.5f, 0.4f);
                            watcher.method_31472();
                        }
                    });
                }
            }
        });
        watcherThread.setDaemon(true);
        watcherThread.start();
    }

    /**
     * Execute game-tick-safe runnable with exception handling.
     * Prevents crashes from async interactions.
     */
    private void safeExecute(class_3218 world, class_3222 player, Runnable action) {
        // Never runs the action directly. It queues the action on the server and returns at once,
        // which is why callers sleep briefly before reading flags the action sets. When the server
        // is missing or not running, the action is dropped.
        try {
            // Queue on server thread to ensure thread-safe game-tick execution
            MinecraftServer server = world.method_8503();
            // Checks that the server is still running so nothing is queued during shutdown.
            if (server != null && server.method_3806()) {
                server.execute(() -> {
                    try {
                        // Errors inside the action are logged at debug level instead of
                        // propagating on the server thread.
                        action.run();
                    } catch (Exception e) {
                        SeamMod.LOGGER.debug("SEAM: [ENGINE] Safe execute action failed", e);
                    }
                });
            }
        } catch (Exception e) {
            SeamMod.LOGGER.debug("SEAM: [ENGINE] Safe execute failed", e);
        }
    }

    /**
     * Check if server is still running — prevents operations during shutdown.
     */
    private boolean isServerAlive(class_3218 world) {
        try {
            MinecraftServer server = world.method_8503();
            // Any exception while fetching the server counts as not alive, which ends the polling
            // loops.
            return server != null && server.method_3806();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Get a random position at a specific distance from center on the x/z plane.
     */
    private class_243 getEdgePosition(class_3222 player, double distance) {
        // A uniform angle in [0, 2π) gives a point on a circle at the player's height. An angle of
        // π/2 gives (x, y, z + distance).
        double angle = random.nextDouble() * Math.PI * 2;
        return new class_243(
                player.method_23317() + Math.cos(angle) * distance,
                player.method_23318(),
                player.method_23321() + Math.sin(angle) * distance
        );
    }
}
