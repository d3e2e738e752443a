// Stand-in for Minecraft's LivingEntityRenderer: submits a textured model at the entity, scaled, then its layers.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, S extends AvatarRenderState, M extends PlayerModel> {
    protected final M model;
    protected final ItemModelResolver itemModelResolver;
    private final List<RenderLayer<? super S>> layers = new ArrayList<>();

    /**
     * The shadow radius is ignored here; Minecraft's renderer keeps it for the entity's shadow.
     */
    protected LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        this.model = model;
        this.itemModelResolver = context.itemModelResolver();
    }

    protected final void addLayer(RenderLayer<? super S> layer) { layers.add(layer); }

    public abstract S createRenderState();

    public void extractRenderState(T entity, S state, float partialTick) {
        state.x = entity.getX();
        state.y = entity.getY();
        state.z = entity.getZ();
    }

    public abstract Identifier getTextureLocation(S state);

    protected void scale(S state, PoseStack pose) {}

    public void submit(S state, PoseStack pose, SubmitNodeCollector collector, CameraRenderState camera) {
        pose.pushPose();
        // Only a move and the scale hook are applied; Minecraft also turns and flips the model
        // first.
        pose.translate(state.x, state.y, state.z);
        scale(state, pose);
        collector.submitModel(model, pose, RenderTypes.entityCutout(getTextureLocation(state)));
        for (RenderLayer<? super S> layer : layers) layer.submit(pose, collector, state);
        pose.popPose();
    }
}
