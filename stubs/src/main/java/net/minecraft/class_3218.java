// Stand-in for Minecraft's ServerWorld (class_3218): not the game's code.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** The server's copy of a world: what happens in it reaches the players in it through their connections. */
public class class_3218 extends class_1937 {
    private final MinecraftServer server;
    private final class_26 persistentStateManager;
    private final class_3485 structureTemplateManager = new class_3485();

    public class_3218(MinecraftServer server, class_5321<class_1937> key, File directory) {
        super(key, false);
        this.server = server;
        this.persistentStateManager = new class_26(new File(directory, "data"));
    }

    @Override
    public MinecraftServer method_8503() {
        return server;
    }

    public class_26 method_17983() {
        return persistentStateManager;
    }

    public class_3485 method_14183() {
        return structureTemplateManager;
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<class_3222> method_18456() {
        List<class_3222> players = new ArrayList<>();
        for (class_1297 e : allEntities()) {
            if (e instanceof class_3222 p) {
                players.add(p);
            }
        }
        return players;
    }

    public class_1297 method_14190(UUID uuid) {
        for (class_1297 e : allEntities()) {
            if (e.method_5667().equals(uuid)) {
                return e;
            }
        }
        return null;
    }

    public Iterable<class_1297> method_27909() {
        return allEntities();
    }

    /** Particles are only drawn; the answer is how many players were near enough to be sent them. */
    public <T extends class_2394> int method_14199(T particle, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        int sent = 0;
        for (class_3222 p : method_18456()) {
            if (p.method_5649(x, y, z) < 32.0 * 32.0) {
                sent++;
            }
        }
        return sent;
    }

    public void method_27910(int clearDuration, int rainDuration, boolean raining, boolean thundering) {
        setRaining(raining);
    }

    public void method_29199(long time) {
        setTimeOfDay(time);
    }

    @Override
    public void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {
        method_43128(except, pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5, sound, category, volume, pitch);
    }

    /** Sends the sound to every player in range but the one it came from. */
    @Override
    public void method_43128(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) {
        double range = 16.0 * Math.max(volume, 1.0f);
        for (class_3222 p : method_18456()) {
            if (p != except && p.method_5649(x, y, z) < range * range) {
                p.field_13987.method_14364(new class_2767(sound, category, x, y, z, volume, pitch));
            }
        }
    }

    @Override
    public void method_8444(class_1657 except, int eventId, class_2338 pos, int data) {
        for (class_3222 p : method_18456()) {
            if (p != except) {
                p.field_13987.method_14364(new class_2673(eventId, pos, data));
            }
        }
    }

    public void save() {
        persistentStateManager.save();
    }
}
