// Stand-in for Minecraft's LightCoordsUtil: block and sky light (0-15) packed in one int.
package net.minecraft.util;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public final class LightCoordsUtil {
    public static final int FULL_BRIGHT = pack(15, 15);
    private static final int WORLD_TOP = 320;

    public static int pack(int block, int sky) { return block << 4 | sky << 20; }

    public static int block(int packed) { return packed >> 4 & 0xF; }

    public static int sky(int packed) { return packed >> 20 & 0xF; }

    /** Full sky light with nothing but air above, none under cover; no block here gives off light. */
    public static int getLightCoords(Level level, BlockPos pos) {
        for (BlockPos p = pos; p.getY() < WORLD_TOP; p = p.above()) if (!level.getBlockState(p).isAir()) return pack(0, 0);
        return pack(0, 15);
    }

    private LightCoordsUtil() {}
}
