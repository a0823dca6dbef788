package dev.seam;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import dev.seam.trials.SeamWorldPhase;
import launcher.Host;
import net.minecraft.class_1937;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * The game as the launcher runs it, shared by every test: started once from the mod's entrypoints,
 * with a world made through the menus, and every line it prints kept.
 */
public final class TestGame {
    private static Host host;
    private static final List<String> printed = new ArrayList<>();

    private TestGame() {
    }

    public static synchronized Host host() {
        if (host == null) {
            start();
        }
        return host;
    }

    private static void start() {
        Path run = Path.of("run");
        try (Stream<Path> files = Files.exists(run) ? Files.walk(run) : Stream.empty()) {
            files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            private final ByteArrayOutputStream line = new ByteArrayOutputStream();

            @Override
            public void write(int b) {
                out.write(b);
                if (b == '\n') {
                    printed.add(line.toString(StandardCharsets.UTF_8));
                    line.reset();
                } else {
                    line.write(b);
                }
            }
        }, true, StandardCharsets.UTF_8));
        host = new Host(run.toFile());
        input("click Singleplayer", "click I understand", "click Create New World", "click I promise", "click Create New World");
    }

    /** Runs the lines as the player's input and answers what was printed meanwhile. */
    public static List<String> input(String... lines) {
        Host h = host();
        int mark;
        synchronized (printed) {
            mark = printed.size();
        }
        for (String line : lines) {
            h.input(line);
        }
        synchronized (printed) {
            return new ArrayList<>(printed.subList(mark, printed.size()));
        }
    }

    /** Lets the intro play out, then sets the world late on its second day: the trials are open, and the day's trial is put off until the next day. */
    public static void lateOnTheSecondDay() {
        input("tick 1200");
        server().method_3847(class_1937.field_25179).method_29199(SeamWorldPhase.DAY_LENGTH_TICKS + 21000);
    }

    /** Runs the lines after a pause: the client drops a command's price prompt within 800 ms of the last one. */
    public static List<String> inputAfterPromptPause(String... lines) {
        try {
            Thread.sleep(900);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return input(lines);
    }

    /**
     * Ticks one at a time at the game's pace, 50 ms each, until the condition holds or the time is
     * up: the mod's replies, timers and typed-out text run on the wall clock.
     */
    public static void waitUntil(long millis, BooleanSupplier done) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end && !done.getAsBoolean()) {
            input("tick 1");
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits, as waitUntil does, for the HUD's last frame to show the text. */
    public static void hudUntil(long millis, String text) {
        BooleanSupplier drawn = () -> client().getHudText().stream().anyMatch(t -> t.text().contains(text));
        waitUntil(millis, drawn);
        org.junit.jupiter.api.Assertions.assertTrue(drawn.getAsBoolean(), "the HUD never drew " + text);
    }

    /** Whether one of the printed lines holds the text. */
    public static boolean has(List<String> out, String text) {
        return out.stream().anyMatch(line -> line.contains(text));
    }

    public static void assertPrinted(List<String> out, String text) {
        org.junit.jupiter.api.Assertions.assertTrue(has(out, text), "'" + text + "' not in:\n" + String.join("\n", out));
    }

    public static class_3222 player() {
        return host().getPlayer();
    }

    /** A player on the server by name, such as one who came in through "join". */
    public static class_3222 playerNamed(String name) {
        return server().method_3760().method_14571().stream()
            .filter(p -> p.method_5477().getString().equals(name)).findFirst().orElseThrow();
    }

    public static MinecraftServer server() {
        return host().getServer();
    }

    public static class_310 client() {
        return host().getClient();
    }
}
