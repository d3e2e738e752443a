// Stand-in for Minecraft's OverlayTexture: the "no hurt or white flash" overlay coordinates.
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    public static final int NO_OVERLAY = 0;

    private OverlayTexture() {}
}
