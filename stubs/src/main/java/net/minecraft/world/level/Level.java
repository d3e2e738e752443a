// Stand-in for Minecraft's Level: blocks over a flat base, block entities, entities, sounds and game time.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.material.FluidState;

import org.jetbrains.annotations.Nullable;

public class Level implements LevelReader, ScheduledTickAccess {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));

    private final boolean clientSide;
    private final ResourceKey<Level> dimension;
    private final ChunkGenerator generator;
    /** Blocks that differ from the generated base. */
    private final Map<BlockPos, BlockState> blocks = new LinkedHashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    /** Stacks dropped in the world (nobody picks them up here). */
    public final List<ItemStack> dropped = new ArrayList<>();
    /** Seeded like a world: the same script plays the same way every time. */
    private final RandomSource random = RandomSource.create(0);
    private final WorldBorder worldBorder = new WorldBorder();
    private long gameTime;
    private int lastEntityId;

    public Level(boolean clientSide, ResourceKey<Level> dimension, ChunkGenerator generator) {
        this.clientSide = clientSide;
        this.dimension = dimension;
        this.generator = generator;
    }

    public boolean isClientSide() { return clientSide; }
    public ResourceKey<Level> dimension() { return dimension; }
    public @Nullable MinecraftServer getServer() { return null; }
    public long getGameTime() { return gameTime; }
    public void setGameTime(long time) { gameTime = time; }
    public RandomSource getRandom() { return random; }
    public WorldBorder getWorldBorder() { return worldBorder; }
    public ChunkGenerator getGenerator() { return generator; }
    /**
     * Always empty here, so getPlayerByUUID always gives null.
     */
    public List<? extends Player> players() { return List.of(); }

    public @Nullable Player getPlayerByUUID(UUID uuid) {
        return players().stream().filter(p -> p.getUUID().equals(uuid)).findFirst().orElse(null);
    }

    /**
     * Only the height range is checked, so every column counts as loaded; the game also checks
     * horizontal bounds and whether the chunk is loaded.
     */
    public boolean isLoaded(BlockPos pos) {
        return pos.getY() >= getMinY() && pos.getY() < getMinY() + getHeight();
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state != null ? state : generator.baseState(pos.getX(), pos.getY());
    }

    @Override
    public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }

    @Override
    public @Nullable BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    /** The blocks changed from the base, in the order they were first set. */
    public Map<BlockPos, BlockState> changedBlocks() { return Collections.unmodifiableMap(blocks); }

    public List<BlockEntity> blockEntities() { return List.copyOf(blockEntities.values()); }

    /**
     * Sets the block: the old block entity is told and removed, a new one made if the block has one,
     * neighbours re-check their shape unless flag 16 (UPDATE_KNOWN_SHAPE) is set, and clients are
     * updated with flag 2.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (!isLoaded(pos)) return false;
        BlockState old = getBlockState(pos);
        if (old.equals(state)) return false;
        BlockEntity be = blockEntities.get(pos);
        if (be != null && !old.is(state.getBlock())) {
            if (!clientSide) be.preRemoveSideEffects(pos, old);
            blockEntities.remove(pos);
            be = null;
        }
        if (state.equals(generator.baseState(pos.getX(), pos.getY()))) blocks.remove(pos);
        else blocks.put(pos, state);
        if (be != null) be.setBlockState(state);
        else if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity created = entityBlock.newBlockEntity(pos, state);
            if (created != null) {
                created.setLevel(this);
                blockEntities.put(pos, created);
            }
        }
        if ((flags & Block.UPDATE_CLIENTS) != 0) sendBlockUpdated(pos, old, state, flags);
        // Flag 1 calls no neighborChanged here, and shape updates have no recursion limit, unlike
        // the game's setBlock.
        if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0) {
            for (Direction direction : Direction.values()) {
                BlockPos neighbor = pos.relative(direction);
                BlockState current = getBlockState(neighbor);
                BlockState updated = current.updateShape(this, this, neighbor, direction.getOpposite(), pos, state, random);
                if (updated.equals(current)) continue;
                if (updated.isAir()) destroyBlock(neighbor, true, null);
                else setBlock(neighbor, updated, flags & ~(Block.UPDATE_NEIGHBORS | Block.UPDATE_SUPPRESS_DROPS));
            }
        }
        return true;
    }

    /** Removes the block, dropping what its loot table gives when drop is set. */
    public boolean destroyBlock(BlockPos pos, boolean drop, @Nullable Entity breaker) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        if (drop && !clientSide) {
            for (ItemStack stack : Block.getDrops(state)) {
                Containers.dropItemStack(this, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack);
            }
        }
        // Always leaves air, where the game leaves the block's fluid, so a waterlogged block would
        // become water.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    /** Tells clients the block changed; the server level sends block-entity data. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {}

    public void playSound(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
            float volume, float pitch) {}

    public boolean addFreshEntity(Entity entity) {
        // Ids count up from 1 in each level here; in the game an entity gets its id when it is
        // constructed.
        entity.setId(++lastEntityId);
        entities.add(entity);
        return true;
    }

    public @Nullable Entity getEntity(int id) {
        return entities.stream().filter(e -> e.getId() == id).findFirst().orElse(null);
    }

    public List<Entity> getAllEntities() { return Collections.unmodifiableList(entities); }

    public void removeEntity(Entity entity) { entities.remove(entity); }

    /** One game tick: time moves on and every entity ticks. */
    public void tick() {
        gameTime++;
        for (Entity entity : List.copyOf(entities)) if (!entity.isRemoved()) entity.tick();
    }
}
