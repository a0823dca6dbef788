package dev.seam.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import dev.seam.TestGame;
import dev.seam.observer.ProfileStorage;
import net.minecraft.class_1937;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class EchoAgentTest {
    private static final String TYPING = "[actionbar] §8SEAM is typing...";
    private static final Predicate<String> GREETING_REPLY = l -> l.matches("\\[chat] §7§o(Hello, Player\\. I was waiting for you to speak\\."
            + "|A fine (night|morning|day|evening), isn't it\\? You have been here 0 days and only now say hello\\.)");
    private static final List<String> CALM_REPLIES = List.of("[chat] §7§oI ask for nothing now. I will just stay nearby.",
            "[chat] §7§oYou did enough. Rest.", "[chat] §7§oQuiet. Now it is simply quiet here.");

    /** The intro keeps the player a spectator, whom the insult damage cannot reach, until it ends. */
    @BeforeAll
    static void introEnds() {
        TestGame.input("tick 1200");
    }

    /** Lets real time pass (replies come from sleeping threads) and the game tick, until done or millis are over. */
    private static boolean waitUntil(List<String> out, Predicate<List<String>> done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!done.test(out)) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            out.addAll(TestGame.input("tick 1"));
        }
        return true;
    }

    /** Says the line until the entity starts typing and the reply comes; it answers only by chance, so a bounded number of times. */
    private static List<String> sayUntilReply(String message, Predicate<String> reply) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            int mark = out.size();
            out.addAll(TestGame.input(message));
            if (waitUntil(out, o -> o.subList(mark, o.size()).contains(TYPING), 3000)
                    && waitUntil(out, o -> o.subList(mark, o.size()).stream().anyMatch(reply), 12000)) {
                return out;
            }
        }
        return out;
    }

    private static String reputation() {
        return String.join("\n", TestGame.input("/seam reputation get"));
    }

    @Test
    @Order(1)
    void intentTablesAreCheckedInOrder() {
        TestGame.input("i hate you");
        assertTrue(reputation().contains("director=-2 "), reputation());
        // "stop" is fear, and fear is checked before anger: no anger penalty.
        TestGame.input("stop, i hate you");
        assertTrue(reputation().contains("director=-2 "), reputation());
        // Only the English tables know "stupid".
        TestGame.input("you are so stupid");
        assertTrue(reputation().contains("director=-4 "), reputation());
    }

    @Test
    @Order(2)
    void greetingGetsATypedEnglishReply() {
        List<String> out = sayUntilReply("hello", GREETING_REPLY);
        int reply = out.indexOf(out.stream().filter(GREETING_REPLY).findFirst().orElse(""));
        assertTrue(reply >= 0, String.join("\n", out));
        assertTrue(out.subList(0, reply).contains(TYPING), String.join("\n", out));
        assertTrue(out.contains("[chat] <Player> hello"), String.join("\n", out));
    }

    @Test
    @Order(3)
    void insultsAreHiddenPunishedAndEscalate() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            TestGame.player().setHealth(20.0f);
            out.addAll(TestGame.input("fuck you"));
        }
        // The eighth insult: 2 + min(8, 5), then 4 from the fifth tier and 6 from the eighth.
        assertEquals(3.0f, TestGame.player().method_6032());
        List<String> threats = List.of("[chat] §cI will remember that.", "[chat] §cOnce more, and it will hurt for real.",
                "[chat] §4You do not learn. Then I will teach you.", "[chat] §4§lENOUGH. Now I will not stop.");
        waitUntil(out, o -> o.stream().filter(threats::contains).count() == 8, 8000);
        assertFalse(out.contains("[chat] <Player> fuck you"), String.join("\n", out));
        assertTrue(out.contains("[title] WATCH YOUR WORDS"), String.join("\n", out));
        assertTrue(out.contains("[subtitle] I remember every one."), String.join("\n", out));
        int[] expected = {2, 2, 3, 1};
        for (int i = 0; i < threats.size(); i++) {
            String threat = threats.get(i);
            assertEquals(expected[i], out.stream().filter(threat::equals).count(), threat + "\n" + String.join("\n", out));
        }
    }

    @Test
    @Order(4)
    void afterTheGoodEndingOnlyTheCalmReply() {
        TestGame.player().setHealth(20.0f);
        ProfileStorage.get(TestGame.server().method_3847(class_1937.field_25179)).markGoodEnding(TestGame.player().method_5667());
        List<String> out = sayUntilReply("hello", CALM_REPLIES::contains);
        assertTrue(out.stream().anyMatch(CALM_REPLIES::contains), String.join("\n", out));
        assertFalse(out.stream().anyMatch(GREETING_REPLY), String.join("\n", out));
    }
}
