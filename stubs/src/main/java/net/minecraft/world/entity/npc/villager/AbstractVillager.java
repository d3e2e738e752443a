// Stand-in for Minecraft's AbstractVillager: a merchant with offers, a trading player and trade sounds.
package net.minecraft.world.entity.npc.villager;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

import standin.host.Out;

public abstract class AbstractVillager extends AgeableMob {
    protected @Nullable MerchantOffers offers;
    private @Nullable Player tradingPlayer;

    protected AbstractVillager(EntityType<? extends AbstractVillager> type, Level level) {
        super(type, level);
    }

    public MerchantOffers getOffers() {
        if (offers == null) {
            offers = new MerchantOffers();
            updateTrades((ServerLevel) level());
        }
        return offers;
    }

    protected abstract void updateTrades(ServerLevel level);
    protected abstract void rewardTradeXp(MerchantOffer offer);
    protected abstract SoundEvent getTradeUpdatedSound(boolean accepted);
    public abstract SoundEvent getNotifyTradeSound();
    public boolean showProgressBar() { return true; }

    public void setTradingPlayer(@Nullable Player player) { tradingPlayer = player; }
    public @Nullable Player getTradingPlayer() { return tradingPlayer; }
    public boolean isTrading() { return tradingPlayer != null; }

    /** Prints the offers the player now sees, numbered from 1. */
    public void openTradingScreen(Player player, Component name, int level) {
        Out.to(player.getGameProfile().name(), "trades with " + name.getString() + ":");
        int n = 0;
        for (MerchantOffer offer : getOffers()) {
            Out.line("  " + ++n + ": " + describe(offer.getCostA()) + " -> " + describe(offer.getResult()));
        }
    }

    public static String describe(ItemStack stack) {
        return stack.getCount() + " " + BuiltInRegistries.ITEM.getKey(stack.getItem());
    }

    /** A trade went through: the offer is used once, and the merchant rewards and acknowledges it. */
    public void notifyTrade(MerchantOffer offer) {
        offer.increaseUses();
        ambientSoundTime = -getAmbientSoundInterval();
        rewardTradeXp(offer);
        // The pitch is fixed at 1 here; Minecraft varies the voice pitch.
        playSound(getNotifyTradeSound(), getSoundVolume(), 1.0F);
    }

    /** The player offered something: a yes for a usable offer, a no otherwise. */
    public void notifyTradeUpdated(ItemStack stack) {
        // Plays on every call here; Minecraft plays it only on the server, at most once per 20
        // ticks, and then resets the ambient-sound timer.
        playSound(getTradeUpdatedSound(!stack.isEmpty()), getSoundVolume(), 1.0F);
    }
}
