// Stand-in for Minecraft's ClientWorld (class_638): not the game's code.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

/** The client's copy of the world the player is in: the client's own blocks and the player. */
public class class_638 extends class_1937 {
    private final class_310 client;

    public class_638(class_310 client, class_5321<class_1937> key) {
        super(key, true);
        this.client = client;
    }

    /** A client world has no server. */
    @Override
    public MinecraftServer method_8503() {
        return null;
    }

    public Iterable<class_1297> method_18112() {
        return allEntities();
    }

    /** Blue by day, black by night. */
    public class_243 method_23777(class_243 cameraPos, float tickDelta) {
        return method_23886() ? new class_243(0.0, 0.0, 0.0) : new class_243(0.47, 0.65, 1.0);
    }

    public class_243 method_23785(float tickDelta) {
        return method_23886() ? new class_243(0.1, 0.1, 0.15) : new class_243(1.0, 1.0, 1.0);
    }

    @Override
    public void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {
        method_43128(except, pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5, sound, category, volume, pitch);
    }

    /** Plays the sound here when the client's own player made it. */
    @Override
    public void method_43128(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) {
        if (except == client.field_1724) {
            client.method_1483().method_4873(new class_1109(sound, category, volume, pitch, x, y, z));
        }
    }

    /** World event 1010 starts a music disc playing; the data is the disc's raw item id. */
    @Override
    public void method_8444(class_1657 except, int eventId, class_2338 pos, int data) {
        if (eventId == 1010) {
            class_1792 item = class_7923.field_41178.byRawId(data);
            if (item instanceof class_1813 disc) {
                client.method_1483().method_4873(new class_1109(disc.getSound(), class_3419.field_15247, 4.0f, 1.0f,
                        pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5));
            }
        }
    }
}
