package dev.seam.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import dev.seam.TestGame;
import dev.seam.core.SeamMod;
import net.minecraft.class_1937;
import net.minecraft.class_2561;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class NarrativeTimelineTest {
    private static final String DAY_1 = "[chat] §7§oThe first day. I remember how you look.";
    private static final String DAY_3 = "[chat] §7§oThree days. You have not noticed the seams yet? They are there. At the edges.";
    private static final String DAY_7 = "[chat] §7§oA week. I was eight when they first took me to the doctor.";

    @Test
    @Order(1)
    void eachBeatComesOnceWhenItsDayHasPassed() {
        // The director's events, the timeline among them, run after the intro and from the world's second day.
        TestGame.input("/seam skipintro");
        TestGame.server().method_3847(class_1937.field_25179).method_29199(24000L);
        List<String> out = TestGame.input("tick 40");
        assertTrue(out.stream().noneMatch(l -> l.equals(DAY_1)), String.join("\n", out));

        out = TestGame.input("/seam adddays 3", "tick 40");
        assertEquals(1, out.stream().filter(DAY_1::equals).count(), String.join("\n", out));
        assertEquals(1, out.stream().filter(DAY_3::equals).count(), String.join("\n", out));
        assertTrue(out.indexOf(DAY_1) < out.indexOf(DAY_3), String.join("\n", out));
        assertTrue(out.stream().noneMatch(DAY_7::equals), String.join("\n", out));

        out = TestGame.input("tick 100");
        assertTrue(out.stream().noneMatch(l -> l.equals(DAY_1) || l.equals(DAY_3)), String.join("\n", out));
    }

    @Test
    @Order(2)
    void sentBeatsAreNotSentAgainAfterTheWorldIsLoadedAgain() {
        TestGame.client().disconnect(class_2561.method_43470("x"));
        TestGame.input("click Singleplayer", "click I understand", "click Create New World", "click Create New World");
        // A new start builds a new timeline; the loaded world knows what was sent.
        new NarrativeTimeline(SeamMod.getInstance().getProfiler()).tick(TestGame.player());
        List<String> out = TestGame.input("tick 1");
        assertTrue(out.stream().noneMatch(l -> l.equals(DAY_1) || l.equals(DAY_3)), String.join("\n", out));
    }
}
