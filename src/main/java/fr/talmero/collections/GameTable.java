/*
 * Implements a table that fills a 3×2 footprint of six block parts, with a block entity only on
 * the master part that stores two seats, their decks, a playmat and a running card game. Clicks on
 * any part are sent to the master entity through masterPos. Placement checks all six positions and
 * then fills them. Removing any part spreads to the rest through updateShape and
 * playerWillDestroy. Players sit through use, which checks the deck in their binder; once both
 * seats are taken a Game starts, and JSON actions pass through action, which updates it and pushes
 * per-seat views. Clients only receive a spectator view, or the names of waiting players, through
 * the update tag.
 */
package fr.talmero.collections;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fr.talmero.collections.tcg.DeckValidator;
import fr.talmero.collections.tcg.Game;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * Table de jeu : un bloc maître (6 parties sur 3x2) qui porte une partie complète.
 * L'état vit sur le bloc maître ; les autres parties redirigent les clics via
 * leur position maître.
 */
public final class GameTable {
    /**
     * Private constructor: the class only groups the nested block and block entity types.
     */
    private GameTable() {
    }

    // ---- Bloc : 6 parties (3 de large, 2 de profondeur), maître au milieu de la rangée arrière ----
    public static class TableBlock extends Block implements EntityBlock {
        /**
         * Part index layout: the column is part % 3 and the row is part / 3. Row 1 (parts 3–5) is
         * the master's row, and row 0 (parts 0–2) sits one block further in the facing direction.
         */
        public static final IntegerProperty PART = IntegerProperty.create("part", 0, 5);
        public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
        /**
         * Part 4 is the middle of the master's row, the only index for which partPos gives offsets
         * x = 0 and z = 0.
         */
        public static final int MASTER = 4;

        public TableBlock() {
            super(BlockBehaviour.Properties.of()
                    .setId(ResourceKey.create(Registries.BLOCK,
                            Identifier.fromNamespaceAndPath("talmero", "game_table")))
                    .strength(1.5F)
                    .sound(SoundType.WOOD)
                    .noOcclusion()
                    .lightLevel(state -> 9));
            // The default state is the master part, so the block placed from the item becomes the
            // master and setPlacedBy adds the other five around it.
            registerDefaultState(this.stateDefinition.any()
                    .setValue(PART, MASTER)
                    .setValue(FACING, Direction.NORTH));
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            builder.add(PART, FACING);
        }

        /** Position (monde) de la partie {@code part} pour une table orientée {@code facing}. */
        public static BlockPos partPos(BlockPos master, Direction facing, int part) {
            int x = part % 3 - 1;  // -1..1 : droite/gauche vue du joueur
            int z = 1 - part / 3;  // 1 : rangée avant, 0 : rangée du maître
            // Example: with the master at the origin facing NORTH, the clockwise direction is
            // EAST, so part 0 (x = -1, z = 1) lands one block WEST and one block NORTH, while part
            // 4 lands on the master itself.
            return master.relative(facing.getClockWise(), x).relative(facing, z);
        }

        /** Quelle position maître correspond à la partie {@code part} posée à {@code pos}. */
        public static BlockPos masterPos(BlockPos pos, BlockState state) {
            int part = state.getValue(PART);
            Direction facing = state.getValue(FACING);
            // This is the exact inverse of partPos because it applies the negated offsets, so
            // partPos(masterPos(pos, state), facing, part) returns pos. For part 0 facing NORTH it
            // moves one block EAST and one block SOUTH.
            return pos.relative(facing.getClockWise(), 1 - part % 3)
                    .relative(facing, part / 3 - 1);
        }

        /** Table tenant intégralement (et libre) à cette empreinte, face à {@code facing}. */
        @Override
        public BlockState getStateForPlacement(BlockPlaceContext context) {
            // The facing is the player's horizontal look direction and the clicked position
            // becomes the master, so the front row is laid out one block further in the direction
            // the player looks.
            Direction facing = context.getHorizontalDirection();
            var level = context.getLevel();
            // All six positions, the master included, must be inside the world border and
            // replaceable. Returning null makes the game refuse the placement, so a table is never
            // placed with only some of its parts.
            for (int p = 0; p < 6; p++) {
                BlockPos target = partPos(context.getClickedPos(), facing, p);
                if (!level.getWorldBorder().isWithinBounds(target)
                        || !level.getBlockState(target).canBeReplaced(context)) {
                    return null;
                }
            }
            return defaultBlockState().setValue(FACING, facing);
        }

        /** Pose les 5 autres parties autour du maître. */
        @Override
        public void setPlacedBy(Level level, BlockPos pos, BlockState state,
                                @Nullable LivingEntity placer, ItemStack stack) {
            // The other parts are placed only on the server; clients see them through the block
            // updates that setBlock sends.
            if (level.isClientSide()) {
                return;
            }
            for (int p = 0; p < 6; p++) {
                if (p != MASTER) {
                    // Each part copies the master's state with only PART changed, so all six share
                    // one FACING, which masterPos and updateShape rely on.
                    level.setBlock(partPos(pos, state.getValue(FACING), p),
                            state.setValue(PART, p), Block.UPDATE_ALL);
                }
            }
        }

        /** La table s'enlève d'un bloc : si une partie part, toutes les autres suivent. */
        @Override
        protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks,
                                         BlockPos pos, Direction direction, BlockPos neighborPos,
                                         BlockState neighborState, RandomSource random) {
            BlockPos master = masterPos(pos, state);
            Direction facing = state.getValue(FACING);
            // The table is affected only when the changed neighbour is one of its own six
            // positions and that position no longer holds the matching part (same block, same
            // facing, same index). This part then turns into air, which updates its own
            // neighbours, so removing one part spreads through the whole footprint.
            for (int p = 0; p < 6; p++) {
                if (partPos(master, facing, p).equals(neighborPos)
                        && !(neighborState.is(this) && neighborState.getValue(FACING) == facing
                        && neighborState.getValue(PART) == p)) {
                    return Blocks.AIR.defaultBlockState();
                }
            }
            return super.updateShape(state, level, ticks, pos, direction, neighborPos, neighborState, random);
        }

        /** Casser une autre partie casse aussi le bloc maître. */
        @Override
        public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
            // Only non-master parts need this step, because breaking the master already starts the
            // updateShape chain. The master is removed explicitly so that, in survival,
            // destroyBlock drops its items at the master position.
            if (!level.isClientSide() && state.getValue(PART) != MASTER) {
                BlockPos master = masterPos(pos, state);
                if (level.getBlockState(master).is(this)) {
                    // En créatif : retrait sans drops ; en survie : cassé avec drops.
                    if (player.isCreative()) {
                        level.setBlock(master, Blocks.AIR.defaultBlockState(),
                                Block.UPDATE_ALL | Block.UPDATE_SUPPRESS_DROPS);
                    } else {
                        level.destroyBlock(master, true, player);
                    }
                }
            }
            return super.playerWillDestroy(level, pos, state, player);
        }

        // ---- L'état vit sur le bloc maître uniquement ----
        @Override
        public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
            // Only the master carries a TableEntity, so every lookup of table state first goes
            // through masterPos.
            return state.getValue(PART) == MASTER ? new TableEntity(pos, state) : null;
        }

        // ---- Forme : la plaque, plus un pied sur les parties des bords ----
        private static final VoxelShape TOP = Block.box(0, 13, 0, 16, 16, 16);

        @Override
        protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
            // dx is the column (0..2) and dz the row (0..1) in the table's local layout, as used
            // by partPos.
            int part = state.getValue(PART), dx = part % 3, dz = part / 3;
            if (dx == 1) {
                return TOP; // colonne du milieu : pas de pied
            }
            // Legs sit near the outer corners in local coordinates: column 0 or row 0 uses offset
            // 1, the other side uses 12, which gives a 3×3 leg. Example: part 3 (dx 0, dz 1) gets
            // a leg from (1, 12) to (4, 15) before rotation.
            double x0 = dx == 0 ? 1 : 12, z0 = dz == 0 ? 1 : 12;
            return Shapes.or(TOP, rotated(x0, z0, x0 + 3, z0 + 3, state.getValue(FACING)));
        }

        /** Boîte locale (selon l'orientation du maître) rendue dans celle du bloc. */
        private static VoxelShape rotated(double x1, double z1, double x2, double z2, Direction facing) {
            // Both corners are turned separately and min/max sorts them again, because a rotation
            // can swap which corner is smaller. Example: facing SOUTH, (1, 12) and (4, 15) become
            // (15, 4) and (12, 1), giving x 12..15 and z 1..4.
            double[] a = turn(x1, z1, facing), b = turn(x2, z2, facing);
            return Block.box(Math.min(a[0], b[0]), 0, Math.min(a[1], b[1]),
                    Math.max(a[0], b[0]), 13, Math.max(a[1], b[1]));
        }

        private static double[] turn(double x, double z, Direction facing) {
            // Local coordinates are defined for NORTH, which falls through to the identity; the
            // other cases rotate them into block coordinates to match the facing.
            return switch (facing) {
                case SOUTH -> new double[]{16 - x, 16 - z};
                case WEST -> new double[]{z, 16 - x};
                case EAST -> new double[]{16 - z, x};
                default -> new double[]{x, z};
            };
        }

        @Override
        protected BlockState rotate(BlockState state, Rotation rotation) {
            // Only FACING turns and part indices are kept, so masterPos derives the master from
            // the rotated facing.
            return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
        }

        /** Poser un tapis sur la table via clic-droit. */
        @Override
        protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
            // A playmat in hand is handled on any part, and the click counts as handled even when
            // layMat refuses the mat. Any other item returns TRY_WITH_EMPTY_HAND, which lets the
            // game fall back to useWithoutItem.
            if (stack.getItem() instanceof Talmero.PlaymatItem mat) {
                if (player instanceof ServerPlayer sp
                        && level.getBlockEntity(masterPos(pos, state)) instanceof TableEntity t) {
                    t.layMat(sp, stack, mat.mat);
                }
                return level.isClientSide() ? InteractionResult.SUCCESS : InteractionResult.CONSUME;
            }
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }

        /** Un clic sur n'importe quelle partie est relayé au bloc maître. */
        @Override
        protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                                   Player player, BlockHitResult hit) {
            // Both sides report the click as handled, but only the server looks up the master
            // entity and runs use.
            if (player instanceof ServerPlayer sp
                    && level.getBlockEntity(masterPos(pos, state)) instanceof TableEntity table) {
                table.use(sp);
            }
            return level.isClientSide() ? InteractionResult.SUCCESS : InteractionResult.CONSUME;
        }
    }

    // ---- Le maître : deux places, deux decks, une partie en cours ----
    public static class TableEntity extends BlockEntity {
        /**
         * An empty string marks a free seat; seat 0 is filled before seat 1.
         */
        private final String[] seatUuid = {"", ""};
        private final String[] seatName = {"", ""};
        /**
         * One list per seat holding card ids, one entry per copy. It is filled when the player
         * sits and cleared when the seat is vacated or the table resets.
         */
        private final List<List<Integer>> decks = new ArrayList<>(List.of(new ArrayList<>(), new ArrayList<>()));
        /**
         * Set when the second seat fills and cleared by a leave action; null while players are
         * still sitting down.
         */
        private Game game;
        int mat = -1; // tapis posé sur la table (index dans MAT_IDS)
        /**
         * Client-side copy of the view JSON received in the update tag; only loadAdditional sets
         * it, from a tag that carries a view.
         */
        public JsonObject clientView;

        /** Retrait du bloc : ramener le tapis. */
        @Override
        public void preRemoveSideEffects(BlockPos pos, BlockState state) {
            // Runs only on the server and only when a mat is laid. The mat item drops above the
            // block, and mat is reset so it cannot be dropped again.
            if (level != null && !level.isClientSide() && mat >= 0) {
                Containers.dropItemStack(level, pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5,
                        new ItemStack(Talmero.PLAYMATS.get(mat).get()));
                mat = -1;
            }
            super.preRemoveSideEffects(pos, state);
        }

        /** Index du tapis posé, -1 si table nue. */
        public int mat() {
            return mat;
        }

        public TableEntity(BlockPos pos, BlockState state) {
            super(Talmero.TABLE_ENTITY.get(), pos, state);
        }

        /** Pose un tapis depuis la main ; un nouveau remplace l'ancien, rendu au joueur. */
        void layMat(ServerPlayer player, ItemStack stack, int newMat) {
            // Laying the same mat again, or an index outside MAT_IDS, changes nothing and uses up
            // no item.
            if (newMat == mat || newMat < 0 || newMat >= Talmero.MAT_IDS.length) {
                return;
            }
            if (mat >= 0) { // l'ancien tapis rentre dans l'inventaire
                Talmero.give(player, new ItemStack(Talmero.PLAYMATS.get(mat).get()));
            }
            mat = newMat;
            // Creative players keep their stack; in survival one mat is taken from the hand.
            if (!player.isCreative()) {
                stack.shrink(1);
            }
            Talmero.displayMessage(player,
                    Component.literal("Tapis " + Talmero.MAT_NAMES[mat] + " posé sur la table"), true);
            changed();
        }

        void use(ServerPlayer player) {
            String uuid = player.getStringUUID();
            // Taking the mat back requires no running game, a sneaking player with an empty main
            // hand, and a player who is not seated. A seated sneaking player falls through to the
            // stand-up branch instead.
            if (game == null && mat >= 0 && player.isShiftKeyDown()
                    && player.getMainHandItem().isEmpty()
                    && !Arrays.asList(seatUuid).contains(uuid)) {
                Talmero.give(player, new ItemStack(Talmero.PLAYMATS.get(mat).get()));
                mat = -1;
                changed();
                return;
            }
            if (game != null) {
                // During a game every click only opens the view for the clicker's seat as reported
                // by seatOf; action treats a negative seat as not seated.
                open(player, game.seatOf(uuid));
                return;
            }
            // Clicking again while seated and sneaking vacates the seat and clears that seat's
            // deck; clicking without sneaking only shows the waiting message.
            int seat = Arrays.asList(seatUuid).indexOf(uuid);
            if (seat >= 0) {
                if (player.isShiftKeyDown()) { // se lever
                    seatUuid[seat] = "";
                    seatName[seat] = "";
                    decks.get(seat).clear();
                    tell(player, "Tu quittes la table.");
                    changed();
                } else {
                    tell(player, "En attente d'un adversaire... (accroupi + clic pour quitter)");
                }
                return;
            }
            // Seat 0 is taken before seat 1; -1 means both are occupied.
            int free = seatUuid[0].isEmpty() ? 0 : seatUuid[1].isEmpty() ? 1 : -1;
            if (free < 0) {
                tell(player, "La table est complète.");
                return;
            }
            ItemStack binder = Talmero.findBinder(player);
            if (binder.isEmpty()) {
                tell(player, "Prends ton classeur : ton deck y est rangé (bouton « Deck » du classeur).");
                return;
            }
            // The deck maps card ids to copy counts. It must pass DeckValidator before the player
            // may sit, and on failure the player sees the Result's text.
            Map<Integer, Integer> deck = Talmero.deck(binder);
            DeckValidator.Result check = DeckValidator.validate(deck, Talmero::cardName);
            if (!check.valid()) {
                tell(player, "« " + Talmero.deckName(binder) + " » : " + check);
                return;
            }
            seatUuid[free] = uuid;
            seatName[free] = player.getGameProfile().name();
            List<Integer> list = decks.get(free);
            list.clear();
            // Counts are expanded into one entry per copy, e.g. {12=2, 7=1} gives 12, 12, 7 in the
            // map's iteration order, so list.size() is the total card count.
            deck.forEach((id, n) -> {
                for (int i = 0; i < n; i++) {
                    list.add(id);
                }
            });
            tell(player, "Tu t'assois à la table avec le deck « " + Talmero.deckName(binder) + " » ("
                    + list.size() + " cartes).");
            if (!seatUuid[0].isEmpty() && !seatUuid[1].isEmpty()) {
                // The second player to sit starts the game with copies of both seat arrays, the
                // deck lists and a seed from the level random. changed() pushes the new state
                // before each online seated player gets their own game view.
                game = Game.create(seatUuid.clone(), seatName.clone(), decks, level.getRandom().nextLong());
                changed();
                for (int s = 0; s < 2; s++) {
                    if (online(s) instanceof ServerPlayer peer) {
                        open(peer, s);
                    }
                }
            } else {
                changed();
            }
        }

        void action(ServerPlayer player, String json) {
            if (game == null) {
                return;
            }
            // The seat can be negative for a player who is not seated; only the leave branch
            // checks it here.
            int seat = game.seatOf(player.getStringUUID());
            Game.Action action;
            try {
                action = Game.Action.parse(json);
            } catch (Exception e) {
                return; // JSON illisible : ignoré
            }
            // A leave from a seated player resets the table for both players. An unfinished game
            // is conceded for that seat first, then the final view is sent, and seats, names and
            // decks are cleared while the mat stays.
            if (action.type().equals("leave")) {
                if (seat < 0) {
                    return;
                }
                if (game.phase != Game.Phase.ENDED) {
                    game.act(seat, new Game.Action("concede", -1, -1, 0, new int[0]));
                    // recordWin credits whoever game.winner names, not the caller.
                    recordWin(player);
                }
                broadcast(); // dernière vue envoyée aux deux joueurs avant de libérer la table
                game = null;
                Arrays.fill(seatUuid, "");
                Arrays.fill(seatName, "");
                decks.forEach(List::clear);
                changed();
                return;
            }
            // Comparing the phase before and after act records a win only on the action that ends
            // the game, never on later actions sent after the end.
            boolean wasOver = game.phase == Game.Phase.ENDED;
            String error = game.act(seat, action);
            if (!wasOver && game.phase == Game.Phase.ENDED) {
                recordWin(player);
            }
            if (error != null) {
                tell(player, error);
            }
            // State is saved and pushed to both players even when act returned an error.
            changed();
            broadcast();
        }

        /** Classement : chaque victoire compte pour le joueur qui l'a décrochée. */
        private void recordWin(ServerPlayer player) {
            // A negative winner leaves the stats unchanged.
            if (game.winner < 0) {
                return;
            }
            // The player only supplies the server; the credited UUID is the one stored for the
            // winning seat.
            try { // UUID invalide : victoire non comptée
                TalmeroStats.playerWin(player.level().getServer(),
                        UUID.fromString(game.seats[game.winner].uuid));
            } catch (IllegalArgumentException ignored) {
            }
        }

        private void open(ServerPlayer player, int seat) {
            // Passes true, whereas broadcast sends the same per-seat view with false.
            Network.showTable(player, worldPosition, game.view(seat), true);
        }

        private void broadcast() {
            for (int s = 0; s < 2; s++) {
                if (online(s) instanceof ServerPlayer peer) {
                    Network.showTable(peer, worldPosition, game.view(s), false);
                }
            }
        }

        private Player online(int seat) {
            // Returns null for an empty seat or when the entity has no level; getPlayerByUUID can
            // also return null when that player is not in this level.
            if (seatUuid[seat].isEmpty() || level == null) {
                return null;
            }
            return level.getPlayerByUUID(UUID.fromString(seatUuid[seat]));
        }

        private static void tell(ServerPlayer player, String message) {
            Talmero.displayMessage(player, Component.literal(message), false);
        }

        private void changed() {
            // Marks the entity so the new state is saved with the chunk.
            setChanged();
            if (level != null) { // relit getUpdateTag → tout le monde affiche le même état
                level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
            }
        }

        @Override
        protected void saveAdditional(ValueOutput tag) {
            super.saveAdditional(tag);
            // Both seats are always written, empty strings included, so loadAdditional reads them
            // back as free seats.
            for (int s = 0; s < 2; s++) {
                tag.putString("seat" + s, seatUuid[s]);
                tag.putString("name" + s, seatName[s]);
                tag.putIntArray("deck" + s, decks.get(s).stream().mapToInt(Integer::intValue).toArray());
            }
            // The game key is written only while a game exists; loadAdditional treats its absence
            // as no game.
            if (game != null) {
                tag.putString("game", game.save());
            }
            tag.putInt("mat", mat);
        }

        @Override
        protected void loadAdditional(ValueInput tag) {
            super.loadAdditional(tag);
            mat = tag.getIntOr("mat", -1);
            // Only getUpdateTag writes "view", so its presence marks a client update, and seats,
            // decks and game are left untouched. Tags written by saveAdditional lack it and take
            // the full load path below.
            if (tag.getString("view").isPresent()) { // paquet réseau : on ne montre que la vue
                clientView = JsonParser.parseString(tag.getString("view").orElse("")).getAsJsonObject();
                return;
            }
            for (int s = 0; s < 2; s++) {
                seatUuid[s] = tag.getString("seat" + s).orElse("");
                seatName[s] = tag.getString("name" + s).orElse("");
                List<Integer> list = decks.get(s);
                list.clear();
                // A missing deck array loads as an empty deck.
                for (int id : tag.getIntArray("deck" + s).orElse(new int[0])) {
                    list.add(id);
                }
            }
            game = tag.getString("game").isPresent() ? Game.load(tag.getString("game").orElse("")) : null;
        }

        /** Ce que le client voit : la vue du spectateur, ou de qui attend encore. */
        @Override
        public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
            // Only the view and the mat are sent, so clients never receive seat UUIDs, decks or
            // the full game state.
            CompoundTag tag = new CompoundTag();
            JsonObject view;
            if (game != null) {
                // During a game every client receives the spectator view (seat -1), not either
                // player's own view.
                view = game.view(-1);
            } else {
                view = new JsonObject();
                // Without a game the view holds only the names of seated players joined by " • ",
                // or an empty string when nobody is seated.
                String names = String.join(" • ", Arrays.stream(seatName)
                        .filter(n -> !n.isEmpty()).toList());
                view.addProperty("waiting", names);
            }
            tag.putString("view", view.toString());
            tag.putInt("mat", mat);
            return tag;
        }

        @Override
        public Packet<ClientGamePacketListener> getUpdatePacket() {
            // The packet carries the contents of getUpdateTag, which loadAdditional recognises by
            // its view key.
            return ClientboundBlockEntityDataPacket.create(this);
        }
    }
}
