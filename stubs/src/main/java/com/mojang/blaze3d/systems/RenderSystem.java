// Stand-in for Minecraft's RenderSystem: only the sampler cache textures ask for.
package com.mojang.blaze3d.systems;

import com.mojang.renderpearl.api.textures.FilterMode;

public final class RenderSystem {
    private static final SamplerCache SAMPLERS = new SamplerCache();

    public static SamplerCache getSamplerCache() { return SAMPLERS; }

    public static final class SamplerCache {
        public Sampler getClampToEdge(FilterMode filter) { return new Sampler(filter); }
    }

    /** How a texture is read: the host's painter smooths LINEAR textures. */
    public record Sampler(FilterMode filter) {}

    private RenderSystem() {}
}
