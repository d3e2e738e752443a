/*
 * play drives one seat through Game.act until that seat must wait. It answers the mulligan, then
 * repeats step, which tries actions in a fixed priority: finish a scoring, place or unstack
 * Terrains, auto-score, add a Terrain, then play a card through pose. When none of these applies,
 * step ends the turn. An action counts as accepted when act returns null. deck separately builds a
 * seeded opponent deck under the validator's limits.
 */
package fr.talmero.collections.tcg;

import fr.talmero.collections.Catalog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/** AI adverse du mode boss : pose des Terrains, score quand elle domine un
 * slot et joue la carte la mieux notée en payant avec les cartes les moins utiles. */
public final class BossAI {
    private BossAI() {}

    private static final int[] NONE = new int[0];

    public static void play(Game g, int ai) {
        play(g, ai, false);
    }

    public static void play(Game g, int ai, boolean hard) {
        // Caps one call at 80 steps, since step keeps returning true for as long as act accepts
        // actions.
        int guard = 0;
        while (guard++ < 80 && g.phase != Game.Phase.ENDED) {
            if (g.phase == Game.Phase.MULLIGAN) {
                if (!g.seats[ai].mulliganDone)
                    g.act(ai, action(hard && count(g.seats[ai].hand, true) == 0 ? "mulligan" : "keep"));
                return;
            }
            if (g.active != ai) return;
            if (!step(g, ai, hard)) return;
        }
        // Reached only when the guard ran out during the AI's turn; the turn is then ended, unless
        // a scoring is pending.
        if (g.phase != Game.Phase.ENDED && g.active == ai && g.scoring < 0)
            g.act(ai, action("end"));
    }

    private static boolean step(Game g, int ai, boolean hard) {
        List<Game.Card> hand = g.seats[ai].hand;
        if (g.scoring >= 0) return g.act(ai, action("finishscore")) == null;
        if (g.phase == Game.Phase.CHECK_TERRAINS) {
            Game.Card terrain = first(hand, true);
            int slot = emptySlot(g);
            // In the Terrain check phase, the first Terrain in hand goes to the first empty slot.
            // If there is no Terrain, no empty slot, or act refuses, the AI unstacks instead.
            if (terrain != null && slot >= 0 && g.act(ai, new Game.Action("terrain", terrain.uid, slot, 0, NONE)) == null)
                return true;
            return g.act(ai, action("unstack")) == null;
        }
        for (int i = 0; i < Game.SLOTS; i++) {
            int mine = g.sideForce(i, ai);
            int theirs = g.sideForce(i, 1 - ai);
            // A slot is skipped unless it is scorable and this side has at least AUTO_SCORE force.
            // The opposing side must also be empty, or weaker than this side.
            if (!g.scorable(i) || mine < Game.AUTO_SCORE || !g.slots[i].sides.get(1 - ai).isEmpty() && mine <= theirs) continue;
            if (g.act(ai, new Game.Action("autoscore", -1, i, 0, NONE)) == null) return true;
        }
        // Places a Terrain only while slots are free and at least two Terrains are in hand, so one
        // stays in hand.
        if (g.terrainCount() < Game.SLOTS && count(hand, true) >= 2) {
            Game.Card terrain = first(hand, true);
            if (g.act(ai, new Game.Action("terrain", terrain.uid, emptySlot(g), 0, NONE)) == null)
                return true;
        }
        // When no card can be played, the turn ends and false stops the loop in play.
        if (g.poses < Game.POSES && pose(g, ai, hard)) return true;
        g.act(ai, action("end"));
        return false;
    }

    private static boolean pose(Game g, int ai, boolean hard) {
        List<Game.Card> hand = g.seats[ai].hand;
        Game.Card best = null;
        int bestSlot = -1;
        double bestScore = Double.NEGATIVE_INFINITY;
        for (Game.Card card : hand) {
            CardData.Info info = CardData.get(card.id);
            // Skips cards with no data, Terrains, cards lacking cost or force, and cards costing
            // more than the rest of the hand can pay.
            if (info == null || info.terrain() || !info.playable() || info.cost() > hand.size() - 1) continue;
            for (int i = 0; i < Game.SLOTS; i++) {
                if (g.slots[i].terrain == null) continue;
                int mine = g.sideForce(i, ai);
                int after = mine + info.force();
                int theirs = g.sideForce(i, 1 - ai);
                // Example: a force 5, cost 2 card on a slot where this side has 3 gives after = 8,
                // so the score is 5 - 3 + 4 = 6 before the bonuses.
                double score = info.force() - info.cost() * 1.5 + after * 0.5;
                if (mine >= Game.AUTO_SCORE && mine > theirs) score -= 8;
                if (after >= Game.AUTO_SCORE && after > theirs) score += 8;
                if (hard && theirs >= 8 && mine < theirs && after >= theirs) score += 9;
                // The strict comparison keeps the first card and slot found when scores are equal.
                if (score > bestScore) {
                    bestScore = score;
                    best = card;
                    bestSlot = i;
                }
            }
        }
        if (best == null) return false;
        int[] cost = cheapest(hand, best, CardData.get(best.id).cost());
        return g.act(ai, new Game.Action("play", best.uid, bestSlot, 0, cost)) == null;
    }

    /**
     * The payment is the n cards that sort lowest. A card with no rules data sorts first, and a
     * missing force counts as 0. The first Terrain of the hand sorts last, so it is kept.
     */
    private static int[] cheapest(List<Game.Card> hand, Game.Card played, int n) {
        ArrayList<Game.Card> others = new ArrayList<>(hand);
        others.remove(played);
        Game.Card keptTerrain = first(others, true);
        // Example with n = 2 and remaining cards of force 4, force 2 and a second Terrain: the
        // keys are 4, 2 and 1.5, so the Terrain and the force 2 card are paid.
        others.sort(Comparator.comparingDouble(c -> {
            CardData.Info info = CardData.get(c.id);
            if (info == null) return -1.0;
            if (info.terrain()) {
                if (c == keptTerrain) {
                    return 100.0;
                }
                return 1.5;
            }
            return info.force() == null ? 0.0 : info.force();
        }));
        int[] cost = new int[n];
        // n never exceeds the remaining cards, because pose only picks cards whose cost is at most
        // the hand size minus one.
        for (int i = 0; i < n; i++) cost[i] = others.get(i).uid;
        return cost;
    }

    /** Deck adverse : 10 Terrains, 50 cartes, 3 exemplaires max par nom. */
    public static List<Integer> deck(String clan, long seed) {
        return deck(clan, seed, false);
    }

    public static List<Integer> deck(String clan, long seed, boolean hard) {
        // A single Random seeded once shuffles the three pools in turn, so the same seed and
        // catalog give the same deck.
        Random random = new Random(seed);
        ArrayList<Integer> terrains = new ArrayList<>();
        ArrayList<Integer> clanCards = new ArrayList<>();
        ArrayList<Integer> others = new ArrayList<>();
        for (Catalog.Card card : Catalog.ALL) {
            CardData.Info info = CardData.get(card.id());
            if (info == null || !info.playable()) continue;
            (info.terrain() ? terrains : clan.equalsIgnoreCase(info.clan()) ? clanCards : others)
                    .add(card.id());
        }
        Collections.shuffle(terrains, random);
        Collections.shuffle(clanCards, random);
        Collections.shuffle(others, random);
        // Hard mode reorders the clan and other pools by force minus 1.2 times cost, highest
        // first. The sort is stable, so ties keep their shuffled order.
        if (hard) {
            Comparator<Integer> efficiency = Comparator.comparingDouble(id ->
                    -(CardData.get(id).force() - 1.2 * CardData.get(id).cost()));
            clanCards.sort(efficiency);
            others.sort(efficiency);
        }
        ArrayList<Integer> deck = new ArrayList<>();
        HashMap<String, Integer> names = new HashMap<>();
        // Terrains fill the deck up to 10 cards with at most 2 copies per name. Clan cards, then
        // other cards, top it up to 50 with at most 3. Name counts are shared across all pools.
        take(deck, names, terrains, DeckValidator.TERRAINS, 2);
        take(deck, names, clanCards, DeckValidator.SIZE, DeckValidator.COPIES);
        take(deck, names, others, DeckValidator.SIZE, DeckValidator.COPIES);
        return deck;
    }

    private static void take(List<Integer> deck, Map<String, Integer> names, List<Integer> pool, int until, int copies) {
        for (int id : pool) {
            if (deck.size() >= until) return;
            String name = Catalog.BY_ID.get(id).name().trim().toUpperCase(Locale.ROOT);
            // Adds as many copies as the name still allows and the deck still has room for.
            // Example: a name used once, with 3 allowed and 1 place left, adds min(2, 1) = 1.
            int n = Math.min(copies - names.getOrDefault(name, 0), until - deck.size());
            for (int i = 0; i < n; i++) deck.add(id);
            if (n > 0) names.merge(name, n, Integer::sum);
        }
    }

    private static Game.Card first(List<Game.Card> hand, boolean terrain) {
        for (Game.Card c : hand) {
            CardData.Info info = CardData.get(c.id);
            if (info != null && info.terrain() == terrain) return c;
        }
        return null;
    }

    private static int count(List<Game.Card> hand, boolean terrain) {
        int n = 0;
        for (Game.Card c : hand) {
            CardData.Info info = CardData.get(c.id);
            if (info != null && info.terrain() == terrain) n++;
        }
        return n;
    }

    private static int emptySlot(Game g) {
        for (int i = 0; i < Game.SLOTS; i++) if (g.slots[i].terrain == null) return i;
        return -1;
    }

    /**
     * Builds an action with no card, slot -1 and an empty payment, used for commands such as keep,
     * end and unstack.
     */
    private static Game.Action action(String type) {
        return new Game.Action(type, -1, -1, 0, NONE);
    }
}
