/*
 * Runs a stationary, invulnerable vendor that never despawns. It sells each registered display for
 * 32 diamonds and each booster for 20 iron ingots, with unlimited uses and fixed prices, and opens
 * its trade screen on interaction. Offers are dropped on load, so updateTrades rebuilds them from
 * the current registries whenever getOffers finds none. Voice lines share one static timestamp per
 * dimension: playAmbientSound waits for a 140-tick gap while speak greets regardless. Both claim
 * the slot and stop the mod's voices for players within 64 blocks before playing.
 */
package fr.talmero.collections;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.LookAtTradingPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.npc.villager.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;

import org.jetbrains.annotations.Nullable;

public class BobLennon extends AbstractVillager {
    public static final Identifier SKIN = Identifier.fromNamespaceAndPath("talmero", "textures/entity/bob_lennon.png");
    /**
     * Minimum gap in game ticks between two voice lines in one dimension; at 20 ticks a second,
     * 140 ticks is seven seconds.
     */
    private static final int VOICE_GAP = 140;

    /**
     * Delegates with a fixed display name and a fresh stack of the "legacy" booster as the item
     * held in the main hand.
     */
    public BobLennon(EntityType<? extends BobLennon> type, Level level) {
        // Needs a "legacy" entry in Talmero.BOOSTERS.
        this(type, level, "Bob Lennon", new ItemStack(Talmero.BOOSTERS.get("legacy").get()));
    }

    /**
     * Static, so every vendor instance in the process shares it; maps each dimension to the game
     * time at which a voice line last claimed it, written only through claimVoice.
     */
    private static final Map<ResourceKey<Level>, Long> LAST_VOICE = new HashMap<>();
    /**
     * Random per instance, from 500 to 1199 ticks. Field initializers run after super(type, level)
     * returns, so the value is already set when the constructor body reads it.
     */
    private final int voiceInterval = 500 + getRandom().nextInt(700);

    protected BobLennon(EntityType<? extends BobLennon> type, Level level, String name, ItemStack held) {
        super(type, level);
        // Starts the ambient counter below zero by up to voiceInterval minus one ticks, so vendors
        // created together reach their first line at different times; with an interval of 800 the
        // start falls between -799 and 0.
        ambientSoundTime = -getRandom().nextInt(voiceInterval);
        setPermanentlyInvulnerable(true);
        setPersistenceRequired();
        setCustomName(Component.literal(name));
        setCustomNameVisible(true);
        setItemSlot(EquipmentSlot.MAINHAND, held);
    }

    public Identifier skin() { return SKIN; }

    public static AttributeSupplier.Builder attributes() {
        return Mob.createMobAttributes().add(Attributes.MOVEMENT_SPEED, 0.5);
    }

    // Stands in place: swims, watches the trading player, otherwise looks around.
    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        // The trading-player look outranks the nearest-player look at priority 2, so while trading
        // he keeps facing the customer; no registered goal moves him.
        goalSelector.addGoal(1, new LookAtTradingPlayerGoal(this));
        goalSelector.addGoal(2, new LookAtPlayerGoal(this, Player.class, 8.0F));
        goalSelector.addGoal(3, new RandomLookAroundGoal(this));
    }

    // Every display costs diamonds, every booster iron ingots.
    @Override
    protected void updateTrades(ServerLevel level) {
        // getOffers calls this when the offer list is null, as after loading. Offers are appended
        // displays first, then boosters, each in its collection's iteration order, so three
        // displays and two boosters give five offers.
        MerchantOffers offers = getOffers();
        for (Supplier<BlockItem> display : Talmero.DISPLAYS) {
            offers.add(offer(Items.DIAMOND, 32, new ItemStack(display.get())));
        }
        for (Supplier<Talmero.BoosterItem> booster : Talmero.BOOSTERS.values()) {
            offers.add(offer(Items.IRON_INGOT, 20, new ItemStack(booster.get())));
        }
    }

    /** Unlimited uses, no xp, and a price multiplier of 0 so demand never changes the cost. */
    protected static MerchantOffer offer(Item currency, int price, ItemStack result) {
        return new MerchantOffer(new ItemCost(currency, price), result, Integer.MAX_VALUE, 0, 0.0F);
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        // A dead vendor, or one already serving a player, falls back to the superclass handling
        // instead of opening a second screen.
        if (!isAlive() || isTrading()) return super.mobInteract(player, hand);
        if (!level().isClientSide()) {
            // Setting the customer first makes isTrading true, so any other player who interacts
            // meanwhile takes the branch above.
            setTradingPlayer(player);
            // Level 1 is shown as the merchant level; showProgressBar returning false hides the
            // experience bar.
            openTradingScreen(player, getDisplayName(), 1);
            // Greets the customer when the trade screen opens.
            speak(getAmbientSound());
        }
        // The client reports SUCCESS and the server CONSUME, so the interaction counts as handled
        // on both sides.
        return level().isClientSide() ? InteractionResult.SUCCESS : InteractionResult.CONSUME;
    }

    @Override
    public void readAdditionalSaveData(ValueInput tag) {
        // Saved offers are dropped so the trades are rebuilt fresh on next access.
        super.readAdditionalSaveData(tag);
        // Since getOffers rebuilds null offers through updateTrades, displays or boosters added to
        // or removed from the registries show up on saved vendors once they reload.
        this.offers = null;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Ignore ordinary damage, but a creative player can remove him.
        if (source.getEntity() instanceof Player player && player.isCreative()) {
            // discard removes the entity outright with no death handling, and the false returned
            // below means no hit ever counts as damage.
            discard();
        }
        return false;
    }

    @Override
    protected void rewardTradeXp(MerchantOffer offer) {
        // No xp orbs for trades.
    }

    @Override
    public boolean showProgressBar() {
        return false;
    }

    // He must not slide when a player pushes him.
    @Override
    public boolean isPushable() {
        return false;
    }

    // Vendor, not wildlife: never despawns.
    @Override
    public boolean removeWhenFarAway(double distance) {
        return false;
    }

    // Breeding is moot for a vendor.
    @Override
    public @Nullable AgeableMob getBreedOffspring(ServerLevel level, AgeableMob other) {
        return null;
    }

    @Override
    protected @Nullable SoundEvent getAmbientSound() {
        return Talmero.BOB_LENNON_SOUND.get();
    }

    /**
     * The superclass resets the ambient counter to minus this value after each line, so a vendor
     * waits at least voiceInterval ticks between its own ambient lines.
     */
    public int getAmbientSoundInterval() {
        return voiceInterval;
    }

    @Override
    public void playAmbientSound() {
        if (level().isClientSide()) return;
        // Claiming before playing makes any other vendor in the dimension that tries within 140
        // ticks see the slot taken. When busy, the counter drops to between -40 and -139, so the
        // next attempt comes no sooner than that many ticks.
        if (voiceFree()) {
            claimVoice();
            silenceVoices();
            super.playAmbientSound();
        } else {
            // Another voice spoke recently in this dimension: retry a little later.
            ambientSoundTime = -40 - getRandom().nextInt(100);
        }
    }

    // Plays a line after stopping the mod's other voices nearby, so they never overlap.
    protected void speak(@Nullable SoundEvent sound) {
        if (sound == null || level().isClientSide()) return;
        // Unlike playAmbientSound, this ignores voiceFree, so a greeting always plays and restarts
        // the 140-tick gap for the whole dimension.
        claimVoice();
        silenceVoices();
        playSound(sound, getSoundVolume(), 1.0F);
    }

    private void silenceVoices() {
        if (!(level() instanceof ServerLevel server)) return;
        for (ServerPlayer player : server.players()) {
            // 4096 is 64 squared, so only players within 64 blocks of the vendor receive stop
            // packets.
            if (player.distanceToSqr(this) > 4096.0D) continue;
            // Only the mod's own voices are stopped.
            for (Supplier<SoundEvent> voice : Talmero.VOICES) {
                // Sends one packet per voice to each of those players, matched by sound location
                // and this mob's sound source, which also cuts off this vendor's own earlier line.
                player.connection.send(new ClientboundStopSoundPacket(
                        voice.get().location(), getSoundSource()));
            }
        }
    }

    // At most one voice line per 140 ticks, tracked per dimension.
    private boolean voiceFree() {
        // Worked case: a line claimed at 1000 blocks the dimension through 1139, and 1140 is free.
        // A current time below the stored one also counts as free; the static map can keep a time
        // from an earlier world in the same process whose clock ran further.
        Long last = LAST_VOICE.get(level().dimension());
        long now = level().getGameTime();
        return last == null || now < last || now - last >= VOICE_GAP;
    }

    private void claimVoice() {
        LAST_VOICE.put(level().dimension(), level().getGameTime());
    }

    @Override
    public SoundEvent getNotifyTradeSound() {
        return SoundEvents.VILLAGER_YES;
    }

    @Override
    protected SoundEvent getTradeUpdatedSound(boolean accepted) {
        // Accepted trades play the villager yes sound and rejected ones the no sound;
        // getNotifyTradeSound above also uses yes.
        return accepted ? SoundEvents.VILLAGER_YES : SoundEvents.VILLAGER_NO;
    }
}
