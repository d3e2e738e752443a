/*
 * Registers the mod's blocks, items, table block entity, sounds, NPC entities and boss arena
 * structure through deferred registries, then commits them in onInitialize, along with entity
 * attributes, networking and a disconnect hook. Booster, display, card and playmat items are
 * created in loops over Catalog and the mat arrays. A binder keeps its whole state in the stack's
 * custom data tag: "collection" maps card id strings to counts, "mats" maps mat ids to counts,
 * "back" holds the cover index, "decks" is a list of named card-count compounds, and "activeDeck"
 * holds an index into that list. Each screen request reads a copy of that tag, edits it, writes it
 * back with save and then answers with Network.showBinder.
 */
package fr.talmero.collections;

import fr.talmero.collections.platform.FabricRegistry;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Supplier;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

/**
 * The mod's entry point and its content: binder, boosters, displays, cards, playmats, the game
 * table, the NPCs and their voices, and the boss arenas. Also the binder's stored data and the
 * requests the binder screen sends.
 */
public class Talmero implements ModInitializer {
    /**
     * Namespace of every id built by id() and of every registry below.
     */
    public static final String MOD_ID = "talmero";
    /**
     * Parallel with MAT_NAMES: index i is the same mat in both. The ids name the items ("playmat_"
     * + id) and key the binder's "mats" tag.
     */
    public static final String[] MAT_IDS = {"bleu", "bordeaux", "noir", "violet"};
    public static final String[] MAT_NAMES = {"Bleu", "Bordeaux", "Noir", "Violet"};
    /**
     * Parallel with BINDER_BACKS; the binder's stored "back" value indexes both.
     */
    public static final String[] BINDER_BACK_IDS = {"rouge", "bleu", "vert", "noir"};
    public static final String[] BINDER_BACKS = {"Rouge classique", "Bleu nuit", "Vert forêt", "Noir mat"};
    /** A booster holds this many cards. */
    public static final int BOOSTER_SIZE = 7;
    /**
     * Upper bound that deckPreset checks before "new" or "copy" adds a deck.
     */
    public static final int MAX_DECKS = 8;

    // Blocks before items: block items read their block when they are built.
    private static final FabricRegistry<Block> BLOCKS = FabricRegistry.createBlocks(MOD_ID);
    /**
     * Item registry; its block items take their block from BLOCKS suppliers.
     */
    private static final FabricRegistry<Item> ITEMS = FabricRegistry.createItems(MOD_ID);
    private static final FabricRegistry<BlockEntityType<?>> BLOCK_ENTITIES = FabricRegistry.create(Registries.BLOCK_ENTITY_TYPE, MOD_ID);
    private static final FabricRegistry<EntityType<?>> ENTITIES = FabricRegistry.create(Registries.ENTITY_TYPE, MOD_ID);
    private static final FabricRegistry<SoundEvent> SOUNDS = FabricRegistry.create(Registries.SOUND_EVENT, MOD_ID);
    private static final FabricRegistry<StructureType<?>> STRUCTURE_TYPES = FabricRegistry.create(Registries.STRUCTURE_TYPE, MOD_ID);
    private static final FabricRegistry<StructurePieceType> STRUCTURE_PIECES = FabricRegistry.create(Registries.STRUCTURE_PIECE, MOD_ID);

    /**
     * Stacks to one, so each binder stack carries its own stored collection and decks.
     */
    public static final Supplier<BinderItem> BINDER = ITEMS.register("binder", () -> new BinderItem(new Item.Properties().stacksTo(1)));
    /** Set id to booster, in Catalog.SETS order. */
    public static final Map<String, Supplier<BoosterItem>> BOOSTERS = new LinkedHashMap<>();
    /** One display (block and item) per set, aligned with Catalog.SETS. */
    public static final List<Supplier<BlockItem>> DISPLAYS = new ArrayList<>();
    /** Card id to card item, one per catalog card. */
    public static final Map<Integer, Supplier<CardItem>> CARDS = new LinkedHashMap<>();
    /** Aligned with MAT_IDS. */
    public static final List<Supplier<PlaymatItem>> PLAYMATS = new ArrayList<>();

    static {
        // For each set, in Catalog.SETS order: a booster item, a display block and that block's
        // item, all registered under paths that end in the set id.
        for (String set : Catalog.SETS) {
            BOOSTERS.put(set, ITEMS.register("booster_" + set, () -> new BoosterItem(set, new Item.Properties())));
            // The block's properties carry their own resource key, built from the same path the
            // block is registered under.
            Supplier<Block> display = BLOCKS.register("display_" + set, () -> new Block(BlockBehaviour.Properties.of()
                    .setId(ResourceKey.create(Registries.BLOCK, id("display_" + set)))
                    .strength(1.0F).sound(SoundType.WOOD).noOcclusion()));
            // Adding here in loop order keeps DISPLAYS index-aligned with Catalog.SETS.
            DISPLAYS.add(ITEMS.registerSimpleBlockItem("display_" + set, display));
        }
        // Each catalog card gets an item at "card_" + id, keyed in CARDS by the same id; card 3
        // becomes talmero:card_3.
        for (Catalog.Card card : Catalog.ALL) {
            CARDS.put(card.id(), ITEMS.register("card_" + card.id(), () -> new CardItem(card.id(), new Item.Properties())));
        }
        for (int i = 0; i < MAT_IDS.length; i++) {
            // The lambda needs an effectively final copy of i; the PlaymatItem keeps it as its
            // index into MAT_IDS.
            int mat = i;
            PLAYMATS.add(ITEMS.register("playmat_" + MAT_IDS[i], () -> new PlaymatItem(mat, new Item.Properties().stacksTo(1))));
        }
    }

    /**
     * The game table block, its item and its block entity type. The block entity type looks up
     * TABLE.get() inside its supplier, so the block is read only when the type is built.
     */
    public static final Supplier<GameTable.TableBlock> TABLE = BLOCKS.register("game_table", GameTable.TableBlock::new);
    public static final Supplier<BlockItem> TABLE_ITEM = ITEMS.registerSimpleBlockItem("game_table", TABLE);
    public static final Supplier<BlockEntityType<GameTable.TableEntity>> TABLE_ENTITY = BLOCK_ENTITIES.register("game_table",
            () -> new BlockEntityType<>(GameTable.TableEntity::new, Set.of(TABLE.get())));

    /**
     * Each voice is a variable-range sound event registered under talmero:<name>.
     */
    public static final Supplier<SoundEvent> BOB_LENNON_SOUND = sound("bob_lennon");
    public static final Supplier<SoundEvent> FANTA_SOUND = sound("fanta");
    public static final Supplier<SoundEvent> SIPHANO_SOUND = sound("siphano");
    public static final Supplier<SoundEvent> LAINK_SOUND = sound("laink");
    public static final Supplier<SoundEvent> TERRACID_SOUND = sound("terracid");
    public static final Supplier<SoundEvent> OG_LAINK_SOUND = sound("og_laink");
    public static final Supplier<SoundEvent> OG_TERRACID_SOUND = sound("og_terracid");
    /** Every NPC voice, stopped together so two never overlap. */
    public static final List<Supplier<SoundEvent>> VOICES = List.of(BOB_LENNON_SOUND, FANTA_SOUND, SIPHANO_SOUND,
            LAINK_SOUND, TERRACID_SOUND, OG_LAINK_SOUND, OG_TERRACID_SOUND);

    /**
     * All seven NPC types come from the entity helper, so they share the MISC category and a 0.6
     * by 1.95 hitbox and differ only in factory.
     */
    public static final Supplier<EntityType<BobLennon>> BOB_LENNON = entity("bob_lennon", BobLennon::new);
    public static final Supplier<EntityType<Fanta>> FANTA = entity("fanta", Fanta::new);
    public static final Supplier<EntityType<TalmeroHost>> SIPHANO = entity("siphano", TalmeroHost::siphano);
    public static final Supplier<EntityType<TalmeroBoss>> LAINK = entity("laink", TalmeroBoss::laink);
    public static final Supplier<EntityType<TalmeroBoss>> TERRACID = entity("terracid", TalmeroBoss::terracid);
    public static final Supplier<EntityType<TalmeroBoss>> OG_LAINK = entity("og_laink", TalmeroBoss::ogLaink);
    public static final Supplier<EntityType<TalmeroBoss>> OG_TERRACID = entity("og_terracid", TalmeroBoss::ogTerracid);

    /**
     * The outer lambda is the registry supplier. The inner lambda is the StructureType itself and
     * returns the arena's codec.
     */
    public static final Supplier<StructureType<BossArena>> BOSS_ARENA = STRUCTURE_TYPES.register("boss_arena", () -> () -> BossArena.CODEC);
    /**
     * The piece type builds BossArena.Piece through that class's constructor.
     */
    public static final Supplier<StructurePieceType> BOSS_ARENA_PIECE = STRUCTURE_PIECES.register("boss_arena_piece", () -> BossArena.Piece::new);

    /**
     * Builds talmero:<path>; sound ids and entity keys share this path.
     */
    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    /**
     * The event's id matches its registry name, so each sound is found under talmero:<name>.
     */
    private static Supplier<SoundEvent> sound(String name) {
        return SOUNDS.register(name, () -> SoundEvent.createVariableRangeEvent(id(name)));
    }

    /**
     * T is bounded by BobLennon, which lets onInitialize give every type the same
     * BobLennon.attributes().
     */
    private static <T extends BobLennon> Supplier<EntityType<T>> entity(String name, EntityType.EntityFactory<T> factory) {
        return ENTITIES.register(name, () -> EntityType.Builder.of(factory, MobCategory.MISC).sized(0.6F, 1.95F)
                .build(ResourceKey.create(Registries.ENTITY_TYPE, id(name))));
    }

    @Override
    public void onInitialize() {
        // Commits the deferred entries, blocks first, as the comment on BLOCKS needs. Entity
        // attributes below call type.get(), so they come only after ENTITIES is registered.
        BLOCKS.registerAll();
        ITEMS.registerAll();
        BLOCK_ENTITIES.registerAll();
        SOUNDS.registerAll();
        ENTITIES.registerAll();
        STRUCTURE_TYPES.registerAll();
        STRUCTURE_PIECES.registerAll();
        // One attribute set serves all seven NPC types; a type left out of this list would get no
        // default attributes registered here.
        for (Supplier<? extends EntityType<? extends BobLennon>> type : List.of(BOB_LENNON, FANTA, SIPHANO, LAINK, TERRACID, OG_LAINK, OG_TERRACID)) {
            FabricDefaultAttributeRegistry.register(type.get(), BobLennon.attributes());
        }
        // Sets up the payloads that the binder screen and the show calls use.
        Network.register();
        // A duel in progress is kept in the player's data; only its boss bar and memory entry go.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> BossBattles.logout(handler.player));
    }

    // ---- Items ----

    /** Opens the binder view. */
    public static class BinderItem extends Item {
        public BinderItem(Properties properties) {
            super(properties);
        }

        /**
         * Only the server side sends the view. It shows the first binder found in the inventory,
         * which can be a different binder from the one in hand when there are several. The message
         * is empty.
         */
        @Override
        public InteractionResult use(Level level, Player player, InteractionHand hand) {
            if (player instanceof ServerPlayer sp) Network.showBinder(sp, findBinder(player), "");
            return level.isClientSide() ? InteractionResult.SUCCESS : InteractionResult.CONSUME;
        }
    }

    /** Opened on use: BOOSTER_SIZE random cards of its set, given as card items. */
    public static class BoosterItem extends Item {
        /**
         * Set id; it filters the catalog pool and is sent with the booster view.
         */
        public final String set;

        public BoosterItem(String set, Properties properties) {
            super(properties);
            this.set = set;
        }

        @Override
        public InteractionResult use(Level level, Player player, InteractionHand hand) {
            if (player instanceof ServerPlayer sp) {
                // The pool holds only this set's cards. Each of the BOOSTER_SIZE draws picks from
                // the whole pool, so one booster can hold the same card more than once.
                List<Catalog.Card> pool = Catalog.ALL.stream().filter(card -> card.set().equals(set)).toList();
                // One booster is used up before any cards are given.
                player.getItemInHand(hand).shrink(1);
                int[] ids = new int[BOOSTER_SIZE];
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = pool.get(sp.getRandom().nextInt(pool.size())).id();
                    give(sp, new ItemStack(CARDS.get(ids[i]).get()));
                }
                // The client gets the drawn ids in draw order, along with the set, for the opening
                // view.
                Network.show(sp, "booster", ids, set);
            }
            return level.isClientSide() ? InteractionResult.SUCCESS : InteractionResult.CONSUME;
        }
    }

    /** One card of the catalog; named after it. */
    public static class CardItem extends Item {
        public final int card;

        public CardItem(int card, Properties properties) {
            super(properties);
            this.card = card;
        }

        /**
         * The display name comes from the catalog; an id missing from it shows as "Carte #<id>".
         */
        @Override
        public Component getName(ItemStack stack) {
            return Component.literal(cardName(card));
        }

        @Override
        public InteractionResult use(Level level, Player player, InteractionHand hand) {
            // Shows a single-card view holding just this card's id.
            if (player instanceof ServerPlayer sp) Network.show(sp, "card", new int[] {card}, "");
            return level.isClientSide() ? InteractionResult.SUCCESS : InteractionResult.CONSUME;
        }
    }

    /** A playmat, laid by clicking a game table (see GameTable). */
    public static class PlaymatItem extends Item {
        /** Index in MAT_IDS. */
        public final int mat;

        public PlaymatItem(int mat, Properties properties) {
            super(properties);
            this.mat = mat;
        }
    }

    // ---- Helpers ----

    /** The first binder in the inventory, or ItemStack.EMPTY. */
    public static ItemStack findBinder(Player player) {
        // Slots are scanned in index order, so the lowest-numbered binder slot wins.
        Inventory inventory = player.getInventory();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            if (inventory.getItem(i).is(BINDER.get())) return inventory.getItem(i);
        }
        return ItemStack.EMPTY;
    }

    /** A copy of the binder's stored data. */
    private static CompoundTag data(ItemStack binder) {
        // A stack without custom data yields an empty tag. Because this is a copy, edits reach the
        // stack only through save.
        return binder.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }

    /**
     * Replaces the whole custom data component with the given tag.
     */
    private static void save(ItemStack binder, CompoundTag data) {
        binder.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
    }

    /** Card id (as a string) to copies stored. */
    public static CompoundTag contents(ItemStack binder) {
        // Card id strings map to counts; a binder with no collection yet gives an empty compound.
        return data(binder).getCompound("collection").orElse(new CompoundTag());
    }

    /** The cover style, an index in BINDER_BACKS. */
    public static int back(ItemStack binder) {
        // Defaults to 0, the first cover, "Rouge classique".
        return data(binder).getInt("back").orElse(0);
    }

    /** The saved decks, never empty: a binder without any has an empty "Deck 1". */
    private static ListTag decks(CompoundTag data) {
        // The "Deck 1" fallback is added only to this copy; it is stored only if a caller puts the
        // list back and saves.
        ListTag decks = data.getList("decks").orElseGet(ListTag::new);
        if (decks.isEmpty()) decks.add(newDeck("Deck 1"));
        return decks;
    }

    private static CompoundTag newDeck(String name) {
        CompoundTag deck = new CompoundTag();
        deck.putString("name", name);
        deck.put("cards", new CompoundTag());
        return deck;
    }

    private static int active(CompoundTag data, ListTag decks) {
        // Clamps the stored index into the list. With 3 decks, a stored 5 gives 2, a negative
        // value gives 0, and a missing value gives 0.
        return Math.max(0, Math.min(decks.size() - 1, data.getInt("activeDeck").orElse(0)));
    }

    private static CompoundTag cards(ListTag decks, int index) {
        // When "cards" exists, the compound returned is the deck's own. When it is missing, a
        // detached compound comes back, so editors put it back into the deck explicitly.
        return ((CompoundTag) decks.get(index)).getCompound("cards").orElse(new CompoundTag());
    }

    private static String name(ListTag decks, int index) {
        // An unnamed deck falls back to its position: index 0 reads "Deck 1".
        return ((CompoundTag) decks.get(index)).getString("name").orElse("Deck " + (index + 1));
    }

    /** Index of the active deck. */
    public static int activeDeck(ItemStack binder) {
        CompoundTag data = data(binder);
        return active(data, decks(data));
    }

    public static String deckName(ItemStack binder) {
        CompoundTag data = data(binder);
        ListTag decks = decks(data);
        return name(decks, active(data, decks));
    }

    /** The active deck: card id to copies. */
    public static Map<Integer, Integer> deck(ItemStack binder) {
        // The TreeMap returns cards sorted by id. Keys with a count of zero or below are left out.
        CompoundTag data = data(binder);
        ListTag decks = decks(data);
        CompoundTag cards = cards(decks, active(data, decks));
        Map<Integer, Integer> deck = new TreeMap<>();
        for (String key : cards.keySet()) {
            int n = cards.getInt(key).orElse(0);
            if (n > 0) deck.put(Integer.parseInt(key), n);
        }
        return deck;
    }

    /** Every deck's name and total copies, in order. */
    public static List<Map.Entry<String, Integer>> deckList(ItemStack binder) {
        ListTag decks = decks(data(binder));
        List<Map.Entry<String, Integer>> list = new ArrayList<>();
        for (int i = 0; i < decks.size(); i++) {
            CompoundTag cards = cards(decks, i);
            // The total skips negative counts. For cards {"3": 2, "5": 1}, this gives 3.
            int total = cards.keySet().stream().mapToInt(key -> Math.max(0, cards.getInt(key).orElse(0))).sum();
            list.add(new AbstractMap.SimpleEntry<>(name(decks, i), total));
        }
        return list;
    }

    public static String cardName(int id) {
        Catalog.Card card = Catalog.BY_ID.get(id);
        // Same fallback as CardItem.getName for ids the catalog lacks.
        return card != null ? card.name() : "Carte #" + id;
    }

    /** Into the inventory, or dropped at the player's feet when it is full. */
    public static void give(Player player, ItemStack stack) {
        // The drop gets whatever the inventory could not take.
        if (!player.getInventory().add(stack)) player.drop(stack, false);
    }

    /** In the chat, or on the action bar when overlay is set. */
    public static void displayMessage(Player player, Component text, boolean overlay) {
        player.displayClientMessage(text, overlay);
    }

    /**
     * An empty return tells the caller to stop. In that case the player gets a chat message, and
     * no binder view is sent.
     */
    private static ItemStack binderOrTell(ServerPlayer player) {
        ItemStack binder = findBinder(player);
        if (binder.isEmpty()) displayMessage(player, Component.literal("Il te faut un classeur dans l'inventaire."), false);
        return binder;
    }

    /**
     * A missing key counts as zero copies.
     */
    private static int count(CompoundTag counts, String key) {
        return counts.getInt(key).orElse(0);
    }

    // ---- Requests from the binder screen; each one answers with the binder view ----

    /** Every card and playmat of the inventory goes into the binder. */
    public static void storeAll(ServerPlayer player) {
        ItemStack binder = binderOrTell(player);
        if (binder.isEmpty()) return;
        CompoundTag data = data(binder);
        CompoundTag collection = data.getCompound("collection").orElse(new CompoundTag());
        CompoundTag mats = data.getCompound("mats").orElse(new CompoundTag());
        int cards = 0, playmats = 0;
        Inventory inventory = player.getInventory();
        // Every slot is scanned. A card or mat stack adds its full count under its key and is then
        // cleared, so ten card_3 in two stacks add 10 to "3". Other items, the binder among them,
        // hit continue and stay in place.
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            if (stack.getItem() instanceof CardItem card) {
                collection.putInt(Integer.toString(card.card), count(collection, Integer.toString(card.card)) + stack.getCount());
                cards += stack.getCount();
            } else if (stack.getItem() instanceof PlaymatItem mat) {
                mats.putInt(MAT_IDS[mat.mat], count(mats, MAT_IDS[mat.mat]) + stack.getCount());
                playmats += stack.getCount();
            } else {
                continue;
            }
            inventory.setItem(i, ItemStack.EMPTY);
        }
        // Both tags are put back even when unchanged, since they may have been freshly created
        // above.
        data.put("collection", collection);
        data.put("mats", mats);
        save(binder, data);
        // The message reports separate totals, for example 3 cards and 2 mats give "3 carte(s) et
        // 2 tapis rangés".
        Network.showBinder(player, binder, cards + playmats == 0 ? "Rien à ranger"
                : cards + " carte(s) et " + playmats + " tapis rangés");
    }

    /** One copy of the card comes out of the binder; no deck keeps more copies than are left. */
    public static void withdraw(ServerPlayer player, int cardId) {
        ItemStack binder = binderOrTell(player);
        if (binder.isEmpty()) return;
        CompoundTag data = data(binder);
        CompoundTag collection = data.getCompound("collection").orElse(new CompoundTag());
        String key = Integer.toString(cardId);
        int owned = count(collection, key);
        // With no copy stored, the view answers with a refusal and nothing changes.
        if (owned <= 0) {
            Network.showBinder(player, binder, "Tu n'as pas cette carte");
            return;
        }
        // The last copy removes the key instead of storing 0.
        if (owned == 1) collection.remove(key);
        else collection.putInt(key, owned - 1);
        data.put("collection", collection);
        ListTag decks = decks(data);
        // Each deck is cut to the owned - 1 copies left. For example, with 2 owned and a deck
        // holding 2, that deck keeps 1; with 1 owned, the card leaves every deck.
        for (int i = 0; i < decks.size(); i++) {
            CompoundTag cards = cards(decks, i);
            if (count(cards, key) > owned - 1) {
                if (owned == 1) cards.remove(key);
                else cards.putInt(key, owned - 1);
                ((CompoundTag) decks.get(i)).put("cards", cards);
            }
        }
        // This save also stores the "Deck 1" fallback from decks() when the binder had no decks.
        data.put("decks", decks);
        save(binder, data);
        // The binder is saved before the card item is given.
        give(player, new ItemStack(CARDS.get(cardId).get()));
        Network.showBinder(player, binder, cardName(cardId) + " retirée du classeur");
    }

    /** One playmat (index in MAT_IDS) comes out of the binder. */
    public static void withdrawMat(ServerPlayer player, int index) {
        ItemStack binder = binderOrTell(player);
        if (binder.isEmpty()) return;
        CompoundTag data = data(binder);
        CompoundTag mats = data.getCompound("mats").orElse(new CompoundTag());
        // The index is checked before it indexes MAT_IDS, so a bad index or a mat with no copies
        // gets the same refusal.
        if (index < 0 || index >= MAT_IDS.length || count(mats, MAT_IDS[index]) <= 0) {
            Network.showBinder(player, binder, "Tu n'as pas ce tapis");
            return;
        }
        // The last copy removes the mat's key instead of leaving 0.
        int left = count(mats, MAT_IDS[index]) - 1;
        if (left == 0) mats.remove(MAT_IDS[index]);
        else mats.putInt(MAT_IDS[index], left);
        data.put("mats", mats);
        save(binder, data);
        give(player, new ItemStack(PLAYMATS.get(index).get()));
        Network.showBinder(player, binder, "Tapis " + MAT_NAMES[index] + " retiré du classeur");
    }

    /** The cover style, an index in BINDER_BACKS. */
    public static void setBack(ServerPlayer player, int index) {
        ItemStack binder = binderOrTell(player);
        if (binder.isEmpty()) return;
        // Rejects indices outside BINDER_BACKS before anything is stored.
        if (index < 0 || index >= BINDER_BACKS.length) {
            Network.showBinder(player, binder, "Couverture inconnue");
            return;
        }
        CompoundTag data = data(binder);
        data.putInt("back", index);
        save(binder, data);
        Network.showBinder(player, binder, "Couverture : " + BINDER_BACKS[index]);
    }

    /** Adds delta copies of the card to the active deck, staying between 0 and the copies owned. */
    public static void editDeck(ServerPlayer player, int cardId, int delta) {
        ItemStack binder = binderOrTell(player);
        if (binder.isEmpty()) return;
        CompoundTag data = data(binder);
        ListTag decks = decks(data);
        int active = active(data, decks);
        CompoundTag cards = cards(decks, active);
        String key = Integer.toString(cardId);
        // The limit is the stored collection count, not what the inventory holds.
        int owned = count(contents(binder), key), now = count(cards, key);
        // Keeps the result within 0 and the owned count. With 2 owned and 1 in the deck, delta +3
        // gives 2 and delta -5 gives 0.
        int next = Math.max(0, Math.min(owned, now + delta));
        String message;
        // No change means there was nothing to add or remove. A positive delta means there were no
        // spare copies; zero or a negative delta means the card is not in the deck.
        if (next == now) {
            message = delta > 0 ? "Tu n'as pas d'autre exemplaire de " + cardName(cardId) : cardName(cardId) + " n'est pas dans le deck";
        } else {
            if (next == 0) cards.remove(key);
            else cards.putInt(key, next);
            ((CompoundTag) decks.get(active)).put("cards", cards);
            data.put("decks", decks);
            save(binder, data);
            // deckList reads the binder again, so it has to run after save to count the new total
            // of the active deck.
            message = "« " + name(decks, active) + " » : " + deckList(binder).get(active).getValue() + " cartes";
        }
        Network.showBinder(player, binder, message);
    }

    /** Deck presets: select (by index), new, copy, delete or rename (the active deck); 1 to MAX_DECKS. */
    public static void deckPreset(ServerPlayer player, String action, int index, String name) {
        ItemStack binder = binderOrTell(player);
        if (binder.isEmpty()) return;
        CompoundTag data = data(binder);
        ListTag decks = decks(data);
        int active = active(data, decks);
        // The active deck's name is taken before the switch, so "copy" names the new deck "<name>
        // (copie)" and "delete" can name the deck it removed.
        String current = name(decks, active), message;
        switch (action) {
            case "select" -> {
                // An out-of-range index keeps the current deck, and the message still names it.
                if (index >= 0 && index < decks.size()) active = index;
                message = "Deck « " + name(decks, active) + " » choisi";
            }
            case "new", "copy" -> {
                if (decks.size() >= MAX_DECKS) {
                    message = MAX_DECKS + " decks au maximum";
                } else {
                    // A new deck is named after its 1-based position; a copy takes a copy of the
                    // active deck's cards. Either way it is appended and becomes active.
                    CompoundTag deck = newDeck(action.equals("new") ? "Deck " + (decks.size() + 1) : current + " (copie)");
                    if (action.equals("copy")) deck.put("cards", cards(decks, active).copy());
                    decks.add(deck);
                    active = decks.size() - 1;
                    message = "Deck « " + name(decks, active) + " » créé";
                }
            }
            case "delete" -> {
                if (decks.size() <= 1) {
                    message = "Il te faut au moins un deck";
                } else {
                    // Removing the active deck moves to the one before it. Deleting index 2 of 3
                    // activates 1, and deleting index 0 activates the deck that shifts into 0.
                    decks.remove(active);
                    active = Math.max(0, active - 1);
                    message = "Deck « " + current + " » supprimé";
                }
            }
            case "rename" -> {
                // Surrounding whitespace is stripped, and a name that is blank after stripping is
                // refused.
                String clean = name.strip();
                if (clean.isEmpty()) {
                    message = "Le nom est vide";
                } else {
                    ((CompoundTag) decks.get(active)).putString("name", clean);
                    message = "Deck renommé « " + clean + " »";
                }
            }
            default -> message = "Action inconnue";
        }
        // The list and index are saved on every path, refusals and unknown actions included, so a
        // clamped or fallback state gets written too.
        data.put("decks", decks);
        data.putInt("activeDeck", active);
        save(binder, data);
        Network.showBinder(player, binder, message);
    }
}
