/*
 * Presents one 36-slot container that forwards each slot operation to either the vanilla player
 * inventory or the extra container, depending on the selected page. Menu slots built on it
 * therefore show whichever page is active. Selecting the extra page, inserting into it and death
 * extraction each reload an attachment-backed extra container first, so they act on persisted
 * state. Validity is the one check that always consults both backing containers.
 */
package br.com.zalrerix.moreinventory.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class PageSwitchingContainer implements Container {
    private final Container vanilla;
    private final Container extra;
    private int page = InventoryPageAccess.VANILLA_PAGE;

    public PageSwitchingContainer(Container vanilla, Container extra) {
        // The vanilla side may be larger, since the player inventory holds armor and offhand slots
        // past index 35; the extra side must be exactly 36.
        if (vanilla.getContainerSize() < ExtraInventoryData.SIZE || extra.getContainerSize() != ExtraInventoryData.SIZE) {
            throw new IllegalArgumentException("Both inventory pages must expose 36 slots");
        }
        this.vanilla = vanilla;
        this.extra = extra;
    }

    public boolean selectPage(int requestedPage) {
        // Any page other than 0 or 1 is rejected, and the current page stays as it was.
        if (requestedPage != InventoryPageAccess.VANILLA_PAGE && requestedPage != InventoryPageAccess.EXTRA_PAGE) {
            return false;
        }
        if (requestedPage == InventoryPageAccess.EXTRA_PAGE && extra instanceof ExtraInventoryContainer extraInventory) {
            extraInventory.refreshFromAttachment();
        }
        page = requestedPage;
        return true;
    }

    public int page() {
        return page;
    }

    /**
     * Returns what addItem could not fit. If the extra side is not a SimpleContainer, the whole
     * stack comes back as the remainder.
     */
    public ItemStack insertIntoExtra(ItemStack stack) {
        if (extra instanceof ExtraInventoryContainer extraInventory) {
            extraInventory.refreshFromAttachment();
        }
        return extra instanceof SimpleContainer simpleContainer
                ? simpleContainer.addItem(stack)
                : stack;
    }

    public ExtraInventoryData.DeathExtraction extractExtraForDeath() {
        if (extra instanceof ExtraInventoryContainer extraInventory) {
            extraInventory.refreshFromAttachment();
            return extraInventory.extractForDeath();
        }
        // Without an attachment-backed extra container nothing is persisted, so the result has
        // empty remaining data and no drops.
        return ExtraInventoryData.extractForDeath(ExtraInventoryData.empty(), false);
    }

    private Container selected() {
        return page == InventoryPageAccess.EXTRA_PAGE ? extra : vanilla;
    }

    @Override
    public int getContainerSize() {
        // Fixed at 36 even when the vanilla container is larger, which keeps vanilla indices 36
        // and up out of this view.
        return ExtraInventoryData.SIZE;
    }

    @Override
    public boolean isEmpty() {
        return selected().isEmpty();
    }

    @Override
    public ItemStack getItem(int slot) {
        return selected().getItem(slot);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        return selected().removeItem(slot, amount);
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        return selected().removeItemNoUpdate(slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        selected().setItem(slot, stack);
    }

    @Override
    public void setChanged() {
        selected().setChanged();
    }

    @Override
    public int getMaxStackSize() {
        return selected().getMaxStackSize();
    }

    @Override
    public int getMaxStackSize(ItemStack stack) {
        return selected().getMaxStackSize(stack);
    }

    @Override
    public boolean stillValid(Player player) {
        // Requires both sides to be valid whatever the page, so an invalid extra container also
        // closes the vanilla view.
        return vanilla.stillValid(player) && extra.stillValid(player);
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        return selected().canPlaceItem(slot, stack);
    }

    @Override
    public boolean canTakeItem(Container target, int slot, ItemStack stack) {
        return selected().canTakeItem(target, slot, stack);
    }

    @Override
    public void clearContent() {
        selected().clearContent();
    }
}
