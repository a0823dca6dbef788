// Stand-in for Minecraft's MusicDiscItem (class_1813): not the game's code.
package net.minecraft;

public class class_1813 extends class_1792 {
    private final int comparatorOutput;
    private final class_3414 sound;
    private final int lengthInSeconds;

    public class_1813(int comparatorOutput, class_3414 sound, class_1793 settings, int lengthInSeconds) {
        super(settings);
        this.comparatorOutput = comparatorOutput;
        this.sound = sound;
        this.lengthInSeconds = lengthInSeconds;
    }

    public class_3414 getSound() {
        return sound;
    }
}
