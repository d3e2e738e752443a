// Stand-in for Minecraft's Blocks: the vanilla blocks the mod and the flat world use.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

public final class Blocks {
    /** One block per dye colour the mod names. */
    public record ColorFamily(Block yellow, Block lime, Block purple, Block blue) {}

    public static final Block AIR = register("air", new Block(Properties.of().replaceable()));
    public static final Block WATER = register("water", new Block(Properties.of().replaceable().liquid()));
    public static final Block STONE = register("stone");
    public static final Block DIRT = register("dirt");
    public static final Block GRASS_BLOCK = register("grass_block");
    public static final Block STONE_BRICKS = register("stone_bricks");
    public static final Block CHISELED_STONE_BRICKS = register("chiseled_stone_bricks");
    public static final Block POLISHED_ANDESITE = register("polished_andesite");
    public static final Block POLISHED_DIORITE = register("polished_diorite");
    /**
     * A plain block with no states here, where the game's walls connect through side properties.
     */
    public static final Block STONE_BRICK_WALL = register("stone_brick_wall");
    public static final Block LANTERN = register("lantern", new Block(Properties.of().lightLevel(state -> 15)));
    public static final Block POLISHED_BLACKSTONE = register("polished_blackstone");
    public static final Block POLISHED_BLACKSTONE_BRICKS = register("polished_blackstone_bricks");
    public static final Block CHISELED_POLISHED_BLACKSTONE = register("chiseled_polished_blackstone");
    public static final Block GILDED_BLACKSTONE = register("gilded_blackstone");
    public static final Block CRYING_OBSIDIAN = register("crying_obsidian", new Block(Properties.of().lightLevel(state -> 10)));
    public static final Block POLISHED_BLACKSTONE_WALL = register("polished_blackstone_wall");
    public static final Block POLISHED_BLACKSTONE_STAIRS = register("polished_blackstone_stairs", new StairBlock(Properties.of()));
    public static final Block SOUL_LANTERN = register("soul_lantern", new Block(Properties.of().lightLevel(state -> 10)));
    /**
     * Gives light 10 in every state, where the game's soul campfire has a block entity and gives
     * light only when lit.
     */
    public static final Block SOUL_CAMPFIRE = register("soul_campfire", new Block(Properties.of().lightLevel(state -> 10)));
    public static final ColorFamily CONCRETE = family("concrete");
    public static final ColorFamily GLAZED_TERRACOTTA = family("glazed_terracotta");

    private static ColorFamily family(String kind) {
        return new ColorFamily(register("yellow_" + kind), register("lime_" + kind), register("purple_" + kind), register("blue_" + kind));
    }

    private static Block register(String name) {
        return register(name, new Block(Properties.of()));
    }

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, Identifier.withDefaultNamespace(name), block);
    }

    private Blocks() {}
}
