/*
 * Draws BobLennon entities with the player model, holding items through an ItemInHandLayer, and
 * gives each entity its own skin. extractRenderState stores the entity's skin under that frame's
 * render state, and getTextureLocation reads it back for the same state, so extraction has to run
 * first.
 */
package fr.talmero.collections.client;

import com.mojang.blaze3d.vertex.PoseStack;

import fr.talmero.collections.BobLennon;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.resources.Identifier;

/**
 * Rendu par le modèle de joueur vanilla, avec la peau propre à chaque entité.
 */
public final class BobLennonRenderer
        extends LivingEntityRenderer<BobLennon, AvatarRenderState, PlayerModel> {
    /**
     * Weak keys let render states the renderer no longer holds drop out without explicit removal.
     */
    private final Map<AvatarRenderState, Identifier> skins = new WeakHashMap<>();

    public BobLennonRenderer(EntityRendererProvider.Context ctx) {
        this(ctx, false);
    }

    public BobLennonRenderer(EntityRendererProvider.Context ctx, boolean slim) {
        // slim picks both the slim-arm layer and the slim model flag; 0.5F is the shadow radius.
        super(ctx, new PlayerModel(ctx.bakeLayer(slim ? ModelLayers.PLAYER_SLIM : ModelLayers.PLAYER), slim),
                0.5F);
        this.addLayer(new ItemInHandLayer(this));
    }

    @Override
    public AvatarRenderState createRenderState() {
        return new AvatarRenderState();
    }

    @Override
    public void extractRenderState(BobLennon entity, AvatarRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        HumanoidMobRenderer.extractHumanoidRenderState(entity, state, partialTick, this.itemModelResolver);
        this.skins.put(state, entity.skin());
    }

    @Override
    public Identifier getTextureLocation(AvatarRenderState state) {
        // A state never passed through extractRenderState falls back to the shared BobLennon.SKIN.
        return this.skins.getOrDefault(state, BobLennon.SKIN);
    }

    @Override
    protected void scale(AvatarRenderState state, PoseStack pose) {
        // Shrinks the model uniformly to 15/16 of its size.
        pose.scale(0.9375F, 0.9375F, 0.9375F);
    }
}
