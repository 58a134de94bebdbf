/*
 * Mirrors a server player's persisted extra-inventory attachment as a 36-slot container.
 * refreshFromAttachment copies the attachment's stacks into the slots. Each setChanged outside
 * loading writes the slots back into the attachment through withStacks, which keeps the pending
 * carried stack. SimpleContainer slot writes end in setChanged, so the loading flag stops the
 * container's own bulk rewrites from pushing half-updated contents back into the attachment.
 */
package br.com.zalrerix.moreinventory.inventory;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class ExtraInventoryContainer extends SimpleContainer {
    private final ServerPlayer owner;
    /**
     * True only while this container rewrites its own slots; setChanged skips the attachment
     * write-back during that time.
     */
    private boolean loading;

    public ExtraInventoryContainer(ServerPlayer owner) {
        super(ExtraInventoryData.SIZE);
        this.owner = owner;
    }

    public void refreshFromAttachment() {
        this.loading = true;
        try {
            List<ItemStack> stacks = owner.getAttachedOrCreate(MoreInventoryAttachments.EXTRA_INVENTORY).mutableCopies();
            for (int i = 0; i < stacks.size(); i++) {
                super.setItem(i, stacks.get(i));
            }
        } finally {
            this.loading = false;
        }
    }

    @Override
    public void setChanged() {
        super.setChanged();
        if (!loading) {
            ExtraInventoryData current = owner.getAttachedOrCreate(MoreInventoryAttachments.EXTRA_INVENTORY);
            owner.setAttached(MoreInventoryAttachments.EXTRA_INVENTORY, current.withStacks(getItems()));
        }
    }

    @Override
    public boolean stillValid(Player player) {
        // Valid only for the owning player while it is alive and not removed, so a menu built on
        // this container stops being usable after death or disconnect.
        return player == owner && owner.isAlive() && !owner.isRemoved();
    }

    public ExtraInventoryData.DeathExtraction extractForDeath() {
        // The snapshot is taken before the slots are cleared, so the drops come from the live slot
        // contents plus the attachment's pending carried stack.
        ExtraInventoryData snapshot = owner.getAttachedOrCreate(MoreInventoryAttachments.EXTRA_INVENTORY).withStacks(getItems());
        loading = true;
        try {
            for (int i = 0; i < ExtraInventoryData.SIZE; i++) {
                super.setItem(i, ItemStack.EMPTY);
            }
        } finally {
            loading = false;
        }
        // keepInventory is always false here, so every non-empty slot and any pending stack become
        // drops, and the attachment is set to fully empty data.
        var extraction = ExtraInventoryData.extractForDeath(snapshot, false);
        owner.setAttached(MoreInventoryAttachments.EXTRA_INVENTORY, extraction.remaining());
        return extraction;
    }
}
