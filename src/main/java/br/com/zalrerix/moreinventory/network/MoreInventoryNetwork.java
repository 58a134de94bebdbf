/*
 * Registers one page-selection payload that travels both ways: the server handles page requests
 * and the client applies the server's acknowledgement. The server resets to the vanilla page when
 * the player is dead, removed or has another container open, and refuses the extra page while a
 * cursor stack is still pending. Every other outcome answers with the page the server actually
 * holds, followed by the full inventory menu state.
 */
package br.com.zalrerix.moreinventory.network;

import br.com.zalrerix.moreinventory.MoreInventoryEvents;
import br.com.zalrerix.moreinventory.inventory.InventoryPageAccess;
import br.com.zalrerix.moreinventory.inventory.MoreInventoryAttachments;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public final class MoreInventoryNetwork {
    private MoreInventoryNetwork() {
    }

    public static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // The client handler is passed before the server handler.
        event.registrar("2").playBidirectional(
                SelectInventoryPagePayload.TYPE,
                SelectInventoryPagePayload.STREAM_CODEC,
                MoreInventoryNetwork::handleClientPageAcknowledgement,
                MoreInventoryNetwork::handleServerPageRequest
        );
    }

    private static void handleServerPageRequest(SelectInventoryPagePayload payload, IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer player)) {
            return;
        }

        InventoryPageAccess pages = (InventoryPageAccess) player.inventoryMenu;
        // This reset answers with the vanilla page only, without broadcasting full menu state.
        if (!player.isAlive() || player.isRemoved() || player.containerMenu != player.inventoryMenu) {
            pages.moreinventory$selectPage(InventoryPageAccess.VANILLA_PAGE);
            PacketDistributor.sendToPlayer(player, new SelectInventoryPagePayload(InventoryPageAccess.VANILLA_PAGE));
            return;
        }

        // A still-pending cursor stack blocks switching to the extra page.
        if (payload.page() == InventoryPageAccess.EXTRA_PAGE) {
            // Restoring is tried first, so the request is blocked only if a stack is still pending
            // afterwards.
            MoreInventoryEvents.restorePendingCursor(player);
            if (player.getAttachedOrCreate(MoreInventoryAttachments.EXTRA_INVENTORY).hasPendingCarried()) {
                acknowledgeAndSynchronize(player, pages.moreinventory$getPage());
                return;
            }
        }

        if (!pages.moreinventory$selectPage(payload.page())) {
            // On refusal the current page is echoed back so the client returns to the server's
            // page.
            acknowledgeAndSynchronize(player, pages.moreinventory$getPage());
            return;
        }

        acknowledgeAndSynchronize(player, pages.moreinventory$getPage());
    }

    private static void handleClientPageAcknowledgement(SelectInventoryPagePayload payload, IPayloadContext context) {
        // The client applies the acknowledged page without further checks.
        if (context.player().inventoryMenu instanceof InventoryPageAccess pages) {
            pages.moreinventory$selectPage(payload.page());
        }
    }

    private static void acknowledgeAndSynchronize(ServerPlayer player, int page) {
        PacketDistributor.sendToPlayer(player, new SelectInventoryPagePayload(page));
        player.inventoryMenu.broadcastFullState();
    }
}
