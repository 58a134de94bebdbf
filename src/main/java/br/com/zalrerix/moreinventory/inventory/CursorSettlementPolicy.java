/*
 * Maps an inventory page number to where a cursor stack should settle: the extra page settles into
 * EXTRA, and every other page into VANILLA.
 */
package br.com.zalrerix.moreinventory.inventory;

public final class CursorSettlementPolicy {
    private CursorSettlementPolicy() {
    }

    public static Destination destinationForPage(int page) {
        return page == InventoryPageAccess.EXTRA_PAGE ? Destination.EXTRA : Destination.VANILLA;
    }

    public enum Destination {
        VANILLA,
        EXTRA
    }
}
