/*
 * Checks the mod's inventory rules directly, with no game running: payload decoding, stack sizing
 * and pending staging, restore order, death extraction and refused page switches.
 */
package br.com.zalrerix.moreinventory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import br.com.zalrerix.moreinventory.inventory.ExtraInventoryData;
import br.com.zalrerix.moreinventory.inventory.ExtraInventoryData.PendingRestoreState;
import br.com.zalrerix.moreinventory.inventory.PageSwitchingContainer;
import br.com.zalrerix.moreinventory.network.SelectInventoryPagePayload;

import io.netty.buffer.Unpooled;
import io.netty.handler.codec.DecoderException;

import java.util.Collections;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class InventoryRulesTest {
    /**
     * One page-two stack of 2 stone plus a pending carried 1 dirt; the assertSame checks below
     * rely on methods handing this same object back.
     */
    private static final ExtraInventoryData PENDING = new ExtraInventoryData(List.of(new ItemStack("stone", 2)), new ItemStack("dirt", 1));

    /**
     * Writes each value as one byte, so tests can hand the decoder exact raw input.
     */
    private static RegistryFriendlyByteBuf bytes(int... values) {
        var buffer = new RegistryFriendlyByteBuf(Unpooled.buffer());
        for (int value : values) {
            buffer.writeByte(value);
        }
        return buffer;
    }

    @Test
    void payloadRejectsAnEmptyBufferTrailingBytesAndAnUnknownPage() {
        // Three bad inputs: no bytes, a byte followed by an extra trailing byte, and a lone 2, a
        // page that does not exist; each decode must throw.
        for (var buffer : List.of(bytes(), bytes(1, 0), bytes(2))) {
            assertThrows(DecoderException.class, () -> SelectInventoryPagePayload.STREAM_CODEC.decode(buffer));
        }
    }

    @Test
    void extraDataNormalisesToThirtySixSlotsAndRefusesASecondPendingStack() {
        assertEquals(36, new ExtraInventoryData(List.of(new ItemStack("stone", 1))).stacks().size());
        // Forty stacks are cut to 36, just as one stack is padded to 36.
        assertEquals(36, new ExtraInventoryData(Collections.nCopies(40, new ItemStack("stone", 1))).stacks().size());
        // PENDING already holds a pending stack, so staging another is refused and the data comes
        // back unchanged.
        var stage = PENDING.tryStagePendingCarried(new ItemStack("stone", 1));
        assertFalse(stage.accepted());
        assertSame(PENDING, stage.data());
    }

    @Test
    void pendingRestoreWaitsForTheMenuBeforeTheCursor() {
        // The menu check comes first: with both flags false the state is waiting for the menu, not
        // waiting for the cursor.
        assertEquals(PendingRestoreState.WAITING_FOR_VANILLA_MENU, PENDING.pendingRestoreState(false, false));
        assertEquals(PendingRestoreState.WAITING_FOR_EMPTY_CURSOR, PENDING.pendingRestoreState(true, false));
        assertEquals(PendingRestoreState.READY, PENDING.pendingRestoreState(true, true));
    }

    @Test
    void deathExtractionKeepsAllWithKeepInventoryAndElseDropsAll() {
        assertSame(PENDING, ExtraInventoryData.extractForDeath(PENDING, true).remaining());
        var extraction = ExtraInventoryData.extractForDeath(PENDING, false);
        assertEquals("[2 stone, 1 dirt]", extraction.drops().toString());
        assertEquals(ExtraInventoryData.empty(), extraction.remaining());
    }

    @Test
    void unknownPageIsRefusedAndThePageStays() {
        var pages = new PageSwitchingContainer(new SimpleContainer(36), new SimpleContainer(36));
        pages.selectPage(1);
        assertFalse(pages.selectPage(2));
        assertEquals(1, pages.page());
    }
}
