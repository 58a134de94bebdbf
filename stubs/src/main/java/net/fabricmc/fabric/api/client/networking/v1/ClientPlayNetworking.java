// Stand-in for Fabric API's client play networking, over the integrated connection.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;

public final class ClientPlayNetworking {
    private static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<CustomPacketPayload>> RECEIVERS = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type, (PlayPayloadHandler<CustomPacketPayload>) handler) == null;
    }

    /** True only when the server registered a receiver for the type. */
    public static boolean canSend(CustomPacketPayload.Type<?> type) {
        return ServerPlayNetworking.canReceive(type);
    }

    public static void send(CustomPacketPayload payload) {
        var bytes = PayloadTypeRegistry.serverboundPlay().encode(payload);
        Minecraft.getInstance().sendToServer(player -> ServerPlayNetworking.receive(player,
                PayloadTypeRegistry.serverboundPlay().decode(payload.type(), bytes)));
    }

    public static void receive(Player player, CustomPacketPayload payload) {
        var handler = RECEIVERS.get(payload.type());
        if (handler != null) {
            handler.receive(payload, () -> player);
        }
    }

    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    /**
     * This context gives only the player; Fabric API's context also gives the client and a
     * response sender.
     */
    public interface Context {
        Player player();
    }
}
