// Stand-in for Minecraft's ByteTag: a byte value (booleans are stored as 0 or 1).
package net.minecraft.nbt;

import java.util.Optional;

public record ByteTag(byte value) implements Tag {
    @Override
    public Optional<Number> asNumber() {
        return Optional.of(value);
    }
}
