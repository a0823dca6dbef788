/*
 * Runs a per-player scripted cutscene. Starting it saves the player's game mode, switches to
 * spectator and sends bars and sounds. A background thread then moves the player's camera every 50
 * ms around a stored center while timed threads step through six nodes, each showing one or two
 * lines of text and then three choices. processChoice checks the clicked choice, adds its empathy
 * delta, applies its reputation impact, shows the reply and advances the node counter, which also
 * switches the camera shot. After the sixth answer, endDialogue picks an ending from the empathy
 * total, saves it, plays closing effects and restores the game mode; the per-player DialogueState
 * map is shared by all these threads.
 */
package dev.seam.entity;

import dev.seam.core.DialogueChoiceImpact;
import dev.seam.core.DialogueChoiceStyle;
import dev.seam.core.ModSounds;
import dev.seam.core.ReputationThresholdResolver;
import dev.seam.core.SeamLang;
import dev.seam.core.SeamMod;
import dev.seam.network.SeamNetworking;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1934;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5904;
import net.minecraft.class_5905;

/**
 * The Marionette cinematic dialogue.
 * <p>
 * The player is put into Spectator mode while the camera orbits the Marionette
 * through six shots. Each node's line is shown as on-screen text, followed by
 * three choices. The choices accumulate an empathy score that selects the ending.
 */
public class MarionetteDialogue {

    /** Tracks each player's current position in the cutscene. */
    private final Map<UUID, DialogueState> states = new ConcurrentHashMap<>();
    /**
     * Nodes run 0 through 5. processChoice ends the cutscene once currentNode reaches this count,
     * and the camera switch gives nodes 0–4 their own shot and node 5 the default one.
     */
    private static final int TOTAL_NODES = 6;

    /**
     * Starts the Marionette cinematic for a player.
     */
    public void startDialogue(class_3222 player) {
        var id = player.method_5667();
        // A player already in the map is ignored, so a second start does nothing while the
        // cutscene runs and during its roughly 6 s closing tail, until the final step removes the
        // state.
        if (states.containsKey(id)) return;

        var state = new DialogueState();
        // The current mode is recorded before the switch to spectator so endDialogue and
        // cleanupPlayer can restore it.
        state.originalGameMode = player.field_13974.method_14257();
        // The state must be in the map before startCameraOrbit, because the orbit loop exits as
        // soon as states.get returns null.
        states.put(id, state);

        SeamMod.LOGGER.info("SEAM: [MARIONETTE] Starting cinematic for {}", player.method_5477().getString());

        // === PHASE 0: Cinematic bars, camera lock, environment prep ===
        SeamNetworking.sendCinematicBars(player, true);

        // Put player in Spectator so nothing pushes the camera
        player.method_7336(class_1934.field_9219);

        player.method_51469().method_8396(null, player.method_24515(),
                class_3417.field_38068, class_3419.field_15251, 1.0f, 0.3f);

        // Find the Marionette entity and set the orbit center
        findAndSetMarionettePos(player, state);

        // Camera orbit/dolly loop around the Marionette
        startCameraOrbit(player);

        // Whispers in the dark
        player.method_51469().method_8396(null, player.method_24515(),
                ModSounds.WHISPERS, class_3419.field_15251, 2.0f, 0.8f);

        // The music begins
        player.method_51469().method_8396(null, player.method_24515(),
                ModSounds.MARIONETTE_THEME, class_3419.field_15247, 0.5f, 1.0f);

        // Start the narrative after the atmosphere settles
        scheduleDelayed(player, 4000, () -> sendNode(player, 0));
    }

    /**
     * Locates the active MarionetteEntity via vanilla entity list.
     * Falls back to a position 12 blocks in front of the player.
     */
    private void findAndSetMarionettePos(class_3222 player, DialogueState state) {
        // Any exception while scanning the entity list is swallowed and falls through to the
        // fallback position.
        try {
            for (var entity : player.method_51469().method_27909()) {
                if (entity instanceof MarionetteEntity) {
                    // The first MarionetteEntity found wins. Its position is stored once here and
                    // not read again, so the camera orbits a fixed point even if the entity later
                    // moves.
                    state.marionettePos = entity.method_19538();
                    return;
                }
            }
        } catch (Exception ignored) {}

        // Fallback: 12 blocks in front of player horizontally
        var look = player.method_5720();
        // Only the x and z parts of the look vector are scaled by 12, so the center stays at the
        // player's height. Looking straight down makes both parts near zero and puts the center
        // almost on the player.
        state.marionettePos = player.method_19538().method_1031(look.field_1352 * 12, 0, look.field_1350 * 12);
    }

    /**
     * 6 cinematic camera shots, one per dialogue node.
     * Runs on its own thread and teleports the player on the server thread every 50ms.
     */
    private void startCameraOrbit(class_3222 player) {
        var id = player.method_5667();
        var orbitThread = new Thread(() -> {
            // Starting at -1 makes the first pass always count as a new shot and set its starting
            // angle.
            int lastNode = -1;
            float currentAngle = 0;
            int ticksInShot = 0;

            DialogueState running;
            // The loop also stops on interrupt, or when the server or player check fails. The
            // second states.get catches a removal that happened during the sleep.
            while ((running = states.get(id)) != null && !running.finished) {
                // One pass per 50 ms, the length of a server tick at 20 ticks per second, so
                // ticksInShot roughly counts ticks.
                try { Thread.sleep(50); } catch (InterruptedException e) { break; }
                if (!isServerAlive(player)) break;

                var state = states.get(id);
                if (state == null) break;

                // Each new node = new camera shot
                if (state.currentNode != lastNode) {
                    lastNode = state.currentNode;
                    ticksInShot = 0;
                    // Each shot starts at its own orbit angle in degrees, and node 5 and any
                    // higher index use 20.
                    currentAngle = switch (lastNode) {
                        case 0 -> 0;
                        case 1 -> 45;
                        case 2 -> 180;
                        case 3 -> 90;
                        case 4 -> 270;
                        default -> 20;
                    };
                }

                var center = state.marionettePos;
                double rad = Math.toRadians(currentAngle);
                double x, y, z, lookY;

                switch (lastNode) {
                    case 0: {
                        // Shot 1: Wide shot — slow approach while rising
                        double wideR = 16.0 - ticksInShot * 0.015;
                        // The radius shrinks 0.015 per pass: 16 at the start, 14.5 after 100
                        // passes (about 5 s), while the height climbs 0.03 per pass.
                        x = center.field_1352 + Math.cos(rad) * wideR;
                        z = center.field_1350 + Math.sin(rad) * wideR;
                        y = center.field_1351 + 2.0 + ticksInShot * 0.03;
                        lookY = center.field_1351 + 8.0;
                        currentAngle += 0.2f;
                        break;
                    }
                    case 1: {
                        // Shot 2: Static Dolly — gradual approach toward face
                        double dollyR = 14.0 - Math.min(6.0, ticksInShot * 0.02);
                        // The radius starts at 14 and shrinks 0.02 per pass, with the reduction
                        // capped at 6. It bottoms out at 8 after 300 passes (about 15 s) and then
                        // holds.
                        x = center.field_1352 + Math.cos(rad) * dollyR;
                        z = center.field_1350 + Math.sin(rad) * dollyR;
                        y = center.field_1351 + 12.0;
                        lookY = center.field_1351 + 12.0;
                        currentAngle += 0.05f;
                        break;
                    }
                    case 2: {
                        // Shot 3: Crane Shot — fast tight orbit, looking down from high above
                        double craneR = 4.0;
                        x = center.field_1352 + Math.cos(rad) * craneR;
                        z = center.field_1350 + Math.sin(rad) * craneR;
                        // The camera sits 28 above the center and aims 2 above it, so the pitch
                        // points steeply down. At 0.4 degrees per pass a full circle takes 900
                        // passes, about 45 s.
                        y = center.field_1351 + 28.0;
                        lookY = center.field_1351 + 2.0;
                        currentAngle += 0.4f;
                        break;
                    }
                    case 3: {
                        // Shot 4: Low Sweep — looking up at threatening figure
                        double sweepR = 7.0;
                        x = center.field_1352 + Math.cos(rad) * sweepR;
                        z = center.field_1350 + Math.sin(rad) * sweepR;
                        // The camera is 1 block up at radius 7 and aims 16 up, so dy is 15 and the
                        // pitch comes out about -65 degrees, looking up.
                        y = center.field_1351 + 1.0;
                        lookY = center.field_1351 + 16.0;
                        currentAngle += 0.25f;
                        break;
                    }
                    case 4: {
                        // Shot 5: Swaying Close-Up — unsteady movement showing instability
                        float jitterX = (float) Math.sin(ticksInShot * 0.05) * 1.5f;
                        float jitterY = (float) Math.cos(ticksInShot * 0.03) * 1.0f;
                        double faceR = 7.0;
                        x = center.field_1352 + Math.cos(rad) * faceR + jitterX;
                        z = center.field_1350 + Math.sin(rad) * faceR;
                        y = center.field_1351 + 14.0 + jitterY;
                        lookY = center.field_1351 + 12.0;
                        currentAngle += 0.35f;
                        break;
                    }
                    default: {
                        // Shot 6: Backwards Zoom Out — exiting the Marionette's world
                        double outR = 6.0 + ticksInShot * 0.02;
                        // The radius grows 0.02 per pass from 6, for example 8 after 100 passes.
                        // This is the only shot whose angle decreases, so it orbits the other way.
                        x = center.field_1352 + Math.cos(rad) * outR;
                        z = center.field_1350 + Math.sin(rad) * outR;
                        y = center.field_1351 + 16.0;
                        lookY = center.field_1351 + 16.0;
                        currentAngle -= 0.1f;
                        break;
                    }
                }

                // Calculate yaw and pitch to always look at the Marionette
                double dx = center.field_1352 - x, dz = center.field_1350 - z, dy = lookY - y;
                double dist = Math.sqrt(dx * dx + dz * dz);
                // Yaw is the horizontal angle toward the center minus 90. For example, a camera at
                // angle 0 sits on the +x side, so dx < 0 and dz = 0, atan2 gives 180 and the yaw
                // is 90. Pitch is the negated elevation toward the aim point, so an aim point
                // above the camera gives a negative pitch.
                float yaw   = (float)(Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0f;
                float pitch = (float)-(Math.atan2(dy, dist) * (180.0 / Math.PI));

                // These are copies the lambda can capture, because the loop variables are
                // reassigned every pass.
                double fx = x, fy = y, fz = z;
                float  fYaw = yaw, fPitch = pitch;

                // The move is queued onto the server thread, and it is dropped when safeExecute
                // finds no running server.
                safeExecute(player, () -> {
                    // The checks run when the task executes, not when it is queued, since the
                    // player may have died or left in between.
                    if (player.method_5805() && !player.method_31481()) {
                        player.method_14251(player.method_51469(), fx, fy, fz, fYaw, fPitch);
                        // Halt any movement to prevent drift
                        player.method_18800(0, 0, 0);
                        player.field_6017 = 0;
                    }
                });

                ticksInShot++;
                // Keeps the angle in [0, 360). Shots 1–5 grow it and shot 6 shrinks it, and one
                // correction per pass is enough because each step is under one degree.
                if (currentAngle >= 360) currentAngle -= 360;
                if (currentAngle < 0) currentAngle += 360;
            }
        });
        // Daemon, so this thread cannot keep the JVM running after the server stops.
        orbitThread.setDaemon(true);
        orbitThread.setName("SEAM-CameraOrbit");
        orbitThread.start();
    }

    /**
     * Handles the player selecting a choice.
     * ID format: "node{0..5}_{good|neutral|bad}"
     */
    public void processChoice(class_3222 player, String choiceId) {
        var id = player.method_5667();
        var state = states.get(id);
        if (state == null || state.finished) return;

        // Format: "node{num}_{type}"
        String[] parts = choiceId.split("_");
        // The id must split into exactly two parts on '_': "node3_good" gives ["node3", "good"],
        // while "node3_very_good" is dropped.
        if (parts.length != 2) return;

        int nodeIndex;
        try {
            // Every "node" substring is removed before parsing, so "node3" gives 3, and a
            // non-numeric rest returns silently. The type part is not checked, so any type other
            // than "good" or "neutral" gets the same impact as "bad".
            nodeIndex = Integer.parseInt(parts[0].replace("node", ""));
        } catch (NumberFormatException e) {
            return;
        }

        // Only the node on screen counts. answeredNode then blocks a second click during the 2.5 s
        // before the node advances; without it a double click would apply score and reputation
        // twice and skip a node.
        if (nodeIndex != state.currentNode) return; // stale click
        if (state.answeredNode == nodeIndex) return;
        state.answeredNode = nodeIndex;

        String choiceType = parts[1];
        var impact = impactFor(nodeIndex, choiceType);
        // The score follows the style, not the type: node 3 "neutral" is HONEST and adds 1, while
        // node 2 "neutral" is EVASIVE and adds 0.
        state.empathyScore += empathyDelta(impact.style());

        // A reputation failure is swallowed so the cutscene carries on.
        try {
            SeamMod.getDirector().getReputationManager().applyImpact(
                    player,
                    "marionette.node." + nodeIndex + "." + choiceType,
                    impact
            );
        } catch (Exception ignored) {}

        String responseText = SeamLang.get("marionette.choice." + nodeIndex + "." + choiceType);

        // Whisper of the player's own voice
        SeamNetworking.sendCinematicText(player,
                "§f§o\"" + responseText + "\"", "",
                5, 30, 10);

        // Emotional reaction sounds
        switch (choiceType) {
            case "bad" -> player.method_51469().method_8396(null, player.method_24515(),
                    class_3417.field_38062, class_3419.field_15251, 0.6f, 0.3f);
            case "good" -> player.method_51469().method_8396(null, player.method_24515(),
                    class_3417.field_38068, class_3419.field_15251, 0.4f, 0.8f);
        }

        // The counter is incremented inside this task, so the camera shot changes only when the
        // reply appears, 2.5 s after the click.
        scheduleDelayed(player, 2500, () -> {
            // The Marionette's response
            String response = SeamLang.get("marionette.reply." + nodeIndex + "." + choiceType);
            // 3000 ms is used when there is no reply text, that is, when the lookup returns an
            // empty string or the key itself.
            int delay = 3000;

            // A missing translation comes back as the key itself
            if (!response.isEmpty() && !response.equals("marionette.reply." + nodeIndex + "." + choiceType)) {
                // Splits at the first newline only. Any later newlines in the second half become
                // spaces so it fits one subtitle line.
                String[] lines = response.split("\n", 2);
                String line2 = lines.length > 1 ? "§4" + lines[1].replace("\n", " ") : "";
                SeamNetworking.sendCinematicText(player,
                        "§4" + lines[0], line2, 10, 60, 10);

                player.method_51469().method_8396(null, player.method_24515(),
                        class_3417.field_38068, class_3419.field_15251, 0.3f, 0.6f);

                int line1Ms = calcTextMs(lines[0]);
                int line2Ms = lines.length > 1 ? calcTextMs(line2) : 0;
                // The wait is the reading time of both lines. A 20-character first line and a
                // 10-character second give (20*150+2000)+(10*150+2000) = 8500 ms; the §4 prefix on
                // line2 is stripped by calcTextMs.
                delay = line1Ms + line2Ms;
            }

            state.currentNode++;
            if (state.currentNode >= TOTAL_NODES) {
                // After the answer to node 5 the counter reaches 6, and the ending follows instead
                // of another node.
                scheduleDelayed(player, delay, () -> endDialogue(player));
            } else {
                scheduleDelayed(player, delay, () -> sendNode(player, state.currentNode));
            }
        });
    }

    /** Calculates precise delay to not overlap texts (150ms per char + 2s buffer) */
    private int calcTextMs(String text) {
        // Null counts as zero reading time.
        if (text == null) return 0;
        // Strip formatting codes (§)
        text = text.replaceAll("(?i)§[0-9A-FK-OR]", "");
        return text.length() * 150 + 2000;
    }

    /**
     * Sends a dialogue node using On-Screen Text.
     */
    private void sendNode(class_3222 player, int nodeIndex) {
        var state = states.get(player.method_5667());
        // A timer that fires after the cutscene was removed or finished does nothing.
        if (state == null || state.finished) return;

        String line = SeamLang.get("marionette.line." + nodeIndex);

        // Adaptive dialogue based on the player's reputation
        line = resolveLineVariant(player, nodeIndex, line);

        // Splits at every newline, but only the first two parts are shown. A reputation variant
        // added to a line that already has two parts is never displayed.
        String[] lines = line.split("\n");

        showTitlePart(player, lines[0]);

        if (lines.length > 1) {
            int line1Duration = calcTextMs(lines[0]);
            int line2Duration = calcTextMs(lines[1]);

            // Both timers start now. The second line appears after the first line's reading time,
            // and the choices appear after both lines' times added together.
            scheduleDelayed(player, line1Duration, () -> showTitlePart(player, lines[1]));

            int totalReadTime = line1Duration + line2Duration;
            scheduleDelayed(player, totalReadTime, () -> sendChoices(player, nodeIndex));
        } else {
            int line1Duration = calcTextMs(lines[0]);
            scheduleDelayed(player, line1Duration, () -> sendChoices(player, nodeIndex));
        }
    }

    /**
     * Shows one line of the Marionette's speech as on-screen text.
     */
    private void showTitlePart(class_3222 player, String text) {
        SeamNetworking.sendCinematicText(player, "§4" + text, "", 10, 60, 10);
        player.method_51469().method_8396(null, player.method_24515(),
                class_3417.field_38068, class_3419.field_15251, 0.4f, 0.5f);
    }
    
    /**
     * Sends the three choice buttons.
     */
    private void sendChoices(class_3222 player, int nodeIndex) {
        var state = states.get(player.method_5667());
        // Same guard as sendNode, so a late timer cannot raise buttons after the ending started.
        if (state == null || state.finished) return;

        // Hide text and show the screen buttons
        SeamNetworking.hideCinematicText(player);

        // Each label gets the style that impactFor assigns to that node and type, so the button
        // shows the same style that will be scored.
        String good    = decorateChoice(nodeIndex, "good",    SeamLang.get("marionette.choice." + nodeIndex + ".good"));
        String neutral = decorateChoice(nodeIndex, "neutral", SeamLang.get("marionette.choice." + nodeIndex + ".neutral"));
        String bad     = decorateChoice(nodeIndex, "bad",     SeamLang.get("marionette.choice." + nodeIndex + ".bad"));

        SeamNetworking.sendDialogueChoices(player, nodeIndex, good, neutral, bad);
    }

    /**
     * Reads the player's reputation and appends an extra line to certain nodes
     * (0, 2 and 4) when the matching threshold is reached.
     */
    private String resolveLineVariant(class_3222 player, int nodeIndex, String defaultLine) {
        // At most one extra line is appended, with checks tried in node order. Any failure reading
        // reputation returns the base line unchanged.
        try {
            var state = SeamMod.getDirector().getReputationManager().state(player.method_5667());

            if (nodeIndex == 0 && ReputationThresholdResolver.directorGivesPreciseHints(state)) {
                return defaultLine + "\n[Директор]: контакт разрешён, но не доверен.";
            }

            if (nodeIndex == 2 && ReputationThresholdResolver.puppetGivesPersonalHints(state)) {
                return defaultLine + "\nЯ помню тепло. Это опаснее боли.";
            }

            // Node 4 tests distortion directly against 7 rather than through
            // ReputationThresholdResolver.
            if (nodeIndex == 4 && state.distortion() >= 7) {
                return defaultLine + "\nШов уже учится говорить твоим голосом.";
            }
        } catch (Exception ignored) {}

        return defaultLine;
    }

    private String decorateChoice(int node, String type, String text) {
        var impact = impactFor(node, type);
        // The style label sits in dark-gray brackets, followed by the choice text in white.
        return "§8[" + impact.style().label() + "] §f" + text;
    }

    /** Maps choice quality to an accumulated empathy score delta. */
    private int empathyDelta(DialogueChoiceStyle style) {
        // Deltas run from +2 to -2, and every style constant is listed, so the switch expression
        // needs no default.
        return switch (style) {
            case EMPATHIC -> 2;
            case HONEST -> 1;
            case SYSTEMIC, EVASIVE -> 0;
            case CONVENIENT, SELF_DECEPTIVE -> -1;
            case MANIPULATIVE, CONTROLLING -> -2;
        };
    }

    private DialogueChoiceImpact impactFor(int node, String type) {
        // A fixed table of style, four numbers and an optional tag per node and type;
        // DialogueChoiceImpact defines what the numbers mean. Unknown types fall to each node's
        // "bad" entry, and unknown nodes to an all-zero EVASIVE entry. Across six nodes the
        // empathy total ranges from -9 (all "bad") to 10 (all "good").
        return switch (node) {
            case 0 -> switch (type) {
                case "good" -> DialogueChoiceImpact.of(DialogueChoiceStyle.EMPATHIC, -1, 2, 0, 0, "marionette_seen");
                case "neutral" -> DialogueChoiceImpact.of(DialogueChoiceStyle.SYSTEMIC, 2, -1, 0, 0);
                default -> DialogueChoiceImpact.of(DialogueChoiceStyle.EVASIVE, 0, -2, 1, 0);
            };
            case 1 -> switch (type) {
                case "good" -> DialogueChoiceImpact.of(DialogueChoiceStyle.HONEST, 0, 2, 0, 1);
                case "neutral" -> DialogueChoiceImpact.of(DialogueChoiceStyle.SYSTEMIC, 2, 0, 0, 0);
                default -> DialogueChoiceImpact.of(DialogueChoiceStyle.CONTROLLING, 1, -2, 1, 0);
            };
            case 2 -> switch (type) {
                case "good" -> DialogueChoiceImpact.of(DialogueChoiceStyle.EMPATHIC, -1, 2, 1, 0);
                case "neutral" -> DialogueChoiceImpact.of(DialogueChoiceStyle.EVASIVE, 0, 0, 0, 0);
                default -> DialogueChoiceImpact.of(DialogueChoiceStyle.MANIPULATIVE, -2, -1, 1, 0);
            };
            case 3 -> switch (type) {
                case "good" -> DialogueChoiceImpact.of(DialogueChoiceStyle.EMPATHIC, -1, 2, 0, 1, "asked_about_release");
                case "neutral" -> DialogueChoiceImpact.of(DialogueChoiceStyle.HONEST, 1, 0, -1, 1);
                default -> DialogueChoiceImpact.of(DialogueChoiceStyle.CONTROLLING, 2, -2, 1, 0);
            };
            case 4 -> switch (type) {
                case "good" -> DialogueChoiceImpact.of(DialogueChoiceStyle.EMPATHIC, -2, 3, 1, 0, "promised_help");
                case "neutral" -> DialogueChoiceImpact.of(DialogueChoiceStyle.SYSTEMIC, 2, 0, 0, 0);
                default -> DialogueChoiceImpact.of(DialogueChoiceStyle.CONVENIENT, 0, -2, 1, 0);
            };
            case 5 -> switch (type) {
                case "good" -> DialogueChoiceImpact.of(DialogueChoiceStyle.HONEST, 0, 2, -1, 1, "remembered_marionette");
                case "neutral" -> DialogueChoiceImpact.of(DialogueChoiceStyle.EVASIVE, 0, 0, 0, 0);
                default -> DialogueChoiceImpact.of(DialogueChoiceStyle.CONTROLLING, 2, -3, 1, 0, "rejected_marionette");
            };
            default -> DialogueChoiceImpact.of(DialogueChoiceStyle.EVASIVE, 0, 0, 0, 0);
        };
    }

    /**
     * Final ending sequence.
     * The empathy score selects which ending text is shown.
     */
    private void endDialogue(class_3222 player) {
        var id = player.method_5667();
        var state = states.get(id);
        if (state == null) return;

        // finished is set first so the orbit loop stops and late choice or node timers are
        // ignored. The state stays in the map until the last step, so isInDialogue already reads
        // false while startDialogue still refuses a restart.
        state.finished = true;
        SeamNetworking.hideDialogueChoices(player);

        int empathy = state.empathyScore;
        SeamMod.LOGGER.info("SEAM: [MARIONETTE] Cutscene finished for {} | empathy={}",
                player.method_5477().getString(), empathy);

        // Ending text depends on the accumulated empathy
        String textKey = (empathy >= 4) ? "marionette.ending.good" : (empathy >= 0) ? "marionette.ending.neutral" : "marionette.ending.bad";
        String text = SeamLang.get(textKey);

        String[] lines = text.split("\n", 2);
        String line2 = lines.length > 1 ? "§4" + lines[1].replace("\n", " ") : "";
        SeamNetworking.sendCinematicText(player, "§4" + lines[0], line2, 10, 80, 20);

        // Save the empathy score through the director
        try {
            // A save failure is logged but does not stop the closing sequence.
            SeamMod.getDirector().setMarionetteEmpathy(player, empathy);
        } catch (Exception e) {
            SeamMod.LOGGER.error("SEAM: Failed to save empathy", e);
        }

        // The closing effects start 4 s after the ending text appears.
        scheduleDelayed(player, 4000, () -> {
            if (!player.method_5805() && !player.method_31481()) return;

            // Remove bars
            SeamNetworking.sendCinematicBars(player, false);
            
            // Disorienting camera effects
            SeamNetworking.sendDollyZoom(player, 60);
            SeamNetworking.sendFovDrift(player, 30f, 40);
            SeamNetworking.sendCameraDrift(player, 15f, 60);

            player.method_51469().method_8396(null, player.method_24515(),
                    ModSounds.WITCH, class_3419.field_15250, 2.0f, 0.3f);
            player.method_51469().method_8396(null, player.method_24515(),
                    class_3417.field_14958, class_3419.field_15251, 2.0f, 0.3f);

            // The siren
            player.method_51469().method_8396(null, player.method_24515(),
                    ModSounds.SIREN, class_3419.field_15250, 1.5f, 0.5f);

            // Screen shatters!
            SeamNetworking.sendRageAttack(player, 60);

            // The Void smothers the screen
            player.field_13987.method_14364(new class_5905(0, 40, 10));
            player.field_13987.method_14364(new class_5904(class_2561.method_43470("§4§l§k████████████████")));

            player.method_6092(new class_1293(class_1294.field_5919, 60, 0, true, false, false));

            scheduleDelayed(player, 2000, () -> {
                // Restore gamemode and complete LIMINAL world
                var gm = state.originalGameMode != null ? state.originalGameMode : class_1934.field_9215;
                SeamMod.getDirector().getLiminalManager().markCompleted(player);
                player.method_7336(gm);
                states.remove(id);
            });
        });
    }

    /**
     * A player who leaves or dies during the cutscene gets the saved game mode back, and the
     * cutscene may start again: the pending steps skip a player who is not alive.
     */
    public void cleanupPlayer(class_3222 player) {
        // Removing the state also ends the orbit loop on its next pass, and makes sendNode,
        // sendChoices and endDialogue return early.
        var state = states.remove(player.method_5667());
        if (state != null) player.method_7336(state.originalGameMode);
    }

    public boolean isInDialogue(UUID playerId) {
        var s = states.get(playerId);
        // Turns false once endDialogue marks the state finished, even though the state lingers
        // about 6 s more.
        return s != null && !s.finished;
    }

    public int getEmpathyScore(UUID playerId) {
        var s = states.get(playerId);
        // Gives 0 for a player without state, including after the final removal; by then the score
        // has been passed to the director in endDialogue.
        return s != null ? s.empathyScore : 0;
    }

    // ======================== UTILITIES ========================

    private void scheduleDelayed(class_3222 player, int delayMs, Runnable action) {
        // Each call starts its own sleeping daemon thread, and timers from separate calls do not
        // wait for each other. After the delay the action goes to the server thread and runs only
        // if the player is alive at that moment.
        var t = new Thread(() -> {
            try {
                Thread.sleep(delayMs);
                safeExecute(player, () -> {
                    if (player.method_5805()) action.run();
                });
            } catch (InterruptedException ignored) {}
        });
        t.setDaemon(true);
        t.start();
    }

    private void safeExecute(class_3222 player, Runnable action) {
        try {
            var server = player.method_5682();
            // Queues the action only when the server exists and passes method_3806. Exceptions
            // from the action and from the lookup are swallowed, so a failing step is skipped
            // silently.
            if (server != null && server.method_3806()) {
                server.execute(() -> {
                    try { action.run(); } catch (Exception ignored) {}
                });
            }
        } catch (Exception ignored) {}
    }

    private boolean isServerAlive(class_3222 player) {
        try {
            var server = player.method_5682();
            return server != null && server.method_3806() && player.method_5805();
        } catch (Exception e) {
            return false;
        }
    }

    // ======================== STATE ========================

    private static class DialogueState {
        /**
         * currentNode and finished are volatile because the orbit thread reads them while
         * server-thread tasks write them.
         */
        volatile int currentNode = 0;
        /**
         * -1 means no node answered yet. It is compared with the node index to drop repeat clicks.
         */
        int answeredNode = -1;
        int empathyScore = 0;
        volatile boolean finished = false;
        /**
         * Holds this default until findAndSetMarionettePos replaces it, which startDialogue does
         * before starting the orbit.
         */
        class_243 marionettePos = class_243.field_1353;
        /**
         * This default is overwritten in startDialogue with the player's actual mode.
         */
        class_1934 originalGameMode = class_1934.field_9215;
    }
}
