/*
 * Sends a custom payload from the server to one given player through Fabric's server networking,
 * in a static-only holder.
 */
package fr.talmero.collections.platform;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class FabricPackets {
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        ServerPlayNetworking.send(player, payload);
    }

    private FabricPackets() {}
}
