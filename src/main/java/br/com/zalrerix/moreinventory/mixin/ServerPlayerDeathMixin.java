/*
 * Runs the mod's death handler for the player once ServerPlayer.die has returned, so vanilla death
 * processing has already happened when the handler receives the player.
 */
package br.com.zalrerix.moreinventory.mixin;

import br.com.zalrerix.moreinventory.MoreInventory;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerPlayer.class)
abstract class ServerPlayerDeathMixin {
    @Inject(method = "die", at = @At("TAIL"))
    private void moreinventory$handleDeath(DamageSource source, CallbackInfo callback) {
        MoreInventory.handlePlayerDeath((ServerPlayer) (Object) this);
    }
}
