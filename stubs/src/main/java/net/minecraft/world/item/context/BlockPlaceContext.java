// Stand-in for Minecraft's BlockPlaceContext: who places a block where, with which stack.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class BlockPlaceContext {
    private final Level level;
    private final Player player;
    private final ItemStack stack;
    private final BlockHitResult hit;

    /** The hit block is where the new block goes. */
    public BlockPlaceContext(Level level, Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
        this.level = level;
        this.player = player;
        this.stack = stack;
        this.hit = hit;
    }

    public Level getLevel() { return level; }
    public Player getPlayer() { return player; }
    public ItemStack getItemInHand() { return stack; }
    /**
     * Never offsets by the clicked face, while the game's context moves one block out unless the
     * hit block can be replaced.
     */
    public BlockPos getClickedPos() { return hit.getBlockPos(); }
    public Direction getHorizontalDirection() { return player.getDirection(); }
    public boolean canPlace() { return level.getBlockState(getClickedPos()).canBeReplaced(this); }
}
