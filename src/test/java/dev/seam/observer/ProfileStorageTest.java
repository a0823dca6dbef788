package dev.seam.observer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import dev.seam.TestGame;
import dev.seam.core.SeamMod;
import launcher.Host;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2561;

class ProfileStorageTest {
    private static ProfileStorage storage() {
        return ProfileStorage.get(TestGame.server().method_3847(class_1937.field_25179));
    }

    @Test
    void profileIsSavedWithTheWorldAndLoadedAgain() {
        UUID uuid = Host.PLAYER_UUID;
        TestGame.input("/seam adddays 5", "/seam reputation set 50", "fuck");
        storage().markGoodEnding(uuid);
        TestGame.client().disconnect(class_2561.method_43470("x"));
        // A restarted game would start with empty memory; this JVM keeps the mod's, so it is emptied.
        SeamMod.getInstance().getProfiler().restoreTicks(uuid, 0);
        SeamMod.getDirector().getReputationManager().loadState(uuid, null);

        TestGame.input("click Singleplayer", "click I understand", "click Create New World", "click Create New World");
        List<String> out = TestGame.input("/seam status", "/seam reputation get");
        assertTrue(out.stream().anyMatch(l -> l.contains("Days: §c5 ")), String.join("\n", out));
        // The insult after the set moved every axis, not only the legacy score.
        assertTrue(out.stream().anyMatch(l -> l.contains("director=19 (The system trusts you), puppet=-2 (Careful contact), distortion=1,")),
                String.join("\n", out));
        assertTrue(storage().hasGoodEnding(uuid));
        assertEquals(1, storage().getInsultCount(uuid));
    }

    @Test
    void unreadableEntriesAreSkippedAndAGoodEndingLiftsTheBan() {
        UUID uuid = UUID.randomUUID();
        class_2487 root = new class_2487();
        for (String list : List.of("CleansedPlayers", "BannedPlayers")) {
            class_2499 ids = new class_2499();
            ids.add(class_2519.method_23256("not-a-uuid"));
            ids.add(class_2519.method_23256(uuid.toString()));
            root.method_10566(list, ids);
        }
        ProfileStorage loaded = ProfileStorage.fromNbt(root);
        assertTrue(loaded.hasGoodEnding(uuid));
        assertTrue(loaded.isPlayerBanned(uuid));
        loaded.markGoodEnding(uuid);
        assertFalse(loaded.isPlayerBanned(uuid));
    }
}
