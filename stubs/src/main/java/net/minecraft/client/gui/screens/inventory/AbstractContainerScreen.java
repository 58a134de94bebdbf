// Stand-in for Minecraft's container screen: a menu shown centred on the screen.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * Only the centring of the menu and the menu's removal on close are kept; the real screen's slots,
 * drawing and mouse and key handling are absent.
 */
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int leftPos;
    protected int topPos;

    protected AbstractContainerScreen(T menu) {
        this.menu = menu;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public void removed() {
        if (Minecraft.getInstance().player != null) {
            menu.removed(Minecraft.getInstance().player);
        }
    }
}
