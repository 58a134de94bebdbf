// Stand-in for Minecraft's player inventory menu, with vanilla's 46 slots in vanilla's order.
package net.minecraft.world.inventory;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    private final SimpleContainer craftSlots = new SimpleContainer(4);

    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        // 0: crafting result, which takes nothing
        addSlot(new Slot(new SimpleContainer(1), 0, 154, 28) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }
        });
        for (int slot = 0; slot < 4; slot++) { // 1-4: crafting grid
            addSlot(new Slot(craftSlots, slot, 98 + slot % 2 * 18, 18 + slot / 2 * 18));
        }
        for (int slot = 0; slot < 4; slot++) { // 5-8: armour, head first
            addSlot(new Slot(inventory.equipment, 3 - slot, 8, 8 + slot * 18));
        }
        for (int slot = 9; slot < 36; slot++) { // 9-35: main inventory
            addSlot(new Slot(inventory, slot, 8 + slot % 9 * 18, 66 + slot / 9 * 18));
        }
        for (int slot = 0; slot < 9; slot++) { // 36-44: hotbar
            addSlot(new Slot(inventory, slot, 8 + slot * 18, 142));
        }
        addSlot(new Slot(inventory.equipment, 4, 77, 62)); // 45: offhand
    }

    /** The crafting grid goes back into a server player's inventory. */
    @Override
    public void removed(Player player) {
        super.removed(player);
        if (player instanceof ServerPlayer) {
            for (int slot = 0; slot < 4; slot++) {
                player.getInventory().placeItemBackInInventory(craftSlots.removeItemNoUpdate(slot));
            }
        }
    }
}
