// Stand-in for Minecraft's player: an inventory and the menu that shows it. The client's local
// player is a plain Player with no level.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends Entity {
    private final Inventory inventory = new Inventory(this);
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    protected boolean dead;

    public Player(Level level) {
        super(level, 0.5, 64, 0.5);
        inventoryMenu = new InventoryMenu(inventory, level != null, this);
        containerMenu = inventoryMenu;
    }

    public Inventory getInventory() {
        return inventory;
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && !dead;
    }

    public void drop(ItemStack stack) {
        if (!stack.isEmpty()) {
            level().addFreshEntity(new ItemEntity(level(), getX(), getY(), getZ(), stack));
        }
    }
}
