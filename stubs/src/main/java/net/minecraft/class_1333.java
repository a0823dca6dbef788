// Stand-in for Minecraft's LookControl (class_1333): not the game's code.
package net.minecraft;

public class class_1333 {
    private final class_1308 entity;

    public class_1333(class_1308 entity) {
        this.entity = entity;
    }

    /** Turns the mob's head and body toward the target's eyes. */
    public void method_6226(class_1297 target, float maxYawChange, float maxPitchChange) {
        entity.method_5951(target, maxYawChange, maxPitchChange);
    }
}
