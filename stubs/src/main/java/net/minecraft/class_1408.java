// Stand-in for Minecraft's EntityNavigation (class_1408): not the game's code.
package net.minecraft;

/** Keeps a mob's walk target; the stand-in has no pathfinding, so the mob does not walk. */
public class class_1408 {
    private class_1297 target;

    public boolean method_6335(class_1297 entity, double speed) {
        this.target = entity;
        return entity != null;
    }

    public void method_6340() {
        this.target = null;
    }
}
