// Stand-in for Minecraft's DataComponentType: a kind of item data; only those with a codec are saved.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

public final class DataComponentType<T> {
    private final Codec<T> codec;

    public DataComponentType(Codec<T> codec) {
        this.codec = codec;
    }

    /** The save codec, or null for data that is not saved. */
    public Codec<T> codec() {
        return codec;
    }
}
