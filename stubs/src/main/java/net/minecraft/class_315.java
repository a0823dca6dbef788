// Stand-in for Minecraft's GameOptions (class_315): not the game's code.
package net.minecraft;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/** The client's options, kept in options.txt as key:value lines. */
public class class_315 {
    private final File file;
    public boolean field_1842;
    public boolean field_1866;
    public String field_1883 = "en_us";
    private final class_7172<Integer> fov = new class_7172<>(70);
    private final class_7172<Double> gamma = new class_7172<>(0.5);
    private final class_7172<Double> mouseSensitivity = new class_7172<>(0.5);
    private final Map<class_3419, class_7172<Double>> soundVolumes = new EnumMap<>(class_3419.class);
    private class_5498 perspective = class_5498.field_26664;

    public class_315(File file) {
        this.file = file;
        for (class_3419 category : class_3419.values()) {
            soundVolumes.put(category, new class_7172<>(1.0));
        }
        if (file.exists()) {
            try {
                for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                    String[] kv = line.split(":", 2);
                    if (kv.length == 2) {
                        read(kv[0], kv[1]);
                    }
                }
            } catch (IOException | RuntimeException e) {
                System.err.println("Failed to load options: " + e);
            }
        }
    }

    private void read(String key, String value) {
        switch (key) {
            case "lang" -> field_1883 = value;
            case "fov" -> fov.method_41748(Integer.parseInt(value));
            case "gamma" -> gamma.method_41748(Double.parseDouble(value));
            case "mouseSensitivity" -> mouseSensitivity.method_41748(Double.parseDouble(value));
            default -> {
                for (class_3419 category : class_3419.values()) {
                    if (key.equals("soundCategory_" + category.getName())) {
                        soundVolumes.get(category).method_41748(Double.parseDouble(value));
                    }
                }
            }
        }
    }

    public void method_1640() {
        List<String> lines = new ArrayList<>();
        lines.add("lang:" + field_1883);
        lines.add("fov:" + fov.method_41753());
        lines.add("gamma:" + gamma.method_41753());
        lines.add("mouseSensitivity:" + mouseSensitivity.method_41753());
        soundVolumes.forEach((category, option) -> lines.add("soundCategory_" + category.getName() + ":" + option.method_41753()));
        try {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            System.err.println("Failed to save options: " + e);
        }
    }

    public class_7172<Integer> getFov() {
        return fov;
    }

    public class_7172<Double> method_42473() {
        return gamma;
    }

    public class_7172<Double> method_42495() {
        return mouseSensitivity;
    }

    public class_7172<Double> method_45578(class_3419 category) {
        return soundVolumes.get(category);
    }

    /** The category's volume times the master volume, as sounds are heard. */
    public float method_1630(class_3419 category) {
        double master = soundVolumes.get(class_3419.field_15250).method_41753();
        double own = soundVolumes.get(category).method_41753();
        return (float) (category == class_3419.field_15250 ? own : own * master);
    }

    public class_5498 method_31044() {
        return perspective;
    }

    public void method_31043(class_5498 value) {
        this.perspective = value;
    }
}
