// Stand-in for Minecraft's LookAroundGoal (class_1376): not the game's code.
package net.minecraft;

/** Now and then turns the mob's head to a random yaw. */
public class class_1376 extends class_1352 {
    private final class_1308 mob;

    public class_1376(class_1308 mob) {
        this.mob = mob;
    }

    @Override
    public boolean method_6264() {
        return mob.method_6051().method_43057() < 0.02f;
    }

    @Override
    public void method_6268() {
        mob.method_5847(mob.method_6051().method_43057() * 360.0f - 180.0f);
    }
}
