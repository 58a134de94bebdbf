// Stand-in for Fabric API's server play networking, over the integrated connection.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    private static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<CustomPacketPayload>> RECEIVERS = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type, (PlayPayloadHandler<CustomPacketPayload>) handler) == null;
    }

    public static boolean canReceive(CustomPacketPayload.Type<?> type) {
        return RECEIVERS.containsKey(type);
    }

    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        var bytes = PayloadTypeRegistry.clientboundPlay().encode(payload);
        Minecraft.getInstance().sendToClient(player, client -> ClientPlayNetworking.receive(client,
                PayloadTypeRegistry.clientboundPlay().decode(payload.type(), bytes)));
    }

    public static void receive(ServerPlayer player, CustomPacketPayload payload) {
        var handler = RECEIVERS.get(payload.type());
        if (handler != null) {
            handler.receive(payload, () -> player);
        }
    }

    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    /**
     * This context gives only the player; Fabric API's context also gives the server and a
     * response sender.
     */
    public interface Context {
        ServerPlayer player();
    }
}
