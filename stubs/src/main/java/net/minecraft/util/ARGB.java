// Stand-in for Minecraft's ARGB: colour packing helpers.
package net.minecraft.util;

public final class ARGB {
    /** Swaps the red and blue bytes: 0xAABBGGRR becomes 0xAARRGGBB. */
    public static int fromABGR(int abgr) {
        return abgr & 0xFF00FF00 | (abgr & 0xFF) << 16 | abgr >> 16 & 0xFF;
    }

    private ARGB() {}
}
