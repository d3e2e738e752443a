// Stand-in for Minecraft's ItemInHandLayer: submits the item an entity holds.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;

public final class ItemInHandLayer implements RenderLayer<AvatarRenderState> {
    public ItemInHandLayer(LivingEntityRenderer<?, ?, ?> parent) {}

    @Override
    public void submit(PoseStack pose, SubmitNodeCollector collector, AvatarRenderState state) {
        // Only the right hand is drawn; Minecraft's layer draws both hands.
        if (state.rightHandItem != null) collector.submitItem(state.rightHandItem, "right hand");
    }
}
