/*
 * Intercepts both server command entry points and refuses every non-SEAM command unless
 * CommandPaymentGate grants a bypass; refused commands trigger CommandPaymentGate.prompt and
 * report a result of 0.
 */
package dev.seam.mixin;

import com.mojang.brigadier.ParseResults;

import dev.seam.core.CommandPaymentGate;

import net.minecraft.class_2168;
import net.minecraft.class_2170;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Требует отдельное подтверждение платы SEAM для любой серверной команды.
 * Команды SEAM не трогаем.
 */
@Mixin(class_2170.class)
public class CommandManagerMixin {

    @Inject(method = "executeWithPrefix", at = @At("HEAD"), cancellable = true)
    private void seam$gateExecuteWithPrefix(class_2168 source, String command,
                                            CallbackInfoReturnable<Integer> cir) {
        if (CommandPaymentGate.isAllowedSeamCommand(command)) return;
        // This hook only checks for a bypass via hasBypass; the consuming call, consumeBypass, is
        // in the execute hook below.
        if (CommandPaymentGate.hasBypass(source, command)) return;
        CommandPaymentGate.prompt(source, command);
        // 0 is returned as the command result in place of running the command.
        cir.setReturnValue(0);
    }

    @Inject(method = "execute", at = @At("HEAD"), cancellable = true)
    private void seam$gateExecute(ParseResults<class_2168> parseResults, String command,
                                  CallbackInfoReturnable<Integer> cir) {
        if (CommandPaymentGate.isAllowedSeamCommand(command)) return;
        // A missing parse result or context gives a null source, which is passed as is to
        // consumeBypass and prompt.
        class_2168 source = parseResults == null || parseResults.getContext() == null
            ? null
            : parseResults.getContext().getSource();
        // Unlike the prefixed path, the bypass is used up here when granted.
        if (CommandPaymentGate.consumeBypass(source, command)) return;
        CommandPaymentGate.prompt(source, command);
        cir.setReturnValue(0);
    }
}
