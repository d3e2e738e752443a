// Stand-in for Minecraft's BlockEntityRendererProvider: makes the renderer of one block entity type.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    BlockEntityRenderer<T, ?> create(Context context);

    /** What renderers may use while being made (nothing yet here). */
    record Context() {}
}
