// Stand-in host (not part of Minecraft): starts the server, the mod and the clients, and runs the console's commands.
package standin.host;

import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.villager.AbstractVillager;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomModelData;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Drives a scripted game session: run builds the server, calls each listed mod and client
 * entrypoint, restores the saved level, then reads console lines one at a time. Each line goes
 * through command, and afterwards all server and client task queues are drained. Static fields
 * hold the one server, the game folder, the title-screen client used while nobody is logged in,
 * and the player whose commands are being played; makeCurrent keeps the current client in step
 * with that player. A CommandError or other RuntimeException from a command prints as an error
 * line and the script goes on. A restart command saves players, stored data and world changes
 * before run returns true.
 */
public final class Host {
    private static MinecraftServer server;
    private static Path gameDir;
    private static Minecraft title;
    private static ServerPlayer current;

    /** Plays the script until it ends (false) or asks for a restart (true, after saving everything). */
    public static boolean run(List<String> mainEntrypoints, List<String> clientEntrypoints, BufferedReader in,
            PrintStream out, Path gameDir) throws Exception {
        Out.out = out;
        Host.gameDir = gameDir;
        server = new MinecraftServer(gameDir);
        current = null;
        ClassLoader loader = Host.class.getClassLoader();
        for (String name : mainEntrypoints) {
            ((ModInitializer) Class.forName(name, true, loader).getConstructor().newInstance()).onInitialize();
        }
        loadLevel();
        title = Minecraft.create(null, gameDir);
        title.level = server.clientLevel;
        Minecraft.setCurrent(title);
        for (String name : clientEntrypoints) {
            ((ClientModInitializer) Class.forName(name, true, loader).getConstructor().newInstance()).onInitializeClient();
        }
        title.gui.setScreen(new TitleScreen());
        drain();
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            Out.line("> " + line);
            try {
                if (command(line.split("\\s+"), line)) {
                    save();
                    return true;
                }
            } catch (CommandError e) {
                Out.line("error: " + e.getMessage());
            } catch (RuntimeException e) {
                Out.line("error: unexpected " + e);
                e.printStackTrace(out);
            }
            drain();
        }
        return false;
    }

    /** Entity #n of the overworld, or null. */
    public static Entity entity(int n) {
        return server.overworld().getEntity(n);
    }

    private static final class CommandError extends RuntimeException {
        CommandError(String message) {
            super(message);
        }
    }

    /** Server tasks and every client's tasks, until none are left. */
    private static void drain() {
        boolean ran;
        do {
            ran = server.runTasks();
            for (Minecraft mc : Minecraft.all()) ran |= mc.runTasks();
        } while (ran);
    }

    private static boolean command(String[] a, String line) {
        ServerLevel level = server.overworld();
        switch (a[0]) {
            case "login" -> login(arg(a, 1));
            case "logout" -> logout(player());
            case "as" -> {
                ServerPlayer p = server.getPlayerList().getPlayerByName(arg(a, 1));
                if (p == null) throw new CommandError(a[1] + " is not logged in");
                makeCurrent(p);
            }
            case "restart" -> { return true; }
            case "gamemode" -> {
                GameType mode = switch (arg(a, 1)) {
                    case "creative" -> GameType.CREATIVE;
                    case "survival" -> GameType.SURVIVAL;
                    default -> throw new CommandError("game mode is creative or survival");
                };
                player().setGameMode(mode);
                Out.to(name(player()), "game mode: " + a[1]);
            }
            case "give" -> {
                Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(arg(a, 1)));
                if (item == null) throw new CommandError("unknown item " + a[1]);
                ItemStack stack = new ItemStack(item, a.length > 2 ? number(a[2]) : 1);
                Out.to(name(player()), "given " + AbstractVillager.describe(stack));
                if (!player().getInventory().add(stack)) player().drop(stack, false);
            }
            case "inv" -> {
                Inventory inv = player().getInventory();
                Out.to(name(player()), "inventory:");
                for (int i = 0; i < inv.getContainerSize(); i++) {
                    ItemStack stack = inv.getItem(i);
                    CustomModelData model = stack.get(DataComponents.CUSTOM_MODEL_DATA);
                    if (!stack.isEmpty()) Out.line("  " + i + (i == inv.getSelectedSlot() ? "*" : "") + ": "
                            + AbstractVillager.describe(stack) + " (" + stack.getHoverName().getString() + ")"
                            + (model == null ? "" : " model " + model.floats()));
                }
            }
            case "select" -> {
                int slot = number(arg(a, 1));
                if (slot < 0 || slot > 8) throw new CommandError("slot is 0 to 8");
                player().getInventory().setSelectedSlot(slot);
            }
            case "sneak" -> player().setShiftKeyDown(arg(a, 1).equals("on"));
            case "use" -> {
                closeTrade(player());
                player().getMainHandItem().getItem().use(level, player(), InteractionHand.MAIN_HAND);
            }
            case "summon" -> {
                EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse(arg(a, 1)));
                if (type == null) throw new CommandError("unknown entity " + a[1]);
                Entity entity = type.create(level, EntitySpawnReason.COMMAND);
                if (entity == null) throw new CommandError("cannot summon " + a[1]);
                entity.snapTo(decimal(arg(a, 2)), decimal(arg(a, 3)), decimal(arg(a, 4)), 0, 0);
                level.addFreshEntity(entity);
                announce(entity);
            }
            case "interact" -> {
                closeTrade(player());
                target(a).interact(player(), InteractionHand.MAIN_HAND);
            }
            case "attack" -> {
                Entity target = target(a);
                // Every attack deals a flat 1.0 damage from a plain player source, unlike the
                // game, where the held item's attack damage applies.
                target.hurtServer(level, new DamageSource(player()), 1.0F);
                if (target.isRemoved()) Out.line("#" + target.getId() + " " + target.getType() + " removed");
            }
            case "trade" -> trade(player(), number(arg(a, 1)));
            case "place" -> {
                if (!(player().getMainHandItem().getItem() instanceof BlockItem item)) throw new CommandError("not holding a block");
                Direction facing = Direction.valueOf(arg(a, 4).toUpperCase(Locale.ROOT));
                if (facing.get2DDataValue() < 0) throw new CommandError("facing is north, south, east or west");
                player().setYRot(facing.get2DDataValue() * 90);
                BlockPos pos = pos(a);
                ItemStack stack = player().getMainHandItem();
                if (item.place(new BlockPlaceContext(level, player(), InteractionHand.MAIN_HAND, stack, hit(pos))) == InteractionResult.FAIL) {
                    throw new CommandError("cannot place " + BuiltInRegistries.BLOCK.getKey(item.getBlock()) + " here");
                }
                Out.to(name(player()), "placed " + level.getBlockState(pos));
            }
            case "useon" -> {
                closeTrade(player());
                BlockPos pos = pos(a);
                BlockState state = level.getBlockState(pos);
                if (state.useItemOn(player().getMainHandItem(), level, player(), InteractionHand.MAIN_HAND, hit(pos))
                        == InteractionResult.TRY_WITH_EMPTY_HAND) {
                    state.useWithoutItem(level, player(), hit(pos));
                }
            }
            case "break" -> {
                BlockPos pos = pos(a);
                BlockState state = level.getBlockState(pos);
                if (state.isAir() || !state.getFluidState().isEmpty()) throw new CommandError("nothing to break");
                state.getBlock().playerWillDestroy(level, pos, state, player());
                level.destroyBlock(pos, !player().isCreative(), player());
                Out.to(name(player()), "broke " + state);
            }
            case "block" -> {
                BlockPos pos = pos(a);
                Out.line(pos.getX() + " " + pos.getY() + " " + pos.getZ() + ": " + level.getBlockState(pos));
                BlockEntity be = level.getBlockEntity(pos);
                if (be != null) Out.line("  " + BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(be.getType()) + " "
                        + NbtJson.write(be.saveCustomOnly(null)));
            }
            case "tick" -> {
                int n = a.length > 1 ? number(a[1]) : 1;
                for (int i = 0; i < n; i++) {
                    level.tick();
                    for (Minecraft mc : Minecraft.all()) {
                        Minecraft previous = Minecraft.getInstance();
                        Minecraft.setCurrent(mc);
                        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(mc);
                        Minecraft.setCurrent(previous);
                    }
                    drain();
                }
            }
            case "generate" -> generate(level, Identifier.parse(arg(a, 1)), number(arg(a, 2)), number(arg(a, 3)));
            default -> {
                if (!ClientCommands.handle(line)) throw new CommandError("unknown command");
            }
        }
        return false;
    }

    private static String arg(String[] a, int i) {
        if (i >= a.length) throw new CommandError("missing argument");
        return a[i];
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw new CommandError("not a number: " + s);
        }
    }

    private static double decimal(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new CommandError("not a number: " + s);
        }
    }

    private static BlockPos pos(String[] a) {
        return new BlockPos(number(arg(a, 1)), number(arg(a, 2)), number(arg(a, 3)));
    }

    private static BlockHitResult hit(BlockPos pos) {
        // Every use or placement hits the block's center on its top face, whereas the game takes
        // the face and point from the player's ray trace.
        return new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
    }

    private static Entity target(String[] a) {
        Entity entity = entity(number(arg(a, 1).replace("#", "")));
        if (entity == null) throw new CommandError("no entity #" + a[1].replace("#", ""));
        return entity;
    }

    private static ServerPlayer player() {
        if (current == null) throw new CommandError("nobody is logged in");
        return current;
    }

    private static String name(ServerPlayer player) {
        return player.getGameProfile().name();
    }

    private static void announce(Entity e) {
        Out.line(String.format(Locale.ROOT, "#%d %s at %.1f %.1f %.1f", e.getId(), e.getType(), e.getX(), e.getY(), e.getZ()));
    }

    private static void makeCurrent(ServerPlayer player) {
        current = player;
        Minecraft.setCurrent(player == null ? title : Minecraft.of(player));
    }

    private static Path playerFile(UUID id) {
        // Player data is kept as one JSON file per UUID, where the game writes NBT .dat files
        // under playerdata.
        return gameDir.resolve("playerdata").resolve(id + ".json");
    }

    private static void login(String name) {
        if (server.getPlayerList().getPlayerByName(name) != null) throw new CommandError(name + " is already logged in");
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(server, server.overworld(), new GameProfile(id, name));
        if (Files.exists(playerFile(id))) player.load(new ValueInput(NbtJson.load(playerFile(id))));
        // Every login puts the player at 0.5 65 0.5 facing south after any saved data is loaded,
        // so a saved position is overwritten, unlike the game, which restores the stored position.
        player.snapTo(0.5, 65, 0.5, 0, 0);
        server.getPlayerList().getPlayers().add(player);
        Minecraft mc = Minecraft.create(player, gameDir);
        mc.level = server.clientLevel;
        makeCurrent(player);
        Out.line(name + " joined the game");
        for (BlockEntity be : server.overworld().blockEntities()) {
            Packet<?> packet = be.getUpdatePacket();
            if (packet != null) player.connection.send(packet);
        }
    }

    private static void savePlayer(ServerPlayer player) {
        CompoundTag tag = new CompoundTag();
        player.saveWithoutId(new ValueOutput(tag));
        NbtJson.save(playerFile(player.getUUID()), tag);
    }

    private static void logout(ServerPlayer player) {
        closeTrade(player);
        savePlayer(player);
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.connection, server);
        server.getPlayerList().getPlayers().remove(player);
        Minecraft.of(player).remove();
        Out.line(name(player) + " left the game");
        List<ServerPlayer> online = server.getPlayerList().getPlayers();
        makeCurrent(online.isEmpty() ? null : online.getFirst());
    }

    /** The merchant list the player has open closes. */
    private static void closeTrade(ServerPlayer player) {
        AbstractVillager merchant = merchant(player);
        if (merchant != null) merchant.setTradingPlayer(null);
    }

    private static AbstractVillager merchant(ServerPlayer player) {
        for (Entity e : player.level().getAllEntities()) {
            if (e instanceof AbstractVillager v && v.getTradingPlayer() == player) return v;
        }
        return null;
    }

    /** Offer n (from 1) of the open merchant list, paid from the whole inventory. */
    private static void trade(ServerPlayer player, int n) {
        AbstractVillager merchant = merchant(player);
        if (merchant == null) throw new CommandError("no merchant list is open");
        if (n < 1 || n > merchant.getOffers().size()) throw new CommandError("no offer " + n);
        MerchantOffer offer = merchant.getOffers().get(n - 1);
        ItemStack cost = offer.getCostA();
        Inventory inv = player.getInventory();
        int owned = 0;
        for (int i = 0; i < inv.getContainerSize(); i++) if (inv.getItem(i).is(cost.getItem())) owned += inv.getItem(i).getCount();
        String deal = AbstractVillager.describe(cost) + " -> " + AbstractVillager.describe(offer.getResult());
        if (owned < cost.getCount() || offer.isOutOfStock()) {
            Out.to(name(player), "trade refused: " + deal);
            merchant.notifyTradeUpdated(ItemStack.EMPTY);
            return;
        }
        for (int i = 0, left = cost.getCount(); i < inv.getContainerSize() && left > 0; i++) {
            if (inv.getItem(i).is(cost.getItem())) left -= inv.getItem(i).split(left).getCount();
        }
        ItemStack result = offer.getResult().copy();
        if (!inv.add(result)) player.drop(result, false);
        Out.to(name(player), "traded: " + deal);
        merchant.notifyTrade(offer);
    }

    private static void generate(ServerLevel level, Identifier id, int x, int z) {
        String path = "/data/" + id.getNamespace() + "/worldgen/structure/" + id.getPath() + ".json";
        CompoundTag json;
        try (InputStream in = Host.class.getResourceAsStream(path)) {
            if (in == null) throw new CommandError("unknown structure " + id);
            json = (CompoundTag) NbtJson.fromData(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        StructureType<?> type = BuiltInRegistries.STRUCTURE_TYPE.getValue(Identifier.parse(json.getString("type").orElse("")));
        if (type == null) throw new CommandError("unknown structure type " + json.getString("type").orElse(""));
        Structure structure = type.codec().decode(json);
        ChunkPos chunk = new ChunkPos(new BlockPos(x, 0, z));
        List<StructurePiece> pieces = structure.generate(level.getGenerator(), level, chunk);
        if (pieces.isEmpty()) {
            Out.line("nothing generated in chunk " + chunk.x() + " " + chunk.z());
            return;
        }
        BoundingBox box = pieces.stream().map(StructurePiece::getBoundingBox).reduce((p, q) -> new BoundingBox(
                Math.min(p.minX(), q.minX()), Math.min(p.minY(), q.minY()), Math.min(p.minZ(), q.minZ()),
                Math.max(p.maxX(), q.maxX()), Math.max(p.maxY(), q.maxY()), Math.max(p.maxZ(), q.maxZ()))).orElseThrow();
        Map<BlockPos, BlockState> before = new HashMap<>();
        forEach(box, pos -> before.put(pos, level.getBlockState(pos)));
        List<Entity> old = List.copyOf(level.getAllEntities());
        RandomSource random = RandomSource.create(level.getRandom().nextLong());
        for (int cx = box.minX() >> 4; cx <= box.maxX() >> 4; cx++) {
            for (int cz = box.minZ() >> 4; cz <= box.maxZ() >> 4; cz++) {
                ChunkPos cp = new ChunkPos(cx, cz);
                BoundingBox chunkBox = new BoundingBox(cp.getMinBlockX(), level.getMinY(), cp.getMinBlockZ(),
                        cp.getMinBlockX() + 15, level.getMinY() + level.getHeight() - 1, cp.getMinBlockZ() + 15);
                for (StructurePiece piece : pieces) {
                    if (!piece.getBoundingBox().intersects(chunkBox)) continue;
                    BoundingBox b = piece.getBoundingBox();
                    piece.postProcess(level, new StructureManager(), level.getGenerator(), random, chunkBox, cp,
                            new BlockPos((b.minX() + b.maxX()) / 2, b.minY(), (b.minZ() + b.maxZ()) / 2));
                }
            }
        }
        Map<String, Integer> counts = new TreeMap<>();
        forEach(box, pos -> {
            BlockState now = level.getBlockState(pos);
            if (!now.equals(before.get(pos))) counts.merge(String.valueOf(BuiltInRegistries.BLOCK.getKey(now.getBlock())), 1, Integer::sum);
        });
        Out.line("generated " + id + " in chunk " + chunk.x() + " " + chunk.z() + " (" + box.minX() + " " + box.minY() + " "
                + box.minZ() + " to " + box.maxX() + " " + box.maxY() + " " + box.maxZ() + "):");
        counts.forEach((block, count) -> Out.line("  " + block + ": " + count));
        level.getAllEntities().stream().filter(e -> !old.contains(e)).forEach(Host::announce);
    }

    private static void forEach(BoundingBox box, java.util.function.Consumer<BlockPos> action) {
        for (int x = box.minX(); x <= box.maxX(); x++)
            for (int y = box.minY(); y <= box.maxY(); y++)
                for (int z = box.minZ(); z <= box.maxZ(); z++) action.accept(new BlockPos(x, y, z));
    }

    // ---- Saves: gameDir/playerdata/UUID.json, gameDir/level.json, gameDir/data/NS/PATH.json ----

    private static void save() {
        server.getPlayerList().getPlayers().forEach(Host::savePlayer);
        ServerLevel level = server.overworld();
        level.getDataStorage().saveAll();
        CompoundTag tag = new CompoundTag();
        tag.put("time", new LongTag(level.getGameTime()));
        ListTag blocks = new ListTag();
        level.changedBlocks().forEach((pos, state) -> {
            CompoundTag b = new CompoundTag();
            b.putIntArray("pos", new int[] { pos.getX(), pos.getY(), pos.getZ() });
            b.putString("block", String.valueOf(BuiltInRegistries.BLOCK.getKey(state.getBlock())));
            CompoundTag properties = new CompoundTag();
            state.getValues().forEach((p, v) -> properties.putString(p.getName(), valueName(p, v)));
            b.put("properties", properties);
            BlockEntity be = level.getBlockEntity(pos);
            if (be != null) b.put("entity", be.saveCustomOnly(null));
            blocks.add(b);
        });
        tag.put("blocks", blocks);
        ListTag entities = new ListTag();
        for (Entity e : level.getAllEntities()) {
            CompoundTag data = new CompoundTag();
            data.putString("id", e.getType().toString());
            e.saveWithoutId(new ValueOutput(data));
            entities.add(data);
        }
        tag.put("entities", entities);
        // The whole level is written as one JSON file listing the changed blocks and all entities,
        // unlike the game's region files.
        NbtJson.save(gameDir.resolve("level.json"), tag);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String valueName(Property<T> property, Comparable<?> value) {
        return property.getName((T) value);
    }

    private static <T extends Comparable<T>> BlockState with(BlockState state, Property<T> property, String value) {
        return state.setValue(property, property.getValue(value).orElseThrow());
    }

    private static void loadLevel() {
        Path file = gameDir.resolve("level.json");
        if (!Files.exists(file)) return;
        ServerLevel level = server.overworld();
        CompoundTag tag = NbtJson.load(file);
        level.setGameTime(tag.get("time").asNumber().orElseThrow().longValue());
        List<CompoundTag> withEntity = new ArrayList<>();
        for (Tag t : tag.getList("blocks").orElseGet(ListTag::new)) {
            CompoundTag b = (CompoundTag) t;
            int[] p = b.getIntArray("pos").orElseThrow();
            BlockPos pos = new BlockPos(p[0], p[1], p[2]);
            Block block = BuiltInRegistries.BLOCK.getValue(Identifier.parse(b.getString("block").orElseThrow()));
            BlockState state = block.defaultBlockState();
            CompoundTag properties = b.getCompound("properties").orElseGet(CompoundTag::new);
            for (Property<?> property : block.getStateDefinition().getProperties()) {
                if (properties.contains(property.getName())) state = with(state, property, properties.getString(property.getName()).orElseThrow());
            }
            level.setBlock(pos, state, Block.UPDATE_KNOWN_SHAPE);
            server.clientLevel.setBlock(pos, state, Block.UPDATE_KNOWN_SHAPE);
            if (b.contains("entity")) withEntity.add(b);
        }
        for (CompoundTag b : withEntity) {
            int[] p = b.getIntArray("pos").orElseThrow();
            BlockEntity be = level.getBlockEntity(new BlockPos(p[0], p[1], p[2]));
            if (be != null) be.loadWithComponents(new ValueInput(b.getCompound("entity").orElseThrow()));
        }
        for (Tag t : tag.getList("entities").orElseGet(ListTag::new)) {
            CompoundTag data = (CompoundTag) t;
            EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse(data.getString("id").orElseThrow()));
            Entity entity = type == null ? null : type.create(level, EntitySpawnReason.LOAD);
            if (entity == null) continue;
            entity.load(new ValueInput(data));
            level.addFreshEntity(entity);
        }
    }

    private Host() {}
}
