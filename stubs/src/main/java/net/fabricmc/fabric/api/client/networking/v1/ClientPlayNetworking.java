// Stand-in for Fabric API's ClientPlayNetworking: sends payloads from the current client's player and holds the client receivers.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public final class ClientPlayNetworking {
    private static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    public static <T extends CustomPacketPayload> void registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        // A second registration replaces the first, where Fabric keeps the first and returns
        // false.
        RECEIVERS.put(type, handler);
    }

    public static void send(CustomPacketPayload payload) {
        Player player = Minecraft.getInstance().player;
        if (player == null) throw new IllegalStateException("Cannot send payloads when not in game");
        // Delivered at once on the caller's thread, after a codec round trip, rather than over a
        // connection.
        ServerPlayNetworking.receive((ServerPlayer) player, PayloadTypeRegistry.playC2S().transfer(payload));
    }

    /** Host side: a payload that arrived at this client from the server. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void receive(Minecraft client, T payload) {
        var handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.type());
        if (handler != null) handler.receive(payload, new Context(client, client.player));
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public record Context(Minecraft client, Player player) {}

    private ClientPlayNetworking() {}
}
