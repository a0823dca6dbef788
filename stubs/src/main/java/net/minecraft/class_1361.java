// Stand-in for Minecraft's LookAtEntityGoal (class_1361): not the game's code.
package net.minecraft;

/** Looks at the nearest entity of a type within range. */
public class class_1361 extends class_1352 {
    private final class_1308 mob;
    private final Class<? extends class_1309> targetType;
    private final float range;
    private class_1297 target;

    public class_1361(class_1308 mob, Class<? extends class_1309> targetType, float range) {
        this.mob = mob;
        this.targetType = targetType;
        this.range = range;
    }

    @Override
    public boolean method_6264() {
        target = null;
        double best = range * range;
        for (class_1297 e : mob.method_37908().allEntities()) {
            if (e != mob && targetType.isInstance(e) && e.method_5805() && mob.method_5858(e) <= best) {
                best = mob.method_5858(e);
                target = e;
            }
        }
        return target != null;
    }

    @Override
    public void method_6268() {
        mob.method_5988().method_6226(target, 10.0f, 40.0f);
    }
}
