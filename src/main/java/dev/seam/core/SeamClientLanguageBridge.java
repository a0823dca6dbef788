/*
 * Reports whether the game language code asks for English text. Any code not starting with "ru"
 * after lowercasing and hyphen replacement returns true.
 */
package dev.seam.core;

import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

/**
 * Client-only bridge to game language setting.
 */
@Environment(EnvType.CLIENT)
public final class SeamClientLanguageBridge {
    private SeamClientLanguageBridge() {}

    public static boolean wantsEnglishFallback() {
        class_310 client = class_310.method_1551();
        // Returns false when the client or its language setting is null.
        if (client == null || client.field_1690 == null || client.field_1690.field_1883 == null) {
            return false;
        }
        String code = client.field_1690.field_1883.toLowerCase(Locale.ROOT).replace('-', '_');
        return !code.startsWith("ru");
    }
}
