/*
 * Gives each player, at most once per server run, a 15% chance of a 100-tick inventory glitch, and
 * lets force start it unconditionally. Both start paths mark the player in USED, store a 100-tick
 * countdown in ACTIVE, tell the client and play a sound. Each call to tick decrements the
 * countdown and swaps two random inventory slots on even counts, so 50 swap attempts run before
 * the entry is dropped.
 */
package dev.seam.events;

import dev.seam.core.ModSounds;
import dev.seam.network.SeamNetworking;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.class_3419;

public final class InventoryGlitchRuntime {
    /**
     * Holds every player who has rolled or been forced; nothing in this class removes entries.
     */
    private static final Set<UUID> USED = new HashSet<>();
    private static final Map<UUID, Integer> ACTIVE = new HashMap<>();
    private InventoryGlitchRuntime() {}

    public static void roll(class_3222 player) {
        if (USED.contains(player.method_5667())) return;
        USED.add(player.method_5667());
        // The player is marked before the chance check, so a failed roll also uses up their one
        // chance; the glitch starts only when the random float is at most 0.15.
        if (player.method_6051().method_43057() > 0.15f) return;
        ACTIVE.put(player.method_5667(), 100);
        SeamNetworking.sendInventoryGlitch(player, 100);
        player.method_51469().method_8396(null, player.method_24515(), ModSounds.WATERPHONE, class_3419.field_15248, 0.8f, 0.45f);
    }

    /**
     * Skips both the USED check and the chance check, but still marks the player so a later roll
     * does nothing.
     */
    public static void force(class_3222 player) {
        USED.add(player.method_5667());
        ACTIVE.put(player.method_5667(), 100);
        SeamNetworking.sendInventoryGlitch(player, 100);
        player.method_51469().method_8396(null, player.method_24515(), ModSounds.WATERPHONE, class_3419.field_15248, 0.8f, 0.45f);
    }

    public static void tick(class_3222 player) {
        Integer ticks = ACTIVE.get(player.method_5667());
        if (ticks == null) return;
        // A stored 0 means the last countdown tick has already run; that entry is removed on the
        // following call.
        if (ticks <= 0 || player.method_31481()) {
            ACTIVE.remove(player.method_5667());
            return;
        }
        ACTIVE.put(player.method_5667(), ticks - 1);
        // Tick values read run 100 down to 1, so shuffles happen at 100, 98, … 2: 50 in total.
        if (ticks % 2 == 0) shuffleTwoSlots(player);
    }

    private static void shuffleTwoSlots(class_3222 player) {
        class_1661 inv = player.method_31548();
        int a = player.method_6051().method_43048(inv.method_5439());
        int b = player.method_6051().method_43048(inv.method_5439());
        // Drawing the same index twice skips the swap, so some of the 50 attempts change nothing.
        if (a == b) return;
        class_1799 x = inv.method_5438(a); inv.method_5447(a, inv.method_5438(b)); inv.method_5447(b, x); inv.method_5431();
    }
}
