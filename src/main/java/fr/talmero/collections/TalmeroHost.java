/*
 * Creates talking NPCs on top of BobLennon, with no trades. A main-hand click on the server either
 * sends the player a rules View through Network.show or prints the next tip in chat, advancing a
 * per-entity cursor that wraps at the end of the list. In both cases the host swings and speaks
 * when it has a voice. The siphano factory is the only one here and sets rulebook after
 * construction.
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
 * A host NPC without trades: each click recites the next tip in turn, or, for Siphano,
 * opens the rulebook.
 */
public class TalmeroHost extends BobLennon {
	private final Identifier skin;
	private final String[] tips;
	private final Supplier<SoundEvent> voice;
	/**
	 * Index of the next tip to recite; it starts at 0 and wraps, e.g. with 7 tips it goes from 6
	 * back to 0.
	 */
	private int nextTip;
	/** Clicking opens the rulebook instead of reciting a tip. */
	private boolean rulebook;

	protected TalmeroHost(EntityType<? extends TalmeroHost> type, Level level, String name,
			String skin, Supplier<SoundEvent> voice, String... tips) {
		super(type, level, name, ItemStack.EMPTY);
		this.skin = Identifier.fromNamespaceAndPath("talmero", "textures/entity/" + skin + ".png");
		this.voice = voice;
		// The varargs array is kept as passed and read in order by mobInteract.
		this.tips = tips;
	}

	public static TalmeroHost siphano(EntityType<? extends TalmeroHost> type, Level level) {
		TalmeroHost siphano = new TalmeroHost(type, level, "Siphano", "siphano", Talmero.SIPHANO_SOUND,
				"Une partie ? Pose une Table de jeu et assieds-toi avec ton classeur.",
				"Ton deck se prépare dans le classeur, bouton « Deck » : 50 cartes dont 10 Terrains.",
				"Les boosters et les displays, c'est chez Bob Lennon. Les tapis et le classeur, chez Fanta.",
				"À 11 de Force sur un Terrain, tu peux l'auto-scorer. Cinq Terrains et c'est gagné !",
				"Dans le classeur, le bouton « Style » change la couverture ; les tapis se posent sur la Table de jeu.",
				"Laink et Terracid t'attendent pour un duel : clic droit sur eux avec un deck prêt.",
				"Une égalité sur un Terrain ? C'est le défenseur qui l'emporte.");
		// Set after construction because the constructor takes no such flag; with it set, this
		// host's clicks open the rules instead of reading tips.
		siphano.rulebook = true;
		return siphano;
	}

	@Override
	public Identifier skin() {
		return skin;
	}

	@Override
	protected void updateTrades(ServerLevel level) {
	}

	@Override
	protected InteractionResult mobInteract(Player player, InteractionHand hand) {
		if (hand != InteractionHand.MAIN_HAND) {
			return InteractionResult.PASS;
		}
		if (player instanceof ServerPlayer sp) {
			if (rulebook) {
				// opens the rules screen on the client
				Network.show(sp, "rules", new int[0], "");
			} else {
				// The tip path indexes tips and the next line takes a modulo by tips.length, so a
				// host without rulebook needs at least one tip.
				Talmero.displayMessage(player, Component.literal(getName().getString()
						+ " : " + tips[nextTip]), false);
				nextTip = (nextTip + 1) % tips.length;
			}
			swing(InteractionHand.MAIN_HAND, SwingAnimation.DEFAULT);
			// voice may be null, and then the host swings silently.
			if (voice != null) {
				speak(voice.get());
			}
		}
		return level().isClientSide() ? InteractionResult.SUCCESS : InteractionResult.CONSUME;
	}

	@Override
	protected SoundEvent getAmbientSound() {
		// A null voice yields a null ambient sound.
		return voice == null ? null : voice.get();
	}
}
