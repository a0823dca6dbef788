// Stand-in for Minecraft's LookControl (class_1333): not the game's code.
package net.minecraft;

public class class_1333 {
    private final class_1308 entity;
    private class_1297 target;
    private float maxYawChange;
    private float maxPitchChange;

    public class_1333(class_1308 entity) {
        this.entity = entity;
    }

    /** Aims at the target's eyes; the head turns on the next tick of the look control. */
    public void method_6226(class_1297 target, float maxYawChange, float maxPitchChange) {
        this.target = target;
        this.maxYawChange = maxYawChange;
        this.maxPitchChange = maxPitchChange;
    }

    /** Turns the mob's head and body toward the target, once per aim. */
    public void method_6231() {
        if (target != null) {
            entity.method_5951(target, maxYawChange, maxPitchChange);
            target = null;
        }
    }
}
