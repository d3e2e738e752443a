// Stand-in for Minecraft's Tag: one NBT value (compound, list, number, string, int array).
package net.minecraft.nbt;

import java.util.Optional;

public interface Tag {
    /** A deep copy; immutable tags return themselves. */
    default Tag copy() {
        return this;
    }

    default Optional<Number> asNumber() {
        return Optional.empty();
    }

    default Optional<String> asString() {
        return Optional.empty();
    }
}
