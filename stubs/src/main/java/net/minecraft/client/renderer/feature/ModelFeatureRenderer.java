// Stand-in for Minecraft's ModelFeatureRenderer: only its block-breaking overlay type.
package net.minecraft.client.renderer.feature;

public final class ModelFeatureRenderer {
    /** The crack texture over a block being broken. */
    public record CrumblingOverlay() {}

    private ModelFeatureRenderer() {}
}
