// Stand-in for Minecraft's Camera (class_4184): not the game's code.
package net.minecraft;

/** The view: the entity it follows. */
public class class_4184 {
    private class_1297 focusedEntity;

    public void update(class_1297 entity) {
        this.focusedEntity = entity;
    }

    public class_1297 method_19331() {
        return focusedEntity;
    }
}
