// Stand-in for Minecraft's LightmapTextureManager (class_765): not the game's code.
package net.minecraft;

/** Works out the light colours each frame; there is no texture to write them to here. */
public class class_765 {
    private float flicker;

    public void method_3313(float delta) {
        flicker = flicker * 0.9f + delta * 0.1f;
    }
}
