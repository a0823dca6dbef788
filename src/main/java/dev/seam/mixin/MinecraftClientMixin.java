/*
 * Client-wide hooks, most of them inactive in trial worlds. Every tick, the volume of category
 * field_15250 gets a floor, and one option is pinned to field_26664. While a world and player
 * exist, scheduleStop is cancelled and the attempt is reported to BetrayalTracker. setScreen
 * redirects a class_526 screen to SeamDisclaimerScreen until consent is given and drops class_490
 * screens during the final cutscene. The window title is always replaced.
 */
package dev.seam.mixin;

import dev.seam.core.BetrayalTracker;
import dev.seam.core.SeamDisclaimerScreen;
import dev.seam.parallax.FinalCutsceneState;
import dev.seam.trials.TrialWorldGuard;

import net.minecraft.class_310;
import net.minecraft.class_3419;
import net.minecraft.class_437;
import net.minecraft.class_490;
import net.minecraft.class_526;
import net.minecraft.class_5498;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_310.class)
public abstract class MinecraftClientMixin {

    @Inject(method = "tick", at = @At("HEAD"))
    private void seam$forceLoudOptions(CallbackInfo ci) {
        class_310 client = (class_310) (Object) this;
        if (TrialWorldGuard.isTrialWorld(client.field_1687)) {
            return;
        }
        if (client.field_1690 != null) {
            // Any exception from this call is swallowed so that the volume and option checks below
            // still run.
            try { client.method_1561().method_3955(false); } catch (Exception ignored) {}

            // Only values below 0.2 are raised, straight to 1.0; 0.15 becomes 1.0, while 0.2 is
            // left alone.
            if (client.field_1690.method_1630(class_3419.field_15250) < 0.2f) {
                client.field_1690.method_45578(class_3419.field_15250).method_41748(1.0d);
            }

            // Checked every tick, so any change the player makes is reverted on the next tick.
            if (client.field_1690.method_31044() != class_5498.field_26664) {
                client.field_1690.method_31043(class_5498.field_26664);
            }
        }
    }

    @Inject(method = "scheduleStop", at = @At("HEAD"), cancellable = true)
    private void seam$blockWindowClose(CallbackInfo ci) {
        class_310 client = (class_310) (Object) this;

        // Without a world or player, such as on menus, the stop goes ahead.
        if (client.field_1687 == null || client.field_1724 == null) return;
        if (TrialWorldGuard.isTrialWorld(client.field_1687)) return;

        ci.cancel();
        // Cancelling the call alone leaves the GLFW should-close flag set on the window; clearing
        // it keeps the window open.
        GLFW.glfwSetWindowShouldClose(client.method_22683().method_4490(), false);

        BetrayalTracker.onExitAttempt();
    }

    @Inject(method = "setScreen", at = @At("HEAD"), cancellable = true)
    private void seam$interceptSelectWorldScreen(class_437 screen, CallbackInfo ci) {
        class_310 client = (class_310) (Object) this;
        // The class_490 screen is replaced by no screen at all, and the return skips the consent
        // check.
        if (FinalCutsceneState.isActive()
                && screen instanceof class_490) {
            ci.cancel();
            client.method_1507(null);
            return;
        }

        if (screen instanceof class_526) {
            if (!SeamDisclaimerScreen.hasPlayerConsented()) {
                ci.cancel();
                // The disclaimer receives both the screen open now and the requested one.
                client.method_1507(new SeamDisclaimerScreen(client.field_1755, screen));
            }
        }
    }

    @Inject(method = "onWindowFocusChanged", at = @At("HEAD"))
    private void seam$onFocusLoss(boolean focused, CallbackInfo ci) {
    }

    @Inject(method = "getWindowTitle", at = @At("RETURN"), cancellable = true)
    private void seam$overrideWindowTitle(CallbackInfoReturnable<String> cir) {
        // Runs at RETURN, so the computed title is discarded in favor of a fixed string.
        cir.setReturnValue("SEAM от ExampleTeam (example_user)");
    }
}
