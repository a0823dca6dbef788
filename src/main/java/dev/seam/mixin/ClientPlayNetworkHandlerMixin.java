/*
 * Intercepts commands sent from the client. Any command that CommandPaymentGate does not accept as
 * a SEAM command is dropped, and instead the player gets a chat prompt with clickable yes and no
 * options. Each option runs /seam_command_pay with a token encoded from the blocked command. A
 * per-handler timestamp throttles the prompts.
 */
package dev.seam.mixin;

import dev.seam.core.CommandPaymentGate;

import net.minecraft.class_124;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_310;
import net.minecraft.class_634;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Требует подтверждение платы SEAM даже за прямые клиентские ванильные команды.
 * Команды SEAM разрешены.
 */
@Mixin(class_634.class)
public class ClientPlayNetworkHandlerMixin {
    /**
     * Time of the last prompt shown. It starts at 0, so the first blocked command always prompts.
     */
    @Unique
    private long seam$lastCommandPromptMs = 0L;

    /**
     * Returning false tells the caller that sendCommand did not send the command.
     */
    @Inject(method = "sendCommand", at = @At("HEAD"), cancellable = true)
    private void seam$gateSendCommand(String command, CallbackInfoReturnable<Boolean> cir) {
        if (CommandPaymentGate.isAllowedSeamCommand(command)) return;
        seam$promptCommandPrice(command);
        cir.setReturnValue(false);
    }

    @Inject(method = "sendChatCommand", at = @At("HEAD"), cancellable = true)
    private void seam$gateSendChatCommand(String command, CallbackInfo ci) {
        // The chat-command path has no return value, so it is blocked by cancelling instead.
        if (CommandPaymentGate.isAllowedSeamCommand(command)) return;
        seam$promptCommandPrice(command);
        ci.cancel();
    }

    @Unique
    private void seam$promptCommandPrice(String command) {
        class_310 client = class_310.method_1551();
        // With no client or no player, nothing is shown, but both callers still drop the command.
        if (client == null || client.field_1724 == null) return;
        long now = System.currentTimeMillis();
        // Example: a prompt shown at 1000 ms suppresses a second blocked command at 1500 ms (500 <
        // 800). That command is still dropped without a new prompt.
        if (now - seam$lastCommandPromptMs < 800L) return;
        seam$lastCommandPromptMs = now;
        // The same token goes into both the yes and the no command, so the handler can tell which
        // command the answer refers to.
        String token = CommandPaymentGate.encode(command);
        class_2561 yes = class_2561.method_43471("seam.command_payment.yes")
            .method_27692(class_124.field_1060)
            .method_27694(style -> style.method_10958(new class_2558(
                    class_2558.class_2559.field_11750, "/seam_command_pay yes " + token))
                .method_10949(new class_2568(class_2568.class_5247.field_24342,
                    class_2561.method_43471("seam.command_payment.client_pay_hover"))));
        class_2561 no = class_2561.method_43471("seam.command_payment.no")
            .method_27692(class_124.field_1061)
            .method_27694(style -> style.method_10958(new class_2558(
                    class_2558.class_2559.field_11750, "/seam_command_pay no " + token))
                .method_10949(new class_2568(class_2568.class_5247.field_24342,
                    class_2561.method_43471("seam.command_payment.client_refuse_hover"))));
        class_2561 message = class_2561.method_43471("seam.command_payment.client_prompt")
            .method_27692(class_124.field_1079)
            .method_10852(yes)
            .method_10852(no);
        // false sends the text to chat rather than the action bar, so the clickable parts stay
        // usable.
        client.field_1724.method_7353(message, false);
    }
}
