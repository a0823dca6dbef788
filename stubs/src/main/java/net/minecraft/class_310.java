// Stand-in for Minecraft's MinecraftClient (class_310): not the game's code.
package net.minecraft;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.StringJoiner;

/**
 * The client: its window, options, screens, HUD, sounds, the player and the world it sees. Each
 * screen it opens is printed as one line: its title and the labels of its visible buttons.
 */
public class class_310 {
    private static class_310 instance;

    public class_638 field_1687;
    public final class_315 field_1690;
    public final class_329 field_1705;
    public class_746 field_1724;
    public final class_312 field_1729;
    public class_437 field_1755;
    public final class_327 field_1772 = new class_327();
    private final class_1041 window = new class_1041();
    private final class_1144 soundManager;
    private final class_1142 musicTracker = new class_1142();
    private final class_898 entityRenderDispatcher = new class_898();
    private final class_757 gameRenderer;
    private final class_304 inventoryKey = new class_304("key.inventory", class_3675.class_307.field_1668, 69, "key.categories.inventory");
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final List<Integer> frameTicks = new ArrayList<>();
    private class_634 networkHandler;
    private class_425 overlay;
    private Runnable worldCreator;
    private Runnable worldCloser;
    private java.util.function.Supplier<class_1937> entitySource = () -> null;
    private List<class_332.DrawnText> hudText = List.of();
    private boolean running = true;
    private int ticks;

    public class_310(File runDirectory) {
        instance = this;
        this.field_1690 = new class_315(new File(runDirectory, "options.txt"));
        this.field_1705 = new class_329(this);
        this.field_1729 = new class_312(this);
        this.soundManager = new class_1144(field_1690);
        this.gameRenderer = new class_757(this);
        class_304.register(inventoryKey);
    }

    public static class_310 method_1551() {
        return instance;
    }

    /** Shows the loading overlay, then the title screen. */
    public void start(Runnable worldCreator, Runnable worldCloser) {
        this.worldCreator = worldCreator;
        this.worldCloser = worldCloser;
        this.overlay = new class_425();
        updateWindowTitle();
        method_1507(new class_442());
    }

    /** The window shows the game's title, which changes when a world is joined or left. */
    public void updateWindowTitle() {
        window.setTitle(method_24287());
    }

    public class_1041 method_22683() {
        return window;
    }

    public class_1144 method_1483() {
        return soundManager;
    }

    public class_1142 method_1538() {
        return musicTracker;
    }

    public class_898 method_1561() {
        return entityRenderDispatcher;
    }

    public class_757 getGameRenderer() {
        return gameRenderer;
    }

    /** Where the entities drawn each frame come from. */
    public void setEntitySource(java.util.function.Supplier<class_1937> source) {
        this.entitySource = source;
    }

    public class_1937 getEntitySource() {
        return entitySource.get();
    }

    public class_634 getNetworkHandler() {
        return networkHandler;
    }

    public boolean isRunning() {
        return running;
    }

    public String method_24287() {
        return "Minecraft 1.20.1" + (field_1687 != null ? " - Singleplayer" : "");
    }

    public void method_1569(boolean focused) {
    }

    /** Frames drawn over the last second of game time. */
    public int method_47599() {
        return frameTicks.size();
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Opens the screen; with none, the title screen when out of a world, the death screen when dead. */
    public void method_1507(class_437 screen) {
        if (screen == null && field_1687 == null) {
            screen = new class_442();
        } else if (screen == null && field_1724 != null && field_1724.method_29504()) {
            screen = new class_418(null, false);
        }
        field_1755 = screen;
        if (screen == null) {
            field_1729.method_1612();
            return;
        }
        field_1729.method_1610();
        screen.init(this, window.method_4486(), window.method_4502());
        if (field_1755 == screen) {
            System.out.println("[screen] " + describe(screen));
        }
    }

    /** The screen's title (its class when it has none) and the labels of its visible buttons. */
    public static String describe(class_437 screen) {
        String title = screen.getTitle().getString();
        StringJoiner line = new StringJoiner(" | ");
        line.add(title.isEmpty() ? screen.getClass().getSimpleName() : title);
        for (class_364 child : screen.method_25396()) {
            if (child instanceof class_339 widget && widget.field_22764) {
                line.add("[" + widget.method_25369().getString() + "]" + (widget.field_22763 ? "" : " (inactive)"));
            }
        }
        return line.toString();
    }

    /** The window's close button: the game stops. */
    public void method_1592() {
        running = false;
    }

    public void createWorld() {
        worldCreator.run();
    }

    /** The player joins: the connection, the world and the player on this side. */
    public void joinWorld(class_634 handler, class_746 player) {
        this.networkHandler = handler;
        this.field_1724 = player;
        joinWorld((class_638) player.method_37908());
    }

    public void joinWorld(class_638 world) {
        if (field_1724 != null) {
            if (field_1687 != null) {
                field_1687.removeEntity(field_1724);
            }
            world.method_8649(field_1724);
        }
        this.field_1687 = world;
        updateWindowTitle();
    }

    /** Leaves the world: the disconnect event, the reason shown, and back to the title screen. */
    public void disconnect(class_2561 reason) {
        if (networkHandler == null) {
            return;
        }
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(networkHandler, this);
        System.out.println("[disconnected] " + reason.getString());
        networkHandler = null;
        field_1724 = null;
        field_1687 = null;
        updateWindowTitle();
        worldCloser.run();
        method_1507(null);
    }

    public void method_1574() {
        ticks++;
        for (int n = tasks.size(); n > 0; n--) {
            tasks.poll().run();
        }
        if (networkHandler != null) {
            networkHandler.tick();
        }
        if (overlay != null) {
            overlay.advance(0.25f);
            if (overlay.isDone()) {
                overlay = null;
            }
        }
        if (field_1755 != null) {
            field_1755.method_25393();
        }
        if (field_1687 != null) {
            field_1705.tick();
            field_1687.tick();
            while (inventoryKey.wasPressed()) {
                if (field_1755 == null) {
                    method_1507(new class_490(field_1724));
                }
            }
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** One frame: the world, the HUD (its text kept for the launcher), the open screen, the overlay. */
    public void render() {
        frameTicks.add(ticks);
        frameTicks.removeIf(t -> t <= ticks - 20);
        int mouseX = (int) (field_1729.method_1603() / window.getScaleFactor());
        int mouseY = (int) (field_1729.method_1604() / window.getScaleFactor());
        if (field_1687 != null && field_1724 != null) {
            gameRenderer.renderWorld(1.0f);
            class_332 hud = new class_332(this);
            field_1705.method_1753(hud, 1.0f);
            hudText = hud.getDrawnText();
        } else {
            hudText = List.of();
        }
        if (field_1755 != null) {
            field_1755.method_25394(new class_332(this), mouseX, mouseY, 1.0f);
        }
        if (overlay != null) {
            overlay.method_25394(new class_332(this), mouseX, mouseY, 1.0f);
        }
    }

    public List<class_332.DrawnText> getHudText() {
        return hudText;
    }
}
