package fr.talmero.collections.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.joml.Matrix3x2fStack;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Interface de type PoseStack sur la pile de matrices 2D de l'interface :
 * la composante z est ignorée, et d'une rotation on ne garde que l'angle
 * autour de z.
 */
final class GuiPose {
    /**
     * Push and pop go straight to the GUI stack, so every pushPose needs a matching popPose.
     */
    private final Matrix3x2fStack stack;

    private GuiPose(Matrix3x2fStack stack) {
        this.stack = stack;
    }

    static GuiPose of(GuiGraphicsExtractor graphics) {
        return new GuiPose(graphics.pose());
    }

    void pushPose() {
        stack.pushMatrix();
    }

    void popPose() {
        stack.popMatrix();
    }

    /**
     * z is dropped; the GUI matrix is 2D.
     */
    void translate(double x, double y, double z) {
        stack.translate((float) x, (float) y);
    }

    void scale(float x, float y, float z) {
        stack.scale(x, y);
    }

    void mulPose(Quaternionf rotation) {
        // Only the z Euler angle is applied, so any x or y component of the rotation is lost.
        stack.rotate(rotation.getEulerAnglesXYZ(new Vector3f()).z);
    }
}
