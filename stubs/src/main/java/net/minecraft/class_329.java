// Stand-in for Minecraft's InGameHud (class_329): not the game's code.
package net.minecraft;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;

/** The HUD: title, subtitle, action bar and chat; each new one is printed as one line. */
public class class_329 {
    private final class_310 client;
    private final class_338 chatHud = new class_338();
    private class_2561 title;
    private class_2561 subtitle;
    private class_2561 overlayMessage;
    private int titleRemainTicks;
    private int overlayRemaining;
    private int fadeInTicks = 10;
    private int stayTicks = 70;
    private int fadeOutTicks = 20;

    public class_329(class_310 client) {
        this.client = client;
    }

    public class_338 method_1743() {
        return chatHud;
    }

    public void method_34004(class_2561 value) {
        this.title = value;
        this.titleRemainTicks = fadeInTicks + stayTicks + fadeOutTicks;
        System.out.println("[title] " + value.getString());
    }

    public void method_34002(class_2561 value) {
        this.subtitle = value;
        System.out.println("[subtitle] " + value.getString());
    }

    public void method_34001(int fadeIn, int stay, int fadeOut) {
        this.fadeInTicks = fadeIn;
        this.stayTicks = stay;
        this.fadeOutTicks = fadeOut;
        if (title != null) {
            titleRemainTicks = fadeIn + stay + fadeOut;
        }
    }

    public void clearTitle() {
        title = null;
        subtitle = null;
        titleRemainTicks = 0;
    }

    public void method_1758(class_2561 message, boolean tinted) {
        this.overlayMessage = message;
        this.overlayRemaining = 60;
        System.out.println("[actionbar] " + message.getString());
    }

    public void tick() {
        if (titleRemainTicks > 0 && --titleRemainTicks == 0) {
            title = null;
            subtitle = null;
        }
        if (overlayRemaining > 0 && --overlayRemaining == 0) {
            overlayMessage = null;
        }
    }

    /** One frame of the HUD: the action bar, title and subtitle, then the mod's HUD callbacks. */
    public void method_1753(class_332 context, float tickDelta) {
        int width = context.method_51421();
        int height = context.method_51443();
        if (!client.field_1690.field_1842) {
            if (overlayMessage != null) {
                context.method_27534(client.field_1772, overlayMessage, width / 2, height - 68, 0xFFFFFF);
            }
            if (title != null) {
                context.method_27534(client.field_1772, title, width / 2, height / 2 - 30, 0xFFFFFF);
                if (subtitle != null) {
                    context.method_27534(client.field_1772, subtitle, width / 2, height / 2, 0xFFFFFF);
                }
            }
        }
        HudRenderCallback.EVENT.invoker().onHudRender(context, tickDelta);
    }
}
