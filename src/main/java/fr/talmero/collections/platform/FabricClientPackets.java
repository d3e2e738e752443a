/*
 * Sends a custom payload from the client to the server through Fabric's client networking, in a
 * static-only holder.
 */
package fr.talmero.collections.platform;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class FabricClientPackets {
    public static void sendToServer(CustomPacketPayload payload) {
        ClientPlayNetworking.send(payload);
    }

    private FabricClientPackets() {}
}
