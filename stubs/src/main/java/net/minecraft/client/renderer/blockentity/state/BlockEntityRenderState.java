// Stand-in for Minecraft's BlockEntityRenderState: what a block entity renderer reads, copied out of the block entity.
package net.minecraft.client.renderer.blockentity.state;

public class BlockEntityRenderState {
    public int lightCoords;
}
