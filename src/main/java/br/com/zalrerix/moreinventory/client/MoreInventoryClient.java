/*
 * Adds two page tabs, labelled "1" and "2", to the survival and creative inventory screens, and
 * applies the server's page acknowledgements to the local inventory menu. A tab click only sends a
 * request; the visible page changes when the server's reply arrives through the receiver
 * registered here. Each screen gets its own TabState, refreshed before every tick and before every
 * extract pass. That keeps tab positions tied to the screen layout and the disabled tab matched to
 * the current page. Removing the screen resets a non-vanilla page to vanilla, both locally and on
 * the server.
 */
package br.com.zalrerix.moreinventory.client;

import br.com.zalrerix.moreinventory.inventory.InventoryPageAccess;
import br.com.zalrerix.moreinventory.mixin.client.AbstractContainerScreenAccessor;
import br.com.zalrerix.moreinventory.network.SelectInventoryPagePayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;

public final class MoreInventoryClient implements ClientModInitializer {
	@Override
	public void onInitializeClient() {
		ClientPlayNetworking.registerGlobalReceiver(
				SelectInventoryPagePayload.TYPE,
				(payload, context) -> {
					var menu = context.player().inventoryMenu;

					if (menu instanceof InventoryPageAccess pages) {
						pages.moreinventory$selectPage(payload.page());
					}
				}
		);
		ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
			boolean creative;

			// Only these two screen types get tabs; any other screen returns early.
			if (screen instanceof CreativeModeInventoryScreen) {
				creative = true;
			} else if (screen instanceof InventoryScreen) {
				creative = false;
			} else {
				return;
			}

			// The zero position is overwritten by updateTabs straight away. The width of 22
			// matches the x + 22 offset, so the two tabs sit edge to edge.
			var vanillaTab = Button
					.builder(Component.literal("1"), button -> requestPage(InventoryPageAccess.VANILLA_PAGE))
					.bounds(0, 0, 22, 20)
					.build();
			Screens.getWidgets(screen).add(vanillaTab);

			var extraTab = Button
					.builder(Component.literal("2"), button -> requestPage(InventoryPageAccess.EXTRA_PAGE))
					.bounds(0, 0, 22, 20)
					.build();
			Screens.getWidgets(screen).add(extraTab);

			var state = new TabState(vanillaTab, extraTab, creative);
			updateTabs(screen, state);
			ScreenEvents.beforeTick(screen).register(ignored -> updateTabs(screen, state));
			ScreenEvents.beforeExtract(screen).register((ignored, graphics, mouseX, mouseY, partialTick) -> updateTabs(screen, state));
			ScreenEvents.remove(screen).register(ignored -> resetPageOnClose());
		});
	}

	/**
	 * Does nothing when there is no local player or when the server cannot receive the payload.
	 */
	private static void requestPage(int page) {
		var player = Minecraft.getInstance().player;

		if (player == null
				|| !ClientPlayNetworking.canSend(SelectInventoryPagePayload.TYPE)) {
			return;
		}

		ClientPlayNetworking.send(new SelectInventoryPagePayload(page));
	}

	/**
	 * Only acts when the local page is not vanilla. It sets the local page at once instead of
	 * waiting for the acknowledgement, then asks the server to match.
	 */
	public static void resetPageOnClose() {
		var player = Minecraft.getInstance().player;

		if (player == null
				|| !(player.inventoryMenu instanceof InventoryPageAccess pages)
				|| pages.moreinventory$getPage() == InventoryPageAccess.VANILLA_PAGE) {
			return;
		}

		pages.moreinventory$selectPage(InventoryPageAccess.VANILLA_PAGE);
		requestPage(InventoryPageAccess.VANILLA_PAGE);
	}

	/**
	 * Tabs are always visible in the survival screen, but in the creative screen only while its
	 * inventory tab is open. The tab for the current page is disabled. The page is read from the
	 * local menu and defaults to vanilla when there is no player.
	 */
	private static void updateTabs(Screen screen, TabState state) {
		var layout = (AbstractContainerScreenAccessor) screen;
		int left = layout.moreinventory$getLeftPos();
		int top = layout.moreinventory$getTopPos();
		boolean visible = !state.creative()
				|| ((CreativeModeInventoryScreen) screen).isInventoryOpen();
		state.vanilla().visible = visible;
		state.extra().visible = visible;

		int page = InventoryPageAccess.VANILLA_PAGE;
		var player = Minecraft.getInstance().player;

		if (player != null
				&& player.inventoryMenu instanceof InventoryPageAccess pages) {
			page = pages.moreinventory$getPage();
		}

		state.vanilla().active = visible && page != InventoryPageAccess.VANILLA_PAGE;
		state.extra().active = visible && page != InventoryPageAccess.EXTRA_PAGE;

		// While the tabs are hidden on the extra page, ask once to go back to the vanilla page.
		if (!visible && page == InventoryPageAccess.EXTRA_PAGE) {
			if (!state.resetRequested()) {
				state.setResetRequested(true);
				requestPage(InventoryPageAccess.VANILLA_PAGE);
			}
		} else {
			// Clearing the flag here lets a later hide on the extra page send another reset
			// request.
			state.setResetRequested(false);
		}

		// Offsets are 98, 62 for survival and 129, 33 for creative. For example, survival with
		// leftPos 100 and topPos 50 puts tab 1 at (198, 112) and tab 2 at (220, 112).
		int x = left + (state.creative() ? 129 : 98);
		int y = top + (state.creative() ? 33 : 62);
		state.vanilla().setX(x);
		state.vanilla().setY(y);
		state.extra().setX(x + 22);
		state.extra().setY(y);
	}

	/**
	 * Per-screen state shared by the tick and extract callbacks. resetRequested stops a
	 * vanilla-page request from being sent on every refresh while the tabs stay hidden.
	 */
	private static final class TabState {
		private final Button vanilla;
		private final Button extra;
		private final boolean creative;
		private boolean resetRequested;

		private TabState(Button vanilla, Button extra, boolean creative) {
			this.vanilla = vanilla;
			this.extra = extra;
			this.creative = creative;
		}

		Button vanilla() {
			return vanilla;
		}

		Button extra() {
			return extra;
		}

		boolean creative() {
			return creative;
		}

		boolean resetRequested() {
			return resetRequested;
		}

		void setResetRequested(boolean resetRequested) {
			this.resetRequested = resetRequested;
		}
	}
}
