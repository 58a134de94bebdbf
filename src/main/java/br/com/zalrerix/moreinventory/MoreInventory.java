/*
 * Sets up the server side of a second inventory page. It registers the page-selection payload in
 * both directions and answers each client page request with the page the server actually holds. It
 * also decides where the cursor stack goes when a player leaves, the server stops or the player
 * dies. Cursor handling follows one pattern: if the current page's settlement destination is
 * EXTRA, the extra-inventory attachment first tries to stage the carried stack. Whatever is not
 * staged is taken off the cursor and either put back into the vanilla inventory or dropped.
 */
package br.com.zalrerix.moreinventory;

import br.com.zalrerix.moreinventory.inventory.CursorSettlementPolicy;
import br.com.zalrerix.moreinventory.inventory.ExtraInventoryData;
import br.com.zalrerix.moreinventory.inventory.InventoryPageAccess;
import br.com.zalrerix.moreinventory.inventory.MoreInventoryAttachments;
import br.com.zalrerix.moreinventory.network.SelectInventoryPagePayload;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.gamerules.GameRules;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MoreInventory implements ModInitializer {
	public static final String MOD_ID = "moreinventory";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		MoreInventoryAttachments.initialize();
		// Registered both ways because the server sends the same payload back to the client as the
		// page acknowledgement.
		PayloadTypeRegistry.serverboundPlay().register(
				SelectInventoryPagePayload.TYPE,
				SelectInventoryPagePayload.STREAM_CODEC
		);
		PayloadTypeRegistry.clientboundPlay().register(
				SelectInventoryPagePayload.TYPE,
				SelectInventoryPagePayload.STREAM_CODEC
		);

		ServerPlayNetworking.registerGlobalReceiver(
				SelectInventoryPagePayload.TYPE,
				(payload, context) -> {
					var player = context.player();
					var pages = (InventoryPageAccess) player.inventoryMenu;

					// A dead or removed player, or one with another container open, is forced back
					// to the vanilla page. That reply skips the full menu resync.
					if (!player.isAlive() || player.isRemoved()
							|| player.containerMenu != player.inventoryMenu) {
						pages.moreinventory$selectPage(InventoryPageAccess.VANILLA_PAGE);
						acknowledgePage(player, InventoryPageAccess.VANILLA_PAGE);
						return;
					}

					// Before switching to the extra page, a pending cursor stack is restored if
					// possible. If a pending stack still remains afterwards, the switch is refused
					// and the client is told the current page.
					if (payload.page() == InventoryPageAccess.EXTRA_PAGE) {
						restorePendingCursor(player);

						if (player.getAttachedOrCreate(MoreInventoryAttachments.EXTRA_INVENTORY).hasPendingCarried()) {
							acknowledgeAndSynchronize(player, pages.moreinventory$getPage());
							return;
						}
					}

					// Both the rejected and the accepted case answer with the page the menu really
					// holds, plus a full state broadcast, so the client always follows the server.
					if (!pages.moreinventory$selectPage(payload.page())) {
						acknowledgeAndSynchronize(player, pages.moreinventory$getPage());
						return;
					}

					acknowledgeAndSynchronize(player, pages.moreinventory$getPage());
				}
		);
		// Leaving and server shutdown both settle the cursor, so a stack held on the cursor is not
		// left in the menu.
		ServerPlayerEvents.LEAVE.register(MoreInventory::settleLiveCursor);
		ServerLifecycleEvents.SERVER_STOPPING.register(server -> server
				.getPlayerList()
				.getPlayers()
				.forEach(MoreInventory::settleLiveCursor));

		LOGGER.info("More Inventory initialized");
	}

	private static void settleLiveCursor(ServerPlayer player) {
		if (!(player.inventoryMenu instanceof InventoryPageAccess pages)) {
			return;
		}

		// Staging is only tried for the EXTRA destination. When it returns false, the stack falls
		// back to the vanilla inventory.
		if (CursorSettlementPolicy.destinationForPage(pages.moreinventory$getPage())
				== CursorSettlementPolicy.Destination.EXTRA
				&& pages.moreinventory$stageCarried(player)) {
			return;
		}

		settleIntoVanillaInventory(player);
	}

	private static void acknowledgeAndSynchronize(ServerPlayer player, int page) {
		acknowledgePage(player, page);
		player.inventoryMenu.broadcastFullState();
	}

	private static void acknowledgePage(ServerPlayer player, int page) {
		ServerPlayNetworking.send(player, new SelectInventoryPagePayload(page));
	}

	/**
	 * Returns true only when a pending stack was moved onto the cursor. The READY check is given
	 * whether the player's own inventory menu is open and whether its cursor is empty. The
	 * attachment is replaced with the remaining data before the stack is set, and broadcastChanges
	 * sends the new cursor to the client.
	 */
	public static boolean restorePendingCursor(ServerPlayer player) {
		if (!player.isAlive() || player.isRemoved()) {
			return false;
		}

		var current = player.getAttachedOrCreate(MoreInventoryAttachments.EXTRA_INVENTORY);
		var state = current.pendingRestoreState(
				player.containerMenu == player.inventoryMenu,
				player.inventoryMenu.getCarried().isEmpty()
		);

		if (state != ExtraInventoryData.PendingRestoreState.READY) {
			return false;
		}

		var restored = current.takePendingCarried();
		player.setAttached(MoreInventoryAttachments.EXTRA_INVENTORY, restored.remaining());
		player.inventoryMenu.setCarried(restored.carried());
		player.inventoryMenu.broadcastChanges();
		return true;
	}

	/**
	 * With keepInventory the cursor is settled as on leave. Otherwise staging is tried on EXTRA
	 * pages with its result ignored, and any stack still on the cursor is taken. The extra
	 * inventory's death drops are then spawned, followed by that cursor remainder.
	 */
	public static void handlePlayerDeath(ServerPlayer player) {
		boolean keepInventory = player.level().getGameRules().get(GameRules.KEEP_INVENTORY);
		var pages = (InventoryPageAccess) player.inventoryMenu;

		if (keepInventory) {
			if (CursorSettlementPolicy.destinationForPage(pages.moreinventory$getPage())
					== CursorSettlementPolicy.Destination.EXTRA
					&& pages.moreinventory$stageCarried(player)) {
				return;
			}

			settleIntoVanillaInventory(player);
			return;
		}

		if (CursorSettlementPolicy.destinationForPage(pages.moreinventory$getPage())
				== CursorSettlementPolicy.Destination.EXTRA) {
			pages.moreinventory$stageCarried(player);
		}

		var liveRemainder = takeLiveCursor(player);
		var extraction = pages.moreinventory$extractExtraForDeath();
		player.setAttached(MoreInventoryAttachments.EXTRA_INVENTORY, extraction.remaining());

		for (var stack : extraction.drops()) {
			dropAtPlayer(player, stack);
		}

		dropAtPlayer(player, liveRemainder);
	}

	private static void settleIntoVanillaInventory(ServerPlayer player) {
		var carried = takeLiveCursor(player);

		if (!carried.isEmpty()) {
			player.getInventory().placeItemBackInInventory(carried);
		}
	}

	/**
	 * Returns the stack that was on the cursor and clears the cursor. An empty cursor returns
	 * EMPTY without touching or broadcasting the menu.
	 */
	private static ItemStack takeLiveCursor(ServerPlayer player) {
		var menu = player.inventoryMenu;
		var carried = menu.getCarried();

		if (carried.isEmpty()) {
			return ItemStack.EMPTY;
		}

		menu.setCarried(ItemStack.EMPTY);
		menu.broadcastChanges();
		return carried;
	}

	/**
	 * Empty stacks are ignored. Others spawn at the player's position with the default pickup
	 * delay.
	 */
	private static void dropAtPlayer(ServerPlayer player, ItemStack stack) {
		if (stack.isEmpty()) {
			return;
		}

		var drop = new ItemEntity(
				player.level(),
				player.getX(),
				player.getY(),
				player.getZ(),
				stack
		);
		drop.setDefaultPickUpDelay();
		player.level().addFreshEntity(drop);
	}
}
