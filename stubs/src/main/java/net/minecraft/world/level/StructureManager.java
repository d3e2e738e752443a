// Stand-in for Minecraft's StructureManager: structure starts of a level (none are tracked here).
package net.minecraft.world.level;

public class StructureManager {}
