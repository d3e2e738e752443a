/*
 * Generates a round arena centred on a chunk's middle column, on dry land above sea level. A boss
 * key string sets the radius, the block colours, the normal or hard layout and which boss spawns.
 * findGenerationPoint measures the surface, rejects fluid or low ground and returns one Piece
 * anchored at the corner of the disc's square. The Piece saves the key in its tag and, in
 * postProcess, lays the disc, the layout's decorations, the six-part game table and the boss.
 * Every write checks the chunk box given to postProcess, so each chunk builds only its own share
 * of the arena.
 */
package fr.talmero.collections;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;

/**
 * A round arena in the boss's colour, with a game table and the boss waiting by it.
 * Only generated on dry land above sea level.
 */
public class BossArena extends Structure {

    /**
     * Reads the standard structure settings plus a required "boss" string, passed to the
     * constructor in that order; the string drives every per-boss choice below.
     */
    public static final MapCodec<BossArena> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Structure.settingsCodec(i),
            Codec.STRING.fieldOf("boss").forGetter(a -> a.boss)
    ).apply(i, BossArena::new));

    /** The og_ arenas are the hard ones, with a larger disc. */
    private static boolean hard(String boss) { return boss.startsWith("og_"); }

    /**
     * Radius of the disc in blocks: "laink" gives 6, a 13-block square, and "og_laink" gives 10, a
     * 21-block square.
     */
    private static int radius(String boss) { return hard(boss) ? 10 : 6; }

    /**
     * Keys matching no switch case fall to the default branches: blue blocks and the TERRACID
     * boss, with radius 6 unless the key starts with og_.
     */
    private final String boss;

    public BossArena(StructureSettings settings, String boss) {
        super(settings);
        this.boss = boss;
    }

    @Override
    protected Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
        int x = context.chunkPos().getMiddleBlockX();
        int z = context.chunkPos().getMiddleBlockZ();
        // Height of the first occupied block of the worldgen surface in the chunk's middle column;
        // the floor is laid at this y.
        int y = context.chunkGenerator().getFirstOccupiedHeight(
                x, z, Heightmap.Types.WORLD_SURFACE_WG, context.heightAccessor(), context.randomState());
        // Dry land only: no arena on water or below sea level.
        NoiseColumn column = context.chunkGenerator().getBaseColumn(
                x, z, context.heightAccessor(), context.randomState());
        // y is the first occupied height, so y is the top block and must hold no fluid.
        if (!column.getBlock(y).getFluidState().isEmpty() || y <= context.chunkGenerator().getSeaLevel()) {
            // Returning empty places no arena for this chunk.
            return Optional.empty();
        }
        // Shifting by the radius centres the disc on the middle block: a middle X of 8 with radius
        // 6 puts the corner at 2, so the disc spans 2 to 14.
        BlockPos corner = new BlockPos(x - radius(boss), y, z - radius(boss));
        // The whole arena is a single piece anchored at that corner.
        return Optional.of(new GenerationStub(corner, builder -> builder.addPiece(new Piece(corner, boss))));
    }

    @Override
    public StructureType<?> type() {
        return Talmero.BOSS_ARENA.get();
    }

    public static class Piece extends StructurePiece {
        private final String boss;

        /**
         * The box spans the 2r+1 square and 8 blocks below and above the floor, so r=10 covers 21
         * by 17 by 21. That holds the 8-deep foundation, the up to 8 blocks of cleared air and the
         * pillars reaching 6 above the floor.
         */
        public Piece(BlockPos corner, String boss) {
            super(Talmero.BOSS_ARENA_PIECE.get(), 0,
                    new BoundingBox(corner.getX(), corner.getY() - 8, corner.getZ(),
                            corner.getX() + 2 * radius(boss), corner.getY() + 8,
                            corner.getZ() + 2 * radius(boss)));
            this.boss = boss;
        }

        /**
         * On loading, the superclass restores the bounding box from the tag, and a missing "boss"
         * string becomes empty, which takes every default branch.
         */
        public Piece(StructurePieceSerializationContext context, CompoundTag tag) {
            super(Talmero.BOSS_ARENA_PIECE.get(), tag);
            this.boss = tag.getString("boss").orElse("");
        }

        @Override
        protected void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag) {
            // Written under the same key the loading constructor reads.
            tag.putString("boss", boss);
        }

        @Override
        public void postProcess(WorldGenLevel level, StructureManager structures,
                ChunkGenerator generator, RandomSource random, BoundingBox chunkBox,
                ChunkPos chunkPos, BlockPos pivot) {
            // Adding 8 to minY undoes the constructor's downward offset and gives back the floor
            // height; x0 and z0 are the disc's corner.
            int x0 = boundingBox.minX(), y0 = boundingBox.minY() + 8, z0 = boundingBox.minZ();
            int r = radius(boss);
            // Rim and accent colour; "terracid" and unknown keys get blue.
            BlockState colour = (switch (boss) {
                case "laink" -> Blocks.CONCRETE.yellow();
                case "og_laink" -> Blocks.CONCRETE.lime();
                case "og_terracid" -> Blocks.CONCRETE.purple();
                default -> Blocks.CONCRETE.blue();
            }).defaultBlockState();
            // Glazed terracotta in the boss's colour.
            BlockState glazed = (switch (boss) {
                case "laink" -> Blocks.GLAZED_TERRACOTTA.yellow();
                case "og_laink" -> Blocks.GLAZED_TERRACOTTA.lime();
                case "og_terracid" -> Blocks.GLAZED_TERRACOTTA.purple();
                default -> Blocks.GLAZED_TERRACOTTA.blue();
            }).defaultBlockState();

            // The hard arenas are built from blackstone, with a walled rim and soul lanterns.
            if (hard(boss)) hardArena(level, chunkBox, x0, y0, z0, r, colour, glazed);
            else arena(level, chunkBox, x0, y0, z0, r, colour, glazed);

            // The game table, placed part by part from its master position.
            BlockPos master = new BlockPos(x0 + r, y0 + 1, z0 + r + 1);
            BlockState table = Talmero.TABLE.get().defaultBlockState()
                    .setValue(GameTable.TableBlock.FACING, Direction.NORTH);
            // Sets six parts, each with its PART index, at the positions partPos derives from the
            // master and a north facing. Parts that fall outside the current chunk are skipped
            // here and placed when their own chunk runs postProcess.
            for (int i = 0; i < 6; i++) {
                set(level, chunkBox, GameTable.TableBlock.partPos(master, Direction.NORTH, i),
                        table.setValue(GameTable.TableBlock.PART, i));
            }
            // Uses the same key mapping as the colours, so "terracid" and unmatched keys spawn
            // TERRACID. The spawn lands on the block centre of the middle column; in the hard
            // layout it is one block further south, clear of the seat at z0+2.
            Supplier<EntityType<TalmeroBoss>> type = switch (boss) {
                case "laink" -> Talmero.LAINK;
                case "og_laink" -> Talmero.OG_LAINK;
                case "og_terracid" -> Talmero.OG_TERRACID;
                default -> Talmero.TERRACID;
            };
            // The boss stands on the north side, facing the table.
            spawn(level, chunkBox, type, x0 + r + 0.5, y0 + 1, z0 + (hard(boss) ? 3.5 : 2.5), 0f);
        }

        /** Fills a disc: foundation under open columns, a floor, and cleared air above. */
        private static void disc(WorldGenLevel level, BoundingBox chunkBox, int x0, int y0, int z0,
                int r, BlockState foundation, int air,
                BiFunction<Integer, Integer, BlockState> floor) {
            // Scans the 2r+1 square; each kept column gets foundation, then floor, then air.
            for (int x = 0; x <= 2 * r; x++) for (int dz = 0; dz <= 2 * r; dz++) {
                // Keeps columns whose centre lies within r+0.5: with r=6, (0,6) at distance 6
                // stays and (1,1) at about 7.07 is skipped.
                if (Math.hypot(x - r, dz - r) > r + 0.5) continue;
                // Fill replaceable or flooded blocks up to 8 below so the floor never hangs in the air.
                for (int y = -1; y >= -8; y--) {
                    BlockPos p = new BlockPos(x0 + x, y0 + y, z0 + dz);
                    // Solid ground is left as it is; only replaceable or fluid-holding blocks in
                    // the 8 below become foundation.
                    if (level.getBlockState(p).canBeReplaced() || !level.getFluidState(p).isEmpty()) {
                        set(level, chunkBox, p, foundation);
                    }
                }
                set(level, chunkBox, new BlockPos(x0 + x, y0, z0 + dz), floor.apply(x, dz));
                // Clears the given height above the floor, 5 blocks for the normal arena and 8 for
                // the hard one, removing terrain that would cover it.
                for (int y = 1; y <= air; y++) {
                    set(level, chunkBox, new BlockPos(x0 + x, y0 + y, z0 + dz), Blocks.AIR.defaultBlockState());
                }
            }
        }

        private static void arena(WorldGenLevel level, BoundingBox chunkBox, int x0, int y0, int z0,
                int r, BlockState colour, BlockState glazed) {
            // Floor bands from the rim inward: a coloured outer ring, a ring of chiseled stone
            // bricks, glazed terracotta on rows with dz below 4, and an andesite and diorite
            // checkerboard elsewhere. With r=6, (6,0) at distance 6 is colour, (6,1) at 5 is
            // chiseled, (6,2) at 4 is glazed, and the centre (6,6) has an even x+dz, so it is
            // andesite.
            disc(level, chunkBox, x0, y0, z0, r, Blocks.STONE_BRICKS.defaultBlockState(), 5,
                    (x, dz) -> {
                        double d = Math.hypot(x - r, dz - r);
                        return d > r - 0.5 ? colour
                                : d > r - 1.5 ? Blocks.CHISELED_STONE_BRICKS.defaultBlockState()
                                : (dz < 4 ? glazed
                                : (x + dz) % 2 == 0 ? Blocks.POLISHED_ANDESITE.defaultBlockState()
                                : Blocks.POLISHED_DIORITE.defaultBlockState());
                    });
            // The fixed offsets assume r=6, which holds because this layout only runs for keys
            // without og_. Each post sits about 5.66 from the centre, on the coloured rim, and
            // stacks colour, a wall and a lantern.
            for (int[] c : new int[][]{{2, 2}, {10, 2}, {2, 10}, {10, 10}}) {
                set(level, chunkBox, new BlockPos(x0 + c[0], y0 + 1, z0 + c[1]), colour);
                set(level, chunkBox, new BlockPos(x0 + c[0], y0 + 2, z0 + c[1]),
                        Blocks.STONE_BRICK_WALL.defaultBlockState());
                set(level, chunkBox, new BlockPos(x0 + c[0], y0 + 3, z0 + c[1]),
                        Blocks.LANTERN.defaultBlockState());
            }
        }

        private static void hardArena(WorldGenLevel level, BoundingBox chunkBox, int x0, int y0,
                int z0, int r, BlockState colour, BlockState glazed) {
            BlockState bricks = Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState();
            // Same band order in blackstone: coloured rim, gilded ring, then for dz below r-3
            // crying obsidian where x+dz is a multiple of 3, glazed elsewhere. With r=10, (10,5)
            // has dz 5 and x+dz 15, so it is crying obsidian. The chiseled path starts at dz r+2.
            disc(level, chunkBox, x0, y0, z0, r, bricks, 8, (x, dz) -> {
                double d = Math.hypot(x - r, dz - r);
                if (d > r - 0.5) return colour;
                if (d > r - 1.5) return Blocks.GILDED_BLACKSTONE.defaultBlockState();
                if (dz < r - 3) return (x + dz) % 3 == 0
                        ? Blocks.CRYING_OBSIDIAN.defaultBlockState() : glazed;
                // Chiseled path leading south from the table.
                if (Math.abs(x - r) <= 1 && dz > r + 1)
                    return Blocks.CHISELED_POLISHED_BLACKSTONE.defaultBlockState();
                return (x + dz) % 2 == 0 ? Blocks.POLISHED_BLACKSTONE.defaultBlockState() : bricks;
            });

            // Blackstone wall on the rim, with a three-wide opening on the south side.
            for (int x = 0; x <= 2 * r; x++) for (int dz = 0; dz <= 2 * r; dz++) {
                double d = Math.hypot(x - r, dz - r);
                // The wall stands on the outermost band, the same band that gets the coloured
                // floor. The gap skips the three centre columns on the southern half, where the
                // chiseled path leads out.
                if (d > r - 0.5 && d <= r + 0.5 && !(dz > r && Math.abs(x - r) <= 1))
                    set(level, chunkBox, new BlockPos(x0 + x, y0 + 1, z0 + dz),
                            Blocks.POLISHED_BLACKSTONE_WALL.defaultBlockState());
            }

            // Six pillars with soul lanterns inside the rim.
            for (int i = 0; i < 6; i++) {
                // Places pillars every 60 degrees at distance r-2 from the centre, with positive
                // sine pointing south. With r=10, i=0 lands at (x0+18, z0+10). For i=1, cos gives
                // 4 and sin 6.93 rounds to 7, so (x0+14, z0+17).
                double a = Math.toRadians(60 * i);
                int px = x0 + r + (int) Math.round(Math.cos(a) * (r - 2));
                int pz = z0 + r + (int) Math.round(Math.sin(a) * (r - 2));
                // The pillar is four bricks tall, then a colour block at +5 and a soul lantern at
                // +6.
                for (int y = 1; y <= 4; y++)
                    set(level, chunkBox, new BlockPos(px, y0 + y, pz), bricks);
                set(level, chunkBox, new BlockPos(px, y0 + 5, pz), colour);
                set(level, chunkBox, new BlockPos(px, y0 + 6, pz),
                        Blocks.SOUL_LANTERN.defaultBlockState());
            }

            // A stair seat for the boss, flanked by bricks.
            int tx = x0 + r, tz = z0 + 2;
            set(level, chunkBox, new BlockPos(tx, y0 + 1, tz),
                    Blocks.POLISHED_BLACKSTONE_STAIRS.defaultBlockState()
                            .setValue(StairBlock.FACING, Direction.NORTH));
            // Two-high brick columns flank the north-facing stair seat at the centre column, z0+2.
            for (int side : new int[]{-1, 1}) for (int y = 1; y <= 2; y++)
                set(level, chunkBox, new BlockPos(tx + side, y0 + y, tz), bricks);
            // A brick backrest behind the seat, topped with the boss's colour.
            for (int dx = -1; dx <= 1; dx++) {
                // The backrest row sits at z0+1, just north of the seat: three wide, three bricks
                // high, under a colour block.
                for (int y = 1; y <= 3; y++) {
                    set(level, chunkBox, new BlockPos(tx + dx, y0 + y, tz - 1), bricks);
                }
                set(level, chunkBox, new BlockPos(tx + dx, y0 + 4, tz - 1), colour);
            }
            // Soul campfires either side of the table.
            for (int side : new int[]{-3, 3}) set(level, chunkBox,
                    new BlockPos(x0 + r + side, y0 + 1, z0 + r + 1),
                    Blocks.SOUL_CAMPFIRE.defaultBlockState());
        }

        /**
         * Writes only inside the chunk being generated, so each chunk places its own share of the
         * arena. UPDATE_CLIENTS sends the change to clients without neighbour updates.
         */
        private static void set(WorldGenLevel level, BoundingBox chunkBox, BlockPos pos, BlockState state) {
            if (chunkBox.isInside(pos)) level.setBlock(pos, state, Block.UPDATE_CLIENTS);
        }

        /** Spawns the mob only from the chunk that contains its position, so it appears once. */
        private static void spawn(WorldGenLevel level, BoundingBox chunkBox,
                Supplier<? extends EntityType<? extends Mob>> type, double x, double y, double z, float yaw) {
            if (!chunkBox.isInside(BlockPos.containing(x, y, z))) return;
            // A null result spawns nothing.
            Mob boss = type.get().create(level.getLevel(), EntitySpawnReason.STRUCTURE);
            if (boss == null) return;
            // Position and yaw are set together, and head and body rotation take the same yaw, so
            // the boss faces south toward the table from its first tick.
            boss.snapTo(x, y, z, yaw, 0f);
            boss.setYHeadRot(yaw);
            boss.setYBodyRot(yaw);
            level.addFreshEntityWithPassengers(boss);
        }
    }
}
