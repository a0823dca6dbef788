// Stand-in for Minecraft's MinecraftServer: not the game's code.
package net.minecraft.server;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerWorldEvents;
import net.minecraft.class_1937;
import net.minecraft.class_2170;
import net.minecraft.class_3218;
import net.minecraft.class_3324;
import net.minecraft.class_5219;
import net.minecraft.class_5321;

import java.io.File;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

/** The integrated server: its worlds, players, commands, tick count and task queue. */
public class MinecraftServer {
    private final File saveDirectory;
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private final class_3324 playerManager = new class_3324(this);
    private final class_5219 saveProperties = new class_5219();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private class_2170 commandManager;
    private int ticks;
    private boolean running;
    private UUID host;

    public MinecraftServer(File saveDirectory) {
        this.saveDirectory = saveDirectory;
    }

    /** Creates a world for each key, then the commands, then fires the world-load events. */
    public void start(Iterable<class_5321<class_1937>> keys) {
        for (class_5321<class_1937> key : keys) {
            File dir = key == class_1937.field_25179 ? saveDirectory
                    : new File(saveDirectory, "dimensions/" + key.method_29177().method_12836() + "/" + key.method_29177().method_12832());
            worlds.put(key, new class_3218(this, key, dir));
        }
        commandManager = new class_2170();
        running = true;
        for (class_3218 world : worlds.values()) {
            ServerWorldEvents.LOAD.invoker().onWorldLoad(this, world);
        }
    }

    /** The world's owner. Commands are on in this world, so the owner has level 4 and any other player level 0. */
    public void setHost(UUID host) {
        this.host = host;
    }

    public int getPermissionLevel(UUID player) {
        return player.equals(host) ? 4 : 0;
    }

    public class_3218 method_3847(class_5321<class_1937> key) {
        return worlds.get(key);
    }

    public Collection<class_3218> getWorlds() {
        return worlds.values();
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public class_2170 method_3734() {
        return commandManager;
    }

    public class_5219 method_27728() {
        return saveProperties;
    }

    public int method_3780() {
        return ticks;
    }

    public boolean method_3806() {
        return running;
    }

    /** Queues the task, from any thread; queued tasks run at the start of the next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void tick() {
        for (int n = tasks.size(); n > 0; n--) {
            tasks.poll().run();
        }
        ticks++;
        for (class_3218 world : worlds.values()) {
            world.tick();
        }
        playerManager.tickConnections();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    /** Writes every world's persistent state. */
    public void save() {
        for (class_3218 world : worlds.values()) {
            world.save();
        }
    }

    /** Saves and closes: the world-unload events fire, then the worlds are written. */
    public void stop() {
        for (class_3218 world : worlds.values()) {
            ServerWorldEvents.UNLOAD.invoker().onWorldUnload(this, world);
        }
        save();
        running = false;
    }
}
