/*
 * Network payload that carries one inventory page number as a single unsigned byte. The
 * constructor, the encoder and the decoder each reject any page other than the vanilla or extra
 * constants.
 */
package br.com.zalrerix.moreinventory.network;

import br.com.zalrerix.moreinventory.inventory.InventoryPageAccess;

import io.netty.handler.codec.DecoderException;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record SelectInventoryPagePayload(int page) implements CustomPacketPayload {
    public static final Type<SelectInventoryPagePayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("moreinventory", "select_inventory_page"));

    public static final StreamCodec<RegistryFriendlyByteBuf, SelectInventoryPagePayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public SelectInventoryPagePayload decode(RegistryFriendlyByteBuf buffer) {
            // Requiring exactly one readable byte rejects both an empty buffer and a packet with
            // trailing bytes.
            if (buffer.readableBytes() != 1) {
                throw new DecoderException("Inventory-page payload must contain exactly one byte");
            }
            // readUnsignedByte yields 0 to 255, so a byte 0xFF becomes 255 rather than -1 before
            // the page check.
            int page = buffer.readUnsignedByte();
            if (!isValidPage(page)) {
                throw new DecoderException("Unknown inventory page: " + page);
            }
            return new SelectInventoryPagePayload(page);
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, SelectInventoryPagePayload payload) {
            if (!isValidPage(payload.page)) {
                throw new IllegalArgumentException("Unknown inventory page: " + payload.page);
            }
            // writeByte keeps only the low eight bits, and the decoder reads them back as an
            // unsigned value.
            buffer.writeByte(payload.page);
        }
    };

    /**
     * The compact constructor throws before the record exists, so every instance, including one
     * built by decode, holds a valid page.
     */
    public SelectInventoryPagePayload {
        if (!isValidPage(page)) {
            throw new IllegalArgumentException("Unknown inventory page: " + page);
        }
    }

    public static boolean isValidPage(int page) {
        return page == InventoryPageAccess.VANILLA_PAGE || page == InventoryPageAccess.EXTRA_PAGE;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
