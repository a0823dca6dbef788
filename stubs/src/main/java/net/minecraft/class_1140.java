// Stand-in for Minecraft's SoundSystem (class_1140): not the game's code.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Plays sounds: each one heard is printed as one line. Nothing is played aloud. */
public class class_1140 {
    private final class_1144 soundManager;
    private final class_315 options;
    private final List<class_1113> playing = new ArrayList<>();

    public class_1140(class_1144 soundManager, class_315 options) {
        this.soundManager = soundManager;
        this.options = options;
    }

    public void method_4854(class_1113 sound) {
        sound.method_4783(soundManager);
        float volume = method_4853(sound);
        if (volume <= 0.0f) {
            return;
        }
        playing.add(sound);
        System.out.println("[sound] " + sound.method_4775());
    }

    /** The instance's volume times its category's and the master volume. */
    public float method_4853(class_1113 sound) {
        return Math.max(0.0f, Math.min(1.0f, sound.method_4781() * options.method_1630(sound.method_4774())));
    }

    public void stop(class_1113 sound) {
        playing.remove(sound);
    }

    public boolean isPlaying(class_1113 sound) {
        return playing.contains(sound);
    }

    /** Stops the sounds with the id (any when null) in the category (any when null). */
    public void stopSounds(class_2960 id, class_3419 category) {
        playing.removeIf(s -> (id == null || id.equals(s.method_4775())) && (category == null || category == s.method_4774()));
    }
}
