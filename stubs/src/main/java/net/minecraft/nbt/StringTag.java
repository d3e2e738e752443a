// Stand-in for Minecraft's StringTag: a string value.
package net.minecraft.nbt;

import java.util.Optional;

public record StringTag(String value) implements Tag {
    @Override
    public Optional<String> asString() {
        return Optional.of(value);
    }
}
