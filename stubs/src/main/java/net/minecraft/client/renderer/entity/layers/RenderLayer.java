// Stand-in for Minecraft's RenderLayer: something drawn over an entity's model.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;

@FunctionalInterface
public interface RenderLayer<S> {
    void submit(PoseStack pose, SubmitNodeCollector collector, S state);
}
