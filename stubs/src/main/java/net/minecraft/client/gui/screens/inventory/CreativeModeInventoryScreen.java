// Stand-in for Minecraft's creative inventory: its own item picker menu, and tabs, of which one
// shows the player's inventory.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.world.inventory.AbstractContainerMenu;

public class CreativeModeInventoryScreen extends AbstractContainerScreen<CreativeModeInventoryScreen.ItemPickerMenu> {
    private boolean inventoryOpen = true;

    public CreativeModeInventoryScreen() {
        super(new ItemPickerMenu());
        imageWidth = 195;
        imageHeight = 136;
    }

    public boolean isInventoryOpen() {
        return inventoryOpen;
    }

    public void selectTab(boolean inventory) {
        inventoryOpen = inventory;
    }

    public static class ItemPickerMenu extends AbstractContainerMenu {
    }
}
