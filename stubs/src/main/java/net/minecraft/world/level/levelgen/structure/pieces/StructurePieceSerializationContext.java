// Stand-in for Minecraft's StructurePieceSerializationContext: what saving pieces may need (nothing here).
package net.minecraft.world.level.levelgen.structure.pieces;

public final class StructurePieceSerializationContext {}
