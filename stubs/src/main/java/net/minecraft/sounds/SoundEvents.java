// Stand-in for Minecraft's SoundEvents: the vanilla sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent VILLAGER_YES = of("entity.villager.yes");
    public static final SoundEvent VILLAGER_NO = of("entity.villager.no");
    public static final SoundEvent BOOK_PAGE_TURN = of("item.book.page_turn");
    public static final SoundEvent AMETHYST_BLOCK_CHIME = of("block.amethyst_block.chime");

    /**
     * Unlike Minecraft, which registers each vanilla sound in the sound event registry, this only
     * builds the event.
     */
    private static SoundEvent of(String path) {
        return SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace(path));
    }

    private SoundEvents() {
    }
}
