package fr.talmero.collections.client;

import fr.talmero.collections.tcg.CardData;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

/**
 * Petits outils de dessin partagés par les écrans : rectangles arrondis, ombres, images et cartes.
 */
public final class Ui {
    /**
     * Rectangle plein aux coins arrondis. Each corner row is one fill inset by the circle, so rows
     * never overlap and a translucent colour stays even. The radius is capped at half the smaller side.
     */
    public static void round(GuiGraphicsExtractor g, int x, int y, int w, int h, int radius, int argb) {
        int r = Math.max(0, Math.min(radius, Math.min(w, h) / 2));
        for (int row = 0; row < r; row++) {
            double dy = r - row - 0.5;
            int inset = (int) Math.round(r - Math.sqrt(r * r - dy * dy));
            g.fill(x + inset, y + row, x + w - inset, y + row + 1, argb);
            g.fill(x + inset, y + h - row - 1, x + w - inset, y + h - row, argb);
        }
        g.fill(x, y + r, x + w, y + h - r, argb);
    }

    /** Ombre douce sous un panneau : four faint layers, darker towards the middle, shifted down. */
    public static void shadow(GuiGraphicsExtractor g, int x, int y, int w, int h) {
        for (int i = 4; i >= 1; i--) round(g, x - i, y - i + 3, w + 2 * i, h + 2 * i, 6 + i, 0x14000000);
    }

    /** Dessine toute la texture talmero:path sur le rectangle. */
    public static void image(GuiGraphicsExtractor g, String path, int x, int y, int w, int h) {
        image(g, path, x, y, w, h, w, h);
    }

    /** Same, for a texture of texW × texH pixels. */
    public static void image(GuiGraphicsExtractor g, String path, int x, int y, int w, int h, int texW, int texH) {
        blit(g, Identifier.fromNamespaceAndPath("talmero", path), x, y, w, h, texW, texH);
    }

    /** L'image de la carte (son dos tant que la version HD n'est pas prête). */
    public static void card(GuiGraphicsExtractor g, int id, int x, int y, int w, int h) {
        blit(g, CardTextures.get(id), x, y, w, h, w, h);
    }

    /**
     * Comme card, mais un Terrain (paysage) est tourné d'un quart de tour et tient dans le
     * rectangle, as CollectionScreen.card does: a 360:256 box centred inside, the card drawn upright
     * with its sides swapped from the box's right edge, then turned +90°.
     */
    public static void cardFit(GuiGraphicsExtractor g, int id, int x, int y, int w, int h) {
        if (!terrain(id)) { card(g, id, x, y, w, h); return; }
        float lw = Math.min(w, h * 360.0F / 256.0F), lh = lw * 256.0F / 360.0F;
        g.pose().pushMatrix();
        g.pose().translate(x + (w - lw) / 2.0F + lw, y + (h - lh) / 2.0F);
        g.pose().rotate((float) Math.toRadians(90));
        card(g, id, 0, 0, Math.round(lh), Math.round(lw));
        g.pose().popMatrix();
    }

    /** Whether the card is a Terrain; a card without rules data is not. */
    public static boolean terrain(int id) {
        CardData.Info info = CardData.get(id);
        return info != null && info.terrain();
    }

    private static void blit(GuiGraphicsExtractor g, Identifier texture, int x, int y, int w, int h, int texW, int texH) {
        g.blit(RenderPipelines.GUI_TEXTURED, texture, x, y, 0, 0, w, h, texW, texH, texW, texH);
    }

    private Ui() {}
}
