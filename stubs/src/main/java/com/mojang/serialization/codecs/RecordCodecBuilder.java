// Stand-in for DataFixerUpper's RecordCodecBuilder: a record's MapCodec built from its fields.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.util.Function3;
import com.mojang.serialization.MapCodec;

import java.util.function.BiFunction;
import java.util.function.Function;

import net.minecraft.nbt.CompoundTag;

public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> codec;
    private final Function<O, F> getter;

    public RecordCodecBuilder(MapCodec<F> codec, Function<O, F> getter) {
        this.codec = codec;
        this.getter = getter;
    }

    private void encode(O value, CompoundTag map) {
        codec.encode(getter.apply(value), map);
    }

    private F decode(CompoundTag map) {
        return codec.decode(map);
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, MapCodec<O>> builder) {
        return builder.apply(new Instance<>());
    }

    /**
     * Only two- and three-field groups exist here; DataFixerUpper's Instance offers groups up to
     * sixteen fields.
     */
    public static final class Instance<O> {
        public <F1, F2> P2<O, F1, F2> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
            return new P2<>(f1, f2);
        }

        public <F1, F2, F3> P3<O, F1, F2, F3> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2,
                RecordCodecBuilder<O, F3> f3) {
            return new P3<>(f1, f2, f3);
        }
    }

    /** Two fields: apply gives the record's codec, with the constructor used on decode. */
    public record P2<O, F1, F2>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
        public MapCodec<O> apply(Instance<O> instance, BiFunction<F1, F2, O> constructor) {
            return MapCodec.of((value, map) -> {
                f1.encode(value, map);
                f2.encode(value, map);
            }, map -> constructor.apply(f1.decode(map), f2.decode(map)));
        }
    }

    public record P3<O, F1, F2, F3>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2,
            RecordCodecBuilder<O, F3> f3) {
        public MapCodec<O> apply(Instance<O> instance, Function3<F1, F2, F3, O> constructor) {
            return MapCodec.of((value, map) -> {
                f1.encode(value, map);
                f2.encode(value, map);
                f3.encode(value, map);
            }, map -> constructor.apply(f1.decode(map), f2.decode(map), f3.decode(map)));
        }
    }
}
