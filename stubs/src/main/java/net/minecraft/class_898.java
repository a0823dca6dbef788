// Stand-in for Minecraft's EntityRenderDispatcher (class_898): not the game's code.
package net.minecraft;

public class class_898 {
    private boolean renderHitboxes;

    public void method_3955(boolean value) {
        this.renderHitboxes = value;
    }
}
