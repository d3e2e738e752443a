// Stand-in for Minecraft's ValueOutput: writes saved values into a CompoundTag.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;

public class ValueOutput {
    private final CompoundTag tag;

    public ValueOutput(CompoundTag tag) {
        this.tag = tag;
    }

    public <T> void store(String key, Codec<T> codec, T value) { tag.store(key, codec, value); }
    public void putString(String key, String value) { tag.putString(key, value); }
    public void putInt(String key, int value) { tag.putInt(key, value); }
    public void putIntArray(String key, int[] value) { tag.putIntArray(key, value); }
    public void putDouble(String key, double value) { tag.put(key, new DoubleTag(value)); }
    /**
     * Stored as a double tag; Minecraft's putFloat writes a float tag.
     */
    public void putFloat(String key, float value) { putDouble(key, value); }
}
