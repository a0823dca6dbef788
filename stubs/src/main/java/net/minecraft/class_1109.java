// Stand-in for Minecraft's PositionedSoundInstance (class_1109): not the game's code.
package net.minecraft;

public class class_1109 implements class_1113 {
    private final class_2960 id;
    private final class_3419 category;
    private final float volume;
    private final float pitch;
    private final double x;
    private final double y;
    private final double z;
    private class_1111 sound;

    public class_1109(class_3414 event, class_3419 category, float volume, float pitch, double x, double y, double z) {
        this.id = event.method_14833();
        this.category = category;
        this.volume = volume;
        this.pitch = pitch;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static class_1109 method_4757(class_3414 event, float pitch, float volume) {
        return new class_1109(event, class_3419.field_15250, volume, pitch, 0.0, 0.0, 0.0);
    }

    public static class_1109 method_47978(class_6880<class_3414> event, float pitch) {
        return method_4757(event.comp_349(), pitch, 0.25f);
    }

    public static class_1109 method_4759(class_3414 event) {
        return new class_1109(event, class_3419.field_15253, 1.0f, 1.0f, 0.0, 0.0, 0.0);
    }

    @Override
    public class_2960 method_4775() {
        return id;
    }

    @Override
    public class_1111 method_4776() {
        return sound;
    }

    @Override
    public void method_4783(class_1144 soundManager) {
        sound = new class_1111(new class_2960(id.method_12836(), "sounds/" + id.method_12832().replace('.', '/') + ".ogg"));
    }

    @Override
    public class_3419 method_4774() {
        return category;
    }

    @Override
    public float method_4781() {
        return volume;
    }

    @Override
    public float method_4782() {
        return pitch;
    }

    @Override
    public double method_4784() {
        return x;
    }

    @Override
    public double method_4779() {
        return y;
    }

    @Override
    public double method_4778() {
        return z;
    }
}
