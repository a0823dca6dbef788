/*
 * Spawns a light block 20 to 29 blocks from a player and walks it in random one-block steps,
 * placing it anew each step and removing the previous one. startWanderingLight picks the start
 * point and fixes its height near the ground, then hands off to tickWanderingLight.
 * tickWanderingLight schedules each step through SeamTaskScheduler and reschedules itself from
 * inside the task, up to 30 steps. The steps share one mutable position and a one-element array
 * holding the last placed light, so cleanupLight can remove it from any step or exit path.
 */
package dev.seam.events;

import dev.seam.core.SeamMod;
import dev.seam.core.SeamTaskScheduler;

import java.util.Random;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_6089;

public class WanderingLightExecutor {
    private final Random rng = new Random();

    public void startWanderingLight(class_3222 player) {
        class_3218 world = player.method_51469();
        // The angle is uniform over a full circle and dist is a whole number from 20 to 29, so at
        // angle 0 with dist 25 the start is 25 blocks along +X.
        double angle = rng.nextDouble() * Math.PI * 2;
        double dist = 20 + rng.nextInt(10); 
        
        class_243 pPos = player.method_19538();
        int startX = (int)(pPos.field_1352 + Math.cos(angle) * dist);
        int startZ = (int)(pPos.field_1350 + Math.sin(angle) * dist);
        
        class_2338.class_2339 currentPos = new class_2338.class_2339(startX, player.method_31478() + 1, startZ);
        
        // Ищем реальную землю, чтобы не повиснуть в воздухе
        class_2338 initialGround = world.method_8598(class_2902.class_2903.field_13197, currentPos);
        // Example: player at y 64 gives a target of 65. A returned ground height of 72 differs by
        // 7, so y stays 65. A height of 68 differs by 3, so y becomes 69.
        if (Math.abs(initialGround.method_10264() - (player.method_31478() + 1)) > 5) {
            // Если высота сильно отличается, оставляем светлячка на блок выше уровня игрока
            currentPos.method_33098(player.method_31478() + 1);
        } else {
            currentPos.method_33098(initialGround.method_10264() + 1);
        }

        SeamMod.LOGGER.info("SEAM: [LIGHT] Started wandering light at {}", currentPos);

        // A one-element array lets the scheduled lambdas record each new light position, since
        // captured locals must be effectively final.
        class_2338[] lastPosHolder = new class_2338[]{null};
        tickWanderingLight(world, player, currentPos, lastPosHolder, 0);
    }

    private void tickWanderingLight(class_3218 world, class_3222 player, class_2338.class_2339 currentPos, class_2338[] lastPosHolder, final int step) {
        // Step 30 ends the chain, after clearing whatever light was last placed.
        if (step >= 30) {
            cleanupLight(world, lastPosHolder[0]);
            return;
        }

        // The next step is only queued from inside this task, so any early return ends the walk.
        SeamTaskScheduler.schedule(world.method_8503(), 10, () -> {
            try {
                // If the player is removed or dead, the light is cleared and the chain stops.
                if (player.method_31481() || !player.method_5805()) {
                    cleanupLight(world, lastPosHolder[0]);
                    return;
                }

                // Гасим предыдущий
                cleanupLight(world, lastPosHolder[0]);

                // Проверка: Смотрит ли на него игрок?
                class_243 vecToLight = new class_243(currentPos.method_10263() + 0.5 - player.method_23317(), currentPos.method_10264() + 0.5 - player.method_23320(), currentPos.method_10260() + 0.5 - player.method_23321()).method_1029();
                // Both vectors are normalized, so their dot product is the cosine of the angle
                // between view and light; above 0.95 means within about 18 degrees.
                class_243 lookVec = player.method_5828(1.0f).method_1029();
                double dot = vecToLight.method_1026(lookVec);

                // The second test compares a squared distance, so 1600 limits noticing to 40
                // blocks.
                if (dot > 0.95 && currentPos.method_10262(player.method_24515()) < 1600) {
                    SeamMod.LOGGER.info("SEAM: [LIGHT] Player noticed the light. Vanishing.");
                    // Returning here skips rescheduling, so the light stays gone for good.
                    return; // Исчезает сам (cleanup уже сработал выше)
                }

                // Следующий шаг (не более 1 блока за раз)
                currentPos.method_10100(rng.nextInt(3) - 1, rng.nextInt(2) - rng.nextInt(2), rng.nextInt(3) - 1);
                
                // Проверка на поверхность (чтобы не зависнуть)
                if (!world.method_8320(currentPos).method_26215()) {
                    // Only one upward nudge is tried. If that block is also occupied, no light is
                    // placed this step, but the walk still continues.
                    currentPos.method_33098(currentPos.method_10264() + 1);
                }

                // Если воздух — ставим свет
                if (world.method_8320(currentPos).method_26215()) {
                    // Light level 15 is the maximum, and flag 3 both updates neighbours and sends
                    // the change to clients.
                    world.method_8652(currentPos, class_2246.field_31037.method_9564()
                        .method_11657(class_6089.field_31187, 15), 3);
                    // currentPos keeps changing, so an immutable copy is stored for later cleanup.
                    lastPosHolder[0] = currentPos.method_10062();
                }

                // Следующий тик
                tickWanderingLight(world, player, currentPos, lastPosHolder, step + 1);
            } catch (Exception ignored) {
                // Any failure clears the current light and, by not rescheduling, stops the walk.
                cleanupLight(world, lastPosHolder[0]);
            }
        });
    }

    private void cleanupLight(class_3218 world, class_2338 pos) {
        // The block is reset to air only if it is still the light block, so anything placed over
        // it since is left alone.
        if (pos != null && world.method_8320(pos).method_27852(class_2246.field_31037)) {
            world.method_8652(pos, class_2246.field_10124.method_9564(), 3);
        }
    }
}
