/*
 * Keeps the player's cursor stack in the inventory menu from being lost at death, logout and
 * server stop, and drops the extra inventory on death when keepInventory is off. Each path first
 * asks CursorSettlementPolicy where the cursor belongs for the current page: on the extra page the
 * stack is staged through stageCarried, and otherwise, or when staging returns false, it is placed
 * into the vanilla inventory. Death drops split the extra inventory data into dropped stacks and a
 * remaining state, which is written back as the attachment. restorePendingCursor later moves a
 * staged stack back onto the cursor once the attachment reports READY.
 */
package br.com.zalrerix.moreinventory;

import br.com.zalrerix.moreinventory.inventory.CursorSettlementPolicy;
import br.com.zalrerix.moreinventory.inventory.ExtraInventoryData;
import br.com.zalrerix.moreinventory.inventory.InventoryPageAccess;
import br.com.zalrerix.moreinventory.inventory.MoreInventoryAttachments;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.gamerules.GameRules;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;

@EventBusSubscriber(modid = "moreinventory")
public final class MoreInventoryEvents {
    private MoreInventoryEvents() {
    }

    /**
     * Lowest priority so this runs after any listener that might cancel the death; it only acts
     * with keepInventory on, because without it dropExtraInventory takes over.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void retainCarriedStackWithKeepInventory(LivingDeathEvent event) {
        if (event.isCanceled()
                || !(event.getEntity() instanceof ServerPlayer player)
                || !player.level().getGameRules().get(GameRules.KEEP_INVENTORY)) {
            return;
        }

        InventoryPageAccess pages = (InventoryPageAccess) player.inventoryMenu;
        // Staging is tried only on the extra page, and a false result falls through so the stack
        // still leaves the cursor.
        if (CursorSettlementPolicy.destinationForPage(pages.moreinventory$getPage()) == CursorSettlementPolicy.Destination.EXTRA
                && pages.moreinventory$stageCarried(player)) {
            return;
        }

        settleIntoVanillaInventory(player);
    }

    /**
     * Runs only when keepInventory is off, the counterpart of retainCarriedStackWithKeepInventory.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void dropExtraInventory(LivingDropsEvent event) {
        if (event.isCanceled()
                || !(event.getEntity() instanceof ServerPlayer player)
                || player.level().getGameRules().get(GameRules.KEEP_INVENTORY)) {
            return;
        }

        InventoryPageAccess pages = (InventoryPageAccess) player.inventoryMenu;
        if (CursorSettlementPolicy.destinationForPage(pages.moreinventory$getPage()) == CursorSettlementPolicy.Destination.EXTRA) {
            // The staging result is ignored here: anything still on the cursor is taken by
            // takeLiveCursor next and dropped instead.
            pages.moreinventory$stageCarried(player);
        }

        ItemStack liveRemainder = takeLiveCursor(player);
        ExtraInventoryData.DeathExtraction extraction = pages.moreinventory$extractExtraForDeath();
        // Storing the remaining state before adding drops means the dropped stacks are no longer
        // held in the attachment.
        player.setAttached(MoreInventoryAttachments.EXTRA_INVENTORY, extraction.remaining());

        for (ItemStack stack : extraction.drops()) {
            addDeathDrop(event, player, stack);
        }
        // The live cursor remainder is dropped last, after every extracted stack.
        addDeathDrop(event, player, liveRemainder);
    }

    /**
     * Highest priority so the cursor is settled before lower-priority logout listeners run.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void settleCursorBeforeLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            settleLiveCursor(player);
        }
    }

    @SubscribeEvent
    public static void settleCursorsBeforeServerStop(ServerStoppingEvent event) {
        for (ServerPlayer player : event.getServer().getPlayerList().getPlayers()) {
            settleLiveCursor(player);
        }
    }

    /**
     * Returns true only when a pending stack was actually moved onto the cursor; dead, removed or
     * non-server players are refused.
     */
    public static boolean restorePendingCursor(Player entity) {
        if (!(entity instanceof ServerPlayer player) || !player.isAlive() || player.isRemoved()) {
            return false;
        }

        ExtraInventoryData current = player.getAttachedOrCreate(MoreInventoryAttachments.EXTRA_INVENTORY);
        // Readiness depends on whether the player's own inventory menu is the open container and
        // whether its cursor is empty.
        ExtraInventoryData.PendingRestoreState state = current.pendingRestoreState(
                player.containerMenu == player.inventoryMenu,
                player.inventoryMenu.getCarried().isEmpty()
        );
        if (state != ExtraInventoryData.PendingRestoreState.READY) {
            return false;
        }

        // The attachment is replaced with the remaining state before the stack goes onto the
        // cursor.
        ExtraInventoryData.PendingTake take = current.takePendingCarried();
        player.setAttached(MoreInventoryAttachments.EXTRA_INVENTORY, take.remaining());
        player.inventoryMenu.setCarried(take.carried());
        player.inventoryMenu.broadcastChanges();
        return true;
    }

    private static void settleLiveCursor(ServerPlayer player) {
        // Unlike the death handlers, this checks the menu type instead of casting, so a menu
        // without page access is skipped.
        if (!(player.inventoryMenu instanceof InventoryPageAccess pages)) {
            return;
        }
        if (CursorSettlementPolicy.destinationForPage(pages.moreinventory$getPage()) == CursorSettlementPolicy.Destination.EXTRA
                && pages.moreinventory$stageCarried(player)) {
            return;
        }

        settleIntoVanillaInventory(player);
    }

    private static void settleIntoVanillaInventory(ServerPlayer player) {
        ItemStack carried = takeLiveCursor(player);
        if (!carried.isEmpty()) {
            player.getInventory().placeItemBackInInventory(carried);
        }
    }

    private static ItemStack takeLiveCursor(ServerPlayer player) {
        InventoryMenu menu = player.inventoryMenu;
        ItemStack carried = menu.getCarried();
        if (carried.isEmpty()) {
            return ItemStack.EMPTY;
        }

        // Clearing and broadcasting keeps the client cursor in step; the caller owns the returned
        // stack.
        menu.setCarried(ItemStack.EMPTY);
        menu.broadcastChanges();
        return carried;
    }

    private static void addDeathDrop(LivingDropsEvent event, ServerPlayer player, ItemStack stack) {
        if (stack.isEmpty()) {
            return;
        }

        // The drop spawns at the player's position with the default pickup delay.
        ItemEntity drop = new ItemEntity(player.level(), player.getX(), player.getY(), player.getZ(), stack);
        drop.setDefaultPickUpDelay();
        event.getDrops().add(drop);
    }
}
