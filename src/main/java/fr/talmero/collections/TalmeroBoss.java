/*
 * Creates deck-battle boss NPCs on top of BobLennon. Four factories build Laink, Terracid and
 * their hard OG variants, each with its own skin texture, voice and clan. A main-hand click on the
 * server makes the boss speak and swing, then passes the player and this entity to
 * BossBattles.challenge. updateTrades is empty, so no trades are generated.
 */
package fr.talmero.collections;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.SwingAnimation;
import net.minecraft.world.level.Level;

/**
 * Laink and Terracid and their hard variants: NPCs that challenge the player to a deck
 * battle when clicked.
 */
public class TalmeroBoss extends BobLennon {
	/**
	 * Resolved once in the constructor to textures/entity/<skin>.png in the talmero namespace.
	 */
	private final Identifier skin;
	/**
	 * A boss and its hard variant share a clan: OG_Laink's clan is Laink, and OG_Terracid's is
	 * Terracid.
	 */
	private final String clan;
	/**
	 * The supplier is resolved on each use in mobInteract and getAmbientSound rather than stored
	 * as a sound.
	 */
	private final Supplier<SoundEvent> voice;
	private final boolean hard;

	protected TalmeroBoss(EntityType<? extends TalmeroBoss> type, Level level, String name, String skin,
			String clan, Supplier<SoundEvent> voice, boolean hard) {
		super(type, level, name, ItemStack.EMPTY);
		// the hard variants carry a suffix and their own colour
		setCustomName(Component.literal(hard ? name + " ☠ Hard" : name)
				.withColor(hard ? 0xC266FF : 0xFF5555));
		this.skin = Identifier.fromNamespaceAndPath("talmero", "textures/entity/" + skin + ".png");
		this.clan = clan;
		this.voice = voice;
		this.hard = hard;
	}

	public static TalmeroBoss laink(EntityType<? extends TalmeroBoss> type, Level level) {
		return new TalmeroBoss(type, level, "Laink", "laink", "Laink", Talmero.LAINK_SOUND, false);
	}

	public static TalmeroBoss terracid(EntityType<? extends TalmeroBoss> type, Level level) {
		return new TalmeroBoss(type, level, "Terracid", "terracid", "Terracid", Talmero.TERRACID_SOUND, false);
	}

	public static TalmeroBoss ogLaink(EntityType<? extends TalmeroBoss> type, Level level) {
		// The mob name OG_Laink becomes OG_Laink ☠ Hard once the constructor adds the suffix.
		return new TalmeroBoss(type, level, "OG_Laink", "og_laink", "Laink", Talmero.OG_LAINK_SOUND, true);
	}

	public static TalmeroBoss ogTerracid(EntityType<? extends TalmeroBoss> type, Level level) {
		return new TalmeroBoss(type, level, "OG_Terracid", "og_terracid", "Terracid", Talmero.OG_TERRACID_SOUND, true);
	}

	/** Whether this is a hard (OG) variant. */
	public boolean hard() {
		return hard;
	}

	public String clan() {
		return clan;
	}

	/** The mob name without the ☠ Hard suffix. */
	public String bossName() {
		String n = getName().getString();
		// Strips the seven-character suffix the constructor appends, e.g. OG_Laink ☠ Hard gives
		// OG_Laink. A name without that suffix is returned whole.
		return n.endsWith(" ☠ Hard") ? n.substring(0, n.length() - 7) : n;
	}

	@Override
	public Identifier skin() {
		return skin;
	}

	// No trading: clicking starts the battle instead.
	@Override
	protected void updateTrades(ServerLevel level) {
	}

	@Override
	protected InteractionResult mobInteract(Player player, InteractionHand hand) {
		// Only main-hand clicks act; off-hand clicks return PASS.
		if (hand != InteractionHand.MAIN_HAND) {
			return InteractionResult.PASS;
		}
		// On the client this block is skipped and only SUCCESS is reported, so the sound, swing
		// and challenge come from the server.
		if (player instanceof ServerPlayer sp) {
			speak(voice.get());
			swing(InteractionHand.MAIN_HAND, SwingAnimation.DEFAULT);
			BossBattles.challenge(sp, this);
		}
		return level().isClientSide() ? InteractionResult.SUCCESS : InteractionResult.CONSUME;
	}

	@Override
	protected SoundEvent getAmbientSound() {
		return voice.get();
	}
}
