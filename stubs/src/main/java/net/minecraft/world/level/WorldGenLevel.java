// Stand-in for Minecraft's WorldGenLevel: the level as seen by structure generation.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

public interface WorldGenLevel extends LevelReader {
    ServerLevel getLevel();
    boolean setBlock(BlockPos pos, BlockState state, int flags);
    void addFreshEntityWithPassengers(Entity entity);
}
