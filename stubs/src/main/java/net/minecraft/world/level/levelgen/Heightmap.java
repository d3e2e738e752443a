// Stand-in for Minecraft's Heightmap: which surface a height query means.
package net.minecraft.world.level.levelgen;

public final class Heightmap {
    public enum Types { WORLD_SURFACE_WG }

    private Heightmap() {}
}
