// Stand-in for Minecraft's GoalSelector (class_1355): not the game's code.
package net.minecraft;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** A mob's goals by priority; each tick runs those that can start. */
public class class_1355 {
    private record Entry(int priority, class_1352 goal) {
    }

    private final List<Entry> goals = new ArrayList<>();

    public void method_6277(int priority, class_1352 goal) {
        goals.add(new Entry(priority, goal));
        goals.sort(Comparator.comparingInt(Entry::priority));
    }

    public void tick() {
        for (Entry entry : goals) {
            if (entry.goal().method_6264()) {
                entry.goal().method_6268();
            }
        }
    }
}
