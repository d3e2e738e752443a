// Stand-in for Minecraft's ServerLevel: the server's level, with its players, saved data, client updates and sounds.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.storage.DimensionDataStorage;

import org.jetbrains.annotations.Nullable;

import standin.host.Out;

public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, ChunkGenerator generator, Path dataDir) {
        super(false, dimension, generator);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(dataDir);
    }

    @Override public MinecraftServer getServer() { return server; }
    @Override public List<ServerPlayer> players() { return server.getPlayerList().getPlayers(); }
    @Override public ServerLevel getLevel() { return this; }
    public DimensionDataStorage getDataStorage() { return dataStorage; }

    @Override
    public void addFreshEntityWithPassengers(Entity entity) {
        // Passengers are not added, unlike in the game.
        addFreshEntity(entity);
    }

    /** The clients' copy of the block follows, and every player gets the block entity's update packet. */
    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        server.clientLevel.setBlock(pos, newState, Block.UPDATE_KNOWN_SHAPE);
        BlockEntity be = getBlockEntity(pos);
        Packet<?> packet = be == null ? null : be.getUpdatePacket();
        // Goes to every player, not only to those tracking the chunk as in the game.
        if (packet != null) players().forEach(player -> player.connection.send(packet));
    }

    @Override
    public void playSound(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
            float volume, float pitch) {
        // Only prints, ignoring except, volume and pitch; the game sends the sound to nearby
        // players other than except.
        Out.line(String.format(Locale.ROOT, "sound %s (%s) at %.1f %.1f %.1f", sound.location(), source.getName(), x, y, z));
    }
}
