// Launcher (stand-in for Fabric Loader and the game's main): runs the game and the mod, driven by lines of input.
package launcher;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.class_1268;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2803;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_3300;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_364;
import net.minecraft.class_3928;
import net.minecraft.class_3965;
import net.minecraft.class_5321;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The host's part: loads the game, calls the mod's entrypoints, starts the client at the title
 * screen and, when a world is made through the menus, the integrated server with one player. Each
 * line of input is one thing the player does; after it 20 ticks pass on both sides.
 */
public final class Host {
    public static final UUID PLAYER_UUID = UUID.fromString("41c82c87-7afb-4024-ba57-13d2c99cae77");
    private static final Set<String> WORLD_ACTIONS = Set.of("use", "break", "goto", "useitem", "hold", "join");
    private static final Pattern DIMENSION_FILE = Pattern.compile("data/([a-z0-9_.-]+)/dimension/([a-z0-9_./-]+)\\.json");

    private final File runDirectory;
    private final class_310 client;
    private MinecraftServer server;
    private class_3222 player;
    /** Milliseconds a tick lasts: 50, as in the game; the mod's own timers and threads run on the wall clock. */
    private final long tickMillis = Long.getLong("seam.tickMillis", 50L);
    private long nextTick;

    public Host(File runDirectory) {
        this.runDirectory = runDirectory;
        class_7923.bootstrap();
        for (Object entrypoint : entrypoints("main")) {
            ((ModInitializer) entrypoint).onInitialize();
        }
        this.client = new class_310(new File(runDirectory, "."));
        for (Object entrypoint : entrypoints("client")) {
            ((ClientModInitializer) entrypoint).onInitializeClient();
        }
        client.start(this::createWorld, this::closeWorld);
        client.getGameRenderer().createRenderers(EntityRendererRegistry.getFactories());
        client.setEntitySource(() -> player != null ? player.method_37908() : null);
        tick(5);
    }

    public static void main(String[] args) throws Exception {
        Host host = new Host(new File("run"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (host.client.isRunning() && (line = in.readLine()) != null) {
            host.input(line);
        }
        host.finish();
        System.exit(0);
    }

    public class_310 getClient() {
        return client;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public class_3222 getPlayer() {
        return player;
    }

    /** The instances of the mod's entrypoints of one kind, as fabric.mod.json lists them, in order. */
    private static List<Object> entrypoints(String kind) {
        List<Object> found = new ArrayList<>();
        try {
            Enumeration<URL> mods = Host.class.getClassLoader().getResources("fabric.mod.json");
            while (mods.hasMoreElements()) {
                try (Reader reader = new InputStreamReader(mods.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    JsonObject entrypoints = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
                    if (entrypoints != null && entrypoints.has(kind)) {
                        for (JsonElement name : entrypoints.getAsJsonArray(kind)) {
                            found.add(Class.forName(name.getAsString(), true, Host.class.getClassLoader()).getConstructor().newInstance());
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not start the mod's " + kind + " entrypoints", e);
        }
        return found;
    }

    /** The overworld, then one world for each data/NAMESPACE/dimension/NAME.json on the class path. */
    private static List<class_5321<class_1937>> worldKeys() {
        List<class_5321<class_1937>> keys = new ArrayList<>();
        keys.add(class_1937.field_25179);
        for (String file : class_3300.findResources("data", DIMENSION_FILE)) {
            Matcher m = DIMENSION_FILE.matcher(file);
            m.matches();
            keys.add(class_5321.method_29179(class_7924.field_41223, new class_2960(m.group(1), m.group(2))));
        }
        return keys;
    }

    /** Loads the world behind the level-loading screen, then the player joins on both sides. */
    private void createWorld() {
        class_3928 loading = new class_3928();
        client.method_1507(loading);
        server = new MinecraftServer(new File(runDirectory, "world"));
        server.setHost(PLAYER_UUID);
        server.start(worldKeys());
        class_3218 overworld = server.method_3847(class_1937.field_25179);
        for (int x = -64; x <= 64; x++) {
            for (int z = -64; z <= 64; z++) {
                overworld.method_8652(new class_2338(x, 64, z), class_2246.field_10340.method_9564(), 2);
            }
            loading.setProgress((x + 64) * 100 / 129);
            client.render();
        }
        player = new class_3222(server, overworld, PLAYER_UUID, "Player");
        player.method_5808(0.5, 65.0, 0.5, 0.0f, 0.0f);
        class_3244 serverSide = new class_3244(server, player);
        class_634 clientSide = new class_634(client);
        serverSide.connect(clientSide);
        clientSide.connect(serverSide);
        class_746 clientPlayer = new class_746(client, new class_638(client, class_1937.field_25179), clientSide, PLAYER_UUID, "Player");
        clientPlayer.method_5808(0.5, 65.0, 0.5, 0.0f, 0.0f);
        client.joinWorld(clientSide, clientPlayer);
        server.method_3760().onPlayerConnect(player, serverSide);
        clientSide.sendPacket(new class_2803(client.field_1690.field_1883));
        client.method_1507(null);
    }

    /** The player leaves and the server saves and stops. */
    private void closeWorld() {
        if (server != null) {
            if (server.method_3760().method_14602(PLAYER_UUID) != null) {
                server.method_3760().remove(player);
            }
            server.stop();
            server = null;
            player = null;
        }
    }

    /** Ticks pass on both sides, each given its time: the server's tick, the client's tick, then one frame drawn. */
    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            long now = System.currentTimeMillis();
            if (now < nextTick) {
                try {
                    Thread.sleep(nextTick - now);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
            nextTick = Math.max(now, nextTick) + tickMillis;
            if (server != null) {
                server.tick();
            }
            client.method_1574();
            client.render();
        }
    }

    /** One line of input: what the player does, then 20 ticks. */
    public void input(String line) {
        String[] words = line.trim().split("\\s+", 2);
        String arg = words.length > 1 ? words[1] : "";
        if (player == null && WORLD_ACTIONS.contains(words[0])) {
            System.out.println("[launcher] no world to " + words[0] + " in");
            return;
        }
        switch (words[0]) {
            case "click" -> click(arg);
            case "mouse" -> {
                String[] xy = arg.split("\\s+");
                double scale = client.method_22683().getScaleFactor();
                client.field_1729.moveTo(Double.parseDouble(xy[0]) * scale, Double.parseDouble(xy[1]) * scale);
                client.field_1729.method_1601(client.method_22683().method_4490(), 0, 1, 0);
                client.field_1729.method_1601(client.method_22683().method_4490(), 0, 0, 0);
            }
            case "scroll" -> client.field_1729.method_1598(client.method_22683().method_4490(), 0.0, Double.parseDouble(arg));
            case "key" -> key(arg);
            case "esc" -> {
                if (client.field_1755 != null) {
                    client.field_1755.keyPressedEscape();
                }
            }
            case "quit" -> client.method_1592();
            case "use" -> player.field_13974.interactBlock(player, class_1268.field_5808, new class_3965(blockPos(arg), class_2350.field_11036));
            case "break" -> player.field_13974.tryBreakBlock(player, blockPos(arg));
            case "useitem" -> player.field_13974.interactItem(player, class_1268.field_5808);
            case "goto" -> {
                String[] xyz = arg.split("\\s+");
                player.method_14251(player.method_51469(), Double.parseDouble(xyz[0]), Double.parseDouble(xyz[1]), Double.parseDouble(xyz[2]),
                        player.method_36454(), player.method_36455());
            }
            case "hold" -> hold(class_7923.field_41178.method_10223(new class_2960(arg)));
            case "join" -> join(arg);
            case "tick" -> {
                tick(Integer.parseInt(arg));
                return;
            }
            case "screen" -> System.out.println("[screen] " + (client.field_1755 == null ? "none" : class_310.describe(client.field_1755)));
            case "hud" -> {
                for (class_332.DrawnText text : client.getHudText()) {
                    System.out.println("[hud] " + text.x() + "," + text.y() + " " + text.text());
                }
            }
            default -> {
                if (line.startsWith("/")) {
                    if (client.getNetworkHandler() != null) {
                        client.getNetworkHandler().method_45730(line.substring(1));
                    }
                } else if (!line.isBlank() && client.getNetworkHandler() != null) {
                    client.getNetworkHandler().method_45729(line);
                }
            }
        }
        tick(20);
    }

    private static class_2338 blockPos(String xyz) {
        String[] words = xyz.split("\\s+");
        return new class_2338(Integer.parseInt(words[0]), Integer.parseInt(words[1]), Integer.parseInt(words[2]));
    }

    /** One of the item into the player's main-hand slot, on the server and, as the game syncs it, on the client. */
    private void hold(class_1792 item) {
        player.method_31548().field_7547.set(player.method_31548().selectedSlot, new class_1799(item));
        client.field_1724.method_31548().field_7547.set(client.field_1724.method_31548().selectedSlot, new class_1799(item));
    }

    /** A second player joins next to the first; it has no client, so what the server sends it goes nowhere. */
    private void join(String name) {
        class_3222 other = new class_3222(server, player.method_51469(), UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        other.method_5808(player.method_23317() + 1.0, player.method_23318(), player.method_23321(), 0.0f, 0.0f);
        server.method_3760().onPlayerConnect(other, new class_3244(server, other));
    }

    /** Presses a key binding, or lets go of it when it is held; key.debug turns the debug overlay on or off. */
    private void key(String name) {
        if (name.equals("key.debug")) {
            client.field_1690.field_1866 = !client.field_1690.field_1866;
            return;
        }
        class_304 binding = class_304.byTranslationKey(name);
        if (binding == null) {
            System.out.println("[launcher] no key binding " + name);
            return;
        }
        binding.setPressed(!binding.method_1434());
    }

    /** A button of the open screen by its label, or else the clickable part of the newest chat message. */
    private void click(String label) {
        if (client.field_1755 != null) {
            for (class_364 child : client.field_1755.method_25396()) {
                if (child instanceof class_339 widget && widget.field_22764 && plain(widget.method_25369().getString()).equals(label)) {
                    double scale = client.method_22683().getScaleFactor();
                    client.field_1729.moveTo((widget.method_46426() + widget.method_25368() / 2.0) * scale,
                            (widget.method_46427() + widget.method_25364() / 2.0) * scale);
                    client.field_1729.method_1601(client.method_22683().method_4490(), 0, 1, 0);
                    client.field_1729.method_1601(client.method_22683().method_4490(), 0, 0, 0);
                    return;
                }
            }
            System.out.println("[launcher] no button " + label);
            return;
        }
        List<class_2561> messages = client.field_1705.method_1743().getMessages();
        for (int i = messages.size() - 1; i >= 0; i--) {
            class_2558 event = clickEvent(messages.get(i), label);
            if (event != null) {
                String command = event.getValue();
                if (command.startsWith("/")) {
                    client.getNetworkHandler().method_45731(command.substring(1));
                } else {
                    client.getNetworkHandler().method_45729(command);
                }
                return;
            }
        }
        System.out.println("[launcher] nothing to click: " + label);
    }

    private static class_2558 clickEvent(class_2561 text, String label) {
        if (text.getStyle().getClickEvent() != null && plain(text.getString()).equals(label)) {
            return text.getStyle().getClickEvent();
        }
        for (class_2561 sibling : text.getSiblings()) {
            class_2558 found = clickEvent(sibling, label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String plain(String text) {
        return text.replaceAll("\u00a7.", "").trim();
    }

    /** End of input: the player leaves, and the world and the options are saved. */
    public void finish() {
        if (server != null) {
            client.disconnect(class_2561.method_43470("Saving world"));
        }
        client.field_1690.method_1640();
    }
}
