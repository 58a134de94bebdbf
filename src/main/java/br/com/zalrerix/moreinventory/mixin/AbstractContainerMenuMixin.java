/*
 * Takes over the number-key swap in the player inventory menu while the extra page is shown,
 * moving stacks between the clicked slot and hotbar menu slot 36 + button. Into an empty hotbar
 * slot, the whole stack moves only if it fits. Into an empty target slot, it splits off what fits.
 * Two occupied slots are exchanged only when each stack fits the other slot. Other menus, other
 * pages, other inputs and buttons outside 0 to 8 fall through to vanilla handling.
 */
package br.com.zalrerix.moreinventory.mixin;

import br.com.zalrerix.moreinventory.inventory.InventoryPageAccess;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractContainerMenu.class)
abstract class AbstractContainerMenuMixin {
    @Inject(method = "clicked", at = @At("HEAD"), cancellable = true)
    private void moreinventory$swapWithinExtraHotbar(int slotId, int button, ContainerInput input, Player player,
                                                    CallbackInfo callback) {
        // The cast through Object is needed because the mixin class is not statically an
        // InventoryMenu. The page interface is present because InventoryMenuMixin implements it.
        if (input != ContainerInput.SWAP || button < 0 || button >= 9
                || !((Object) this instanceof InventoryMenu) || !(this instanceof InventoryPageAccess pages)
                || pages.moreinventory$getPage() != InventoryPageAccess.EXTRA_PAGE) {
            return;
        }

        InventoryMenu menu = (InventoryMenu) (Object) this;
        if (slotId < 0 || slotId >= menu.slots.size()) {
            return;
        }

        // Vanilla handling is cancelled before the same-slot and both-empty checks below, so those
        // cases do nothing at all. Out-of-range slot ids return earlier and still reach vanilla.
        callback.cancel();
        // Hotbar slots start at menu slot 36 in the player inventory menu
        int hotbarSlotId = 36 + button;
        if (slotId == hotbarSlotId) {
            return;
        }

        Slot target = menu.getSlot(slotId);
        Slot hotbar = menu.getSlot(hotbarSlotId);
        ItemStack targetStack = target.getItem();
        ItemStack hotbarStack = hotbar.getItem();
        if (targetStack.isEmpty() && hotbarStack.isEmpty()) {
            return;
        }

        if (hotbarStack.isEmpty()) {
            // There is no split in this direction. For example, 64 items facing a hotbar limit of
            // 16 leave both slots unchanged.
            if (target.mayPickup(player) && hotbar.mayPlace(targetStack) && targetStack.getCount() <= hotbar.getMaxStackSize(targetStack)) {
                hotbar.setByPlayer(targetStack, hotbarStack);
                ((SlotInvoker) target).moreinventory$invokeOnSwapCraft(targetStack.getCount());
                target.setByPlayer(ItemStack.EMPTY, targetStack);
                target.onTake(player, targetStack);
            }
            return;
        }

        if (targetStack.isEmpty()) {
            if (hotbar.mayPickup(player) && target.mayPlace(hotbarStack)) {
                int targetLimit = target.getMaxStackSize(hotbarStack);
                // A limit of zero would split off an empty stack, so nothing is moved.
                if (targetLimit <= 0) {
                    return;
                }
                // For example, a hotbar stack of 64 and a target limit of 16 move 16 items into
                // the target and leave 48 in the hotbar.
                if (hotbarStack.getCount() > targetLimit) {
                    ItemStack moved = hotbarStack.split(targetLimit);
                    hotbar.setByPlayer(hotbarStack);
                    target.setByPlayer(moved, targetStack);
                } else {
                    hotbar.setByPlayer(ItemStack.EMPTY, hotbarStack);
                    target.setByPlayer(hotbarStack, targetStack);
                }
            }
            return;
        }

        // A partial exchange never happens. Both slots must allow pickup and placement, and each
        // stack must fit within the other slot's limit.
        if (target.mayPickup(player) && hotbar.mayPickup(player) && target.mayPlace(hotbarStack) && hotbar.mayPlace(targetStack)
                && hotbarStack.getCount() <= target.getMaxStackSize(hotbarStack)
                && targetStack.getCount() <= hotbar.getMaxStackSize(targetStack)) {
            target.setByPlayer(hotbarStack, targetStack);
            hotbar.setByPlayer(targetStack, hotbarStack);
            target.onTake(player, targetStack);
        }
    }
}
