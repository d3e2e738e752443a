// Stand-in for Minecraft's ValueInput: reads saved values from a CompoundTag.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

public class ValueInput {
    private final CompoundTag tag;

    public ValueInput(CompoundTag tag) {
        this.tag = tag;
    }

    public <T> Optional<T> read(String key, Codec<T> codec) { return tag.read(key, codec); }
    public Optional<String> getString(String key) { return tag.getString(key); }
    public Optional<int[]> getIntArray(String key) { return tag.getIntArray(key); }
    public int getIntOr(String key, int fallback) { return tag.getInt(key).orElse(fallback); }

    public double getDoubleOr(String key, double fallback) {
        Tag value = tag.get(key);
        return value == null ? fallback : value.asNumber().map(Number::doubleValue).orElse(fallback);
    }

    public float getFloatOr(String key, float fallback) { return (float) getDoubleOr(key, fallback); }
}
