/*
 * Runs one card duel per player against a boss AI, held in a static map keyed by player UUID and
 * mirrored into persistent player data under SAVE. challenge checks the player's binder deck,
 * builds a Game with the player at seat 0 and the boss at seat 1, and opens the table. action
 * applies each client move to seat 0, lets BossAI answer for seat 1, then calls finish once the
 * game ends and refreshes the view. Every show call rewrites the save, and battle() rebuilds a
 * lost in-memory entry from it, so a duel survives logout and restart.
 */
package fr.talmero.collections;

import com.google.gson.JsonObject;

import fr.talmero.collections.platform.PersistentPlayerData;
import fr.talmero.collections.tcg.BossAI;
import fr.talmero.collections.tcg.DeckValidator;
import fr.talmero.collections.tcg.Game;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.item.ItemStack;

public final class BossBattles {
    /**
     * Per-duel state; rewarded is persisted so a reloaded finished duel never pays out twice.
     */
    private static final class Battle {
        final String boss; final Game game; final boolean hard;
        final ServerBossEvent bar; boolean rewarded;
        /**
         * Hard duels get a purple bar, normal ones red.
         */
        Battle(String boss, Game game, boolean hard) { this.boss = boss; this.game = game; this.hard = hard; this.bar = new ServerBossEvent(UUID.randomUUID(), Component.literal(boss), hard ? BossEvent.BossBarColor.PURPLE : BossEvent.BossBarColor.RED, BossEvent.BossBarOverlay.NOTCHED_6); }
    }
    private static final Map<UUID, Battle> BATTLES = new HashMap<>();
    private static final String SAVE = "talmero_boss";

    public static void challenge(ServerPlayer player, TalmeroBoss boss) {
        Battle current = battle(player);
        // A running duel against the same boss just reopens the table, while one against a
        // different boss blocks the new challenge.
        if (current != null) { if (current.boss.equals(boss.bossName())) show(player, current, true); else tell(player, "Termine d'abord ton duel contre " + current.boss + "."); return; }
        ItemStack binder = Talmero.findBinder(player);
        if (binder.isEmpty()) { tell(player, boss.bossName() + " : Reviens avec ton classeur et un deck prêt !"); return; }
        var deck = Talmero.deck(binder);
        var result = DeckValidator.validate(deck, Talmero::cardName);
        if (!result.valid()) { tell(player, "« " + Talmero.deckName(binder) + " » : " + result); return; }
        // Expands the id-to-count deck map into one entry per copy, e.g. {12=2, 7=1} gives three
        // entries, 12, 12 and 7, in map iteration order.
        var seat0 = new ArrayList<Integer>(); deck.forEach((id, count) -> { for (int i = 0; i < count; i++) seat0.add(id); });
        String bossName = boss.bossName();
        // The boss's seat id is prefixed "boss:", and its deck is derived from clan, name hash and
        // difficulty, so the same boss always gets the same deck inputs; the shuffle seed comes
        // from the player's random source.
        Game game = Game.create(new String[] { player.getStringUUID(), "boss:" + bossName }, new String[] { player.getGameProfile().name(), bossName }, List.of(seat0, BossAI.deck(boss.clan(), bossName.hashCode(), boss.hard())), player.getRandom().nextLong());
        current = new Battle(bossName, game, boss.hard());
        BATTLES.put(player.getUUID(), current);
        // Gives the AI its chance to act for seat 1 before the table is first shown.
        BossAI.play(game, 1, current.hard);
        tell(player, bossName + " accepte le duel" + (boss.hard() ? " (difficulté Hard)" : "") + " ! (deck « " + Talmero.deckName(binder) + " »)");
        show(player, current, true);
    }

    public static void action(ServerPlayer player, String json) {
        Battle current = battle(player);
        if (current == null) return;
        Game.Action action;
        // Malformed JSON is dropped silently, with no message and no refresh.
        try { action = Game.Action.parse(json); } catch (Exception exception) { return; }
        // Leaving an unfinished duel counts as a concession by seat 0, so finish can still settle
        // it before the memory entry and the save are both deleted.
        if (action.type().equals("leave")) { if (current.game.phase != Game.Phase.ENDED) current.game.act(0, new Game.Action("concede", -1, -1, 0, new int[0])); finish(player, current); BATTLES.remove(player.getUUID()); PersistentPlayerData.get(player).remove(SAVE); return; }
        // A non-null result is a rejection message; the AI still runs and the view still refreshes
        // so the client resyncs.
        String error = current.game.act(0, action);
        if (error != null) tell(player, error);
        BossAI.play(current.game, 1, current.hard);
        if (current.game.phase == Game.Phase.ENDED) finish(player, current);
        show(player, current, false);
    }

    /**
     * Always strips the boss bar, but settles the outcome only once and only for an ended game,
     * whether reached through action or leave.
     */
    private static void finish(ServerPlayer player, Battle battle) {
        battle.bar.removeAllPlayers();
        if (battle.rewarded || battle.game.phase != Game.Phase.ENDED) return;
        battle.rewarded = true;
        // Seat 0 is the player, so winner 0 means the boss was beaten.
        if (battle.game.winner == 0) {
            TalmeroStats.bossWin(player.level().getServer(), player.getUUID());
            var loot = new ArrayList<ItemStack>(); RandomSource random = player.getRandom();
            if (battle.hard) {
                // Hard wins pay one random card from the "hors-serie" set plus two random
                // displays; normal wins pay one display and one playmat.
                var rarest = Catalog.ALL.stream().filter(card -> card.set().equals("hors-serie")).toList();
                loot.add(new ItemStack(Talmero.CARDS.get(rarest.get(random.nextInt(rarest.size())).id()).get()));
                for (int i = 0; i < 2; i++) loot.add(new ItemStack(Talmero.DISPLAYS.get(random.nextInt(Talmero.DISPLAYS.size())).get()));
            } else {
                loot.add(new ItemStack(Talmero.DISPLAYS.get(random.nextInt(Talmero.DISPLAYS.size())).get()));
                loot.add(new ItemStack(Talmero.PLAYMATS.get(random.nextInt(Talmero.PLAYMATS.size())).get()));
            }
            // Copies are handed out so loot keeps its stacks for the names listed in the message.
            loot.forEach(stack -> Talmero.give(player, stack.copy()));
            tell(player, battle.boss + " est vaincu ! Récompense : " + String.join(", ", loot.stream().map(stack -> stack.getHoverName().getString()).toList()) + ".");
        } else tell(player, battle.boss + " remporte le duel. Retente ta chance !");
    }

    private static void show(ServerPlayer player, Battle battle, boolean open) {
        var game = battle.game;
        battle.bar.setName(Component.literal(battle.boss + "  •  " + game.seats[0].score + " - " + game.seats[1].score));
        // The bar drains as the player scores: score 2 gives (5-2)/5 = 0.6, and any score of 5 or
        // more clamps to 0.
        battle.bar.setProgress(Math.max(0, 5 - game.seats[0].score) / 5f);
        // Once the game has ended the bar is not re-added, leaving finish's removal in place.
        if (game.phase != Game.Phase.ENDED) battle.bar.addPlayer(player);
        JsonObject view = game.view(0); view.addProperty("boss", battle.boss);
        Network.showTable(player, BlockPos.ZERO, view, open);
        // Snapshot of the whole duel, written on every refresh so the save never lags the table.
        var tag = new CompoundTag(); tag.putString("boss", battle.boss); tag.putString("game", game.save()); tag.putBoolean("rewarded", battle.rewarded); tag.putBoolean("hard", battle.hard);
        PersistentPlayerData.get(player).put(SAVE, tag);
    }

    private static Battle battle(ServerPlayer player) {
        Battle current = BATTLES.get(player.getUUID());
        if (current == null && PersistentPlayerData.get(player).contains(SAVE)) {
            // Missing fields fall back to an empty boss name, an empty game string, false for hard
            // and false for rewarded.
            var tag = PersistentPlayerData.get(player).getCompound(SAVE).orElse(new CompoundTag());
            try { current = new Battle(tag.getString("boss").orElse(""), Game.load(tag.getString("game").orElse("")), tag.getBoolean("hard").orElse(false)); current.rewarded = tag.getBoolean("rewarded").orElse(false); BATTLES.put(player.getUUID(), current); }
            catch (Exception ignored) { PersistentPlayerData.get(player).remove(SAVE); }
        }
        return current;
    }

    /**
     * Drops only the in-memory entry and its bar; the persisted save stays, and battle() reloads
     * it on the player's next challenge or action.
     */
    public static void logout(ServerPlayer player) { var current = BATTLES.remove(player.getUUID()); if (current != null) current.bar.removeAllPlayers(); }
    private static void tell(ServerPlayer player, String text) { Talmero.displayMessage(player, Component.literal(text), false); }
    private BossBattles() {}
}
