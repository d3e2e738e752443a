// Stand-in for Minecraft's RandomState: the noise of world generation (the flat world needs none).
package net.minecraft.world.level.levelgen;

public final class RandomState {}
