// Stand-in for Minecraft's packet buffer, backed by a netty buffer.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

/**
 * It wraps, rather than extends, a netty buffer, and holds no registry access.
 */
public class RegistryFriendlyByteBuf {
    private final ByteBuf source;

    public RegistryFriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public int readableBytes() {
        return source.readableBytes();
    }

    public short readUnsignedByte() {
        return source.readUnsignedByte();
    }

    public RegistryFriendlyByteBuf writeByte(int value) {
        source.writeByte(value);
        return this;
    }
}
