// Stand-in for Minecraft's player inventory: 36 slots (hotbar 0-8, main 9-35), and armour and
// offhand in a container of their own.
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class Inventory extends SimpleContainer {
    /** Armour in slots 0-3 (feet to head), offhand in slot 4. */
    public final SimpleContainer equipment = new SimpleContainer(5);
    private final Player player;

    public Inventory(Player player) {
        super(36);
        this.player = player;
    }

    /** What does not fit is dropped at the player. */
    public void placeItemBackInInventory(ItemStack stack) {
        player.drop(addItem(stack));
    }

    public void dropAll() {
        for (SimpleContainer container : new SimpleContainer[] {this, equipment}) {
            for (int slot = 0; slot < container.getContainerSize(); slot++) {
                player.drop(container.removeItemNoUpdate(slot));
            }
        }
    }
}
