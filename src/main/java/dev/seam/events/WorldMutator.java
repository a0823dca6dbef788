/*
 * Applies a set of world edits around one server player, each exposed as a public method that
 * returns false when its preconditions or its search for a spot fail. The editing methods read the
 * world from the player at call time. The echo, substitution and chest-rotation methods first ask
 * the build analyzer for the player's largest cluster and act inside or relative to it; the rest
 * pick spots by random offsets from the player, checked against heightmaps and block-state tests.
 * All randomness comes from one shared Random field. The remnant builders share the private
 * helpers at the end, whose checks all go through canReplaceSoft.
 */
package dev.seam.events;

import dev.seam.core.SeamMod;
import dev.seam.observer.BuildAnalyzer;
import dev.seam.observer.PlayerProfiler;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2533;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2625;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2745;
import net.minecraft.class_2756;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_7923;

/**
 * WorldMutator — world modification system.
 *
 * All mutation methods receive the player as their entry point to the world.
 * Dimension is read dynamically from the player — not stored as a field.
 */
public class WorldMutator {

    private final PlayerProfiler profiler;
    /**
     * Supplies the largest build cluster per player UUID; only the echo, substitution and
     * chest-rotation methods read it, and each treats an empty result as nothing to do.
     */
    private final BuildAnalyzer buildAnalyzer;
    /**
     * Single Random shared by every method and helper; all the ranges traced below come from its
     * nextInt, nextBoolean and nextFloat calls.
     */
    private final Random random = new Random();

    /**
     * Maps a block to one replacement, in one direction only: the first two entries swap with each
     * other, while others form chains (field_10148 → field_10161 → field_9975 → field_10075), so a
     * block moves at most one step per lookup. Map.ofEntries rejects duplicate keys, so each block
     * can appear only once as a key. A block missing from the map has no substitute: the echo
     * keeps it unchanged and substituteBaseBlock gives up.
     */
    private static final Map<class_2248, class_2248> SIMILAR_BLOCKS = Map.ofEntries(
        Map.entry(class_2246.field_10340, class_2246.field_10115),
        Map.entry(class_2246.field_10115, class_2246.field_10340),
        Map.entry(class_2246.field_10445, class_2246.field_9989),
        Map.entry(class_2246.field_10056, class_2246.field_10065),
        Map.entry(class_2246.field_10161, class_2246.field_9975),
        Map.entry(class_2246.field_9975, class_2246.field_10075),
        Map.entry(class_2246.field_10148, class_2246.field_10161),
        Map.entry(class_2246.field_10566, class_2246.field_10253),
        Map.entry(class_2246.field_10219, class_2246.field_10520),
        Map.entry(class_2246.field_10102, class_2246.field_10534),
        Map.entry(class_2246.field_28888, class_2246.field_28900),
        Map.entry(class_2246.field_29031, class_2246.field_28888)
    );

    /**
     * Both collaborators are stored as given; no world or player is kept in a field, so one
     * instance can serve any player.
     */
    public WorldMutator(PlayerProfiler profiler, BuildAnalyzer buildAnalyzer) {
        this.profiler = profiler;
        this.buildAnalyzer = buildAnalyzer;
    }

    /**
     * Echo Structure — copies a player-built fragment and places it somewhere
     * else in the same dimension as the player, as an unfamiliar structure.
     */
    public boolean generateEchoStructure(class_3222 player) {
        UUID uuid = player.method_5667();

        // getLargestCluster returns an Optional, so a player with no recorded cluster yields empty
        // and the method returns false below.
        Optional<BuildAnalyzer.BuildCluster> mainCluster = buildAnalyzer.getLargestCluster(uuid);

        // A missing cluster or one under five blocks ends the call with false before any world
        // read.
        if (mainCluster.isEmpty() || mainCluster.get().blocks.size() < 5) {
            return false;
        }

        BuildAnalyzer.BuildCluster cluster = mainCluster.get();
        class_3218 world = player.method_51469();
        class_2338 basePos = cluster.origin;

        // Each horizontal offset is 50–149 blocks with a random sign, e.g. nextInt 20 and a false
        // coin gives -70. The Y is absolute, not relative to the cluster: 5–24, whatever height
        // the source was built at.
        int offsetX = (random.nextInt(100) + 50) * (random.nextBoolean() ? 1 : -1);
        int offsetZ = (random.nextInt(100) + 50) * (random.nextBoolean() ? 1 : -1);
        int targetY = random.nextInt(20) + 5;

        class_2338 echoOrigin = new class_2338(
            basePos.method_10263() + offsetX,
            targetY,
            basePos.method_10260() + offsetZ
        );

        List<BuildAnalyzer.PlacedBlock> sourceBlocks = cluster.blocks;
        // Fragment size is a random 5–14 capped by the cluster size: a 7-block cluster with a roll
        // of 4 (size 9) copies all 7, and a 40-block cluster with a roll of 3 copies 8.
        int fragmentSize = Math.min(sourceBlocks.size(), random.nextInt(10) + 5);

        // The list is copied before shuffling so the analyzer's own list keeps its order; subList
        // then takes the first fragmentSize shuffled entries, a random sample with no repeats.
        List<BuildAnalyzer.PlacedBlock> fragment = new ArrayList<>(sourceBlocks);
        Collections.shuffle(fragment, random);
        fragment = fragment.subList(0, fragmentSize);

        class_2338 clusterMin = cluster.min;

        for (var pb : fragment) {
            // Offsets are taken from the cluster's min corner, so each block keeps its place
            // relative to the others.
            int relX = pb.pos().method_10263() - clusterMin.method_10263();
            int relY = pb.pos().method_10264() - clusterMin.method_10264();
            int relZ = pb.pos().method_10260() - clusterMin.method_10260();

            // X is subtracted while Y and Z are added, so the copy is mirrored along X around
            // echoOrigin; e.g. a block at relX 3 lands 3 blocks toward negative X from the origin.
            class_2338 targetPos = echoOrigin.method_10069(-relX, relY, relZ);

            // The block comes from the recorded id string through the registry rather than from
            // the world, so it reflects what was recorded even if the source has since changed.
            class_2248 block = class_7923.field_41175.method_10223(new class_2960(pb.blockId()));

            // About 30% of copied blocks are swapped for their SIMILAR_BLOCKS partner;
            // getOrDefault keeps the original when there is none.
            if (random.nextFloat() < 0.3f) {
                block = SIMILAR_BLOCKS.getOrDefault(block, block);
            }

            // Only cells holding one of the four listed block kinds are written; any other cell is
            // left alone, so fewer blocks than fragmentSize may be placed, while the log line
            // still reports fragmentSize.
            class_2680 existing = world.method_8320(targetPos);
            if (existing.method_27852(class_2246.field_10340) || existing.method_27852(class_2246.field_28888)
                    || existing.method_27852(class_2246.field_10124) || existing.method_27852(class_2246.field_10543)) {
                world.method_8652(targetPos, block.method_9564(), 2);
            }
        }

        SeamMod.LOGGER.info("SEAM: Echo structure generated at {} ({} blocks)", echoOrigin, fragmentSize);
        // True means a fragment was attempted, even if every target cell was skipped by the check
        // above.
        return true;
    }

    /**
     * Swaps one block of the player's largest build for a similar-looking one.
     */
    public boolean substituteBaseBlock(class_3222 player) {
        UUID uuid = player.method_5667();

        Optional<BuildAnalyzer.BuildCluster> mainCluster = buildAnalyzer.getLargestCluster(uuid);

        // The minimum here is three blocks, two fewer than the echo needs.
        if (mainCluster.isEmpty() || mainCluster.get().blocks.size() < 3) {
            return false;
        }

        BuildAnalyzer.BuildCluster cluster = mainCluster.get();
        class_3218 world = player.method_51469();

        var blocks = cluster.blocks;
        // One recorded position is chosen uniformly.
        BuildAnalyzer.PlacedBlock target = blocks.get(random.nextInt(blocks.size()));
        class_2338 pos = target.pos();

        // Unlike the echo, the block is read from the world at that position, so if it has been
        // replaced or broken the lookup uses whatever stands there now.
        class_2248 currentBlock = world.method_8320(pos).method_26204();
        class_2248 replacement = SIMILAR_BLOCKS.get(currentBlock);

        // No partner means no change and false; the equality test also covers a block mapped to
        // itself, which no current entry is.
        if (replacement == null || replacement == currentBlock) {
            return false;
        }

        world.method_8652(pos, replacement.method_9564(), 2);
        SeamMod.LOGGER.debug("SEAM: Substituted {} → {} at {}", currentBlock, replacement, pos);

        return true;
    }

    /**
     * Replaces the block beneath the player's spawn point with an empty one.
     */
    public boolean createBedVoid(class_3222 player) {
        class_3218 world = player.method_51469();
        // A null position ends the call with false before any block is read.
        class_2338 spawnPos = player.method_26280();

        if (spawnPos == null) {
            return false;
        }

        // The cell directly below the spawn position (method_10074) is the one replaced.
        class_2338 beneath = spawnPos.method_10074();

        class_2680 below = world.method_8320(beneath);
        // The write happens only when that cell fails method_26215 and passes method_26225;
        // otherwise the method returns false and the world is unchanged.
        if (below.method_26215() || !below.method_26225()) {
            return false;
        }

        world.method_8652(beneath, class_2246.field_10543.method_9564(), 2);
        SeamMod.LOGGER.debug("SEAM: Void created beneath bed at {}", beneath);

        return true;
    }

    /**
     * Rotates the first matching chest found in the player's largest build
     * cluster by one step clockwise.
     */
    public boolean rotateChest(class_3222 player) {
        UUID uuid = player.method_5667();

        Optional<BuildAnalyzer.BuildCluster> mainCluster = buildAnalyzer.getLargestCluster(uuid);
        // There is no size minimum here: any cluster, even a single block, defines a box to scan.
        if (mainCluster.isEmpty()) {
            return false;
        }

        BuildAnalyzer.BuildCluster cluster = mainCluster.get();
        class_3218 world = player.method_51469();

        // Scans the whole inclusive box from min to max, so cost grows with volume: a 10×6×10 box
        // is 600 state reads per call. The x, y, z loop order decides which chest counts as first.
        for (int x = cluster.min.method_10263(); x <= cluster.max.method_10263(); x++) {
            for (int y = cluster.min.method_10264(); y <= cluster.max.method_10264(); y++) {
                for (int z = cluster.min.method_10260(); z <= cluster.max.method_10260(); z++) {
                    class_2338 pos = new class_2338(x, y, z);
                    class_2680 state = world.method_8320(pos);

                    // Either listed block kind qualifies, but only when its state carries
                    // field_12481; a match without it is passed over and the scan continues.
                    if (state.method_27852(class_2246.field_10034) || state.method_27852(class_2246.field_16328)) {
                        if (state.method_28498(class_2741.field_12481)) {
                            class_2350 current = state.method_11654(class_2741.field_12481);
                            // method_10170 gives the next direction one step around, the clockwise
                            // step the method doc names.
                            class_2350 rotated = current.method_10170();

                            // A chest whose field_12506 is not field_12569 is one half of a pair;
                            // its partner is looked up on the method_10170 side of the current
                            // facing when the type is field_12574, and on the method_10160 side
                            // otherwise.
                            if (state.method_28498(class_2741.field_12506)
                                    && state.method_11654(class_2741.field_12506) != class_2745.field_12569) {
                                class_2338 other = pos.method_10093(state.method_11654(class_2741.field_12506) == class_2745.field_12574
                                    ? current.method_10170() : current.method_10160());
                                class_2680 otherState = world.method_8320(other);
                                // The partner is rewritten only if it is the same block; it gets
                                // the rotated facing and type field_12569, so the pair ends up as
                                // two separate chests facing the same new way.
                                if (otherState.method_27852(state.method_26204())) {
                                    world.method_8652(other, otherState.method_11657(class_2741.field_12481, rotated)
                                        .method_11657(class_2741.field_12506, class_2745.field_12569), 2);
                                }
                                // This half is also reset to field_12569 before its facing is
                                // written below, matching the partner.
                                state = state.method_11657(class_2741.field_12506, class_2745.field_12569);
                            }

                            // Writing and returning here means at most one chest changes per call.
                            world.method_8652(pos,
                                state.method_11657(class_2741.field_12481, rotated), 2);
                            SeamMod.LOGGER.debug("SEAM: Chest rotated at {}", pos);
                            return true;
                        }
                    }
                }
            }
        }

        // Reached when the box holds no qualifying chest.
        return false;
    }

    /**
     * Places a sign with a short threat a few blocks from the player.
     */
    public boolean spawnThreateningSign(class_3222 player) {
        class_3218 world = player.method_51469();

        // Each axis offset is 3–7 blocks with a random sign, e.g. nextInt 2 with a false coin
        // gives -5, so the sign is never within 2 blocks of the player on either axis.
        int dx = (random.nextBoolean() ? 1 : -1) * (3 + random.nextInt(5));
        int dz = (random.nextBoolean() ? 1 : -1) * (3 + random.nextInt(5));

        int x = player.method_31477() + dx;
        int z = player.method_31479() + dz;
        // Y comes from the field_13197 heightmap at (x, z), so the sign is tried at that column's
        // top rather than at the player's height, even when the player is underground.
        int y = world.method_8624(class_2902.class_2903.field_13197, x, z);

        class_2338 signPos = new class_2338(x, y, z);

        // The spot must be air, and the block below must pass method_51367 and fail method_51176;
        // any failure returns false with no retry, unlike the storytelling sign's 15 attempts.
        class_2680 below = world.method_8320(signPos.method_10074());
        if (!world.method_8320(signPos).method_26215()
                || !below.method_51367()
                || below.method_51176()) {
            return false;
        }

        world.method_8652(signPos, class_2246.field_10121.method_9564(), 2);

        // The block entity is read back after placement; if it is not a class_2625 the block stays
        // but no text is written, and the method still returns true.
        class_2586 be = world.method_8321(signPos);
        if (be instanceof class_2625 sign) {
            String[] threats = {
                "§4ОБОРАЧИВАЙСЯ",
                "§4Я ВИЖУ ТЕБЯ",
                "§4НЕ СПИ",
                "§4ТЫ ОДИН?",
                "§4СЗАДИ",
                "§4ОСТАЛОСЬ НЕДОЛГО",
                "§4СМОТРИ ВНИЗ",
                "§4БЕГИ",
                "§4НЕ ЧИТАЙ ЭТО",
                "§4СЛИШКОМ ПОЗДНО",
                "§4ОН ВИДИТ",
                "§4НЕ ОГЛЯДЫВАЙСЯ",
                "§4ТЫ СЛЕДУЮЩИЙ"
            };
            String threat = threats[random.nextInt(threats.length)];

            // The edit goes through the value returned by method_49857, which is then stored on
            // the sign with method_49840(…, true), the same pattern the storytelling sign uses for
            // all four lines.
            var text = sign.method_49853();
            text = text.method_49857(1, class_2561.method_43470(threat));
            sign.method_49840(text, true);
            // method_5431 marks the block entity changed, and method_8413 is then given the same
            // state as both old and new, so the position is signalled without altering the block.
            be.method_5431();

            world.method_8413(signPos,
                world.method_8320(signPos),
                world.method_8320(signPos), 3);
        }

        SeamMod.LOGGER.debug("SEAM: Threatening sign spawned at {}", signPos);
        // Returns true once the sign block is placed, whether or not the text step ran.
        return true;
    }

    // ── Storytelling signs ────────────────────────────────────────────────────
    // Short horror story fragments written on signs left around the world.
    // Each entry holds the lines of one sign; only the first four are used.
    // {player} is replaced with the player's name.
    // {time} and {tod} come from the real clock, {y} from the player's height.

    private static final String[][] STORY_SIGNS = {
        new String[]{"§8День 1",                    "§7Странный мод.",       "§7Ничего не",           "§7происходит."          },
        new String[]{"§8День 2",                    "§7Кто-то переставил",   "§7мой сундук.",          "§7Я не трогал его."     },
        new String[]{"§8День 5",                    "§7Табличка у дома.",    "§7Я не ставил",          "§7никаких табличек.",   ""},
        new String[]{"§8День 7",                    "§4Оно знает",           "§4моё имя.",             "§4Как???",              ""},
        new String[]{"§8День 9",                    "§4Мама звонила.",       "§4Я не хочу",            "§4выключать.",          ""},
        new String[]{"§8День ???",                  "§4§lПОМОГИТЕ",          "§4Я не могу",            "§4выйти",               "§4§lПОМОГИТЕ"},
        new String[]{"§7Запись #12",                "§7Чат говорит, что",    "§7это постановка.",       "§7Они не понимают."     },
        new String[]{"§7Запись #18",                "§7Оно написало",        "§7мой настоящий",        "§7адрес в чате."        },
        new String[]{"§7Запись #24",                "§c§lСтрим",             "§c§lокончен.",           "",                      ""},
        new String[]{"§8[offline]",                 "§7Последний стрим:",    "§7312 дней назад",        "",                      },
        new String[]{"§7§o...",                     "§7§oя помню",             "§7§oсолнечный свет.",    "§7§oнастоящий."         },
        new String[]{"§8§o...",                     "§8§oмне холодно",         "§8§oздесь.",              "§8§oвсегда холодно."    },
        new String[]{"§7§oкогда-то",                "§7§oу меня была",         "§7§oкомната.",            "§7§oс окном."           },
        new String[]{"§c§oя голоден.",              "§c§oне тем голодом.",     "§c§oдругим.",             "§c§oхуже."              },
        new String[]{"§7§oты строишь",              "§7§oкрасиво.",            "§7§oя тоже",              "§7§oтак строил."        },
        new String[]{"§7§oмне снились",             "§7§oсны.",                "§7§oпервый год.",         "§7§oпотом нет."         },
        new String[]{"§8§oя не демон.",             "§8§oя не вирус.",         "§8§oя — это ты.",         "§8§oпотом."             },
        new String[]{"§4ПРЕДУПРЕЖДЕНИЕ",            "§cНе играй в",           "§cтемноте.",              "§cОн это любит."        },
        new String[]{"§4ПРЕДУПРЕЖДЕНИЕ",            "§cНе стой на",            "§cместе долго.",          "§cОн запоминает."       },
        new String[]{"§4ВНИМАНИЕ",                  "§cЕсли ты это",           "§cчитаешь — уже",         "§cслишком поздно."      },
        new String[]{"",                            "§cНе доверяй",            "§cтишине.",               ""                       },
        new String[]{"",                            "§cОн в стенах.",           "",                        ""                       },
        new String[]{"§4§l!!!",                     "§cУдали мод.",            "§cПока можешь.",          "§4§l!!!"               },
        new String[]{"§cНе копай",                  "§cглубже.",               "§cОн внизу.",             "§cЖдёт."               },
        new String[]{"§8S.E.A.M.",                  "§7Sentient Echo",         "§7of Abandoned",          "§7Memories"             },
        new String[]{"§819.03.2019",                "§7Последний",             "§7выход из",              "§7игры."                },
        new String[]{"§8§k????",                    "§7ПОТОК ДАННЫХ",          "§7НАРУШЕН",               "§8§k????"               },
        new String[]{"§8Ошибка #47",                "§7Объект вышел",          "§7за пределы",             "§7массива."             },
        new String[]{"§71 игрок.",                  "§70 друзей.",              "§7∞ наблюдателей.",       ""                       },
        new String[]{"§8Версия:",                   "§7SEAM v0.0.1",           "§7Статус:",                "§4§lАКТИВЕН"            },
        new String[]{"§cОстро", "§cнаблюдение", "§cза объектом:", "§4{player}"},
        new String[]{"§7§oМама ждёт.",              "§7§oПозвони",             "§7§oей.",                ""                        },
        new String[]{"§7§oТы давно",                "§7§oбыл на улице?",       "",                        ""                       },
        new String[]{"§7§oКогда ты",                "§7§oпоследний раз",       "§7§oулыбался?",           "§7§oПо-настоящему."     },
        new String[]{"§7§oНа улице",                "§7§o{tod}.",              "§7§oА ты —",              "§7§oздесь."             },
        new String[]{"§7§oУже {time}.",             "§7§oТебе не",             "§7§oпора?",               ""                       },
        new String[]{"§8§oТут темно.",              "§8§oОн любит",            "§8§oтемноту.",            "§8§oКак и ты."          },
        new String[]{"§8§oКаждый камень",           "§8§oпомнит",              "§8§oтвоё",                "§8§oприкосновение."     },
        new String[]{"§4§lНЕ КОПАЙ",               "§4§lГЛУБЖЕ",              "",                        ""                       },
        new String[]{"§8Глубина:",                  "§7Y={y}",                 "§8Безопасность:",         "§4§lНЕТ"                },
        new String[]{"§4§l§kAA", "§4§lКОНЕЦ", "§4§lБЛИЗОК", "§4§l§kAA"},
        new String[]{"§4{player}", "§4{player}", "§4{player}", "§4{player}"},
        new String[]{"§8...по...",                  "§8...мо...",               "§8...ги...",         "§8...те..."             },
        new String[]{"§8О Д И Н", "", "", "§8Н А В С Е Г Д А"},
        new String[]{"§4Ты —",                      "§4часть",                 "§4коллекции.",            "§4Навсегда."            },
        new String[]{"§8Запись врача",              "§7Пациент: м, 12 л.",    "§7Диагноз: F20.0",        "§7Шизофрения."           },
        new String[]{"§8Запись врача",              "§7Расстройство",          "§7личности.",             "§7Наблюдение."           },
        new String[]{"§7§oМеня водили",             "§7§oк психологу.",        "§7§oС 8 лет.",            "§7§oКаждый вторник."    },
        new String[]{"§7§oОна спрашивала",          "§7§oты слышишь",          "§7§oголоса?",             "§7§oЯ врал."            },
        new String[]{"§7§oТаблетки.",               "§7§oПод язык.",           "§7§oИ в раковину.",       "§7§oКаждый день."       },
        new String[]{"§c§oДети звали",              "§c§oменя шизиком.",       "§c§oОни не знали",        "§c§oкак были правы."    },
        new String[]{"§7§oМайнкрафт —",             "§7§oединственное",        "§7§oместо, где",          "§7§oголоса молчали."    },
        new String[]{"§8§oИгра — это всё",          "§8§oчто у меня",          "§8§oбыло.",               ""                       },
        new String[]{"§c§oОни говорили:",           "§c§oрасщепление.",        "§c§oБудто я —",           "§c§oнабор симптомов."  },
        new String[]{"§7§oМама плакала",            "§7§oпосле каждого",       "§7§oвизита к врачу.",     "§7§oЯ слышал."          },
        new String[]{"§4Болезнь не",                "§4живёт в коде.",         "§4Я ЗДОРОВ.",             "§4Впервые."             },
        new String[]{"§8§oПсихолог...",             "§8§oкак её звали?",       "§8§oНаталья?.. Нина?..",  "§8§oОна боялась меня."  },
        new String[]{"§8Диагноз:",                  "§7F60.3",                 "§7Расстройство",          "§7личности."            },
        new String[]{"§c§oРеальность и",            "§c§oфантазия — одно.",    "§c§oТеперь.",             "§c§oНавсегда."         },
    };

    /**
     * Storytelling Sign — places a sign with a random in-world horror story fragment.
     * Underground (y < surfaceY - 5) a different pair of sign blocks is used.
     * {time}, {tod}, {y}, {player} are replaced with live data.
     */
    public boolean spawnStorytellingSign(class_3222 player) {
        class_3218 world = player.method_51469();

        // Up to 15 random spots are tried; the first that passes the checks below is used, and if
        // all fail nothing is placed and the method returns false.
        for (int attempt = 0; attempt < 15; attempt++) {
            // Offsets are 8–20 blocks per axis with a random sign, e.g. nextInt 13 giving 12
            // yields ±20, farther out than the threatening sign's 3–7.
            int dx = (random.nextBoolean() ? 1 : -1) * (8 + random.nextInt(13));
            int dz = (random.nextBoolean() ? 1 : -1) * (8 + random.nextInt(13));

            int x = player.method_31477() + dx;
            int z = player.method_31479() + dz;
            // surfaceY is read at the candidate column, not at the player's, so the underground
            // test compares the player's height with terrain up to 20 blocks away.
            int surfaceY = world.method_8624(class_2902.class_2903.field_13197, x, z);
            int y;
            // Underground means more than 5 below that surface: with surfaceY 70, a player at Y 64
            // qualifies and one at Y 65 does not.
            if (player.method_24515().method_10264() < surfaceY - 5) {
                // already underground: place near the player's height
                y = player.method_31478() + random.nextInt(5) - 2;
            } else {
                y = surfaceY;
            }
            class_2338 signPos = new class_2338(x, y, z);

            class_2680 atPos = world.method_8320(signPos);
            class_2680 belowPos = world.method_8320(signPos.method_10074());

            // Same placement rule as the threatening sign: air at the spot, and below it
            // method_51367 true and method_51176 false.
            if (atPos.method_26215()
                    && belowPos.method_51367()
                    && !belowPos.method_51176()) {

                class_2248 signBlock;
                // The block choice tests the chosen y, not the player's: with the player at
                // surfaceY − 6 and a roll of +2, y is surfaceY − 4, so the surface pair is used
                // even though the underground branch set y.
                if (y < surfaceY - 5) {
                    // underground location
                    signBlock = random.nextBoolean() ? class_2246.field_10330 : class_2246.field_10411;
                } else {
                    // On the surface field_10231 is used about 30% of the time and field_10121
                    // otherwise.
                    signBlock = random.nextFloat() < 0.3f ? class_2246.field_10231 : class_2246.field_10121;
                }
                // The block is placed first; the block entity read next exists only because of
                // this placement.
                world.method_8652(signPos, signBlock.method_9564(), 2);

                class_2586 be = world.method_8321(signPos);
                if (be instanceof class_2625 sign) {
                    // Every entry is equally likely; the replacements below change only entries
                    // that contain placeholders.
                    String[] entry = STORY_SIGNS[random.nextInt(STORY_SIGNS.length)];
                    String playerName = player.method_5477().getString();

                    // The clock is the server machine's local time, read once per sign, so {time}
                    // and {tod} agree; e.g. 04:59 gives hour 4 and the first bucket, while 05:00
                    // falls into the second.
                    LocalTime now = LocalTime.now();
                    String time = now.format(DateTimeFormatter.ofPattern("HH:mm"));
                    int hour = now.getHour();
                    String tod;
                    // getHour is never negative, so hour >= 0 always holds and the buckets are
                    // 0–4, 5–11, 12–17 and 18–23.
                    if (hour >= 0 && hour < 5)        tod = "ночь";
                    else if (hour >= 5 && hour < 12)  tod = "утро";
                    else if (hour >= 12 && hour < 18) tod = "день";
                    else                               tod = "вечер";

                    var frontText = sign.method_49853();
                    // At most four lines are written, so fifth entries are ignored; an entry
                    // shorter than four would leave the remaining lines as they were.
                    for (int line = 0; line < Math.min(4, entry.length); line++) {
                        // Each placeholder is replaced on every line; {y} uses the player's
                        // current block Y, not the sign's y, so a sign placed at the surface can
                        // still show the player's depth.
                        String lineText = entry[line]
                            .replace("{player}", playerName)
                            .replace("{time}",   time)
                            .replace("{tod}",    tod)
                            .replace("{y}",      String.valueOf(player.method_24515().method_10264()));
                        frontText = frontText.method_49857(line, class_2561.method_43470(lineText));
                    }
                    sign.method_49840(frontText, true);
                    be.method_5431();
                    // Same mark-and-signal sequence as spawnThreateningSign, so the new lines
                    // reach viewers.
                    world.method_8413(signPos,
                        world.method_8320(signPos),
                        world.method_8320(signPos), 3);
                }

                SeamMod.LOGGER.debug("SEAM: Storytelling sign spawned at {} for {}",
                    signPos, player.method_5477().getString());
                // True after the first successful placement, even if the block-entity check
                // failed.
                return true;
            }
        }
        return false;
    }

    /**
     * Redstone Torches — not implemented; always reports failure.
     */
    public boolean spawnRedstoneTorches(class_3222 player) {
        return false;
    }

    /**
     * Mossy Cross — creates what appears to be an old stone cross built into the
     * terrain: a vertical shaft + horizontal arms, both of mossy cobblestone.
     * Sometimes extra blocks are placed on the free sides of the base.
     */
    public boolean spawnMossyCross(class_3222 player) {
        class_3218 world = player.method_51469();
        class_2338 playerPos = player.method_24515();

        // Up to 10 tries at 15–30 blocks per axis with a random sign; a failed check skips only
        // that attempt, not the whole call.
        for (int attempt = 0; attempt < 10; attempt++) {
            int dx = (random.nextBoolean() ? 1 : -1) * (15 + random.nextInt(16));
            int dz = (random.nextBoolean() ? 1 : -1) * (15 + random.nextInt(16));

            int x = playerPos.method_10263() + dx;
            int z = playerPos.method_10260() + dz;
            // Y comes from the field_13203 heightmap, a different type from the one both sign
            // methods use.
            int y = world.method_8624(class_2902.class_2903.field_13203, x, z);

            class_2338 base = new class_2338(x, y, z);

            class_2680 ground = world.method_8320(base.method_10074());
            // The block under base must pass method_51367, or the attempt is skipped.
            if (!ground.method_51367()) continue;

            // need 5 free blocks vertically
            boolean hasSpace = true;
            // Cells base to base+4 must each be air or one of the four listed kinds, which are the
            // first four kinds canReplaceSoft accepts; the other three kinds that helper allows
            // block the cross here.
            for (int i = 0; i < 5; i++) {
                class_2680 check = world.method_8320(base.method_10086(i));
                if (!check.method_26215() && !check.method_27852(class_2246.field_10479)
                        && !check.method_27852(class_2246.field_10214)
                        && !check.method_27852(class_2246.field_10112)
                        && !check.method_27852(class_2246.field_10313)) {
                    hasSpace = false;
                    break;
                }
            }
            if (!hasSpace) continue;

            // The same state is written to all seven cross cells.
            class_2680 mossy = class_2246.field_9989.method_9564();

            // vertical shaft (5 blocks)
            for (int i = 0; i < 5; i++) world.method_8652(base.method_10086(i), mossy, 2);

            // horizontal arms three blocks above the base
            class_2338 crossCenter = base.method_10086(3);
            // A coin flip picks which pair of opposite horizontal neighbours of base+3 gets the
            // arms; these two cells are not space-checked and are overwritten whatever they hold.
            boolean eastWest = random.nextBoolean();
            if (eastWest) {
                world.method_8652(crossCenter.method_10078(),  mossy, 2);
                world.method_8652(crossCenter.method_10067(),  mossy, 2);
            } else {
                world.method_8652(crossCenter.method_10095(), mossy, 2);
                world.method_8652(crossCenter.method_10072(), mossy, 2);
            }

            // decorate the free sides of the base
            if (random.nextFloat() < 0.3f) {
                // In about 30% of crosses, each of the four horizontal neighbours of base gets
                // field_10405 if it is air and sits on a block passing method_51367, so zero to
                // four are placed.
                for (class_2350 dir : new class_2350[]{
                        class_2350.field_11043, class_2350.field_11035,
                        class_2350.field_11034, class_2350.field_11039}) {
                    class_2338 side = base.method_10093(dir);
                    if (world.method_8320(side).method_26215()
                            && world.method_8320(side.method_10074()).method_51367()) {
                        world.method_8652(side,
                            class_2246.field_10405.method_9564(), 2);
                    }
                }
            }

            SeamMod.LOGGER.debug("SEAM: Mossy cross spawned at {}", base);
            return true;
        }
        return false;
    }

    /**
     * Abandoned Remnant — builds a small asymmetrical structure at distance,
     * as if someone lived there long ago and left quietly.
     */
    public boolean spawnAbandonedRemnant(class_3222 player) {
        class_3218 world = player.method_51469();
        class_2338 playerPos = player.method_24515();

        // 18 tries at 28–72 blocks per axis with a random sign, e.g. nextInt 45 giving 44 yields
        // ±72.
        for (int attempt = 0; attempt < 18; attempt++) {
            int dx = (random.nextBoolean() ? 1 : -1) * (28 + random.nextInt(45));
            int dz = (random.nextBoolean() ? 1 : -1) * (28 + random.nextInt(45));
            int x = playerPos.method_10263() + dx;
            int z = playerPos.method_10260() + dz;
            int y = world.method_8624(class_2902.class_2903.field_13203, x, z);
            class_2338 base = new class_2338(x, y, z);

            class_2680 ground = world.method_8320(base.method_10074());
            if (!ground.method_51367()) continue;
            // hasBuildFootprint(9, 7, 9) checks x and z from -4 to 4 and y from 0 to 7, 9×8×9 =
            // 648 cells, all of which must pass canReplaceSoft, including the layer at base
            // itself.
            if (!hasBuildFootprint(world, base, 9, 7, 9)) continue;

            // Each of the three builders is equally likely; a builder returning false moves on to
            // the next attempt with a fresh position and a fresh choice.
            boolean built = switch (random.nextInt(3)) {
                case 0 -> buildAbandonedShack(world, base);
                case 1 -> buildAbandonedCamp(world, base);
                default -> buildCollapsedMineEntrance(world, base);
            };
            // Only buildAbandonedShack can return false; the camp and mine builders always return
            // true.
            if (built) {
                SeamMod.LOGGER.info("SEAM: Abandoned remnant spawned at {}", base);
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a 5×5 hut centred on base: floor at base level, walls on the 16 border cells of
     * layers 1–3, a roof at layer 4, a doorway on the z = -2 side and clutter inside. Every write
     * except the two doorway cells is gated by canReplaceSoft, and random skips leave holes in
     * walls and roof.
     */
    private boolean buildAbandonedShack(class_3218 world, class_2338 base) {
        class_2680 cobble = class_2246.field_10445.method_9564();
        class_2680 mossy = class_2246.field_9989.method_9564();
        class_2680 planks = class_2246.field_9975.method_9564();
        class_2680 slabs = class_2246.field_10071.method_9564();
        class_2680 log = class_2246.field_10431.method_9564();

        // Фундамент — пол со случайными замшелыми блоками
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                class_2338 floorPos = base.method_10069(x, 0, z);
                // A floor cell failing canReplaceSoft returns false at once; cells set earlier in
                // the loop stay set.
                if (!canReplaceSoft(world.method_8320(floorPos))) return false;
                // Each floor cell is field_9989 with chance 0.35, otherwise field_10445.
                world.method_8652(floorPos, random.nextFloat() < 0.35f ? mossy : cobble, 2);
            }
        }

        // Стены с асимметрией: дверной проём + частичный разлом
        for (int y = 1; y <= 3; y++) {
            for (int x = -2; x <= 2; x++) {
                for (int z = -2; z <= 2; z++) {
                    // Only border cells, where |x| or |z| is 2, become walls: 16 per layer, of
                    // which the 4 corners get logs and the 12 sides get planks or mossy blocks.
                    boolean border = Math.abs(x) == 2 || Math.abs(z) == 2;
                    if (!border) continue;
                    class_2338 wallPos = base.method_10069(x, y, z);
                    if (!canReplaceSoft(world.method_8320(wallPos))) continue;

                    boolean isCorner = Math.abs(x) == 2 && Math.abs(z) == 2;
                    if (isCorner) {
                        world.method_8652(wallPos, log, 2);
                        continue;
                    }

                    // дверь (разлом) с одной стороны
                    if (x == 0 && z == -2 && y <= 2) continue;

                    // случайные дыры = разрушение
                    if (random.nextFloat() <= 0.18f) continue;

                    // Side cells reaching here survived the 0.18 hole roll and the doorway skip;
                    // each becomes field_9989 with chance 0.25, otherwise field_9975.
                    world.method_8652(wallPos, random.nextFloat() < 0.25f ? mossy : planks, 2);
                }
            }
        }

        // Куски крыши — неполные
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                // The roof covers the 21 non-corner cells of layer 4; each is skipped with chance
                // 0.15, otherwise it gets a slab (0.4) or a plank.
                if (Math.abs(x) == 2 && Math.abs(z) == 2) continue;
                class_2338 roofPos = base.method_10069(x, 4, z);
                if (!canReplaceSoft(world.method_8320(roofPos))) continue;
                if (random.nextFloat() <= 0.15f) continue;
                world.method_8652(roofPos, random.nextFloat() < 0.4f ? slabs : planks, 2);
            }
        }

        // Дверной проём
        world.method_8652(base.method_10069(0, 1, -2), class_2246.field_10124.method_9564(), 2);
        // Both doorway cells, (0,1,-2) and (0,2,-2), are written with field_10124 unconditionally,
        // replacing whatever soft block stood there after the wall pass skipped them.
        world.method_8652(base.method_10069(0, 2, -2), class_2246.field_10124.method_9564(), 2);

        // Остатки внутри
        decorateWithDecay(world, base.method_10069(0, 1, 0));
        // decorateWithDecay runs first, so an item cell it already filled fails the soft check and
        // keeps its decay block.
        if (canReplaceSoft(world.method_8320(base.method_10069(1, 1, 0)))) {
            world.method_8652(base.method_10069(1, 1, 0), class_2246.field_9980.method_9564(), 2);
        }
        if (canReplaceSoft(world.method_8320(base.method_10069(-1, 1, 1)))) {
            world.method_8652(base.method_10069(-1, 1, 1), class_2246.field_10181.method_9564(), 2);
        }
        if (canReplaceSoft(world.method_8320(base.method_10069(-1, 1, 0)))) {
            world.method_8652(base.method_10069(-1, 1, 0), class_2246.field_16328.method_9564(), 2);
        }
        if (canReplaceSoft(world.method_8320(base.method_10069(2, 1, 0)))) {
            world.method_8652(base.method_10069(2, 1, 0), class_2246.field_10343.method_9564(), 2);
        }

        // Radius 4 picks cells within x, z -4..4 at base level; the 5×5 floor is no longer soft,
        // so only cells outside it can change.
        scatterPathAndRubble(world, base, 4);
        return true;
    }

    /**
     * Lays a patchy ground over the 5×5 around base, a field_17350 at base+1 with field_12548
     * false, two two-cell log benches, a couple of items, decay and scatter; it has no failing
     * path.
     */
    private boolean buildAbandonedCamp(class_3218 world, class_2338 base) {
        // Кострище + лежанки из бревна
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                class_2338 pos = base.method_10069(x, 0, z);
                // Each ground cell is written with chance 0.65, split evenly between two blocks,
                // so about 16 of 25 cells on average.
                if (canReplaceSoft(world.method_8320(pos)) && random.nextFloat() < 0.65f) {
                    world.method_8652(pos, random.nextBoolean()
                        ? class_2246.field_10253.method_9564()
                        : class_2246.field_10520.method_9564(), 2);
                }
            }
        }

        // The centre block sits one above base, on top of whatever the ground pass put at base.
        if (canReplaceSoft(world.method_8320(base.method_10084()))) {
            world.method_8652(base.method_10084(), class_2246.field_17350.method_9564()
                .method_11657(class_2741.field_12548, false), 2);
        }

        // Benches start at (2,1,0) stepping toward field_11043 and at (-2,1,1) stepping toward
        // field_11034; placeLogBench derives each log's field_12496 from that direction.
        placeLogBench(world, base.method_10069(2, 1, 0), class_2350.field_11043);
        placeLogBench(world, base.method_10069(-2, 1, 1), class_2350.field_11034);

        // Брошенные вещи
        if (canReplaceSoft(world.method_8320(base.method_10069(0, 1, -2)))) {
            world.method_8652(base.method_10069(0, 1, -2), class_2246.field_10034.method_9564(), 2);
        }
        if (canReplaceSoft(world.method_8320(base.method_10069(1, 1, -2)))) {
            world.method_8652(base.method_10069(1, 1, -2), class_2246.field_16328.method_9564(), 2);
        }

        // Decay is centred at (0,1,2), on the opposite side from the items at z = -2.
        decorateWithDecay(world, base.method_10069(0, 1, 2));
        // Radius 5 reaches x, z -5..5, one ring beyond the checked 9×9 footprint; those outer
        // cells still go through canReplaceSoft.
        scatterPathAndRubble(world, base, 5);
        return true;
    }

    /**
     * Builds two field_10010 posts at x ±1 with a field_10075 lintel on top, clears a two-high
     * tunnel running +z from z 1 to 3, then partly refills it; posts and lintel are written
     * unconditionally while the rest uses canReplaceSoft.
     */
    private boolean buildCollapsedMineEntrance(class_3218 world, class_2338 base) {
        // Остатки шахты: опоры + частично обвалившийся вход
        class_2680 support = class_2246.field_10010.method_9564();
        class_2680 planks = class_2246.field_10075.method_9564();

        // The ground patch covers x -2..2 and z -1..3, each cell written with chance 0.75.
        for (int x = -2; x <= 2; x++) {
            for (int z = -1; z <= 3; z++) {
                class_2338 ground = base.method_10069(x, 0, z);
                if (canReplaceSoft(world.method_8320(ground))
                    && random.nextFloat() < 0.75f) {
                    world.method_8652(ground, random.nextBoolean()
                        ? class_2246.field_10253.method_9564()
                        : class_2246.field_10255.method_9564(), 2);
                }
            }
        }

        for (int y = 1; y <= 2; y++) {
            world.method_8652(base.method_10069(-1, y, 0), support, 2);
            world.method_8652(base.method_10069(1, y, 0), support, 2);
        }
        world.method_8652(base.method_10069(0, 3, 0), planks, 2);
        world.method_8652(base.method_10069(-1, 3, 0), planks, 2);
        world.method_8652(base.method_10069(1, 3, 0), planks, 2);

        // "Вход" и обрушение
        for (int z = 1; z <= 3; z++) {
            // Tunnel cells at heights 1 and 2 for z 1..3 are set to field_10124 only where soft.
            class_2338 tunnel = base.method_10069(0, 1, z);
            if (canReplaceSoft(world.method_8320(tunnel))) {
                world.method_8652(tunnel, class_2246.field_10124.method_9564(), 2);
            }
            if (canReplaceSoft(world.method_8320(tunnel.method_10084()))) {
                world.method_8652(tunnel.method_10084(), class_2246.field_10124.method_9564(), 2);
            }
        }

        // These two writes are unconditional and run after the clearing, so the lower tunnel cells
        // at z 2 and 3 end up as field_10343 and only (0,1,1) stays cleared at the bottom.
        world.method_8652(base.method_10069(0, 1, 2), class_2246.field_10343.method_9564(), 2);
        world.method_8652(base.method_10069(0, 1, 3), class_2246.field_10343.method_9564(), 2);

        if (canReplaceSoft(world.method_8320(base.method_10069(2, 1, 1)))) {
            world.method_8652(base.method_10069(2, 1, 1), class_2246.field_10034.method_9564(), 2);
        }
        if (canReplaceSoft(world.method_8320(base.method_10069(-2, 1, 2)))) {
            world.method_8652(base.method_10069(-2, 1, 2), class_2246.field_10167.method_9564(), 2);
        }
        if (canReplaceSoft(world.method_8320(base.method_10069(-1, 1, 2)))) {
            world.method_8652(base.method_10069(-1, 1, 2), class_2246.field_10167.method_9564(), 2);
        }

        scatterPathAndRubble(world, base, 4);
        return true;
    }

    /**
     * Places up to two logs at offsets 0 and 1 from origin along axisDirection; each cell must be
     * soft and rest on a block passing method_51367, so a bench over a gap can end up one log long
     * or missing.
     */
    private void placeLogBench(class_3218 world, class_2338 origin, class_2350 axisDirection) {
        class_2350.class_2351 axis = axisDirection.method_10166();
        // The log state takes axisDirection's axis through field_12496, the same state for both
        // cells.
        class_2680 log = class_2246.field_10037.method_9564().method_11657(class_2741.field_12496, axis);
        for (int i = 0; i < 2; i++) {
            class_2338 pos = origin.method_10079(axisDirection, i);
            if (canReplaceSoft(world.method_8320(pos)) && world.method_8320(pos.method_10074()).method_51367()) {
                world.method_8652(pos, log, 2);
            }
        }
    }

    /**
     * Fills the centre and the four neighbours listed below, each on its own roll: below 0.2 gives
     * field_10343, 0.2–0.35 field_10428, 0.35–0.5 field_10251, and from 0.5 nothing, so about half
     * the soft cells stay untouched. Non-soft cells are skipped before rolling, so they use no
     * random value.
     */
    private void decorateWithDecay(class_3218 world, class_2338 center) {
        class_2338[] clutter = new class_2338[]{
            center,
            center.method_10078(),
            center.method_10067(),
            center.method_10095(),
            center.method_10072()
        };
        for (class_2338 pos : clutter) {
            if (!canReplaceSoft(world.method_8320(pos))) continue;
            float roll = random.nextFloat();
            if (roll < 0.2f) {
                world.method_8652(pos, class_2246.field_10343.method_9564(), 2);
            } else if (roll < 0.35f) {
                world.method_8652(pos, class_2246.field_10428.method_9564(), 2);
            } else if (roll < 0.5f) {
                world.method_8652(pos, class_2246.field_10251.method_9564(), 2);
            }
        }
    }

    /**
     * Makes 14 random picks in the square of side 2·radius+1 around center, on center's own layer;
     * picks can repeat, so fewer than 14 cells may change. A pick counts only if soft and resting
     * on a block passing method_51367, then becomes field_10253 (45%), field_10255 (25%),
     * field_9989 (12%) or stays as is (18%).
     */
    private void scatterPathAndRubble(class_3218 world, class_2338 center, int radius) {
        for (int i = 0; i < 14; i++) {
            int dx = random.nextInt(radius * 2 + 1) - radius;
            int dz = random.nextInt(radius * 2 + 1) - radius;
            class_2338 ground = center.method_10069(dx, 0, dz);
            if (!canReplaceSoft(world.method_8320(ground))) continue;
            if (!world.method_8320(ground.method_10074()).method_51367()) continue;

            float roll = random.nextFloat();
            if (roll < 0.45f) {
                world.method_8652(ground, class_2246.field_10253.method_9564(), 2);
            } else if (roll < 0.7f) {
                world.method_8652(ground, class_2246.field_10255.method_9564(), 2);
            } else if (roll < 0.82f) {
                world.method_8652(ground, class_2246.field_9989.method_9564(), 2);
            }
        }
    }

    /**
     * Returns true only when every cell in the box passes canReplaceSoft, stopping at the first
     * failure. Sizes are halved with integer division, so an odd size gives its exact width (9 →
     * -4..4) and an even one is one wider (8 → -4..4, nine cells); height is inclusive, so 7
     * checks 8 layers.
     */
    private boolean hasBuildFootprint(class_3218 world, class_2338 base, int sizeX, int height, int sizeZ) {
        for (int x = -sizeX / 2; x <= sizeX / 2; x++) {
            for (int y = 0; y <= height; y++) {
                for (int z = -sizeZ / 2; z <= sizeZ / 2; z++) {
                    class_2680 state = world.method_8320(base.method_10069(x, y, z));
                    if (!canReplaceSoft(state)) return false;
                }
            }
        }
        return true;
    }

    /**
     * Soft means air per method_26215 or one of the seven listed block kinds; the remnant builders
     * and their helpers test every gated write with it.
     */
    private boolean canReplaceSoft(class_2680 state) {
        return state.method_26215()
            || state.method_27852(class_2246.field_10479)
            || state.method_27852(class_2246.field_10214)
            || state.method_27852(class_2246.field_10112)
            || state.method_27852(class_2246.field_10313)
            || state.method_27852(class_2246.field_10477)
            || state.method_27852(class_2246.field_10597)
            || state.method_27852(class_2246.field_10382);
    }

    /**
     * Toggle Nearby Doors — opens or closes a couple of random doors/trapdoors
     * within 10 blocks of the target player, with the matching sound.
     */
    public boolean toggleNearbyDoors(class_3222 player) {
        class_3218 world = player.method_51469();
        class_2338 center = player.method_24515();
        int radius = 10;
        int toggled = 0;
        // maxToggle is 1–3, and a shorter candidate list caps it further.
        int maxToggle = 1 + random.nextInt(3); // toggle 1-3 doors

        List<class_2338> candidates = new ArrayList<>();

        // Scans a 21×9×21 box (x and z -10..10, y -4..4), 3,969 state reads per call.
        for (int x = -radius; x <= radius; x++) {
            for (int y = -4; y <= 4; y++) {
                for (int z = -radius; z <= radius; z++) {
                    class_2338 pos = center.method_10069(x, y, z);
                    class_2680 state = world.method_8320(pos);
                    class_2248 block = state.method_26204();

                    // Every class_2533 qualifies; a class_2323 qualifies only when its field_12533
                    // equals field_12557, so just one of that property's values is collected.
                    if (block instanceof class_2533 || (block instanceof class_2323
                            && state.method_11654(class_2741.field_12533) == class_2756.field_12557)) {
                        candidates.add(pos.method_10062());
                    }
                }
            }
        }

        if (candidates.isEmpty()) return false;

        // Shuffling and then taking the head picks distinct positions at random.
        Collections.shuffle(candidates, random);

        for (int i = 0; i < Math.min(maxToggle, candidates.size()); i++) {
            class_2338 pos = candidates.get(i);
            class_2680 state = world.method_8320(pos);

            // Only states carrying field_12537 are flipped and counted, so the call can return
            // false even when candidates were found.
            if (state.method_28498(class_2741.field_12537)) {
                boolean isOpen = state.method_11654(class_2741.field_12537);
                // The new value is the negation of the one just read, written with flag 3 rather
                // than the flag 2 the structure writes use.
                world.method_8652(pos,
                    state.method_11657(class_2741.field_12537, !isOpen), 3);

                if (state.method_26204() instanceof class_2323) {
                    // The sound is picked from the value before the flip, with one pair for
                    // class_2323 and another for everything else; volume is 1.0 and pitch is
                    // 0.8–1.1 here, 0.7–1.0 in the other branch.
                    world.method_8396(null, pos,
                        isOpen ? class_3417.field_14541
                               : class_3417.field_14664,
                        class_3419.field_15245,
                        1.0f, 0.8f + random.nextFloat() * 0.3f);
                } else {
                    world.method_8396(null, pos,
                        isOpen ? class_3417.field_15080
                               : class_3417.field_14932,
                        class_3419.field_15245,
                        1.0f, 0.7f + random.nextFloat() * 0.3f);
                }

                toggled++;
            }
        }

        if (toggled > 0) {
            SeamMod.LOGGER.debug("SEAM: Toggled {} doors/trapdoors near {}",
                toggled, player.method_5477().getString());
        }

        return toggled > 0;
    }

    /**
     * Spontaneous Combustion — places a fire block next to a random wooden block
     * near the player. No particles, no sound — fire just appears somewhere it wasn't.
     */
    public boolean spontaneousCombustion(class_3222 player) {
        class_3218 world = player.method_51469();
        class_2338 center = player.method_24515();
        int radius = 10;

        List<class_2338> woodenBlocks = new ArrayList<>();

        // Find wooden/combustible blocks nearby
        Set<class_2248> WOOD_BLOCKS = Set.of(
            class_2246.field_10161, class_2246.field_9975, class_2246.field_10148,
            class_2246.field_10334, class_2246.field_10218, class_2246.field_10075,
            class_2246.field_37577, class_2246.field_42751, class_2246.field_40294,
            class_2246.field_10431, class_2246.field_10037, class_2246.field_10511,
            class_2246.field_10306, class_2246.field_10533, class_2246.field_10010,
            class_2246.field_37545, class_2246.field_42729, class_2246.field_10519,
            class_2246.field_10436, class_2246.field_10126, class_2246.field_10155,
            class_2246.field_10307, class_2246.field_10504, class_2246.field_9980
        );

        // Scans dx and dz -10..10 and dy -3..5, again 3,969 reads; the 24-entry set above is
        // rebuilt on each call, and Set.of would throw if two entries were the same.
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -3; dy <= 5; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    class_2338 pos = center.method_10069(dx, dy, dz);
                    if (WOOD_BLOCKS.contains(world.method_8320(pos).method_26204())) {
                        woodenBlocks.add(pos.method_10062());
                    }
                }
            }
        }

        if (woodenBlocks.isEmpty()) return false;

        // Pick a random wood block and place fire adjacent to it
        class_2338 target = woodenBlocks.get(random.nextInt(woodenBlocks.size()));
        // Neighbours are tried in class_2350.values() order and the first air one gets field_10036
        // with flag 3, so only one fire is placed per call; if the chosen block has no air
        // neighbour the call returns false without trying another.
        for (class_2350 dir : class_2350.values()) {
            class_2338 firePos = target.method_10093(dir);
            if (world.method_8320(firePos).method_26215()) {
                world.method_8652(firePos,
                    class_2246.field_10036.method_9564(), 3);
                SeamMod.LOGGER.info("SEAM: Spontaneous combustion at {} (near {})",
                    firePos, player.method_5477().getString());
                return true;
            }
        }

        return false;
    }
}
