// Stand-in for Minecraft's MobEntity (class_1308): not the game's code.
package net.minecraft;

/** A living entity with goals, a target and a look control. */
public abstract class class_1308 extends class_1309 {
    public final class_1355 field_6201 = new class_1355();
    private final class_1408 navigation = new class_1408();
    private final class_1333 lookControl = new class_1333(this);
    private class_1309 target;
    private boolean aiDisabled;
    private boolean persistent;
    private boolean baby;

    protected class_1308(class_1299<? extends class_1308> type, class_1937 world) {
        super(type, world);
        if (world != null && !world.field_9236) {
            this.method_5959();
        }
    }

    public static class_5132.class_5133 method_26828() {
        return new class_5132.class_5133()
                .method_26868(class_5134.field_23716, 20.0)
                .method_26868(class_5134.field_23717, 16.0);
    }

    protected void method_5959() {
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (!aiDisabled) {
            field_6201.tick();
            lookControl.method_6231();
        }
    }

    public class_1408 method_5942() {
        return navigation;
    }

    public class_1333 method_5988() {
        return lookControl;
    }

    /** Faces the target: yaw toward its position, pitch toward its eyes, each by at most the given step. */
    public void method_5951(class_1297 target, float maxYawChange, float maxPitchChange) {
        double dx = target.method_23317() - method_23317();
        double dz = target.method_23321() - method_23321();
        double dy = target.method_23320() - method_23320();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
        float pitch = (float) -Math.toDegrees(Math.atan2(dy, horizontal));
        method_36456(step(method_36454(), yaw, maxYawChange));
        method_36457(step(method_36455(), pitch, maxPitchChange));
        method_5847(method_36454());
        field_6283 = method_36454();
    }

    private static float step(float from, float to, float max) {
        float delta = ((to - from) % 360.0f + 540.0f) % 360.0f - 180.0f;
        return from + Math.max(-max, Math.min(max, delta));
    }

    public void method_5980(class_1309 target) {
        this.target = target;
    }

    public void method_5977(boolean value) {
        this.aiDisabled = value;
    }

    public boolean method_5987() {
        return aiDisabled;
    }

    public void method_5971() {
        this.persistent = true;
    }

    public boolean method_17326() {
        return persistent;
    }

    public void method_7217(boolean value) {
        this.baby = value;
    }

    public boolean method_5931(class_1657 player) {
        return true;
    }

    public class_1269 method_5992(class_1657 player, class_1268 hand) {
        return class_1269.field_5811;
    }
}
