/*
 * Runs delayed actions on a server's ticks. schedule queues an action for a target count, and
 * tick, called with that server, runs and removes each task that is due.
 */
package dev.seam.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.server.MinecraftServer;

public final class SeamTaskScheduler {
    private static final List<ScheduledTask> TASKS = new ArrayList<>();

    private SeamTaskScheduler() {
    }

    public static void schedule(MinecraftServer server, int delayTicks, Runnable action) {
        if (server == null || action == null || !server.method_3806()) {
            return;
        }
        // Delays below 1 become 1, so a task never targets the current count: at 1000 with delay
        // 0, it targets 1001.
        int executeAt = server.method_3780() + Math.max(1, delayTicks);
        synchronized (TASKS) {
            TASKS.add(new ScheduledTask(server, executeAt, action));
        }
    }

    public static void tick(MinecraftServer server) {
        if (server == null) {
            return;
        }
        List<Runnable> due = new ArrayList<>();
        synchronized (TASKS) {
            Iterator<ScheduledTask> iterator = TASKS.iterator();
            while (iterator.hasNext()) {
                ScheduledTask task = iterator.next();
                if (task.server == server && server.method_3780() >= task.executeAt) {
                    due.add(task.action);
                    iterator.remove();
                } else if (task.server != server && !task.server.method_3806()) {
                    iterator.remove();
                }
            }
        }
        // Actions run after the lock is released, so an action can schedule more tasks. A failure
        // is logged, and the remaining actions still run.
        for (Runnable action : due) {
            try {
                action.run();
            } catch (Exception e) {
                SeamMod.LOGGER.debug("SEAM: Scheduled task failed", e);
            }
        }
    }

    private record ScheduledTask(MinecraftServer server, int executeAt, Runnable action) {
    }
}
