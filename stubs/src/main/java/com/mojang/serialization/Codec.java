// Stand-in for DataFixerUpper's Codec: turns a value into a Tag and back (decode throws when it can't).
package com.mojang.serialization;

import java.util.function.Function;

import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

public interface Codec<A> {
    Codec<String> STRING = of(StringTag::new, tag -> tag.asString()
            .orElseThrow(() -> new IllegalArgumentException("Not a string: " + tag)));

    Tag encode(A value);

    A decode(Tag tag);

    static <A> Codec<A> of(Function<A, Tag> encoder, Function<Tag, A> decoder) {
        return new Codec<>() {
            @Override
            public Tag encode(A value) {
                return encoder.apply(value);
            }

            @Override
            public A decode(Tag tag) {
                return decoder.apply(tag);
            }
        };
    }

    default <B> Codec<B> xmap(Function<A, B> to, Function<B, A> from) {
        return of(value -> encode(from.apply(value)), tag -> to.apply(decode(tag)));
    }

    /** This codec as the field "name" of a compound, read as the fallback when absent. */
    default MapCodec<A> optionalFieldOf(String name, A fallback) {
        return MapCodec.of((value, map) -> map.put(name, encode(value)),
                map -> map.contains(name) ? decode(map.get(name)) : fallback);
    }

    /** This codec as the field "name" of a compound. */
    default MapCodec<A> fieldOf(String name) {
        return MapCodec.of((value, map) -> map.put(name, encode(value)), map -> {
            Tag tag = map.get(name);
            if (tag == null) {
                throw new IllegalArgumentException("No key " + name + " in " + map.keySet());
            }
            return decode(tag);
        });
    }
}
