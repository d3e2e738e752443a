/*
 * Defines the mod's custom payloads and their stream codecs, registers a handler for each, and
 * builds the JSON views the server sends. Client-bound View and TableView packets go to the
 * replaceable static receivers. Each server-bound handler drops the packet unless its sender is a
 * ServerPlayer, and otherwise forwards it to Talmero, BossBattles or a GameTable entity. Action
 * carries several commands in one integer, and one of them replies with a ranking View. show,
 * showBinder and showTable build JSON on the server and send it as View or TableView, while
 * register wires the decoding side.
 */
package fr.talmero.collections;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import fr.talmero.collections.platform.FabricPackets;
import fr.talmero.collections.platform.FabricPayloadRegistrar;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.CustomModelData;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Custom payloads. Server to client the collection arrives as a JSON string.
 */
public final class Network {
	/** Server to client: a collection view as JSON. */
	public record View(String json) implements CustomPacketPayload {
		/**
		 * The identifier under the talmero namespace names this payload type, and this TYPE and
		 * CODEC pair is what register hands to the registrar.
		 */
		public static final Type<View> TYPE = new Type<>(Identifier.fromNamespaceAndPath("talmero", "view"));
		/**
		 * The whole JSON view is written as one UTF-8 string with the codec's default length cap.
		 */
		public static final StreamCodec<RegistryFriendlyByteBuf, View> CODEC = StreamCodec.composite(
				ByteBufCodecs.STRING_UTF8, View::json, View::new);

		@Override
		public Type<View> type() {
			return TYPE;
		}
	}

	/** Client to server: act on the collection (a card id to withdraw, -1 to store everything). */
	public record Action(int cardId) implements CustomPacketPayload {
		public static final Type<Action> TYPE = new Type<>(Identifier.fromNamespaceAndPath("talmero", "action"));
		/**
		 * VAR_INT keeps negative command values intact, so -1, -2, -105 or -1003 decode to the
		 * same int the client sent.
		 */
		public static final StreamCodec<RegistryFriendlyByteBuf, Action> CODEC = StreamCodec.composite(
				ByteBufCodecs.VAR_INT, Action::cardId, Action::new);

		@Override
		public Type<Action> type() {
			return TYPE;
		}
	}

	/** Server to client: the board of a game table. */
	public record TableView(BlockPos pos, String json) implements CustomPacketPayload {
		public static final Type<TableView> TYPE = new Type<>(Identifier.fromNamespaceAndPath("talmero", "table_view"));
		public static final StreamCodec<RegistryFriendlyByteBuf, TableView> CODEC = StreamCodec.composite(
				BlockPos.STREAM_CODEC, TableView::pos, ByteBufCodecs.STRING_UTF8, TableView::json, TableView::new);

		@Override
		public Type<TableView> type() {
			return TYPE;
		}
	}

	/** Client to server: a move at the game table. */
	public record TableAction(BlockPos pos, String json) implements CustomPacketPayload {
		public static final Type<TableAction> TYPE = new Type<>(Identifier.fromNamespaceAndPath("talmero", "table_action"));
		/**
		 * The move string is capped at 512 characters on decode, so a longer one fails the packet
		 * instead of reaching the table.
		 */
		public static final StreamCodec<RegistryFriendlyByteBuf, TableAction> CODEC = StreamCodec.composite(
				BlockPos.STREAM_CODEC, TableAction::pos,
				ByteBufCodecs.stringUtf8(512), TableAction::json, TableAction::new);

		@Override
		public Type<TableAction> type() {
			return TYPE;
		}
	}

	/** Client to server: change the count of a card in the binder's deck by a delta. */
	public record DeckEdit(int cardId, int delta) implements CustomPacketPayload {
		public static final Type<DeckEdit> TYPE = new Type<>(Identifier.fromNamespaceAndPath("talmero", "deck_edit"));
		/**
		 * Both fields are VAR_INT, so the delta may be negative to remove copies.
		 */
		public static final StreamCodec<RegistryFriendlyByteBuf, DeckEdit> CODEC = StreamCodec.composite(
				ByteBufCodecs.VAR_INT, DeckEdit::cardId,
				ByteBufCodecs.VAR_INT, DeckEdit::delta, DeckEdit::new);

		@Override
		public Type<DeckEdit> type() {
			return TYPE;
		}
	}

	/** Client to server: manage a saved deck preset. */
	public record DeckPreset(String action, int index, String name) implements CustomPacketPayload {
		public static final Type<DeckPreset> TYPE = new Type<>(Identifier.fromNamespaceAndPath("talmero", "deck_preset"));
		/**
		 * action is capped at 16 characters and name at 64; longer strings fail decoding.
		 */
		public static final StreamCodec<RegistryFriendlyByteBuf, DeckPreset> CODEC = StreamCodec.composite(
				ByteBufCodecs.stringUtf8(16), DeckPreset::action,
				ByteBufCodecs.VAR_INT, DeckPreset::index,
				ByteBufCodecs.stringUtf8(64), DeckPreset::name, DeckPreset::new);

		@Override
		public Type<DeckPreset> type() {
			return TYPE;
		}
	}

	/** Client to server: a player's choice in the boss battle they are in. */
	public record BossAction(String json) implements CustomPacketPayload {
		public static final Type<BossAction> TYPE = new Type<>(Identifier.fromNamespaceAndPath("talmero", "boss_action"));
		/**
		 * The choice string is capped at 512 characters on decode.
		 */
		public static final StreamCodec<RegistryFriendlyByteBuf, BossAction> CODEC = StreamCodec.composite(
				ByteBufCodecs.stringUtf8(512), BossAction::json, BossAction::new);

		@Override
		public Type<BossAction> type() {
			return TYPE;
		}
	}

	// Client-side handlers; no-ops until replaced.
	public static Consumer<String> clientReceiver = ignored -> {};
	/**
	 * Both receivers are read each time a packet is handled, not at registration, so client code
	 * can swap them in after register has run.
	 */
	public static BiConsumer<BlockPos, String> tableReceiver = (pos, json) -> {};

	public static void register() {
		FabricPayloadRegistrar registrar = new FabricPayloadRegistrar();
		// The board position and JSON are passed unchanged to tableReceiver through
		// context.enqueueWork rather than on receipt.
		registrar.playToClient(TableView.TYPE, TableView.CODEC,
				(payload, context) -> context.enqueueWork(() -> tableReceiver.accept(payload.pos(), payload.json())));
		registrar.playToServer(TableAction.TYPE, TableAction.CODEC, (payload, context) -> context.enqueueWork(() -> {
			// Packets whose context player is not a ServerPlayer are dropped without effect.
			if (!(context.player() instanceof ServerPlayer player)) {
				return;
			}
			// only a loaded table within reach of the player
			if (player.level().isLoaded(payload.pos())
					&& player.distanceToSqr(Vec3.atCenterOf(payload.pos())) < 64
					&& player.level().getBlockEntity(payload.pos()) instanceof GameTable.TableEntity table) {
				// The raw JSON move is handed to the table entity, which does its own parsing.
				table.action(player, payload.json());
			}
		}));
		registrar.playToServer(BossAction.TYPE, BossAction.CODEC,
				(payload, context) -> context.enqueueWork(() -> {
					if (context.player() instanceof ServerPlayer player) {
						// No position or range check applies here; the player alone identifies the
						// battle for BossBattles.
						BossBattles.action(player, payload.json());
					}
				}));
		registrar.playToServer(DeckPreset.TYPE, DeckPreset.CODEC,
				(payload, context) -> context.enqueueWork(() -> {
					if (context.player() instanceof ServerPlayer player) {
						Talmero.deckPreset(player, payload.action(), payload.index(), payload.name());
					}
				}));
		registrar.playToServer(DeckEdit.TYPE, DeckEdit.CODEC,
				(payload, context) -> context.enqueueWork(() -> {
					if (context.player() instanceof ServerPlayer player) {
						Talmero.editDeck(player, payload.cardId(), payload.delta());
					}
				}));
		registrar.playToClient(View.TYPE, View.CODEC,
				(payload, context) -> context.enqueueWork(() -> clientReceiver.accept(payload.json())));
		registrar.playToServer(Action.TYPE, Action.CODEC,
				(payload, context) -> context.enqueueWork(() -> {
					if (!(context.player() instanceof ServerPlayer player)) {
						return;
					}
					// The id doubles as a command: -1 stores everything, -2 replies with the
					// ranking, -1000 and below withdraw the mat at index -1000 - id (e.g. -1003
					// gives 3), -100 to -999 set the back -100 - id (e.g. -105 gives 5), and 0 or
					// above withdraws that card. Values -3 to -99 match no branch and do nothing.
					if (payload.cardId() == -1) {
						Talmero.storeAll(player);
					} else if (payload.cardId() == -2) {
						// The ranking goes back only to the requesting player, as a View whose
						// JSON carries mode ranking.
						FabricPackets.sendToPlayer(player, new View(TalmeroStats.ranking(
								player.level().getServer()).toString()));
					} else if (payload.cardId() <= -1000) {
						// This test must come before the -100 one, because every value at or below
						// -1000 also satisfies <= -100.
						Talmero.withdrawMat(player, -1000 - payload.cardId());
					} else if (payload.cardId() <= -100) {
						Talmero.setBack(player, -100 - payload.cardId());
					} else if (payload.cardId() >= 0) {
						Talmero.withdraw(player, payload.cardId());
					}
				}));
	}

	/** Opens a view of the given mode on the client, with a list of card ids. */
	public static void show(ServerPlayer player, String mode, int[] ids, String message) {
		// mode tells the client which screen to open, and message is shown with it.
		JsonObject view = new JsonObject();
		view.addProperty("mode", mode);
		view.addProperty("message", message);
		// Gson turns the id array into a JSON array, so an empty array gives an empty cards list.
		view.add("cards", new Gson().toJsonTree(ids));
		// whether the player carries a binder
		view.addProperty("binder", !Talmero.findBinder(player).isEmpty());
		FabricPackets.sendToPlayer(player, new View(view.toString()));
	}

	/** Sends a binder state to the client. */
	public static void showBinder(ServerPlayer player, ItemStack binder, String message) {
		// the binder's model follows its chosen back
		binder.set(DataComponents.CUSTOM_MODEL_DATA, new CustomModelData(
				List.of(Talmero.back(binder) / 20.0F),
				List.of(), List.of(), List.of()));
		// The JSON is built only after the model data is set, so the stack change happens even
		// though the view itself does not carry it.
		JsonObject view = new JsonObject();
		view.addProperty("mode", "binder");
		view.addProperty("message", message);
		view.addProperty("binder", true);
		JsonObject counts = new JsonObject();
		// Only entries with a positive count are sent, so zero or negative counts never reach the
		// client, and keys are forwarded as stored.
		CompoundTag collection = Talmero.contents(binder);
		for (String key : collection.keySet()) {
			if (collection.getInt(key).orElse(0) > 0) {
				counts.addProperty(key, collection.getInt(key).orElse(0));
			}
		}
		view.add("counts", counts);
		// The back also goes out as an int; the model value set above is that back divided by 20,
		// e.g. back 3 gives 0.15.
		view.addProperty("back", Talmero.back(binder));
		JsonObject mats = new JsonObject();
		// Mats are read from a copy of the stack's custom data under mats, falling back to an
		// empty compound when the data or the key is absent, then filtered to positive counts like
		// the collection.
		CompoundTag store = binder.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)
				.copyTag().getCompound("mats").orElse(new CompoundTag());
		for (String key : store.keySet()) {
			if (store.getInt(key).orElse(0) > 0) {
				mats.addProperty(key, store.getInt(key).orElse(0));
			}
		}
		view.add("mats", mats);
		JsonObject deck = new JsonObject();
		// Card ids become string keys because JSON object keys are strings, e.g. id 42 with 3
		// copies gives "42": 3.
		Talmero.deck(binder).forEach((id, n) -> deck.addProperty(Integer.toString(id), n));
		view.add("deck", deck);
		JsonArray decks = new JsonArray();
		// Each saved deck becomes a name and size object, kept in the order deckList yields them.
		Talmero.deckList(binder).forEach(e -> {
			JsonObject dk = new JsonObject();
			dk.addProperty("name", e.getKey());
			dk.addProperty("size", e.getValue());
			decks.add(dk);
		});
		view.add("decks", decks);
		view.addProperty("activeDeck", Talmero.activeDeck(binder));
		FabricPackets.sendToPlayer(player, new View(view.toString()));
	}

	/** Sends a table board; open tells the client whether to open the screen. */
	public static void showTable(ServerPlayer player, BlockPos pos, JsonObject view, boolean open) {
		// The flag is added to the caller's own object, so the passed JsonObject still holds open
		// after the call.
		view.addProperty("open", open);
		FabricPackets.sendToPlayer(player, new TableView(pos, view.toString()));
	}

	/**
	 * The private constructor keeps Network a holder of static members that no outside code can
	 * instantiate.
	 */
	private Network() {
	}
}
