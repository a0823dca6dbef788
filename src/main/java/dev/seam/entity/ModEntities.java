/*
 * Creates the two custom entity types under the seam namespace as static fields, so they enter the
 * entity-type registry when the class is first initialised. init attaches each type's default
 * attributes and logs a message. Because init reads MARIONETTE and CURSED_APPARITION, calling it
 * forces that static registration to run first.
 */
package dev.seam.entity;

import dev.seam.core.SeamMod;

import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricEntityTypeBuilder;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_4048;
import net.minecraft.class_7923;

/**
 * SEAM - Custom Entity Registration
 * - MARIONETTE: stationary statue
 *     * Does not move, always faces player
 *     * Invulnerable, cannot be pushed
 *
 * - CURSED_APPARITION
 */
public class ModEntities {

    /**
     * Gives the type a 2.0 by 15.0 box that is tracked out to 16 chunks, farther than the
     * apparition's 10, and sends updates every tick.
     */
    public static final class_1299<MarionetteEntity> MARIONETTE = class_2378.method_10230(
        class_7923.field_41177,
        new class_2960("seam", "marionette"),
        FabricEntityTypeBuilder.create(class_1311.field_17715, MarionetteEntity::new)
            .dimensions(class_4048.method_18385(2.0f, 15.0f))
            .trackRangeChunks(16)
            .trackedUpdateRate(1)
            .build()
    );

    public static final class_1299<CursedApparitionEntity> CURSED_APPARITION = class_2378.method_10230(
        class_7923.field_41177,
        new class_2960("seam", "cursed_apparition"),
        FabricEntityTypeBuilder.create(class_1311.field_17715, CursedApparitionEntity::new)
            .dimensions(class_4048.method_18385(0.75f, 1.95f))
            .trackRangeChunks(10)
            .trackedUpdateRate(1)
            .build()
    );

    public static void init() {
        // Pairs each type with the attribute builder that its own entity class provides.
        FabricDefaultAttributeRegistry.register(MARIONETTE, MarionetteEntity.createMarionetteAttributes());
        FabricDefaultAttributeRegistry.register(CURSED_APPARITION, CursedApparitionEntity.createAttributes());
        SeamMod.LOGGER.info("SEAM: Custom entities registered");
    }
}
