// Stand-in for Minecraft's HumanoidMobRenderer: only its humanoid state extraction (the held item).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.world.entity.LivingEntity;

public final class HumanoidMobRenderer {
    public static void extractHumanoidRenderState(LivingEntity entity, AvatarRenderState state, float partialTick,
                                                  ItemModelResolver itemModelResolver) {
        // Only the main-hand item is copied; Minecraft copies much more.
        state.rightHandItem = itemModelResolver.resolve(entity.getMainHandItem());
    }

    private HumanoidMobRenderer() {}
}
