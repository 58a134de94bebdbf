/*
 * Exposes Slot's non-public onSwapCraft, so the hotbar swap can report how many items were moved.
 */
package br.com.zalrerix.moreinventory.mixin;

import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(Slot.class)
public interface SlotInvoker {
    @Invoker("onSwapCraft")
    void moreinventory$invokeOnSwapCraft(int count);
}
