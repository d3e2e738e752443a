/*
 * Serves card textures by numeric id. get returns a registered texture when there is one;
 * otherwise it queues a decode and returns the card back. One of two daemon threads reads the
 * JPEG, converts it to a NativeImage, and hands it to the client thread through Minecraft.execute,
 * which registers it, records it in READY and evicts the least recently used entries. PENDING
 * keeps an id from being queued twice, and FAILED stops retries after an error.
 */
package fr.talmero.collections.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.renderpearl.api.textures.FilterMode;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ARGB;

import org.lwjgl.stb.STBImage;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.system.MemoryUtil;

/**
 * Textures HD de cartes, décodées hors du thread principal par stb-image, puis
 * enregistrées comme {@link DynamicTexture}. En attendant la fin du décodage,
 * chaque carte affiche son dos. Au plus {@link #KEEP} textures sont gardées.
 */
public final class CardTextures {
    private static final int KEEP = 180;

    // La jaquette affichée tant que la version HD n'est pas prête.
    private static final Identifier LOADING =
            Identifier.fromNamespaceAndPath("talmero", "textures/gui/card_back.png");

    /** Cartes HD enregistrées, dans l'ordre d'accès : les moins récemment utilisées d'abord. */
    private static final Map<Integer, Identifier> READY = new LinkedHashMap<>(64, 0.75F, true);

    /**
     * Ids whose decode is queued or running; cleared once the outcome reaches the client thread.
     */
    private static final Set<Integer> PENDING = new HashSet<>();
    /**
     * Ids whose decode threw; get never queues them again, so they keep showing the back.
     */
    private static final Set<Integer> FAILED = new HashSet<>();

    private static final ExecutorService DECODER = Executors.newFixedThreadPool(2, r -> {
        Thread t = new Thread(r, "Talmero card decoder");
        t.setDaemon(true);
        return t;
    });

    public static Identifier get(int id) {
        Identifier ready = READY.get(id);
        if (ready != null) return ready;
        // PENDING.add returns false while a decode for this id is outstanding, so repeated calls
        // submit one task.
        if (!FAILED.contains(id) && PENDING.add(id)) {
            DECODER.execute(() -> decode(id));
        }
        return LOADING;
    }

    private static void decode(int id) {
        final Minecraft mc = Minecraft.getInstance();
        NativeImage image = null;
        try (InputStream in = mc.getResourceManager().open(
                Identifier.fromNamespaceAndPath("talmero", "cards_hd/" + id + ".jpg"))) {
            byte[] bytes = in.readAllBytes();
            // stb-image reads from a direct buffer, so the bytes are copied into native memory
            // that the finally block frees.
            ByteBuffer buf = MemoryUtil.memAlloc(bytes.length).put(bytes).flip();
            try (MemoryStack stack = MemoryStack.stackPush()) {
                IntBuffer w = stack.mallocInt(1), h = stack.mallocInt(1), c = stack.mallocInt(1);
                // RGBA, 4 octets par pixel.
                ByteBuffer pixels = STBImage.stbi_load_from_memory(buf, w, h, c, 4);
                if (pixels == null) throw new IllegalStateException(STBImage.stbi_failure_reason());
                // Each pixel is read as one little-endian int, which puts R in the lowest byte and
                // A in the highest, the ABGR packing that ARGB.fromABGR expects.
                pixels.order(ByteOrder.LITTLE_ENDIAN);
                image = new NativeImage(w.get(0), h.get(0), false);
                for (int y = 0; y < image.getHeight(); y++)
                    for (int x = 0; x < image.getWidth(); x++)
                        image.setPixel(x, y,
                                ARGB.fromABGR(pixels.getInt((y * image.getWidth() + x) * 4)));
                STBImage.stbi_image_free(pixels);
            } finally {
                MemoryUtil.memFree(buf);
            }
        } catch (Exception e) {
            if (image != null) {
                image.close();
            }
            // The decoder thread never touches the sets itself; it posts the change through the
            // client task queue.
            mc.execute(() -> {
                PENDING.remove(id);
                FAILED.add(id);
            });
            return;
        }
        final NativeImage decoded = image;
        mc.execute(() -> {
            Identifier location = Identifier.fromNamespaceAndPath("talmero", "card_hd/" + id);
            // The anonymous subclass sets a clamp-to-edge, linear-filtered sampler when the
            // texture is created.
            DynamicTexture texture = new DynamicTexture(() -> "Talmero card " + id, decoded) {
                { this.sampler = RenderSystem.getSamplerCache().getClampToEdge(FilterMode.LINEAR); }
            };
            mc.getTextureManager().register(location, texture);
            PENDING.remove(id);
            READY.put(id, location);
            // Au-delà de KEEP, libère les textures les moins récemment utilisées.
            Iterator<Map.Entry<Integer, Identifier>> it = READY.entrySet().iterator();
            // READY keeps access order, so the iterator starts at the least recently fetched id.
            // For example, with 181 entries, one is removed and its texture released.
            while (READY.size() > KEEP && it.hasNext()) {
                Map.Entry<Integer, Identifier> eldest = it.next();
                it.remove();
                mc.getTextureManager().release(eldest.getValue());
            }
        });
    }

    private CardTextures() {}
}
