// Stand-in for Minecraft's LevelReader: a readable world of some height.
package net.minecraft.world.level;

public interface LevelReader extends BlockGetter, LevelHeightAccessor {}
