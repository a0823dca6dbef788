// Stand-in for Minecraft's SoundInstance (class_1113): not the game's code.
package net.minecraft;

public interface class_1113 {
    class_2960 method_4775();

    /** The resolved sound: null until the sound system has resolved the instance. */
    class_1111 method_4776();

    /** Resolves the sound; the sound system does so when it plays the instance. */
    void method_4783(class_1144 soundManager);

    class_3419 method_4774();

    float method_4781();

    float method_4782();

    double method_4784();

    double method_4779();

    double method_4778();
}
