/*
 * Tests the Game rules engine directly, without the game host. It covers setup and mulligan, the
 * Terrain check and unstacking, playing Personnages with discard costs and the four-per-turn
 * limit, Sub effects, scoring, game endings, save and load, and Action.parse. The static helpers
 * pick card ids by their rules data and build games, cards and actions. BossAITest and
 * DeckValidatorTest reuse them. act returns null on success and a French message on refusal, which
 * the tests compare exactly. give and put draw uids from g.nextUid++, so new cards never collide
 * with dealt ones.
 */
package fr.talmero.collections.tcg;

import static org.junit.jupiter.api.Assertions.*;

import fr.talmero.collections.Catalog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.jupiter.api.Test;

class GameTest {
    /** Ids of the catalog cards whose rules data match, in catalog order. */
    static List<Integer> ids(Predicate<CardData.Info> match) {
        // Catalog cards without rules data are skipped.
        return Catalog.ALL.stream().map(Catalog.Card::id)
                .filter(id -> CardData.get(id) != null && match.test(CardData.get(id))).toList();
    }
    static final List<Integer> TERRAINS = ids(CardData.Info::terrain),
            PLAYABLE = ids(i -> !i.terrain() && i.playable());
    static final int TERRAIN = TERRAINS.getFirst(), UNPLAYABLE = ids(i -> !i.playable()).getFirst();
    /**
     * Picks the first playable non-Terrain card with exactly this cost and force; getFirst throws
     * if there is none.
     */
    static int card(int cost, int force) {
        return ids(i -> !i.terrain() && i.playable() && i.cost() == cost && i.force() == force).getFirst();
    }

    /** 5 Terrain names twice and the first playable names three times each. */
    static List<Integer> legalDeck() {
        var deck = new ArrayList<Integer>();
        // Needs at least five Terrains: their first five ids are added twice each, giving 10
        // cards.
        for (int id : TERRAINS.subList(0, 5)) deck.addAll(List.of(id, id));
        // Playable ids get three copies each until 50 cards. For example, 10 + 13 × 3 = 49 leaves
        // one copy for the fourteenth id.
        for (int id : PLAYABLE) for (int k = 0; k < 3 && deck.size() < 50; k++) deck.add(id);
        return deck;
    }
    static Game create(long seed) {
        // Both seats use the same deck; the seed decides the shuffles.
        return Game.create(new String[]{"u0", "u1"}, new String[]{"Ana", "Bob"}, List.of(legalDeck(), legalDeck()), seed);
    }
    /** Both keep: the drawn first player is in the Terrain check of turn 1. */
    static Game started(long seed) {
        Game g = create(seed);
        assertNull(g.act(0, act("keep")));
        assertNull(g.act(1, act("keep")));
        return g;
    }
    static Game.Action act(String type) { return act(type, -1, -1); }
    /**
     * n is always 0; the cost varargs lists the uids paid from hand.
     */
    static Game.Action act(String type, int uid, int slot, int... cost) { return new Game.Action(type, uid, slot, 0, cost); }
    static Game.Card give(Game g, int seat, int id) {
        // The card goes straight into the seat's hand, owned by that seat.
        var c = new Game.Card(g.nextUid++, id, seat);
        g.seats[seat].hand.add(c);
        return c;
    }
    /**
     * Puts a card straight onto the seat's side of a slot, with no cost and no pose counted.
     */
    static void put(Game g, int slot, int seat, int id) { g.slots[slot].sides.get(seat).add(new Game.Card(g.nextUid++, id, seat)); }
    /** The active player lays a Terrain from hand in the slot, ending the Terrain check. */
    static void terrain(Game g, int slot) {
        assertNull(g.act(g.active, act("terrain", give(g, g.active, TERRAIN).uid, slot)));
    }

    @Test
    void setupAndMulligan() {
        Game g = create(1);
        // Each seat holds 5 cards and keeps 45 of its 50 in the deck.
        for (var seat : g.seats) { assertEquals(5, seat.hand.size()); assertEquals(45, seat.deck.size()); }
        assertEquals("Tu ne joues pas à cette table.", g.act(2, act("keep")));
        assertEquals("Action impossible pendant la mise en place.", g.act(0, act("draw")));
        assertEquals("Ce n'est pas ton tour.", g.act(0, act("end")));
        var old = new ArrayList<>(g.seats[1].hand);
        assertNull(g.act(1, act("mulligan")));
        assertEquals(5, g.seats[1].hand.size());
        assertTrue(g.seats[1].hand.stream().noneMatch(old::contains));
        // The mulliganed hand goes to the bottom of the deck, positions 40 to 44, in its old
        // order.
        assertEquals(old, g.seats[1].deck.subList(40, 45));
        assertEquals("Tu as déjà choisi ta main.", g.act(1, act("keep")));
        // Seat 0 has not chosen yet, so setup continues.
        assertEquals(Game.Phase.MULLIGAN, g.phase);

        assertNull(g.act(0, act("keep")));
        int a = g.active;
        assertEquals(1, g.turn);
        // The first player holds 7 cards, two more than the other seat.
        assertEquals(7, g.seats[a].hand.size());
        assertEquals(5, g.seats[1 - a].hand.size());
        assertEquals(Game.Phase.CHECK_TERRAINS, g.phase);
        assertEquals("Le mulligan n'est possible qu'à la mise en place.", g.act(a, act("mulligan")));
        assertEquals("Action inconnue.", g.act(a, act("dance")));
    }

    @Test
    void terrainCheckAndUnstacking() {
        Game g = started(2);
        int a = g.active, b = 1 - a;
        assertEquals("Joue d'abord un Terrain (vérification des terrains).", g.act(a, act("end")));
        assertEquals("Les Personnages se jouent pendant ta phase principale.",
                g.act(a, act("play", g.seats[a].hand.getFirst().uid, 0)));
        var deck = g.seats[a].deck;
        var t = new Game.Card(g.nextUid++, TERRAIN, a);
        var c1 = new Game.Card(g.nextUid++, card(0, 2), a);
        var c2 = new Game.Card(g.nextUid++, card(3, 8), a);
        // The deck's top three cards are now c1, c2 and the Terrain.
        deck.addAll(0, List.of(c1, c2, t));
        // Unstacking lays the first Terrain from the top in slot 0 and sends the cards above it to
        // the bottom, keeping their order.
        assertNull(g.act(a, act("unstack")));
        assertSame(t, g.slots[0].terrain);
        assertEquals(List.of(c1, c2), deck.subList(deck.size() - 2, deck.size()));
        assertEquals(Game.Phase.MAIN, g.phase);
        assertEquals("On ne dépile que pendant la vérification des terrains.", g.act(a, act("unstack")));
        assertEquals("Cet emplacement de Terrain est occupé (3 Terrains maximum).",
                g.act(a, act("terrain", give(g, a, TERRAIN).uid, 0)));

        assertNull(g.act(a, act("end")));
        assertEquals(Game.Phase.CHECK_TERRAINS, g.phase); // one Terrain in play: below 2
        terrain(g, 1);
        assertEquals(Game.Phase.MAIN, g.phase);
        int hand = g.seats[a].hand.size();
        // The other seat ends its turn. The first player starts with two Terrains in play, so
        // there is no check, and draws two cards.
        assertNull(g.act(b, act("end")));
        assertEquals(Game.Phase.MAIN, g.phase); // two Terrains: no check
        assertEquals(hand + 2, g.seats[a].hand.size());
    }

    @Test
    void posesCostsAndSub() {
        Game g = started(3);
        int a = g.active, b = 1 - a;
        terrain(g, 0);
        var hand = g.seats[a].hand;
        // c costs 2 and has force 6; x and y cost 0 and 1.
        var c = give(g, a, card(2, 6));
        var x = give(g, a, card(0, 1));
        var y = give(g, a, card(1, 3));
        // Slot 1 has no Terrain yet.
        assertEquals("Un Personnage se joue sur un Terrain en jeu.", g.act(a, act("play", c.uid, 1, x.uid, y.uid)));
        // Three cards are offered for a cost of 2.
        assertEquals("Ce Personnage coûte 2 carte(s) à défausser depuis ta main.", g.act(a, act("play", c.uid, 0, x.uid, y.uid, hand.getFirst().uid)));
        assertEquals("Les cartes du coût doivent être d'autres cartes de ta main.", g.act(a, act("play", c.uid, 0, x.uid, c.uid)));
        assertEquals("Les cartes du coût doivent être d'autres cartes de ta main.", g.act(a, act("play", c.uid, 0, x.uid, x.uid)));
        assertEquals("Coût ou Force absent des données officielles : carte injouable.",
                g.act(a, act("play", give(g, a, UNPLAYABLE).uid, 0)));
        assertEquals("Choisis un Personnage de ta main.", g.act(a, act("play", give(g, a, TERRAIN).uid, 0)));
        int size = hand.size();
        // The hand loses c, x and y, and the cost cards are discarded in the order given.
        assertNull(g.act(a, act("play", c.uid, 0, x.uid, y.uid)));
        assertEquals(size - 3, hand.size());
        assertEquals(List.of(x, y), g.seats[a].discard);
        assertEquals(List.of(c), g.slots[0].sides.get(a));
        assertEquals(6, g.sideForce(0, a));

        for (int i = 0; i < 3; i++) assertNull(g.act(a, act("play", give(g, a, card(0, 1)).uid, 0)));
        assertEquals(4, g.poses);
        var fifth = give(g, a, card(0, 2));
        assertEquals("Tu as déjà posé 4 Personnages ce tour.", g.act(a, act("play", fifth.uid, 0)));
        // "free" places the fifth card past the limit without counting a pose. Force is then 6 + 1
        // + 1 + 1 + 2 = 11.
        assertNull(g.act(a, act("free", fifth.uid, 0, new int[0])));
        assertEquals(4, g.poses);
        assertEquals(11, g.sideForce(0, a));

        var sub = give(g, a, card(1, 4));
        assertEquals("Un effet Sub s'utilise pendant le tour adverse.", g.act(a, act("sub", sub.uid, -1, x.uid)));
        var theirs = give(g, b, card(1, 4));
        var pay = give(g, b, card(0, 1));
        // A Sub works during the opponent's turn. The paid card is discarded first, then the Sub
        // card, and neither stays on the board.
        assertNull(g.act(b, act("sub", theirs.uid, -1, pay.uid)));
        assertEquals(List.of(pay, theirs), g.seats[b].discard);
        assertTrue(g.slots[0].sides.get(b).isEmpty());
    }

    @Test
    void scoring() {
        Game g = started(4);
        int a = g.active, b = 1 - a;
        terrain(g, 0);
        assertNull(g.act(a, act("end")));
        // Turn 2 opens with a Terrain check for the second seat, since only one Terrain is in
        // play.
        terrain(g, 1); // b, turn 2: slot 0 is scorable, slot 1 arrives now
        put(g, 1, b, card(3, 8));
        put(g, 1, b, card(1, 3));
        assertEquals("Un Terrain ne peut pas être scoré pendant son tour d'arrivée.", g.act(b, act("autoscore", -1, 1)));
        assertEquals("Il faut au moins un Personnage sur le Terrain pour le scorer.", g.act(b, act("autoscore", -1, 0)));
        put(g, 0, b, card(3, 8));
        // 8 force is below the auto-score minimum of 11.
        assertEquals("L'auto-score demande au moins 11 de Force cumulée de ton côté.", g.act(b, act("autoscore", -1, 0)));
        put(g, 0, b, card(1, 3));
        put(g, 0, a, card(3, 8));
        put(g, 0, a, card(1, 3));
        assertEquals("Ce n'est pas ton tour.", g.act(a, act("autoscore", -1, 0)));
        // Both sides total 8 + 3 = 11. A tie goes to the defender, who gains the point.
        assertNull(g.act(b, act("autoscore", -1, 0))); // 11 against 11: the defender wins
        assertEquals(1, g.seats[a].score);
        assertEquals(0, g.seats[b].score);
        assertEquals("Un score est déjà en cours.", g.act(b, act("score", -1, 0)));
        assertEquals("Termine d'abord le score en cours.", g.act(b, act("end")));
        assertEquals("Termine d'abord le score en cours.", g.act(b, act("play", give(g, b, card(0, 1)).uid, 0)));
        assertEquals("Ce n'est pas ton tour.", g.act(a, act("finishscore")));
        var terrain = g.slots[0].terrain;
        assertNull(g.act(b, act("finishscore")));
        assertNull(g.slots[0].terrain);
        assertTrue(g.slots[0].sides.stream().allMatch(List::isEmpty));
        assertTrue(g.seats[a].discard.contains(terrain));
        // The defender's discard holds the Terrain and its two Personnages; the attacker's holds
        // its two.
        assertEquals(3, g.seats[a].discard.size());
        assertEquals(2, g.seats[b].discard.size());
        assertEquals("Aucun score en cours.", g.act(b, act("finishscore")));

        assertNull(g.act(b, act("end")));
        // Slot 0 was cleared, so turn 3 opens with a Terrain check.
        terrain(g, 0); // a, turn 3: one Terrain left in play
        // The attacker has 6 against the defender's 8 + 3 on slot 1.
        put(g, 1, a, card(2, 6)); // 6 against 11: an effect score lost by the attacker
        assertNull(g.act(a, act("score", -1, 1)));
        assertEquals(1, g.seats[b].score);
    }

    @Test
    void endings() {
        Game g = started(5);
        int a = g.active, b = 1 - a;
        terrain(g, 0);
        assertNull(g.act(a, act("end")));
        terrain(g, 1);
        g.seats[b].score = 4;
        put(g, 0, b, card(0, 1));
        // An uncontested score raises the count from 4 to 5, and that ends the game.
        assertNull(g.act(b, act("score", -1, 0)));
        assertEquals(Game.Phase.ENDED, g.phase);
        assertEquals(b, g.winner);
        assertEquals(5, g.seats[b].score);
        assertEquals("La partie est terminée.", g.act(b, act("finishscore")));

        g = started(6);
        a = g.active;
        terrain(g, 0);
        // Ending the turn with the opponent's deck empty makes the active player win.
        g.seats[1 - a].deck.clear();
        assertNull(g.act(a, act("end")));
        assertEquals(Game.Phase.ENDED, g.phase);
        assertEquals(a, g.winner);
        assertTrue(g.endReason.contains("deck est vide"), g.endReason);

        g = started(7);
        a = g.active;
        g.seats[a].deck.removeIf(c -> CardData.get(c.id).terrain());
        // Unstacking a deck with no Terrain makes the active player lose.
        assertNull(g.act(a, act("unstack")));
        assertEquals(Game.Phase.ENDED, g.phase);
        assertEquals(1 - a, g.winner);

        // With only two cards in seat 1's deck, the game is already over right after creation, and
        // seat 0 wins.
        g = Game.create(new String[]{"u0", "u1"}, new String[]{"Ana", "Bob"}, List.of(legalDeck(), List.of(TERRAIN, TERRAIN)), 8);
        assertEquals(Game.Phase.ENDED, g.phase);
        assertEquals(0, g.winner);
    }

    @Test
    void saveAndLoadGiveTheSameShuffles() {
        // Equal seeds give equal saves.
        assertEquals(create(9).save(), create(9).save());
        // The save carries the shuffle state, so the same actions on g1 and on its reload give
        // identical saves.
        Game g1 = create(9), g2 = Game.load(g1.save());
        for (Game g : List.of(g1, g2)) {
            assertNull(g.act(0, act("mulligan")));
            assertNull(g.act(1, act("keep")));
            assertNull(g.act(g.active, act("unstack")));
            assertNull(g.act(0, act("shuffle")));
            assertNull(g.act(1, act("draw")));
        }
        assertEquals(g1.save(), g2.save());
    }

    @Test
    void parsePartialJson() {
        // Missing fields default to uid -1, slot -1 and n 0, with an empty cost.
        var end = Game.Action.parse("{\"t\":\"end\"}");
        assertEquals("end", end.type());
        assertEquals(-1, end.uid());
        assertEquals(-1, end.slot());
        assertEquals(0, end.n());
        assertEquals(0, end.cost().length);
        var play = Game.Action.parse("{\"t\":\"play\",\"uid\":4,\"cost\":[1,2,3,4,5,6,7,8,9,10,11,12]}");
        assertEquals(4, play.uid());
        // The cost list is cut to its first ten entries.
        assertArrayEquals(new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10}, play.cost());
        // A missing "t" field makes parse throw.
        assertThrows(Exception.class, () -> Game.Action.parse("{\"uid\":4}"));

        Game g = started(10);
        terrain(g, 0);
        // With n missing, the force change is 0, which is refused.
        assertEquals("La Force se modifie de 1 en 1.", g.act(g.active, Game.Action.parse("{\"t\":\"force\",\"uid\":1}")));
        // With slot missing, it defaults to -1, so there is no Terrain to play on.
        assertEquals("Un Personnage se joue sur un Terrain en jeu.",
                g.act(g.active, Game.Action.parse("{\"t\":\"play\",\"uid\":" + give(g, g.active, card(0, 1)).uid + "}")));
    }
}
