// Stand-in for Minecraft's ByteBufCodecs: the basic stream codecs.
package net.minecraft.network.codec;

import net.minecraft.network.RegistryFriendlyByteBuf;

public final class ByteBufCodecs {
    public static final StreamCodec<RegistryFriendlyByteBuf, Integer> VAR_INT =
            StreamCodec.of(RegistryFriendlyByteBuf::writeVarInt, RegistryFriendlyByteBuf::readVarInt);
    public static final StreamCodec<RegistryFriendlyByteBuf, String> STRING_UTF8 = stringUtf8(32767);

    /** A string of at most maxLength characters; longer ones fail both ways. */
    public static StreamCodec<RegistryFriendlyByteBuf, String> stringUtf8(int maxLength) {
        return StreamCodec.of((buf, text) -> buf.writeUtf(text, maxLength), buf -> buf.readUtf(maxLength));
    }

    private ByteBufCodecs() {
    }
}
