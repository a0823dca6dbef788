// Stand-in for Minecraft's ServerPlayerEntity (class_3222): not the game's code.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

import java.util.UUID;

/** The server's side of a player: its connection, game mode and spawn point. */
public class class_3222 extends class_1657 {
    private final MinecraftServer server;
    public class_3244 field_13987;
    public final class_3225 field_13974 = new class_3225();
    private String clientLanguage = "en_us";

    public class_3222(MinecraftServer server, class_3218 world, UUID uuid, String name) {
        super(world, uuid, name);
        this.server = server;
    }

    @Override
    public MinecraftServer method_5682() {
        return server;
    }

    @Override
    public class_2168 method_5671() {
        return new class_2168(this, server.getPermissionLevel(method_5667()));
    }

    public class_3218 method_51469() {
        return (class_3218) method_37908();
    }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        field_13987.method_14364(new class_7439(message, overlay));
    }

    public boolean method_7336(class_1934 mode) {
        if (field_13974.method_14257() == mode) {
            return false;
        }
        field_13974.setGameMode(mode);
        return true;
    }

    @Override
    public boolean method_7325() {
        return field_13974.method_14257() == class_1934.field_9219;
    }

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        return !method_7325() && super.method_5643(source, amount);
    }

    @Override
    protected void onDeath(class_1282 source) {
        net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
        field_13987.method_14364(new class_5892(class_2561.method_43469("death.attack." + source.getName(), method_5477())));
    }

    /** Moves the player to the world and place; across worlds the player leaves one entity list for the other. */
    public void method_14251(class_3218 world, double x, double y, double z, float yaw, float pitch) {
        if (world != method_37908()) {
            method_37908().removeEntity(this);
            world.method_8649(this);
        }
        method_5808(x, y, z, yaw, pitch);
        method_5847(yaw);
        field_13987.syncPosition();
    }

    /** The bed the player last slept in; no bed is slept in here, so the player has none. */
    public class_2338 method_26280() {
        return null;
    }

    public class_5321<class_1937> method_26281() {
        return class_1937.field_25179;
    }

    public String getClientLanguage() {
        return clientLanguage;
    }

    void setClientLanguage(String language) {
        this.clientLanguage = language;
    }

    /** Back to full health at the world spawn, after a death. */
    void respawn() {
        class_3218 overworld = server.method_3847(class_1937.field_25179);
        setHealth(method_6063());
        getActiveStatusEffects().clear();
        class_2338 spawn = overworld.method_43126();
        method_14251(overworld, spawn.method_10263() + 0.5, spawn.method_10264(), spawn.method_10260() + 0.5, 0.0f, 0.0f);
    }
}
