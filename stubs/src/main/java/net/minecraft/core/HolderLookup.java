// Stand-in for Minecraft's HolderLookup: only the Provider type the mod passes around (as null).
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
