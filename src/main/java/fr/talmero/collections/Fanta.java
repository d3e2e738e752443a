/*
 * Defines a merchant NPC built on BobLennon, giving it its own skin texture, its own ambient sound
 * and a fixed trade list: every registered playmat for emeralds, the binder for iron ingots and
 * the table item for iron blocks.
 */
package fr.talmero.collections;

import java.util.function.Supplier;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

public class Fanta extends BobLennon {
    public static final Identifier SKIN = Identifier.fromNamespaceAndPath("talmero", "textures/entity/fanta.png");

    public Fanta(EntityType<? extends Fanta> type, Level level) {
        super(type, level, "Fanta", new ItemStack(Talmero.BINDER.get()));
    }

    @Override public Identifier skin() { return SKIN; }
    @Override protected SoundEvent getAmbientSound() { return Talmero.FANTA_SOUND.get(); }

    @Override protected void updateTrades(ServerLevel level) {
        MerchantOffers offers = getOffers();
        // Adds one emerald offer per entry in Talmero.PLAYMATS, so a newly registered playmat
        // appears here without further changes.
        for (Supplier<Talmero.PlaymatItem> mat : Talmero.PLAYMATS)
            offers.add(offer(Items.EMERALD, 10, new ItemStack(mat.get())));
        offers.add(offer(Items.IRON_INGOT, 5, new ItemStack(Talmero.BINDER.get())));
        offers.add(offer(Items.IRON_BLOCK, 10, new ItemStack(Talmero.TABLE_ITEM.get())));
    }
}
