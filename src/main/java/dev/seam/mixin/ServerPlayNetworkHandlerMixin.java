/*
 * Server-side packet gates at the start of vanilla handling. Any command packet not accepted by
 * CommandPaymentGate.isAllowedSeamCommand is passed to requestServerSide and cancelled, so the
 * vanilla parser never sees it. Client settings packets record the player's language before
 * vanilla reads them. Both command block and command block minecart updates are cancelled with a
 * translatable chat notice.
 */
package dev.seam.mixin;

import dev.seam.core.CommandPaymentGate;
import dev.seam.core.SeamPlayerLanguage;

import net.minecraft.class_2561;
import net.minecraft.class_2803;
import net.minecraft.class_2805;
import net.minecraft.class_2870;
import net.minecraft.class_2871;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_7472;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3244.class)
public class ServerPlayNetworkHandlerMixin {
	/**
	 * Player this handler serves; it is null-checked before use in the settings and notice paths.
	 */
	@Shadow
	public class_3222 field_14140;

	// Catch the command before any normal Brigadier or permission processing.
	@Inject(method = "onCommandExecution", at = @At("HEAD"), cancellable = true)
	private void seam$gateCommandPacket(class_7472 packet, CallbackInfo ci) {
		// Allowed commands return without cancelling and go on to normal processing.
		if (CommandPaymentGate.isAllowedSeamCommand(packet.comp_808())) {
			return;
		}
		// The request is sent first, then the packet is cancelled, so only the gate acts on it.
		CommandPaymentGate.requestServerSide(this.field_14140, packet.comp_808());
		ci.cancel();
	}

	@Inject(method = "onClientSettings", at = @At("HEAD"))
	private void seam$captureClientLanguage(class_2803 packet, CallbackInfo ci) {
		if (this.field_14140 != null && packet != null) {
			SeamPlayerLanguage.record(this.field_14140, packet.comp_266());
		}
	}

	@Inject(method = "onRequestCommandCompletions", at = @At("HEAD"), cancellable = true)
	private void seam$keepSeamCompletionPacket(class_2805 packet, CallbackInfo ci) {
	}

	@Inject(method = "onUpdateCommandBlock", at = @At("HEAD"), cancellable = true)
	private void seam$blockCommandBlockUpdate(class_2870 packet, CallbackInfo ci) {
		// The notice is skipped when there is no player, but the cancel still applies.
		this.seam$notifyBlocked();
		ci.cancel();
	}

	@Inject(method = "onUpdateCommandBlockMinecart", at = @At("HEAD"), cancellable = true)
	private void seam$blockCommandBlockMinecartUpdate(class_2871 packet, CallbackInfo ci) {
		this.seam$notifyBlocked();
		ci.cancel();
	}

	private void seam$notifyBlocked() {
		if (this.field_14140 != null) {
			// Sent as a translation key, so each client resolves the text in its own language; the
			// second argument is false.
			this.field_14140.method_7353(class_2561.method_43471("seam.command_block.disabled"), false);
		}
	}
}
