// Stand-in for Minecraft's menu: slots, the cursor stack, clicks, and sync to the client's copy.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    /** Sends this menu's slots and cursor to the client; set by the game for a server player's menu. */
    public Consumer<AbstractContainerMenu> synchronizer;
    private ItemStack carried = ItemStack.EMPTY;

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    public Slot getSlot(int slotId) {
        return slots.get(slotId);
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        carried = stack;
    }

    /**
     * Unlike Minecraft, which sends only what changed, this hands the whole menu to the
     * synchronizer every call.
     */
    public void broadcastChanges() {
        if (synchronizer != null) {
            synchronizer.accept(this);
        }
    }

    public void broadcastFullState() {
        broadcastChanges();
    }

    /**
     * PICKUP: picks up, puts down, merges or exchanges with the cursor stack. SWAP: exchanges the
     * slot with the player's hotbar slot {@code button}.
     */
    public void clicked(int slotId, int button, ContainerInput input, Player player) {
        // Clicks outside the slots, which drop the cursor stack in Minecraft, do nothing here.
        if (slotId < 0 || slotId >= slots.size()) {
            return;
        }
        Slot slot = slots.get(slotId);
        ItemStack here = slot.getItem();
        // The button is ignored, so a right click acts as a left one instead of splitting the
        // stack or placing one item.
        if (input == ContainerInput.PICKUP) {
            if (here.isEmpty()) {
                if (!carried.isEmpty() && slot.mayPlace(carried)) {
                    slot.setByPlayer(carried.split(slot.getMaxStackSize(carried)));
                }
            } else if (carried.isEmpty()) {
                if (slot.mayPickup(player)) {
                    carried = slot.remove(here.getCount());
                    slot.onTake(player, carried);
                }
            } else if (ItemStack.isSameItemSameComponents(here, carried)) {
                if (slot.mayPlace(carried)) {
                    int moved = Math.max(0, Math.min(carried.getCount(), slot.getMaxStackSize(carried) - here.getCount()));
                    here.grow(moved);
                    carried.shrink(moved);
                    slot.setChanged();
                }
            } else if (slot.mayPickup(player) && slot.mayPlace(carried) && carried.getCount() <= slot.getMaxStackSize(carried)) {
                slot.setByPlayer(carried, here);
                carried = here;
            }
        } else if (input == ContainerInput.SWAP && button >= 0 && button < 9) {
            Inventory inventory = player.getInventory();
            ItemStack hotbar = inventory.getItem(button);
            if (hotbar.isEmpty()) {
                if (!here.isEmpty() && slot.mayPickup(player)) {
                    inventory.setItem(button, here);
                    slot.onSwapCraft(here.getCount());
                    slot.setByPlayer(ItemStack.EMPTY, here);
                    slot.onTake(player, here);
                }
            } else if (here.isEmpty()) {
                if (slot.mayPlace(hotbar)) {
                    int limit = slot.getMaxStackSize(hotbar);
                    slot.setByPlayer(hotbar.getCount() > limit ? hotbar.split(limit) : inventory.removeItemNoUpdate(button));
                }
            } else if (slot.mayPickup(player) && slot.mayPlace(hotbar) && hotbar.getCount() <= slot.getMaxStackSize(hotbar)) {
                inventory.setItem(button, here);
                slot.setByPlayer(hotbar, here);
                slot.onTake(player, here);
            }
        }
    }

    /** A server player's leftover cursor stack goes back into the inventory, or drops if dead. */
    public void removed(Player player) {
        if (player instanceof ServerPlayer && !carried.isEmpty()) {
            if (player.isAlive()) {
                player.getInventory().placeItemBackInInventory(carried);
            } else {
                player.drop(carried);
            }
            carried = ItemStack.EMPTY;
        }
    }
}
