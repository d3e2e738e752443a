// Stand-in for Minecraft's SoundType: the sound group of a block (only named here).
package net.minecraft.world.level.block;

public final class SoundType {
    public static final SoundType WOOD = new SoundType();

    private SoundType() {}
}
