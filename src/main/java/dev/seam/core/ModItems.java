/*
 * Registers three music disc items when the class loads, each under the "seam" namespace and tied
 * to the matching disc sound in ModSounds. Loading this class therefore also loads ModSounds.
 * initialize() forces that loading and then adds the discs to a creative item group.
 */
package dev.seam.core;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1792;
import net.minecraft.class_1813;
import net.minecraft.class_1814;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

public class ModItems {
    private static class_1792 registerItem(String name, class_1792 item) {
        // Puts the item into the item registry under "seam:<name>" and returns the same instance
        // for the constant.
        return class_2378.method_10230(class_7923.field_41178, new class_2960("seam", name), item);
    }
    public static final class_1792 MUSIC_DISC_SCARY = registerItem("music_disc_scary",
    new class_1813(15, ModSounds.MUSIC_DISC_SCARY,
    new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8903), 111));

    public static final class_1792 MUSIC_DISC_SCARY2 = registerItem("music_disc_scary2",
    new class_1813(15, ModSounds.MUSIC_DISC_SCARY2,
    new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8903), 171));

    public static final class_1792 MUSIC_DISC_SCARY3 = registerItem("music_disc_scary3",
    new class_1813(15, ModSounds.MUSIC_DISC_SCARY3,
    new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8903), 170));

    /**
     * Keeps the same order as ModSounds.SCARY_MUSICS, so index i pairs each disc with its sound.
     */
    public static final class_1792[] SCARY_DISCS = {
    MUSIC_DISC_SCARY, MUSIC_DISC_SCARY2, MUSIC_DISC_SCARY3
    };


    /**
     * Calling this during mod setup is what triggers the static registrations above, so it has to
     * run while registries still accept entries.
     */
    public static void initialize() {
        SeamMod.LOGGER.info("SEAM: Registering Mod Items");

        ItemGroupEvents.modifyEntriesEvent(class_7706.field_41060).register(entries -> {
            entries.method_45421(MUSIC_DISC_SCARY);
            entries.method_45421(MUSIC_DISC_SCARY2);
            entries.method_45421(MUSIC_DISC_SCARY3);
        });
    }
}
