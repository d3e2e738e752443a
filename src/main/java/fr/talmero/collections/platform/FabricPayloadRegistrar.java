package fr.talmero.collections.platform;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

/**
 * Registers the mod's payload types with Fabric networking. Client-to-server payloads also get a
 * receiver that passes them to their handler.
 */
public final class FabricPayloadRegistrar {
    public <T extends CustomPacketPayload> void playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<RegistryFriendlyByteBuf, T> codec, Handler<T> handler) {
        PayloadTypeRegistry.playC2S().register(type, codec);
        ServerPlayNetworking.registerGlobalReceiver(type,
                (payload, context) -> handler.handle(payload, new Context(context.player(), context.server())));
    }

    /** Registers the type only: TalmeroClient registers the client receivers itself. */
    public <T extends CustomPacketPayload> void playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<RegistryFriendlyByteBuf, T> codec, Handler<T> handler) {
        PayloadTypeRegistry.playS2C().register(type, codec);
    }

    @FunctionalInterface
    public interface Handler<T extends CustomPacketPayload> {
        void handle(T payload, Context context);
    }

    /** The sender of a payload; work enqueued runs on the server thread. */
    public record Context(Player player, MinecraftServer server) {
        public void enqueueWork(Runnable work) {
            server.execute(work);
        }
    }
}
