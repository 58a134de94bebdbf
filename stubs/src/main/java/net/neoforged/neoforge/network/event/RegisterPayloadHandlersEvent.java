// Stand-in for NeoForge's payload registration, onto the same registries as the Fabric stand-in.
package net.neoforged.neoforge.network.event;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class RegisterPayloadHandlersEvent extends Event {
    /**
     * The version is ignored, while NeoForge checks it against the other side's.
     */
    public Registrar registrar(String version) {
        return new Registrar();
    }

    public static final class Registrar {
        public <T extends CustomPacketPayload> Registrar playBidirectional(CustomPacketPayload.Type<T> type,
                StreamCodec<? super RegistryFriendlyByteBuf, T> codec, Handler<T> clientHandler, Handler<T> serverHandler) {
            PayloadTypeRegistry.serverboundPlay().register(type, codec);
            PayloadTypeRegistry.clientboundPlay().register(type, codec);
            ServerPlayNetworking.registerGlobalReceiver(type, (payload, context) -> serverHandler.handle(payload, context::player));
            ClientPlayNetworking.registerGlobalReceiver(type, (payload, context) -> clientHandler.handle(payload, context::player));
            return this;
        }
    }

    public interface Handler<T extends CustomPacketPayload> {
        void handle(T payload, IPayloadContext context);
    }
}
