/*
 * Gives each player inventory menu a PageSwitchingContainer and rebuilds menu slots 9 to 44 on top
 * of it, so those slots show either the vanilla inventory or the extra page. For server players
 * the extra page is an attachment-backed ExtraInventoryContainer; otherwise it is a plain 36-slot
 * container. When the menu closes on the extra page, the cursor stack is first stored in the extra
 * inventory or staged as pending in the attachment, and the view then returns to the vanilla page.
 */
package br.com.zalrerix.moreinventory.mixin;

import br.com.zalrerix.moreinventory.inventory.CursorSettlementPolicy;
import br.com.zalrerix.moreinventory.inventory.ExtraInventoryContainer;
import br.com.zalrerix.moreinventory.inventory.ExtraInventoryData;
import br.com.zalrerix.moreinventory.inventory.InventoryPageAccess;
import br.com.zalrerix.moreinventory.inventory.MoreInventoryAttachments;
import br.com.zalrerix.moreinventory.inventory.PageSwitchingContainer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(InventoryMenu.class)
abstract class InventoryMenuMixin implements InventoryPageAccess {
    @Unique
    private PageSwitchingContainer moreinventory$pageContainer;

    @Inject(method = "<init>", at = @At("TAIL"))
    private void moreinventory$installPageSlots(Inventory inventory, boolean active, Player owner, CallbackInfo callback) {
        InventoryMenu menu = (InventoryMenu) (Object) this;
        // Non-server players get a container with no attachment behind it, so nothing written
        // there is persisted.
        SimpleContainer extra = owner instanceof ServerPlayer serverPlayer
                ? new ExtraInventoryContainer(serverPlayer)
                : new SimpleContainer(ExtraInventoryData.SIZE);
        moreinventory$pageContainer = new PageSwitchingContainer(inventory, extra);
        // Replace the main inventory and hotbar slots (menu slots 9 to 44) with page-switching slots
        for (int menuSlot = 9; menuSlot < 45; menuSlot++) {
            Slot vanillaSlot = menu.slots.get(menuSlot);
            // Keeps the container slot index and screen position of the slot being replaced.
            // slots.set bypasses addSlot, which is what normally assigns the menu index, so the
            // index is copied by hand.
            Slot switchingSlot = new Slot(moreinventory$pageContainer, vanillaSlot.getContainerSlot(), vanillaSlot.x, vanillaSlot.y);
            switchingSlot.index = vanillaSlot.index;
            menu.slots.set(menuSlot, switchingSlot);
        }
    }

    @Inject(method = "removed", at = @At("HEAD"))
    private void moreinventory$settleBeforeVanillaClose(Player player, CallbackInfo callback) {
        // Staging must come before the page reset below, because moreinventory$stageCarried does
        // nothing unless the extra page is selected.
        if (player instanceof ServerPlayer serverPlayer
                && CursorSettlementPolicy.destinationForPage(moreinventory$pageContainer.page()) == CursorSettlementPolicy.Destination.EXTRA) {
            moreinventory$stageCarried(serverPlayer);
        }
        // Runs whatever staging returned, so every close leaves the menu on the vanilla page.
        moreinventory$pageContainer.selectPage(InventoryPageAccess.VANILLA_PAGE);
    }

    @Override
    public boolean moreinventory$selectPage(int page) {
        return moreinventory$pageContainer.selectPage(page);
    }

    @Override
    public int moreinventory$getPage() {
        return moreinventory$pageContainer.page();
    }

    /**
     * Returns true when the cursor ends up empty or was already empty. Returns false when the page
     * is not extra, when a pending stack already exists, or when staging is refused; the remainder
     * stays on the cursor. For example, with 64 items carried and room for 40 in the extra page,
     * 24 are staged as pending and the cursor is cleared.
     */
    @Override
    public boolean moreinventory$stageCarried(ServerPlayer player) {
        InventoryMenu menu = (InventoryMenu) (Object) this;
        ItemStack carried = menu.getCarried();
        if (CursorSettlementPolicy.destinationForPage(moreinventory$pageContainer.page()) != CursorSettlementPolicy.Destination.EXTRA) {
            return false;
        }
        if (carried.isEmpty()) {
            return true;
        }
        var before = player.getAttachedOrCreate(MoreInventoryAttachments.EXTRA_INVENTORY);
        // Only one pending stack can be held. Checking here, before any insert, leaves the cursor
        // and the extra page untouched.
        if (before.hasPendingCarried()) {
            return false;
        }

        ItemStack remainder = moreinventory$pageContainer.insertIntoExtra(carried);
        menu.setCarried(remainder);
        if (!remainder.isEmpty()) {
            // Re-read after the insert, because the container's setChanged has already replaced
            // the attachment with the updated stacks; staging on the older value would discard
            // them.
            var current = player.getAttachedOrCreate(MoreInventoryAttachments.EXTRA_INVENTORY);
            var stage = current.tryStagePendingCarried(remainder);
            if (!stage.accepted()) {
                menu.broadcastChanges();
                return false;
            }
            player.setAttached(MoreInventoryAttachments.EXTRA_INVENTORY, stage.data());
            menu.setCarried(ItemStack.EMPTY);
        }
        menu.broadcastChanges();
        return true;
    }

    @Override
    public ExtraInventoryData.DeathExtraction moreinventory$extractExtraForDeath() {
        return moreinventory$pageContainer.extractExtraForDeath();
    }
}
