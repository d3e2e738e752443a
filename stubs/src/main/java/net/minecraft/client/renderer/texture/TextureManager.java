// Stand-in for Minecraft's TextureManager: the registered in-memory textures of one client.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public final class TextureManager {
    private final Map<Identifier, DynamicTexture> textures = new HashMap<>();

    public void register(Identifier id, DynamicTexture texture) {
        DynamicTexture old = textures.put(id, texture);
        if (old != null && old != texture) old.close();
    }

    public void release(Identifier id) {
        DynamicTexture old = textures.remove(id);
        if (old != null) old.close();
    }

    /** Null when nothing is registered under the id (the painter then reads the PNG resource). */
    public DynamicTexture getTexture(Identifier id) { return textures.get(id); }
}
