// Stand-in for Minecraft's ChunkGenerator: a flat world, land (grass at y 64) for x >= 0, ocean
// (water up to sea level 62 over a floor at y 40) for x < 0.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

public class ChunkGenerator {
    public static final int SURFACE = 64, SEA_LEVEL = 62, SEA_FLOOR = 40;

    /** The generated block at a height of a column. */
    public BlockState baseState(int x, int y) {
        if (x >= 0) {
            return (y == SURFACE ? Blocks.GRASS_BLOCK : y > SURFACE ? Blocks.AIR : y >= SURFACE - 3 ? Blocks.DIRT : Blocks.STONE).defaultBlockState();
        }
        return (y <= SEA_FLOOR ? Blocks.STONE : y <= SEA_LEVEL ? Blocks.WATER : Blocks.AIR).defaultBlockState();
    }

    /** The height of the column's top block (water counts). */
    public int getFirstOccupiedHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor height, RandomState random) {
        return x >= 0 ? SURFACE : SEA_LEVEL;
    }

    public NoiseColumn getBaseColumn(int x, int z, LevelHeightAccessor height, RandomState random) {
        BlockState[] column = new BlockState[height.getHeight()];
        for (int i = 0; i < column.length; i++) column[i] = baseState(x, height.getMinY() + i);
        return new NoiseColumn(height.getMinY(), column);
    }

    public int getSeaLevel() { return SEA_LEVEL; }
}
