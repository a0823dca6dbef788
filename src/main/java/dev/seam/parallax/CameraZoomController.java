/*
 * Hold-to-zoom for the client camera. register binds the key and hooks tick to the end of each
 * client tick. tick tracks the hold and eases renderedZoom toward targetZoom, or back to 1.0 when
 * not held. It lowers the sensitivity value on press, and restores it on release, on opening a
 * screen, or when field_1724 or field_1687 is null. handleMouseScroll changes targetZoom only
 * while held, and applyZoom divides a field of view by the eased factor.
 */
package dev.seam.parallax;

import dev.seam.core.SeamLang;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

@Environment(EnvType.CLIENT)
public final class CameraZoomController {
    private static final double MIN_ZOOM = 1.5;
    private static final double MAX_ZOOM = 12.0;
    private static final double DEFAULT_ZOOM = 3.0;
    private static final double SCROLL_STEP = 0.25;
    /**
     * Share of the remaining gap closed per tick: easing from 1.0 toward 3.0 first gives 1.0 + 2.0
     * * 0.14 = 1.28.
     */
    private static final double SMOOTHING = 0.14;
    /**
     * The saved sensitivity is multiplied by this while zooming, so 0.5 becomes 0.19.
     */
    private static final double SENSITIVITY_SCALE = 0.38;

    private static class_304 zoomKey;
    private static boolean active;
    private static boolean wasHolding;
    /**
     * Null means nothing is saved; both helpers test it, so one press saves once and one release
     * restores once.
     */
    private static Double savedSensitivity;
    private static double targetZoom = DEFAULT_ZOOM;
    private static double renderedZoom = 1.0;

    private CameraZoomController() {
    }

    public static void register() {
        zoomKey = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.seam.camera_zoom",
            class_3675.class_307.field_1668,
            90, // Z key
            "category.seam.controls"
        ));
        ClientTickEvents.END_CLIENT_TICK.register(CameraZoomController::tick);
    }

    private static void tick(class_310 client) {
        if (zoomKey == null) {
            return;
        }

        // Cancelling also clears wasHolding, so a key still held afterwards counts as a fresh
        // press and lowers sensitivity again.
        if (client.field_1724 == null || client.field_1687 == null) {
            active = false;
            wasHolding = false;
            restoreSensitivity(client);
        } else if (client.field_1755 != null) {
            active = false;
            wasHolding = false;
            restoreSensitivity(client);
        } else {
            active = zoomKey.method_1434();
            if (active && !wasHolding) {
                reduceSensitivity(client);
                showZoomLevel(client);
            } else if (!active && wasHolding) {
                restoreSensitivity(client);
            }
            wasHolding = active;
        }

        // Easing runs even after cancelling, so renderedZoom glides back to 1.0 rather than
        // snapping.
        double target = active ? targetZoom : 1.0;
        renderedZoom += (target - renderedZoom) * SMOOTHING;
        // Snapping within 0.01 ends the otherwise endless exponential approach.
        if (Math.abs(renderedZoom - target) < 0.01) {
            renderedZoom = target;
        }
    }

    public static boolean handleMouseScroll(double verticalAmount) {
        class_310 client = class_310.method_1551();
        if (!active || client == null || client.field_1724 == null || client.field_1755 != null) {
            return false;
        }

        // Each scroll unit moves the target by 0.25: from 3.0, a scroll of 2 gives 3.5, and the
        // value stops at 1.5 and 12.0.
        targetZoom = clamp(targetZoom + verticalAmount * SCROLL_STEP, MIN_ZOOM, MAX_ZOOM);
        showZoomLevel(client);
        return true;
    }

    public static double applyZoom(double fov) {
        // The result never drops below 5.0: 70 / 12 gives 5.83, while 30 / 12 = 2.5 becomes 5.0.
        if (renderedZoom <= 1.01) {
            return fov;
        }
        return Math.max(5.0, fov / renderedZoom);
    }

    public static boolean isActive() {
        return active;
    }

    private static void showZoomLevel(class_310 client) {
        if (client.field_1724 != null) {
            client.field_1724.method_7353(
                class_2561.method_43470(SeamLang.localize("§8[SEAM] Зум камеры: x") + String.format("%.1f", targetZoom)),
                true
            );
        }
    }

    private static void reduceSensitivity(class_310 client) {
        if (client == null || client.field_1690 == null || savedSensitivity != null) {
            return;
        }

        // A failure in reading or writing leaves savedSensitivity null, so a later restore does
        // nothing.
        try {
            savedSensitivity = client.field_1690.method_42495().method_41753();
            client.field_1690.method_42495().method_41748(clamp(savedSensitivity * SENSITIVITY_SCALE, 0.01, 1.0));
        } catch (Exception ignored) {
            savedSensitivity = null;
        }
    }

    private static void restoreSensitivity(class_310 client) {
        if (client == null || client.field_1690 == null || savedSensitivity == null) {
            return;
        }

        try {
            client.field_1690.method_42495().method_41748(savedSensitivity);
        } catch (Exception ignored) {
        }
        // Cleared even if the write failed, so the next press saves afresh.
        savedSensitivity = null;
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }
}
