/*
 * Defines a stationary mob that sets fixed flags when it is built and returns false to being
 * damaged, pushed or leashed. On each tick where the world's field_9236 flag is false, it removes
 * itself unless its world key is the liminal or seam key. Otherwise it turns toward the nearest
 * player within 100 blocks.
 */
package dev.seam.entity;

import dev.seam.dimension.LiminalDimensionManager;
import dev.seam.dimension.PocketDimensionKeys;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_3222;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_5321;

public class MarionetteEntity extends class_1308 {

    /**
     * These flags are set once here, so every instance has them before its first tick.
     */
    public MarionetteEntity(class_1299<? extends class_1308> entityType, class_1937 world) {
        super(entityType, world);
        // No AI
        this.method_5977(true);
        // Silent, invulnerable, no gravity
        this.method_5803(true);
        this.method_5684(true);
        this.method_5875(true);
        // Never despawns
        this.method_5971();
    }

    /**
     * Starts from the parent's base attribute builder and overrides four values. ModEntities.init
     * registers the result for the MARIONETTE type.
     */
    public static class_5132.class_5133 createMarionetteAttributes() {
        return class_1308.method_26828()
            // Maximum health but will be ignored due to invulnerability
            .method_26868(class_5134.field_23716, 999.0)
            .method_26868(class_5134.field_23719, 0.0)
            .method_26868(class_5134.field_23718, 1.0)
            .method_26868(class_5134.field_23721, 0.0);
    }

    @Override
    public void method_5773() {
        // Always looks at the nearest player
        super.method_5773();

        // The world-key check and the turning below run only when this world flag is false.
        if (!this.method_37908().field_9236) {
            // Only exists in the liminal and seam dimensions
            class_5321<class_1937> worldKey = this.method_37908().method_27983();
            if (worldKey != LiminalDimensionManager.LIMINAL_KEY &&
                worldKey != PocketDimensionKeys.SEAM) {
                // Delete immediately on inappropriate world
                this.method_31472();
                return;
            }
            
            // Searches within 100 blocks of this entity and gets null when no player is in that
            // range.
            class_3222 nearestPlayer = (class_3222) (Object) this.method_37908().method_18460(
                this,
                100.0
            );

            if (nearestPlayer != null) {
                // This runs on every tick that finds a player, so the facing follows the player as
                // they move. With no player nearby, the last facing is kept.
                this.method_5951(nearestPlayer, 360f, 90f);
            }
        }
    }

    // Invulnerable
    @Override
    public boolean method_5643(class_1282 source, float amount) {
        return false;
    }

    @Override
    public boolean method_5655() {
        return true;
    }

    // Cannot be pushed
    @Override
    public boolean method_5810() {
        return false;
    }

    // Cannot be leashed
    @Override
    public boolean method_5931(class_1657 player) {
        return false;
    }

    @Override
    public boolean method_17326() {
        return true;
    }

    /**
     * Does not push other entities away.
     */
    @Override
    protected void method_6087(class_1297 entity) {
    }
}
