package dev.seam;

import static dev.seam.TestGame.has;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import dev.seam.core.SeamPlayerLanguage;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2803;
import net.minecraft.class_2870;
import net.minecraft.class_2871;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3928;
import net.minecraft.class_418;
import net.minecraft.class_425;
import net.minecraft.class_437;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * What each of the mod's mixins (dev.seam.mixin) changes in the game, seen from the player's side. It lives here because
 * the class loader treats every class in the mixin package as a mixin and never loads one.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MixinsTest {
    /** One frame's drawing with the colours kept: "text@x,y#colour" and "texture id". */
    private static final class Frame extends class_332 {
        final List<String> drawn = new ArrayList<>();

        Frame() {
            super(TestGame.client());
        }

        static Frame of(class_437 screen) {
            Frame frame = new Frame();
            screen.method_25394(frame, 0, 0, 1.0f);
            return frame;
        }

        @Override
        public int method_25303(class_327 renderer, String text, int x, int y, int color) {
            drawn.add(text + "@" + x + "," + y + "#" + Integer.toHexString(color));
            return super.method_25303(renderer, text, x, y, color);
        }

        @Override
        public void method_25300(class_327 renderer, String text, int centerX, int y, int color) {
            drawn.add(text + "@" + centerX + "," + y + "#" + Integer.toHexString(color));
        }

        @Override
        public void method_25290(class_2960 texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
            drawn.add(texture.toString());
        }

        boolean has(String text) {
            return drawn.stream().anyMatch(d -> d.contains(text));
        }
    }

    @BeforeAll
    static void endTheIntro() {
        TestGame.input("tick 1200");
    }


    @Test
    @Order(1)
    void soundSystemMutesSeamPocketsAndKeepsRecordsLoud() {
        // Records are turned all the way down, yet a record the world plays is still heard at full volume.
        TestGame.client().field_1690.method_45578(class_3419.field_15247).method_41748(0.0);
        TestGame.player().method_51469().method_8396(null, TestGame.player().method_24515(), class_3417.field_14654, class_3419.field_15247, 1.0f, 1.0f);
        List<String> out = TestGame.input("/seam screamer");
        assertTrue(has(out, "[sound] minecraft:music_disc") && has(out, "[sound] seam:witch"), String.join("\n", out));

        out = TestGame.input("/seam_trial judgement", "/seam screamer", "/seam_trial complete_good judgement");
        assertTrue(has(out, "[sound] seam:judgement_speak") && has(out, "Screamer triggered."), String.join("\n", out));
        assertFalse(has(out, "[sound] seam:witch"), "the judgement pocket keeps its silence\n" + String.join("\n", out));
    }

    @Test
    @Order(2)
    void serverHandlerRefusesCommandBlocksAndKeepsTheLanguage() {
        TestGame.client().getNetworkHandler().sendPacket(new class_2870(new class_2338(0, 64, 0), "say hi"));
        TestGame.client().getNetworkHandler().sendPacket(new class_2871(1, "say hi"));
        List<String> out = TestGame.input("tick 2");
        assertEquals(2, out.stream().filter(l -> l.equals("[chat] Command blocks don't answer here.")).count(), String.join("\n", out));

        TestGame.client().getNetworkHandler().sendPacket(new class_2803("ru_ru"));
        TestGame.input("tick 2");
        assertEquals("ru_ru", SeamPlayerLanguage.code(TestGame.player()));
        TestGame.client().getNetworkHandler().sendPacket(new class_2803("en_us"));
        TestGame.input("tick 2");
    }

    @Test
    @Order(3)
    void closingTheWindowInAWorldIsABetrayal() {
        TestGame.client().field_1690.method_45578(class_3419.field_15250).method_41748(0.1);
        List<String> out = TestGame.input("quit");
        assertTrue(TestGame.client().isRunning() && !has(out, "[disconnected]"), String.join("\n", out));
        assertTrue(has(out, "[title] §4§l") && has(out, "[subtitle] §c§oВыход теперь тоже является действием."), String.join("\n", out));
        assertEquals(1.0, TestGame.client().field_1690.method_45578(class_3419.field_15250).method_41753(), "master volume is lifted back");
        assertEquals("SEAM от ExampleTeam (example_user)", TestGame.client().method_24287());
    }

    @Test
    @Order(4)
    void deathScreenLocksTheWayOut() throws Exception {
        TestGame.player().method_5768();
        List<String> out = TestGame.input("tick 2");
        assertTrue(has(out, "[screen] You Died! | [Respawn] | [§4Выход закрыт] (inactive)"), String.join("\n", out));

        // The disabled button cannot be pressed, so the screen's own way out (quitLevel) is called directly.
        Method quitLevel = class_418.class.getDeclaredMethod("method_22364");
        quitLevel.setAccessible(true);
        quitLevel.invoke(TestGame.client().field_1755);
        out = TestGame.input("tick 2");
        assertFalse(has(out, "[disconnected]"), String.join("\n", out));
        assertTrue(TestGame.client().field_1687 != null, "still in the world");
        TestGame.client().field_1724.requestRespawn();
        TestGame.input("tick 2");
    }

    @Test
    @Order(5)
    void loadingScreensAndWorldTabsAreRedrawn() {
        class_310 client = TestGame.client();
        Frame splash = new Frame();
        new class_425().method_25394(splash, 0, 0, 1.0f);
        assertTrue(splash.has("seam:textures/gui/title/seam_logo.png"), String.join("\n", splash.drawn));

        class_3928 loading = new class_3928();
        client.method_1507(loading);
        assertTrue(Frame.of(loading).drawn.stream().anyMatch(d -> d.matches(".+@12,\\d+#ffffffff")), "a hint at the bottom left");

        client.disconnect(class_2561.method_43470("x"));
        TestGame.input("click Singleplayer", "click I understand", "click Create New World");
        Frame tabs = Frame.of(client.field_1755);
        assertTrue(tabs.has("Game@133,8#ffffffff") && tabs.has("World@213,8#ffe8e8e8"), String.join("\n", tabs.drawn));
    }

    @Test
    @Order(6)
    void titleScreenIsTheMods() {
        TestGame.client().method_1507(null);
        List<String> out = TestGame.input("screen");
        assertEquals("[screen] Title Screen | [Singleplayer] | [Multiplayer] (inactive) | [Minecraft Realms] (inactive)"
                + " | [Options...] (inactive) | [Quit Game] | [SEAM settings]", out.get(0));

        Frame title = Frame.of(TestGame.client().field_1755);
        assertTrue(title.has("@303,70#ffff2222") && !title.has("Also try terraria!"), "a red splash of the mod's own\n" + title.drawn);
        assertTrue(title.has("Singleplayer@213,114#cc0000"), "labels are redrawn in red\n" + title.drawn);

        TestGame.input("click Quit Game");
        assertFalse(TestGame.client().isRunning(), "out of a world the window closes");
    }
}
