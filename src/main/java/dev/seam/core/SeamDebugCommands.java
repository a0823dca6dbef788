/*
 * Builds one Brigadier command tree rooted at the literal seam and registers it on the dispatcher,
 * with a single requires check on the root that gates every branch. Each leaf takes the calling
 * player from the command source and hands the work to SeamDirector, one of its engines, the
 * profiler, SeamNetworking or LoreBookGenerator, then sends a colored feedback line. Leaves that
 * need the director fetch it through SeamMod.getDirector() at run time. The inline leaves and
 * setStage skip their work without a message when it is null, while the two test helpers report
 * it. Stage changes and horror and mimic tests go through three private helpers that add exception
 * handling.
 */
package dev.seam.core;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import dev.seam.director.SeamDirector;
import dev.seam.director.SeamDirector.Stage;
import dev.seam.events.DiggerMimicEngine;
import dev.seam.events.EngineEventExecutor;
import dev.seam.events.LoreBookGenerator;
import dev.seam.events.ParanoiaHorrorEngine;
import dev.seam.events.RageAttackExecutor;
import dev.seam.network.SeamNetworking;
import dev.seam.observer.PlayerProfiler;
import dev.seam.trials.TrialManager;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3419;

/**
 * Debug commands, all under /seam.
 * Trial commands are registered separately as /seam_trial.
 */
public class SeamDebugCommands {

    /**
     * Each leaf returns 1 except those routed through runHorrorTest or runMimicTest, which return
     * 0 on failure. The literal names under the horror and mimic test branches are passed on
     * unchanged as event ids, so each literal must match an id the engine accepts.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(
            class_2170.method_9247("seam")
                .requires(source -> source.method_9259(2))
                // Force a stage
                .then(class_2170.method_9247("stage")
                    .then(class_2170.method_9247("seam")
                        .executes(ctx -> setStage(ctx.getSource(), Stage.SEAM)))
                    .then(class_2170.method_9247("thread")
                        .executes(ctx -> setStage(ctx.getSource(), Stage.THREAD)))
                    .then(class_2170.method_9247("fabric")
                        .executes(ctx -> setStage(ctx.getSource(), Stage.FABRIC)))
                    .then(class_2170.method_9247("decay")
                        .executes(ctx -> setStage(ctx.getSource(), Stage.DECAY)))
                )
                // Rage attack
                .then(class_2170.method_9247("rage")
                    .executes(ctx -> {
                        class_3222 player = ctx.getSource().method_9207();
                        // A new RageAttackExecutor is built on every call rather than taken from
                        // the director, so its instance fields start fresh each time.
                        new RageAttackExecutor().triggerRageAttack(player);
                        ctx.getSource().method_9226(() -> class_2561.method_43470("§4[SEAM] Rage attack triggered."), false);
                        return 1;
                    })
                )
                // Drop a lore book
                .then(class_2170.method_9247("book")
                    .then(class_2170.method_9244("number", IntegerArgumentType.integer(1, 6))
                        .executes(ctx -> {
                            class_3222 player = ctx.getSource().method_9207();
                            // Brigadier rejects values outside 1–6 before this lambda runs, which
                            // is why the switch needs no default. Note that 6 maps to
                            // dropFinalBook rather than to a sixth numbered method.
                            int num = IntegerArgumentType.getInteger(ctx, "number");
                            switch (num) {
                                case 1 -> LoreBookGenerator.dropBook1(player);
                                case 2 -> LoreBookGenerator.dropBook2(player);
                                case 3 -> LoreBookGenerator.dropBook3(player);
                                case 4 -> LoreBookGenerator.dropBook4(player);
                                case 5 -> LoreBookGenerator.dropBook5(player);
                                case 6 -> LoreBookGenerator.dropFinalBook(player);
                            }
                            ctx.getSource().method_9226(() -> class_2561.method_43470("§a[SEAM] Book #" + num + " dropped."), false);
                            return 1;
                        })
                    )
                )
                // Screamer
                .then(class_2170.method_9247("screamer")
                    .executes(ctx -> {
                        class_3222 player = ctx.getSource().method_9207();
                        // Four effects land in the same tick: a 40-tick dolly zoom, an FOV drift
                        // of 20.0 over 20 ticks, ModSounds.WITCH played at the player's block
                        // position at volume 2.0 and pitch 0.5, and a 20-tick, amplifier-0 status
                        // effect.
                        SeamNetworking.sendDollyZoom(player, 40);
						SeamNetworking.sendFovDrift(player, 20.0f, 20);
						player.method_51469().method_8396(null, player.method_24515(), ModSounds.WITCH, class_3419.field_15250, 2.0f, 0.5f);
                        player.method_6092(new class_1293(class_1294.field_5919, 20, 0, true, false, false));
                        ctx.getSource().method_9226(() -> class_2561.method_43470("§4[SEAM] Screamer triggered."), false);
                        return 1;
                    })
                )
                // Mine stalker test
                .then(class_2170.method_9247("mine_stalker")
                    .executes(ctx -> {
                        class_3222 player = ctx.getSource().method_9207();
                        // Like rage, this uses a fresh EngineEventExecutor. The wither_screamer
                        // branch instead uses the director's shared one from getEngineExecutor().
                        new EngineEventExecutor().mineStalker(player);
                        ctx.getSource().method_9226(() -> class_2561.method_43470("§4[SEAM] Mine stalker spawned."), false);
                        return 1;
                    })
                )
                // Stage, observation days, tension and trial status
                .then(class_2170.method_9247("status")
                    .executes(ctx -> {
                        class_3222 player = ctx.getSource().method_9207();
                        // When the director is null nothing is printed, but the command still
                        // returns 1.
                        SeamDirector director = SeamMod.getDirector();
                        if (director != null) {
                            String stage = director.getCurrentStage(player).name();
                            int day = director.getObservationDays(player);
                            // Ticks come from the profiler while the day count comes from the
                            // director, so the two can be compared in one line. The tension is
                            // formatted with the default locale to two decimals, e.g. 0.456 shows
                            // as 0.46.
                            long ticks = SeamMod.getInstance().getProfiler().getObservationTicks(player.method_5667());
                            float tension = director.getTension(player);
                            String trialStatus = TrialManager.INSTANCE.status(player);
                            ctx.getSource().method_9226(() -> class_2561.method_43470(
                                "§7--- SEAM STATUS ---\n§eStage: §c" + stage +
                                "\n§eDays: §c" + day + " §7(" + ticks + " ticks)" +
                                "\n§eTension: §c" + String.format("%.2f", tension) +
                                "\n§eTrials: §f" + trialStatus), false);
                        }
                        return 1;
                    })
                )
                // Read or set the player's reputation
                .then(class_2170.method_9247("reputation")
                    .then(class_2170.method_9247("get")
                        .executes(ctx -> {
                            class_3222 player = ctx.getSource().method_9207();
                            SeamDirector director = SeamMod.getDirector();
                            if (director != null) {
                                String rep = director.getReputationManager().statusSummary(player.method_5667());
                                ctx.getSource().method_9226(() -> class_2561.method_43470("§e[SEAM] \u0420\u0435\u043f\u0443\u0442\u0430\u0446\u0438\u044f: §f" + rep), false);
                            }
                            return 1;
                        })
                    )
                    .then(class_2170.method_9247("set")
                        .then(class_2170.method_9244("value", IntegerArgumentType.integer(-100, 100))
                            .executes(ctx -> {
                                class_3222 player = ctx.getSource().method_9207();
                                // Brigadier enforces the −100 to 100 range before this runs.
                                int val = IntegerArgumentType.getInteger(ctx, "value");
                                SeamDirector director = SeamMod.getDirector();
                                if (director != null) {
                                    director.getReputationManager().setReputation(player.method_5667(), val);
									SeamNetworking.sendReputationSync(player, val);
                                    ctx.getSource().method_9226(() -> class_2561.method_43470("§a[SEAM] Legacy pressure set to §f" + val), false);
                                }
                                return 1;
                            })
                        )
                    )
                )
                // Advance observation time by whole days (1 day = 24000 ticks)
                .then(class_2170.method_9247("adddays")
                    .then(class_2170.method_9244("days", IntegerArgumentType.integer(1, 100))
                        .executes(ctx -> {
                            class_3222 player = ctx.getSource().method_9207();
                            int days = IntegerArgumentType.getInteger(ctx, "days");
                            PlayerProfiler profiler = SeamMod.getInstance().getProfiler();
                            long currentTicks = profiler.getObservationTicks(player.method_5667());
                            // The 24000L literal makes the product a long. With days capped at
                            // 100, the largest step is 2,400,000 ticks. Example: a player at
                            // 50,000 ticks given 2 days is restored to 98,000 ticks.
                            long addedTicks = days * 24000L;
                            profiler.restoreTicks(player.method_5667(), currentTicks + addedTicks);

                            // The day is read back from the profiler after restoreTicks, so the
                            // message shows the profiler's own tick-to-day conversion rather than
                            // the old day plus days.
                            int newDay = profiler.getObservationDays(player.method_5667());
                            ctx.getSource().method_9226(() -> class_2561.method_43470("§a[SEAM] Added " + days + " days. Now day " + newDay), false);
                            return 1;
                        })
                    )
                )
                // Skip the player's intro
                .then(class_2170.method_9247("skipintro")
                    .executes(ctx -> {
                        class_3222 player = ctx.getSource().method_9207();
                        SeamDirector director = SeamMod.getDirector();
                        if (director != null) {
                            // The director's forceSkipIntro does the work, and this branch only
                            // adds the null check and the feedback.
                            director.forceSkipIntro(player);
                            ctx.getSource().method_9226(() -> class_2561.method_43470("§a[SEAM] Intro skipped."), false);
                        }
                        return 1;
                    })
                )
				// Wither face screamer
				.then(class_2170.method_9247("wither_screamer")
					.executes(ctx -> {
						class_3222 player = ctx.getSource().method_9207();
						SeamDirector director = SeamMod.getDirector();
						if (director != null) {
							// This uses the executor instance held by the director, unlike rage
							// and mine_stalker, which construct their own.
							director.getEngineExecutor().witherFaceScreamer(player);
							ctx.getSource().method_9226(() -> class_2561.method_43470("§4[SEAM] Wither screamer triggered."), false);
						}
						return 1;
					})
				)
				// Test layer for the paranoia horror engine
				.then(class_2170.method_9247("horror")
					.then(class_2170.method_9247("list")
						.executes(ctx -> {
							// Neither list branch needs a player or the director; each only prints
							// the engine's static event list.
							ctx.getSource().method_9226(() -> class_2561.method_43470(
								"§8[SEAM] Horror tests: §7" + ParanoiaHorrorEngine.eventList()
							), false);
							return 1;
						})
					)
					.then(class_2170.method_9247("status")
						.executes(ctx -> {
							class_3222 player = ctx.getSource().method_9207();
							SeamDirector director = SeamMod.getDirector();
							if (director != null) {
								String summary = director.getParanoiaHorrorEngine().statusSummary(player);
								ctx.getSource().method_9226(() -> class_2561.method_43470("§8[SEAM] Horror state: §7" + summary), false);
							}
							return 1;
						})
					)
					.then(class_2170.method_9247("perception")
						.then(class_2170.method_9244("value", IntegerArgumentType.integer(0, 100))
							.executes(ctx -> {
								class_3222 player = ctx.getSource().method_9207();
								int value = IntegerArgumentType.getInteger(ctx, "value");
								SeamDirector director = SeamMod.getDirector();
								if (director != null) {
									// The perception value arrives already bounded to 0–100 by the
									// argument type.
									director.getParanoiaHorrorEngine().setPerception(player, value);
									ctx.getSource().method_9226(() -> class_2561.method_43470("§8[SEAM] Perception set to §f" + value), false);
								}
								return 1;
							})
						)
					)
					// Triggers a single horror event by id
					.then(class_2170.method_9247("test")
						.then(class_2170.method_9247("sound_trace")
							.executes(ctx -> runHorrorTest(ctx.getSource(), "sound_trace")))
						.then(class_2170.method_9247("proof_shift")
							.executes(ctx -> runHorrorTest(ctx.getSource(), "proof_shift")))
						.then(class_2170.method_9247("digger_witness")
							.executes(ctx -> runHorrorTest(ctx.getSource(), "digger_witness")))
						.then(class_2170.method_9247("base_breakin")
							.executes(ctx -> runHorrorTest(ctx.getSource(), "base_breakin")))
						.then(class_2170.method_9247("torch_digger")
							.executes(ctx -> runHorrorTest(ctx.getSource(), "torch_digger")))
						.then(class_2170.method_9247("vanilla_betrayal")
							.executes(ctx -> runHorrorTest(ctx.getSource(), "vanilla_betrayal")))
						.then(class_2170.method_9247("comfort_probe")
							.executes(ctx -> runHorrorTest(ctx.getSource(), "comfort_probe")))
						.then(class_2170.method_9247("false_chain")
							.executes(ctx -> runHorrorTest(ctx.getSource(), "false_chain")))
						.then(class_2170.method_9247("mine_chain")
							.executes(ctx -> runHorrorTest(ctx.getSource(), "mine_chain")))
						.then(class_2170.method_9247("home_chain")
							.executes(ctx -> runHorrorTest(ctx.getSource(), "home_chain")))
						.then(class_2170.method_9247("f3_echo")
							.executes(ctx -> runHorrorTest(ctx.getSource(), "f3_echo")))
						.then(class_2170.method_9247("silence_drop")
							.executes(ctx -> runHorrorTest(ctx.getSource(), "silence_drop")))
						.then(class_2170.method_9247("mob_gaze")
							.executes(ctx -> runHorrorTest(ctx.getSource(), "mob_gaze")))
						.then(class_2170.method_9247("whisper_chorus")
							.executes(ctx -> runHorrorTest(ctx.getSource(), "whisper_chorus")))
						.then(class_2170.method_9247("all")
							.executes(ctx -> runHorrorTest(ctx.getSource(), "all")))
					)
				)
				.then(class_2170.method_9247("mimic")
					.then(class_2170.method_9247("list")
						.executes(ctx -> {
							// Same shape as the horror list, but it reads DiggerMimicEngine's
							// static list.
							ctx.getSource().method_9226(() -> class_2561.method_43470(
								"§8[SEAM] Mimic tests: §7" + DiggerMimicEngine.eventList()
							), false);
							return 1;
						})
					)
					.then(class_2170.method_9247("status")
						.executes(ctx -> {
							class_3222 player = ctx.getSource().method_9207();
							SeamDirector director = SeamMod.getDirector();
							if (director != null) {
								// This is the mimic counterpart of the horror status branch. It is
								// silent when the director is null.
								String summary = director.getDiggerMimicEngine().statusSummary(player);
								ctx.getSource().method_9226(() -> class_2561.method_43470("§8[SEAM] Mimic state: §7" + summary), false);
							}
							return 1;
						})
					)
					.then(class_2170.method_9247("test")
						.then(class_2170.method_9247("mimic_build")
							.executes(ctx -> runMimicTest(ctx.getSource(), "mimic_build")))
						.then(class_2170.method_9247("mimic_mine")
							.executes(ctx -> runMimicTest(ctx.getSource(), "mimic_mine")))
						.then(class_2170.method_9247("mimic_kill")
							.executes(ctx -> runMimicTest(ctx.getSource(), "mimic_kill")))
						.then(class_2170.method_9247("mimic_inventory")
							.executes(ctx -> runMimicTest(ctx.getSource(), "mimic_inventory")))
						.then(class_2170.method_9247("afk_chest")
							.executes(ctx -> runMimicTest(ctx.getSource(), "afk_chest")))
						.then(class_2170.method_9247("mimic_all")
							.executes(ctx -> runMimicTest(ctx.getSource(), "mimic_all")))
					)
				)
        );

        // This line is logged after dispatcher.register returns, i.e. after the whole tree was
        // added.
        SeamMod.LOGGER.info("SEAM: Debug commands registered (/seam). Trial commands registered separately as /seam_trial.");
    }

    /**
     * Any exception from the player lookup or forceStage is caught and its message is shown in
     * red. Every path returns 1, including a null director, where nothing is sent at all.
     */
    private static int setStage(class_2168 source, Stage stage) {
        try {
            class_3222 player = source.method_9207();
            SeamDirector director = SeamMod.getDirector();
            if (director != null) {
                director.forceStage(player, stage);
                source.method_9226(() -> class_2561.method_43470("§a[SEAM] Stage set to: §f" + stage.name()), false);
            }
        } catch (Exception e) {
            source.method_9226(() -> class_2561.method_43470("§c[SEAM] Error: " + e.getMessage()), false);
        }
        return 1;
    }

	/**
	 * Returns 1 only when triggerTestEvent reports true. A null director, a false result or a
	 * thrown exception each return 0 with a red message. The id, including all, is the literal
	 * from the tree, so a new test needs both a literal here and an id the engine recognises.
	 */
	private static int runHorrorTest(class_2168 source, String eventId) {
		try {
			class_3222 player = source.method_9207();
			SeamDirector director = SeamMod.getDirector();
			if (director == null) {
				source.method_9226(() -> class_2561.method_43470("§c[SEAM] Director is not ready."), false);
				return 0;
			}

			boolean ok = director.getParanoiaHorrorEngine().triggerTestEvent(player, eventId);
			if (ok) {
				source.method_9226(() -> class_2561.method_43470("§8[SEAM] Horror test triggered: §f" + eventId), false);
				return 1;
			}

			// A false result is always worded as an unknown test, whatever the engine's reason for
			// returning false.
			source.method_9226(() -> class_2561.method_43470("§c[SEAM] Unknown horror test: " + eventId), false);
			return 0;
		} catch (Exception e) {
			source.method_9226(() -> class_2561.method_43470("§c[SEAM] Horror test failed: " + e.getMessage()), false);
			return 0;
		}
	}

	/**
	 * This mirrors runHorrorTest against DiggerMimicEngine. A false result is reported with one
	 * message covering both an unknown id and missing profile data, since the boolean cannot tell
	 * them apart.
	 */
	private static int runMimicTest(class_2168 source, String eventId) {
		try {
			class_3222 player = source.method_9207();
			SeamDirector director = SeamMod.getDirector();
			if (director == null) {
				source.method_9226(() -> class_2561.method_43470("§c[SEAM] Director is not ready."), false);
				return 0;
			}

			boolean ok = director.getDiggerMimicEngine().triggerTestEvent(player, eventId);
			if (ok) {
				source.method_9226(() -> class_2561.method_43470("§8[SEAM] Mimic test triggered: §f" + eventId), false);
				return 1;
			}

			source.method_9226(() -> class_2561.method_43470("§c[SEAM] Unknown mimic test or missing profile data: " + eventId), false);
			return 0;
		} catch (Exception e) {
			source.method_9226(() -> class_2561.method_43470("§c[SEAM] Mimic test failed: " + e.getMessage()), false);
			return 0;
		}
	}

}
