// Stand-in for Minecraft's DoubleTag: a double value.
package net.minecraft.nbt;

import java.util.Optional;

public record DoubleTag(double value) implements Tag {
    @Override
    public Optional<Number> asNumber() {
        return Optional.of(value);
    }
}
