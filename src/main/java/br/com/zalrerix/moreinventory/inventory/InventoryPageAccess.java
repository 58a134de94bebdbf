/*
 * Page selection, carried-stack staging and death extraction that InventoryMenuMixin adds to the
 * player inventory menu; page 0 is vanilla and page 1 is extra.
 */
package br.com.zalrerix.moreinventory.inventory;

import net.minecraft.server.level.ServerPlayer;

public interface InventoryPageAccess {
    int VANILLA_PAGE = 0;
    int EXTRA_PAGE = 1;

    boolean moreinventory$selectPage(int page);

    int moreinventory$getPage();

    boolean moreinventory$stageCarried(ServerPlayer player);

    ExtraInventoryData.DeathExtraction moreinventory$extractExtraForDeath();
}
