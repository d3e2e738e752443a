/*
 * Keeps per-player win counts as saved data on the overworld and builds the leaderboard JSON on
 * demand. playerWin and bossWin each bump one of two counters per UUID and mark the data dirty, so
 * save writes it out, and load rebuilds the map from the same NBT layout. ranking pairs those
 * counters with a fresh scan of each online player's binder. It folds card rarities into the
 * RARITIES groups through group, sorts the rows, and adds catalog totals per group.
 */
package fr.talmero.collections;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * The ranking: PvP and boss wins per player, kept on the overworld, plus a survey of the
 * online players' binders built each time it is asked for.
 */
public final class TalmeroStats extends SavedData {
	/** The leaderboard rarity groups, in display order. */
	public static final String[] RARITIES = {"Commune", "Peu commune", "Rare", "Ultra rare",
			"Légendaire", "Terrain", "Spéciale"};

	/** UUID to [pvp, boss] wins. */
	private final Map<UUID, int[]> wins = new HashMap<>();

	/**
	 * Looks up or creates the data in the overworld's storage under talmero:talmero_stats. The
	 * codec converts through a CompoundTag using load and save, passing null for the registry
	 * lookup.
	 */
	public static TalmeroStats get(MinecraftServer server) {
		return server.overworld().getDataStorage().computeIfAbsent(
				new SavedDataType<>(Identifier.fromNamespaceAndPath("talmero", "talmero_stats"),
						TalmeroStats::new,
						CompoundTag.CODEC.xmap(tag -> load(tag, null), stats -> stats.save(new CompoundTag(), null)),
						null));
	}

	public static void playerWin(MinecraftServer server, UUID player) {
		get(server).add(player, 0);
	}

	public static void bossWin(MinecraftServer server, UUID player) {
		get(server).add(player, 1);
	}

	/**
	 * kind is the array index, 0 for PvP and 1 for boss. A new player starts at [0, 0] before the
	 * increment, so a first PvP win gives [1, 0].
	 */
	private void add(UUID player, int kind) {
		wins.computeIfAbsent(player, k -> new int[2])[kind]++;
		// Marking the data dirty is what makes the storage write the new count on its next save.
		setDirty();
	}

	/** The leaderboard group of a rarity; anything unknown counts as Spéciale. */
	public static String group(String rarity) {
		// Matching is exact for most names but by prefix for Ultra rare and Légendaire, so
		// rarities that begin with those words share one group. The spelling Peu Commune maps to
		// the display group Peu commune.
		if (rarity.equals("Commune")) return "Commune";
		if (rarity.equals("Peu Commune")) return "Peu commune";
		if (rarity.equals("Rare")) return "Rare";
		if (rarity.startsWith("Ultra rare")) return "Ultra rare";
		if (rarity.startsWith("Légendaire")) return "Légendaire";
		if (rarity.equals("Terrain")) return "Terrain";
		return "Spéciale";
	}

	/** The leaderboard of online players as JSON, with catalog totals per rarity group. */
	public static JsonObject ranking(MinecraftServer server) {
		TalmeroStats stats = get(server);
		ArrayList<JsonObject> rows = new ArrayList<>();
		for (ServerPlayer player : server.getPlayerList().getPlayers()) {
			JsonObject row = new JsonObject();
			// getOrDefault does not insert into the map, so a player without wins shows 0 and 0
			// and stays out of the saved data.
			int[] w = stats.wins.getOrDefault(player.getUUID(), new int[2]);
			row.addProperty("name", player.getGameProfile().name());
			row.addProperty("uuid", player.getStringUUID());
			row.addProperty("pvp", w[0]);
			row.addProperty("boss", w[1]);
			ItemStack binder = Talmero.findBinder(player);
			JsonObject rarities = new JsonObject();
			int distinct = 0;
			// Every group starts at 0, so each row carries all seven keys even without a binder.
			for (String r : RARITIES) {
				rarities.addProperty(r, 0);
			}
			if (!binder.isEmpty()) {
				CompoundTag collection = binder.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)
						.copyTag().getCompound("collection").orElse(new CompoundTag());
				for (String key : collection.keySet()) {
					Catalog.Card card;
					try {
						// Keys are card ids as text. Non-numeric keys are skipped, and ids missing
						// from Catalog.BY_ID or with a count of zero or less are not counted.
						card = Catalog.BY_ID.get(Integer.parseInt(key));
					} catch (NumberFormatException e) {
						continue;
					}
					if (card != null && collection.getInt(key).orElse(0) > 0) {
						// distinct counts cards, not copies: three copies of one card add 1.
						distinct++;
						String g = group(card.rarity());
						// group only returns names listed in RARITIES, so rarities.get(g) always
						// finds the zero set above.
						rarities.addProperty(g, rarities.get(g).getAsInt() + 1);
					}
				}
			}
			row.addProperty("cards", distinct);
			row.addProperty("binder", !binder.isEmpty());
			row.add("rarities", rarities);
			rows.add(row);
		}
		// Rows are sorted in descending order of PvP wins, then boss wins, then distinct cards, by
		// negating each key. List.sort is stable, so full ties keep the player list's order.
		rows.sort(Comparator.<JsonObject>comparingInt(r -> -r.get("pvp").getAsInt())
				.thenComparingInt(r -> -r.get("boss").getAsInt())
				.thenComparingInt(r -> -r.get("cards").getAsInt()));
		JsonObject out = new JsonObject();
		JsonArray list = new JsonArray();
		rows.forEach(list::add);
		out.addProperty("mode", "ranking");
		out.add("players", list);
		out.addProperty("catalog", Catalog.ALL.size());
		JsonObject totals = new JsonObject();
		for (String r : RARITIES) {
			totals.addProperty(r, 0);
		}
		// Totals count every catalog card once per group, giving the denominator beside each
		// player's per-group count.
		for (Catalog.Card card : Catalog.ALL) {
			String g = group(card.rarity());
			totals.addProperty(g, totals.get(g).getAsInt() + 1);
		}
		out.add("totals", totals);
		return out;
	}

	/**
	 * Each map entry becomes a compound with the UUID encoded through UUIDUtil.CODEC plus the two
	 * counters, under the keys load reads back.
	 */
	public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
		ListTag list = new ListTag();
		wins.forEach((uuid, w) -> {
			CompoundTag e = new CompoundTag();
			e.store("player", UUIDUtil.CODEC, uuid);
			e.putInt("pvp", w[0]);
			e.putInt("boss", w[1]);
			list.add(e);
		});
		tag.put("wins", list);
		return tag;
	}

	private static TalmeroStats load(CompoundTag tag, HolderLookup.Provider registries) {
		TalmeroStats stats = new TalmeroStats();
		// A missing wins list yields empty stats. Each element is cast to CompoundTag, an entry
		// without a readable player throws from orElseThrow, and missing counters default to 0.
		for (Tag t : tag.getList("wins").orElseGet(ListTag::new)) {
			CompoundTag e = (CompoundTag) t;
			stats.wins.put(e.read("player", UUIDUtil.CODEC).orElseThrow(),
					new int[]{e.getInt("pvp").orElse(0), e.getInt("boss").orElse(0)});
		}
		return stats;
	}
}
