/*
 * Draws a card game lying on a table block as flat textured quads: the mat, each slot's cards, and
 * each player's deck and discard pile. extractRenderState copies the block entity's JSON view,
 * block state, mat index and light into a State, and submit reads only that State. submit turns
 * the whole layout by the table's FACING, then places every quad through the card helper. Face
 * textures come from CardTextures, which gives the card back until a face is decoded.
 */
package fr.talmero.collections.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import fr.talmero.collections.GameTable;
import fr.talmero.collections.Talmero;
import fr.talmero.collections.tcg.Game;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class GameTableRenderer implements BlockEntityRenderer<GameTable.TableEntity, GameTableRenderer.State> {

    private static final Identifier BACK =
            Identifier.fromNamespaceAndPath("talmero", "textures/gui/card_back.png");

    public static final class State extends BlockEntityRenderState {
        public JsonObject view;
        public BlockState tableState;
        /**
         * -1 means no mat; submit draws nothing when there is neither a mat nor a view with slots.
         */
        public int mat = -1;
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(GameTable.TableEntity te, State state, float partialTick, Vec3 cameraPosition, ModelFeatureRenderer.CrumblingOverlay crumbling) {
        BlockEntityRenderer.super.extractRenderState(te, state, partialTick, cameraPosition, crumbling);
        // A deep copy keeps later changes to the entity's JSON tree out of this frame's state.
        state.view = te.clientView == null ? null : te.clientView.deepCopy();
        state.tableState = te.getBlockState();
        state.mat = te.mat();
        // Lumière du bloc au-dessus (les cartes sont horizontales), avec un éclairage de bloc minimal de 13.
        int packed = te.getLevel() == null ? state.lightCoords : LightCoordsUtil.getLightCoords(te.getLevel(), te.getBlockPos().above());
        // Block light is raised to at least 13 and sky light is kept, so block 4 / sky 15 becomes
        // 13 / 15, while block 14 stays 14.
        state.lightCoords = LightCoordsUtil.pack(Math.max(13, LightCoordsUtil.block(packed)), LightCoordsUtil.sky(packed));
    }

    /**
     * Base height of every quad in block space; each card's lift is added on top.
     */
    private static final float TOP = 1.002F;

    @Override
    public void submit(State state, PoseStack pose, SubmitNodeCollector collector, CameraRenderState camera) {
        int light = state.lightCoords;
        BlockState bs = state.tableState;
        if (!bs.hasProperty(GameTable.TableBlock.FACING)) return;
        JsonObject view = state.view;
        boolean hasView = view != null && view.has("slots");
        if (!hasView && state.mat < 0) return;
        int rot = bs.getValue(GameTable.TableBlock.FACING).get2DDataValue();
        pose.pushPose();
        pose.translate(0.5, 0, 0.5);
        // Turns about the block center by -90° × ((FACING + 2) mod 4). For example, a 2D value of
        // 2 gives no turn and 0 gives -180°.
        pose.rotate(Axis.YP.rotationDegrees(-90 * ((rot + 2) % 4)));
        pose.translate(-0.5, 0, -0.5);

        // Tapis, légèrement sous les cartes.
        Identifier mat = (state.mat >= 0 && state.mat < Talmero.MAT_IDS.length)
                ? Identifier.fromNamespaceAndPath("talmero", "textures/mat/" + Talmero.MAT_IDS[state.mat] + ".png") : null;
        // Only an index inside MAT_IDS yields a mat. Its 2.92 by 1.92 quad, centered at x 0.5,
        // reaches past the block's footprint.
        if (mat != null) {
            pose.pushPose();
            pose.translate(0, -0.0015F, 0);
            card(pose, collector, light, mat, 0.5F, 0F, 2.92F, 1.92F, 0, 0F);
            pose.popPose();
        }
        if (!hasView) {
            pose.popPose();
            return;
        }

        JsonArray slots = view.getAsJsonArray("slots");
        JsonArray seats = view.getAsJsonArray("seats");

        // 3 emplacements : terrain au centre, cartes de chaque joueur de part et d'autre.
        for (int i = 0; i < Game.SLOTS; i++) {
            JsonObject slot = slots.get(i).getAsJsonObject();
            // Slot i is centered at x = i − 0.5, so slot 0 is at -0.5 and slot 1 at 0.5.
            float cx = -0.5F + i;
            if (slot.has("terrain")) {
                JsonObject terrain = slot.getAsJsonObject("terrain");
                Identifier id = card(terrain.get("id").getAsInt());
                // Owner 0's terrain is turned one quarter and any other owner's three quarters.
                card(pose, collector, light, id, cx, 0, 0.44F, 0.62F, terrain.get("owner").getAsInt() == 0 ? 1 : 3, 0F);
            }
            JsonArray sides = slot.getAsJsonArray("sides");
            for (int s = 0; s < 2; s++) {
                JsonArray side = sides.get(s).getAsJsonArray();
                // dir mirrors the layout: side 0 extends toward +z and side 1 toward -z, turned
                // half a turn.
                float dir = s == 0 ? 1F : -1F;
                for (int j = 0; j < side.size(); j++) {
                    Identifier id = card(side.get(j).getAsJsonObject().get("id").getAsInt());
                    // Cards fill a grid 3 wide and 2 deep, and each further group of six repeats
                    // it shifted 0.03 outward. For example, j = 7 on side 0 gives k 1, row 0, col
                    // 1 and shift 0.03, so x = cx + 0.03 and z = 0.43.
                    int k = j % 6;
                    int row = k / 3;
                    int col = k % 3;
                    float shift = (j / 6) * 0.03F;
                    float x = cx + ((col - 1) * 0.24F + shift) * dir;
                    float z = dir * (0.4F + row * 0.24F + shift);
                    int quarter = s == 0 ? 0 : 2;
                    // Lift grows with j, so later cards lie above earlier ones where they overlap.
                    card(pose, collector, light, id, x, z, 0.21F, 0.3F, quarter, 0.0005F * (j + 1));
                }
            }
        }

        // Pioches (verso) et défausses de chaque joueur.
        for (int s = 0; s < 2; s++) {
            JsonObject seat = seats.get(s).getAsJsonObject();
            float dir = s == 0 ? 1F : -1F;
            // Piles sit 1.42 either side of x 0.5: 1.92 for seat 0 and -0.92 for seat 1.
            float x = 0.5F + 1.42F * dir;
            int deck = seat.get("deck").getAsInt();
            JsonArray discard = seat.getAsJsonArray("discard");
            int quarter = s == 0 ? 0 : 2;
            if (deck > 0) {
                // The pile's height follows its count up to 50 cards, a lift of at most 0.02.
                card(pose, collector, light, BACK, x, 0.12F * dir, 0.14F, 0.2F, quarter, Math.min(deck, 50) * 0.0004F);
            }
            if (!discard.isEmpty()) {
                // Only the last discard entry is drawn, as the pile's top card.
                Identifier id = card(discard.get(discard.size() - 1).getAsJsonObject().get("id").getAsInt());
                card(pose, collector, light, id, x, 0.42F * dir, 0.14F, 0.2F, quarter, Math.min(discard.size(), 50) * 0.0004F);
            }
        }
        pose.popPose();
    }

    @Override
    public boolean shouldRenderOffScreen() {
        return true; // le tapis déborde du bloc
    }

    private static Identifier card(int id) {
        return CardTextures.get(id);
    }

    /**
     * Submits one w by h quad in the horizontal plane at TOP + lift. It is centered on (cx, cz)
     * and turned -90° per quarter turn about y, with the whole texture mapped so UV (0,0) sits at
     * (-w/2, -h/2), in opaque white with the given light and an upward normal.
     */
    private static void card(PoseStack pose, SubmitNodeCollector collector, int light, Identifier texture, float cx, float cz, float w, float h, int quarterTurns, float lift) {
        pose.pushPose();
        pose.translate(cx, TOP + lift, cz);
        pose.rotate(Axis.YP.rotationDegrees(-90 * quarterTurns));
        collector.submitCustomGeometry(pose, RenderTypes.entityCutout(texture), (last, vc) -> {
            float x0 = -w / 2, x1 = w / 2, z0 = -h / 2, z1 = h / 2;
            vc.addVertex(last, x0, 0, z0).setColor(255, 255, 255, 255).setUv(0, 0)
                    .setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(last, 0, 1, 0);
            vc.addVertex(last, x0, 0, z1).setColor(255, 255, 255, 255).setUv(0, 1)
                    .setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(last, 0, 1, 0);
            vc.addVertex(last, x1, 0, z1).setColor(255, 255, 255, 255).setUv(1, 1)
                    .setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(last, 0, 1, 0);
            vc.addVertex(last, x1, 0, z0).setColor(255, 255, 255, 255).setUv(1, 0)
                    .setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(last, 0, 1, 0);
        });
        pose.popPose();
    }

}
