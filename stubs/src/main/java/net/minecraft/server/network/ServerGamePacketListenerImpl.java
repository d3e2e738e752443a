// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection; packets take effect on its client.
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.storage.ValueInput;

import standin.host.Out;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    private final MinecraftServer server;

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public void send(Packet<?> packet) {
        switch (packet) {
            case ClientboundStopSoundPacket p ->
                    Out.to(player.getGameProfile().name(), "stop sound " + p.getName() + " (" + p.getSource().getName() + ")");
            case ClientboundBlockEntityDataPacket p -> {
                BlockEntity be = server.clientLevel.getBlockEntity(p.pos());
                // Loads even an empty tag, whatever the block entity's type; the game's client
                // skips empty tags and mismatched types.
                if (be != null) be.loadWithComponents(new ValueInput(p.tag()));
            }
            default -> throw new IllegalArgumentException("Unhandled packet " + packet.getClass().getSimpleName());
        }
    }
}
