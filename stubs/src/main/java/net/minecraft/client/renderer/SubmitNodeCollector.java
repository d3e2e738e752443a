// Stand-in for Minecraft's SubmitNodeCollector: records what renderers submit, one line each, for the host's `render`.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;

import org.joml.Vector3f;

/**
 * Unlike Minecraft, where SubmitNodeCollector is an interface whose submissions are stored and
 * drawn later by the feature renderers, this class is final, draws nothing, and only turns each
 * submission into text.
 */
public final class SubmitNodeCollector {
    private final List<String> submitted = new ArrayList<>();

    public List<String> submitted() { return submitted; }

    /** Runs the renderer now and records each quad (four vertices) by texture and centre. */
    public void submitCustomGeometry(PoseStack pose, RenderType type, CustomGeometryRenderer renderer) {
        List<Vector3f> vertices = new ArrayList<>();
        renderer.render(pose.last(), new VertexConsumer() {
            @Override public VertexConsumer addVertex(PoseStack.Pose at, float x, float y, float z) {
                vertices.add(at.pose().transformPosition(x, y, z, new Vector3f()));
                return this;
            }
        });
        for (int i = 0; i + 4 <= vertices.size(); i += 4) {
            Vector3f centre = new Vector3f();
            for (int k = i; k < i + 4; k++) centre.add(vertices.get(k));
            submitted.add("quad " + type.texture() + " at " + position(centre.div(4)));
        }
    }

    public void submitModel(PlayerModel model, PoseStack pose, RenderType type) {
        submitted.add("model " + model.root().layer() + (model.slim() ? " (slim)" : " (wide)") + " texture " + type.texture()
                + " at " + position(pose.last().pose().transformPosition(new Vector3f()))
                + " scale " + pose.last().pose().getScale(new Vector3f()).y);
    }

    public void submitItem(Identifier model, String where) { submitted.add("item " + model + " in " + where); }

    private static String position(Vector3f v) { return String.format(Locale.ROOT, "%.3f %.3f %.3f", v.x, v.y, v.z); }

    @FunctionalInterface
    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer consumer);
    }
}
