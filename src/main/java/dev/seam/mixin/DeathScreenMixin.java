/*
 * Alters the death screen so the player cannot leave the world from it. After init, buttons whose
 * label looks like a quit option are switched off and relabelled. Any quitLevel call while a world
 * and player exist is cancelled, reported to BetrayalTracker, and the screen is closed instead.
 */
package dev.seam.mixin;

import dev.seam.core.BetrayalTracker;
import dev.seam.core.SeamLang;

import java.util.Locale;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_364;
import net.minecraft.class_418;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * После смерти запрещает обычный выход из мира через кнопки.
 * Глушит кнопки возврата и отменяет выход из мира, пока игрок в мире.
 */
@Mixin(class_418.class)
public abstract class DeathScreenMixin extends class_437 {
    protected DeathScreenMixin(class_2561 title) {
        super(title);
    }

    @Inject(method = "init", at = @At("TAIL"))
    private void seam$disableQuitButtons(CallbackInfo ci) {
        for (class_364 child : this.method_25396()) {
            // Only clickable widgets are considered; other children are skipped.
            if (!(child instanceof class_339 widget)) continue;
            if (!seam$isQuitButton(widget)) continue;
            // Setting field_22763 to false is applied with the new label to each matched button.
            widget.field_22763 = false;
            widget.method_25355(class_2561.method_43470(SeamLang.localize("§4Выход закрыт")));
        }
    }

    @Inject(method = "quitLevel", at = @At("HEAD"), cancellable = true)
    private void seam$blockDeathQuit(CallbackInfo ci) {
        class_310 client = class_310.method_1551();
        // Without a world or player there is nothing to keep, so the vanilla quit runs.
        if (client.field_1687 == null || client.field_1724 == null) return;
        ci.cancel();
        BetrayalTracker.onExitAttempt();
        // Passing null closes the death screen and leaves the player in the world.
        client.method_1507(null);
    }

    private boolean seam$isQuitButton(class_339 widget) {
        // Matching is by lowercased label text, so it catches English and Russian wordings. A
        // label in another language, or a quit button worded differently, will not match.
        String text = widget.method_25369().getString().toLowerCase(Locale.ROOT);
        return text.contains("title")
            || text.contains("menu")
            || text.contains("главн")
            || text.contains("меню")
            || text.contains("disconnect")
            || text.contains("отключ");
    }
}
