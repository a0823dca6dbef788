package dev.seam.dimension;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import dev.seam.TestGame;
import net.minecraft.class_2338;
import net.minecraft.class_3481;

/** A bed the player places leads, from the second day on, sooner or later into the liminal world. */
class BedTest {
    @Test
    void rightClickingABedSendsThePlayerToTheLiminalWorld() {
        TestGame.lateOnTheSecondDay();
        TestGame.input("hold minecraft:red_bed", "use 3 64 3");
        assertTrue(TestGame.player().method_51469().method_8320(new class_2338(3, 65, 3)).method_26164(class_3481.field_16443), "a bed stands");
        assertTrue(TestGame.player().method_6047().method_7960(), "the bed was used up");

        List<String> out = new ArrayList<>();
        for (int i = 0; i < 200 && !LiminalDimensionManager.LIMINAL_KEY.equals(TestGame.player().method_37908().method_27983()); i++) {
            out.addAll(TestGame.input("use 3 65 3"));
        }
        assertEquals(LiminalDimensionManager.LIMINAL_KEY, TestGame.player().method_37908().method_27983());
        out.addAll(TestGame.input("tick 80"));
        TestGame.assertPrinted(out, "[title] §8§l...где ты?");
    }
}
