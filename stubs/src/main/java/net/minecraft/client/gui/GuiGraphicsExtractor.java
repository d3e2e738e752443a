// Stand-in for Minecraft's GuiGraphicsExtractor: records each draw call with its matrix and scissor, for the host's painter.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public final class GuiGraphicsExtractor {
    private final Matrix3x2fStack pose = new Matrix3x2fStack(64);
    /** Scissor rectangles in screen coordinates {x0, y0, x1, y1}, each inside the one below it. */
    private final Deque<int[]> scissors = new ArrayDeque<>();
    private final List<Op> ops = new ArrayList<>();

    public Matrix3x2fStack pose() { return pose; }

    /** What was drawn, in order. */
    public List<Op> ops() { return ops; }

    public void fill(int x0, int y0, int x1, int y1, int color) { fillGradient(x0, y0, x1, y1, color, color); }

    public void fillGradient(int x0, int y0, int x1, int y1, int top, int bottom) {
        add(new Fill(Math.min(x0, x1), Math.min(y0, y1), Math.max(x0, x1), Math.max(y0, y1), top, bottom));
    }

    public void outline(int x, int y, int w, int h, int color) {
        fill(x, y, x + w, y + 1, color);
        fill(x, y + h - 1, x + w, y + h, color);
        fill(x, y + 1, x + 1, y + h - 1, color);
        fill(x + w - 1, y + 1, x + w, y + h - 1, color);
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        text(font, new FormattedCharSequence(List.of(new FormattedCharSequence.Run(text, Style.EMPTY))), x, y, color, shadow);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        add(new Text(text, x, y, color));
    }

    /** Draws the region u, v, uWidth × vHeight of a texWidth × texHeight texture over w × h at x, y. */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int w, int h,
                     int uWidth, int vHeight, int texWidth, int texHeight) {
        add(new Blit(texture, x, y, w, h, u / texWidth, v / texHeight, (u + uWidth) / texWidth, (v + vHeight) / texHeight));
    }

    /** The rectangle is in the current pose's coordinates, like a draw; it is kept in screen coordinates. */
    public void enableScissor(int x0, int y0, int x1, int y1) {
        Vector2f a = pose.transformPosition(x0, y0, new Vector2f()), b = pose.transformPosition(x1, y1, new Vector2f());
        int[] r = {(int) Math.floor(Math.min(a.x, b.x)), (int) Math.floor(Math.min(a.y, b.y)),
                (int) Math.ceil(Math.max(a.x, b.x)), (int) Math.ceil(Math.max(a.y, b.y))};
        int[] outer = scissors.peek();
        scissors.push(outer == null ? r : new int[]{Math.max(r[0], outer[0]),
                Math.max(r[1], outer[1]), Math.min(r[2], outer[2]), Math.min(r[3], outer[3])});
    }

    public void disableScissor() { scissors.pop(); }

    private void add(Draw draw) { ops.add(new Op(new Matrix3x2f(pose), scissors.peek(), draw)); }

    /** One draw call: what, under which matrix, clipped to which screen rectangle (null: none). */
    public record Op(Matrix3x2f pose, int[] scissor, Draw draw) {}

    public sealed interface Draw {}

    public record Fill(int x0, int y0, int x1, int y1, int top, int bottom) implements Draw {}

    public record Text(FormattedCharSequence text, int x, int y, int color) implements Draw {}

    /** u0..u1 and v0..v1 are fractions of the texture. */
    public record Blit(Identifier texture, int x, int y, int w, int h, float u0, float v0, float u1, float v1) implements Draw {}
}
