package dev.seam.events;

import dev.seam.core.SeamMod;
import dev.seam.core.SeamTaskScheduler;
import dev.seam.trials.SeamWorldPhase;

import java.util.List;
import java.util.Random;

import net.minecraft.class_1301;
import net.minecraft.class_1429;
import net.minecraft.class_238;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Executes Temporal modifications — environmental time effects.
 */
public class TemporalEventExecutor {

    private final Random random = new Random();

    /**
     * 1. DOOMSDAY NIGHT — Extends the current night by resetting the time.
     *    If it's currently night, extend it by 500 ticks.
     */
    public void extendNight(class_3222 player) {
        class_3218 world = player.method_51469();
        // The modulo gives the position within the current day, while the subtraction below uses
        // the full value.
        long timeOfDay = world.method_8532() % SeamWorldPhase.DAY_LENGTH_TICKS;

        // Only extend if it's actually night (13000-22000)
        if (timeOfDay > 13000 && timeOfDay < 22000) {
            // Example: 13200 becomes 12700, which is below 13000. A second call does nothing until
            // time passes 13000 again.
            world.method_29199(world.method_8532() - 500);
            SeamMod.LOGGER.debug("SEAM: [TEMPORAL] Night extended by 500 ticks");
        }
    }

    /**
     * 2. MOB STARES AT YOU — Freezes nearby animals facing the player.
     */
    public void mobStare(class_3222 player) {
        class_3218 world = player.method_51469();
        class_238 area = new class_238(player.method_24515()).method_1014(30.0);
        List<class_1429> animals = world.method_8390(class_1429.class, area, class_1301.field_6154);

        if (animals.isEmpty()) return;

        // Turn animals toward the player via look control and freeze them
        for (class_1429 animal : animals) {
            // A speed of 180 on both axes lets each animal turn toward the player in one step.
            animal.method_5988().method_6226(player, 180.0F, 180.0F);
            animal.method_5988().method_6231();
            animal.method_5977(true);
        }
        SeamMod.LOGGER.info("SEAM: [TEMPORAL] {} mobs now staring at {}", animals.size(),
                player.method_5477().getString());

        // Unfreeze after 5 seconds
        List<class_1429> frozenMobs = List.copyOf(animals);
        // 100 ticks is 5 seconds at 20 ticks per second. Animals that died in the meantime are
        // skipped.
        SeamTaskScheduler.schedule(world.method_8503(), 100, () -> {
            for (class_1429 mob : frozenMobs) {
                if (mob.method_5805()) mob.method_5977(false);
            }
            SeamMod.LOGGER.debug("SEAM: [TEMPORAL] Mobs unfrozen");
        });
    }

    /**
     * 3. FLASH RAIN — Brief downpour.
     */
    public void flashRain(class_3222 player) {
        class_3218 world = player.method_51469();
        if (world.method_8419()) return; // Already raining

        // Instantly start raining for 3 seconds (60 ticks)
        world.method_27910(0, 60, true, false);
        SeamMod.LOGGER.debug("SEAM: [TEMPORAL] Flash rain triggered");
    }
}
