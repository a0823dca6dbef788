/*
 * Client-only consent gate placed in front of a target screen. It draws a translated title and a
 * wrapped body inside a centered dark panel over a black backdrop, with accept and decline buttons
 * along the bottom. Accepting sets a class-wide static flag and opens the target screen. Declining
 * clears the flag and returns to the parent. Callers read the flag through hasPlayerConsented
 * until resetConsent clears it.
 */
package dev.seam.core;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5489;

@Environment(EnvType.CLIENT)
public class SeamDisclaimerScreen extends class_437 {
    private static final int SIDE_MARGIN = 20;

    /**
     * Static, so it is shared by every instance and lasts for the client process. Nothing in this
     * class persists it.
     */
    private static boolean hasConsented = false;

    private final class_437 parent;
    private final class_437 targetScreen;
    /**
     * Starts as the empty constant so render has something to draw before init builds the real
     * text.
     */
    private class_5489 bodyText = class_5489.field_26528;

    public SeamDisclaimerScreen(class_437 parent, class_437 targetScreen) {
        super(class_2561.method_43471("seam.disclaimer.title"));
        this.parent = parent;
        this.targetScreen = targetScreen;
    }

    public static boolean hasPlayerConsented() {
        return hasConsented;
    }

    public static void resetConsent() {
        hasConsented = false;
    }

    @Override
    protected void method_25426() {
        // Example at width 320: the panel is 280 wide, each button is max(110, 134) = 134, the
        // panel starts at 20, and decline starts at 20 + 134 + 12 = 166.
        int panelWidth = Math.min(430, field_22789 - SIDE_MARGIN * 2);
        int buttonGap = 12;
        int buttonWidth = Math.max(110, (panelWidth - buttonGap) / 2);
        int buttonY = field_22790 - 34;
        int panelLeft = (field_22789 - panelWidth) / 2;

        // The body is re-wrapped to the panel width on every init call.
        bodyText = class_5489.method_30890(field_22793,
                class_2561.method_43471("seam.disclaimer.body"),
                panelWidth);

        method_37063(class_4185.method_46430(class_2561.method_43471("seam.disclaimer.accept"), button -> {
            hasConsented = true;
            class_310.method_1551().method_1507(targetScreen);
        }).method_46434(panelLeft, buttonY, buttonWidth, 20).method_46431());

        method_37063(class_4185.method_46430(class_2561.method_43471("seam.disclaimer.decline"), button -> {
            hasConsented = false;
            class_310.method_1551().method_1507(parent);
        }).method_46434(panelLeft + buttonWidth + buttonGap, buttonY, buttonWidth, 20).method_46431());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25420(context);
        context.method_25294(0, 0, field_22789, field_22790, 0xFF000000);

        // This must repeat init's width math exactly, or the panel would not line up with the
        // buttons placed there.
        int panelWidth = Math.min(430, field_22789 - SIDE_MARGIN * 2);
        int panelLeft = (field_22789 - panelWidth) / 2;
        int panelTop = 16;
        int panelBottom = field_22790 - 48;
        int panelRight = panelLeft + panelWidth;

        context.method_25294(panelLeft - 10, panelTop, panelRight + 10, panelBottom, 0xBB101010);
        // A one-pixel red rule, 24 pixels below the panel top, separating the title from the body.
        context.method_25294(panelLeft - 10, panelTop + 24, panelRight + 10, panelTop + 25, 0x88AA0000);

        context.method_27534(this.field_22793, class_2561.method_43471("seam.disclaimer.title"),
                field_22789 / 2, panelTop + 6, 0xFFFFFF);

        // Body lines are spaced at the font height plus 2 pixels.
        bodyText.method_30889(context, field_22789 / 2, panelTop + 34, this.field_22793.field_2000 + 2, 0xFFFFFF);

        // Called last so the buttons draw over the panel fills.
        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25422() {
        // Always returns false instead of the inherited result, which leaves the two buttons as
        // the way out of this screen.
        return false;
    }
}
