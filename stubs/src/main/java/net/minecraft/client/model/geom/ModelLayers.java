// Stand-in for Minecraft's ModelLayers: the names of the model layers the mod bakes.
package net.minecraft.client.model.geom;

public final class ModelLayers {
    public static final String PLAYER = "player", PLAYER_SLIM = "player_slim";

    private ModelLayers() {}
}
