// Stand-in host (not part of Minecraft): the console's client commands (screen, click, key, type, scroll, shot, render).
package standin.host;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.renderpearl.api.textures.FilterMode;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3x2f;
import org.joml.Vector2f;

public final class ClientCommands {
    private static final java.awt.Font PLAIN = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 10),
            BOLD = PLAIN.deriveFont(java.awt.Font.BOLD);
    /** Where the mouse was last put (by click); keys, typing, scrolling and shots use it too. */
    private static int mouseX, mouseY;

    /** Runs a client command of the current client; false when the line is no client command. */
    public static boolean handle(String line) {
        String[] args = line.trim().split("\\s+");
        Minecraft mc = Minecraft.getInstance();
        try {
            switch (args[0]) {
                case "screen" -> {
                    Screen screen = mc.gui.screen();
                    Out.to(mc.who(), "screen: " + (screen == null ? "none"
                            : screen.getClass().getSimpleName() + " (" + screen.getTitle().getString() + ")"));
                    if (screen != null) text(screen);
                }
                case "click" -> {
                    int button = args.length > 3 ? Integer.parseInt(args[3]) : 0;
                    mouseX = Integer.parseInt(args[1]);
                    mouseY = Integer.parseInt(args[2]);
                    extract(mc).mouseClicked(new MouseButtonEvent(mouseX, mouseY, button), false);
                }
                case "key" -> {
                    int key = Integer.parseInt(args[1]);
                    extract(mc).keyPressed(new KeyEvent(key, key, 0));
                }
                case "type" -> {
                    Screen screen = extract(mc);
                    line.stripLeading().substring(4).strip().codePoints().forEach(c -> screen.charTyped(new CharacterEvent(c)));
                }
                case "scroll" -> extract(mc).mouseScrolled(mouseX, mouseY, 0, Double.parseDouble(args[1]));
                case "shot" -> shot(mc, args[1]);
                case "render" -> {
                    if (args.length == 4) renderBlock(mc, new BlockPos(Integer.parseInt(args[1]), Integer.parseInt(args[2]), Integer.parseInt(args[3])));
                    else renderEntity(mc, Integer.parseInt(args[1]));
                }
                default -> { return false; }
            }
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            Out.line("error: bad arguments for " + args[0]);
        } catch (Failure e) {
            Out.line("error: " + e.getMessage());
        }
        return true;
    }

    /** Has the open screen extract its render state once with the mouse where it is, so its hit lists are fresh. */
    private static Screen extract(Minecraft mc) {
        Screen screen = mc.gui.screen();
        if (screen == null) throw new Failure("no screen open");
        screen.extractRenderState(new GuiGraphicsExtractor(), mouseX, mouseY, 1);
        return screen;
    }

    /** Prints the text the screen draws, a line per row, top to bottom and left to right. */
    private static void text(Screen screen) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        screen.extractRenderState(graphics, mouseX, mouseY, 1);
        Map<Integer, TreeMap<Float, String>> rows = new TreeMap<>();
        for (GuiGraphicsExtractor.Op op : graphics.ops()) {
            if (!(op.draw() instanceof GuiGraphicsExtractor.Text t)) continue;
            Vector2f at = op.pose().transformPosition(t.x(), t.y(), new Vector2f());
            int[] clip = op.scissor();
            if (clip != null && (at.y < clip[1] || at.y >= clip[3])) continue;
            rows.computeIfAbsent(Math.round(at.y), y -> new TreeMap<>()).merge(at.x, t.text().text(), String::concat);
        }
        rows.values().forEach(row -> Out.line("  " + String.join("  ", row.values())));
    }

    /**
     * Card pictures are decoded on other threads and registered through client tasks: this runs the
     * client's tasks until none has come for 150 ms (3 s at most).
     */
    private static void settle(Minecraft mc) {
        long end = System.currentTimeMillis() + 3000;
        for (int quiet = 0; quiet < 150 && System.currentTimeMillis() < end; quiet = mc.runTasks() ? 0 : quiet + 25) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Paints what the open screen extracts into an 800×500 PNG. */
    private static void shot(Minecraft mc, String file) {
        extract(mc);
        settle(mc);
        Screen screen = mc.gui.screen();
        if (screen == null) throw new Failure("no screen open");
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        screen.extractRenderState(graphics, mouseX, mouseY, 1);
        BufferedImage image = new BufferedImage(800, 500, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(new Color(0x3A4658)); // the world behind the screen
        g.fillRect(0, 0, 800, 500);
        Map<Identifier, Texture> textures = new HashMap<>();
        for (GuiGraphicsExtractor.Op op : graphics.ops()) {
            g.setTransform(new AffineTransform());
            int[] s = op.scissor();
            g.setClip(s == null ? null : new Rectangle(s[0], s[1], Math.max(0, s[2] - s[0]), Math.max(0, s[3] - s[1])));
            Matrix3x2f m = op.pose();
            g.setTransform(new AffineTransform(m.m00(), m.m01(), m.m10(), m.m11(), m.m20(), m.m21()));
            switch (op.draw()) {
                case GuiGraphicsExtractor.Fill f -> {
                    g.setPaint(f.top() == f.bottom() ? color(f.top())
                            : new GradientPaint(0, f.y0(), color(f.top()), 0, f.y1(), color(f.bottom())));
                    g.fillRect(f.x0(), f.y0(), f.x1() - f.x0(), f.y1() - f.y0());
                }
                case GuiGraphicsExtractor.Text t -> {
                    int x = t.x();
                    for (FormattedCharSequence.Run run : t.text().runs()) {
                        Integer rgb = run.style().getColor();
                        g.setColor(color(rgb == null ? t.color() : t.color() & 0xFF000000 | rgb));
                        g.setFont(run.style().isBold() ? BOLD : PLAIN);
                        for (char c : run.text().toCharArray()) {
                            g.drawString(String.valueOf(c), x, t.y() + 8);
                            x += Font.CHAR_WIDTH;
                        }
                    }
                }
                case GuiGraphicsExtractor.Blit b -> {
                    Texture tex = textures.computeIfAbsent(b.texture(), id -> texture(mc, id));
                    if (tex == null) {
                        g.setColor(Color.MAGENTA); // missing texture
                        g.fillRect(b.x(), b.y(), b.w(), b.h());
                        continue;
                    }
                    int w = tex.image.getWidth(), h = tex.image.getHeight();
                    g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, tex.linear
                            ? RenderingHints.VALUE_INTERPOLATION_BILINEAR : RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
                    g.drawImage(tex.image, b.x(), b.y(), b.x() + b.w(), b.y() + b.h(), Math.round(b.u0() * w),
                            Math.round(b.v0() * h), Math.round(b.u1() * w), Math.round(b.v1() * h), null);
                }
            }
        }
        g.dispose();
        try {
            ImageIO.write(image, "png", new File(file));
        } catch (IOException e) {
            throw new Failure("cannot write " + file + ": " + e.getMessage());
        }
        Out.to(mc.who(), "shot " + file);
    }

    private record Texture(BufferedImage image, boolean linear) {}

    /** A registered texture's pixels, else the PNG resource; null when neither exists. */
    private static Texture texture(Minecraft mc, Identifier id) {
        DynamicTexture registered = mc.getTextureManager().getTexture(id);
        if (registered != null) {
            NativeImage pixels = registered.getPixels();
            BufferedImage image = new BufferedImage(pixels.getWidth(), pixels.getHeight(), BufferedImage.TYPE_INT_ARGB);
            for (int y = 0; y < pixels.getHeight(); y++)
                for (int x = 0; x < pixels.getWidth(); x++) image.setRGB(x, y, pixels.getPixel(x, y));
            return new Texture(image, registered.sampler() != null && registered.sampler().filter() == FilterMode.LINEAR);
        }
        try (InputStream in = mc.getResourceManager().open(id)) {
            BufferedImage image = ImageIO.read(in);
            return image == null ? null : new Texture(image, false);
        } catch (IOException e) {
            return null;
        }
    }

    private static Color color(int argb) { return new Color(argb, true); }

    /** Runs the renderer of the client copy of the block entity at pos and prints what it submits. */
    private static void renderBlock(Minecraft mc, BlockPos pos) {
        BlockEntity blockEntity = mc.level == null ? null : mc.level.getBlockEntity(pos);
        if (blockEntity == null) throw new Failure("no block entity at " + pos.getX() + " " + pos.getY() + " " + pos.getZ());
        BlockEntityRendererProvider<?> provider = BlockEntityRendererRegistry.get(blockEntity.getType());
        if (provider == null) throw new Failure("no renderer for that block entity");
        // The first pass asks for the card pictures; the second draws them once decoded.
        submit(provider.create(new BlockEntityRendererProvider.Context()), blockEntity);
        settle(mc);
        print(mc, submit(provider.create(new BlockEntityRendererProvider.Context()), blockEntity));
    }

    @SuppressWarnings("unchecked")
    private static <T extends BlockEntity, S extends BlockEntityRenderState> SubmitNodeCollector submit(
            BlockEntityRenderer<T, S> renderer, BlockEntity blockEntity) {
        S state = renderer.createRenderState();
        BlockPos pos = blockEntity.getBlockPos();
        renderer.extractRenderState((T) blockEntity, state, 1, new Vec3(pos.getX() + 0.5, pos.getY() + 2, pos.getZ() + 0.5), null);
        PoseStack pose = new PoseStack();
        pose.translate(pos.getX(), pos.getY(), pos.getZ());
        SubmitNodeCollector collector = new SubmitNodeCollector();
        renderer.submit(state, pose, collector, new CameraRenderState());
        return collector;
    }

    /** Runs the renderer of the Nth server entity and prints what it submits. */
    private static void renderEntity(Minecraft mc, int n) {
        Entity entity = Host.entity(n);
        if (entity == null) throw new Failure("no entity #" + n);
        EntityRendererProvider<?> provider = EntityRendererRegistry.get(entity.getType());
        if (!(entity instanceof LivingEntity living) || provider == null) throw new Failure("no renderer for #" + n);
        print(mc, submit(provider.create(new EntityRendererProvider.Context(new ItemModelResolver())), living));
    }

    @SuppressWarnings("unchecked")
    private static <T extends LivingEntity, S extends AvatarRenderState> SubmitNodeCollector submit(
            LivingEntityRenderer<T, S, ?> renderer, LivingEntity entity) {
        S state = renderer.createRenderState();
        renderer.extractRenderState((T) entity, state, 1);
        SubmitNodeCollector collector = new SubmitNodeCollector();
        renderer.submit(state, new PoseStack(), collector, new CameraRenderState());
        return collector;
    }

    private static void print(Minecraft mc, SubmitNodeCollector collector) {
        List<String> lines = collector.submitted();
        if (lines.isEmpty()) Out.to(mc.who(), "nothing submitted");
        lines.forEach(line -> Out.to(mc.who(), line));
    }

    /** A command that cannot be done; printed as "error: ...". */
    private static final class Failure extends RuntimeException {
        Failure(String message) { super(message, null, false, false); }
    }

    private ClientCommands() {}
}
