/*
 * Now and then places a block holding a two-page written story near a player and announces it in
 * chat. tick keeps a countdown for each UUID in static maps shared by every caller. Each time the
 * countdown reaches zero, tick gives a small random chance to call forceSpawn, stops trying after
 * five successful spawns, and restarts the countdown whatever the outcome. forceSpawn asks
 * findPlace for an open spot and, if the placed block has the expected block entity, puts the book
 * from createBook into it.
 */
package dev.seam.events;

import dev.seam.chat.SeamChatI18n;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_3222;
import net.minecraft.class_3715;
import net.minecraft.class_3722;

public final class StorytellingSpawner {

    private static final Map<UUID, Integer> COOLDOWN = new HashMap<>();
    private static final Map<UUID, Integer> COUNT = new HashMap<>();

    private StorytellingSpawner() {
    }

    public static void tick(class_3222 player) {
        UUID uuid = player.method_5667();
        // A player with no entry starts from 12000, so their first roll comes about 12000 ticks
        // after tracking begins.
        int cooldown = COOLDOWN.getOrDefault(uuid, 12000);
        if (cooldown > 0) {
            COOLDOWN.put(uuid, cooldown - 1);
            return;
        }
        // A roll passes only with fewer than 5 successes and a draw at or below 0.015. Both
        // failure cases reset the wait to 12000 ticks.
        if (COUNT.getOrDefault(uuid, 0) >= 5 || player.method_6051().method_43057() > 0.015f) {
            COOLDOWN.put(uuid, 12000);
            return;
        }
        if (forceSpawn(player)) {
            COUNT.put(uuid, COUNT.getOrDefault(uuid, 0) + 1);
        }
        // This is set even when forceSpawn fails. The shortest wait is 20 * 900 = 18000 ticks,
        // when the bounded draw is 0.
        COOLDOWN.put(uuid, 20 * (900 + player.method_6051().method_43048(900)));
    }

    public static boolean forceSpawn(class_3222 player) {
        class_2338 pos = findPlace(player);
        if (pos == null) return false;
        // The placed block's facing is derived from the player's yaw, then passed through
        // method_10153.
        class_2350 facing = class_2350.method_10150(player.method_36454()).method_10153();
        class_2680 state = class_2246.field_16330.method_9564()
                .method_11657(class_2741.field_12481, facing)
                .method_11657(class_3715.field_17366, true);
        player.method_51469().method_8501(pos, state);
        // The book is inserted only if the block entity matches. The chat notice and the true
        // result follow either way.
        if (player.method_51469().method_8321(pos) instanceof class_3722 lectern) {
            lectern.method_17513(createBook(player));
        }
        player.method_7353(class_2561.method_43471("seam.story.note_spawned"), false);
        return true;
    }

    private static class_2338 findPlace(class_3222 player) {
        class_2338 origin = player.method_24515();
        class_2350[] directions = class_2350.class_2353.field_11062.method_29716().toArray(class_2350[]::new);
        // Distances run from 3 to 7, nearest first, and the first match wins. The candidate stays
        // at the player's own Y.
        for (int dist = 3; dist <= 7; dist++) {
            for (class_2350 direction : directions) {
                class_2338 pos = origin.method_10079(direction, dist);
                // A candidate needs a non-air block below it and air both at the spot and one
                // above.
                if (!player.method_51469().method_8320(pos.method_10074()).method_26215()
                        && player.method_51469().method_8320(pos).method_26215()
                        && player.method_51469().method_8320(pos.method_10084()).method_26215()) {
                    return pos;
                }
            }
        }
        return null;
    }

    private static class_1799 createBook(class_3222 player) {
        // floorMod keeps the story index in 0 to 3 even for a negative draw, so -7 gives 1.
        int index = Math.floorMod(player.method_6051().method_43054(), 4);
        class_1799 book = new class_1799(class_1802.field_8360);
        // Part 0 of the chosen story is the title, and parts 1 and 2 become the two pages, each
        // stored as a serialized literal text component.
        book.method_7948().method_10582("title", SeamChatI18n.storyBook(player, index, 0));
        book.method_7948().method_10582("author", "SEAM");
        class_2499 pages = new class_2499();
        pages.add(class_2519.method_23256(class_2561.class_2562.method_10867(class_2561.method_43470(SeamChatI18n.storyBook(player, index, 1)))));
        pages.add(class_2519.method_23256(class_2561.class_2562.method_10867(class_2561.method_43470(SeamChatI18n.storyBook(player, index, 2)))));
        book.method_7948().method_10566("pages", pages);
        return book;
    }
}
