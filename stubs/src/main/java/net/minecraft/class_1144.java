// Stand-in for Minecraft's SoundManager (class_1144): not the game's code.
package net.minecraft;

public class class_1144 {
    private final class_1140 soundSystem;

    public class_1144(class_315 options) {
        this.soundSystem = new class_1140(this, options);
    }

    public void method_4873(class_1113 sound) {
        soundSystem.method_4854(sound);
    }

    public void method_4870(class_1113 sound) {
        soundSystem.stop(sound);
    }

    public boolean method_4877(class_1113 sound) {
        return soundSystem.isPlaying(sound);
    }

    /** Volumes are read from the options each time a sound plays, so there is nothing to update. */
    public void method_4865(class_3419 category, float volume) {
    }

    public void stopSounds(class_2960 id, class_3419 category) {
        soundSystem.stopSounds(id, category);
    }
}
