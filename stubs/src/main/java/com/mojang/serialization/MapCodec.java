// Stand-in for DataFixerUpper's MapCodec: writes a value into the fields of a CompoundTag and reads it back.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.nbt.CompoundTag;

public final class MapCodec<A> {
    private final BiConsumer<A, CompoundTag> encoder;
    private final Function<CompoundTag, A> decoder;

    private MapCodec(BiConsumer<A, CompoundTag> encoder, Function<CompoundTag, A> decoder) {
        this.encoder = encoder;
        this.decoder = decoder;
    }

    public static <A> MapCodec<A> of(BiConsumer<A, CompoundTag> encoder, Function<CompoundTag, A> decoder) {
        return new MapCodec<>(encoder, decoder);
    }

    public void encode(A value, CompoundTag map) {
        encoder.accept(value, map);
    }

    public A decode(CompoundTag map) {
        return decoder.apply(map);
    }

    /** This codec as one field of a record codec, read from the record by the getter. */
    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }
}
