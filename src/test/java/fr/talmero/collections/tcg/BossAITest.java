/*
 * Tests BossAI in three ways: the decks it builds for each boss must be legal and stay in the
 * boss's clan, paying a cost must discard the weakest cards while keeping a Terrain, and two AIs
 * must be able to play a game to its end. The last test also counts every card uid across all
 * zones to check that no card sits in two places.
 */
package fr.talmero.collections.tcg;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;

class BossAITest {
    /**
     * Clan names for seats 0 and 1 in the full game, matching the Laink and Terracid decks.
     */
    static final String[] CLANS = {"Laink", "Terracid"};

    @Test
    void everyBossDeckIsLegal() {
        // As BossBattles builds them: the boss's clan, its name's hash as seed, hard for the OG bosses.
        for (String what : new String[]{"Laink", "Terracid", "OG_Laink", "OG_Terracid"}) {
            // "OG_Laink" becomes "Laink", so hard bosses share their clan's cards.
            String clan = what.replace("OG_", "");
            var deck = BossAI.deck(clan, what.hashCode(), what.startsWith("OG_"));
            assertEquals(50, deck.size(), what);
            var counts = DeckValidatorTest.counts(deck);
            var result = DeckValidator.validate(counts, DeckValidatorTest::name);
            assertTrue(result.valid(), what + " " + result);
            counts.forEach((id, n) -> {
                var info = CardData.get(id);
                // Each Terrain may appear at most twice; every other card must belong to the
                // boss's clan.
                if (info.terrain()) assertTrue(n <= 2, what + " " + id);
                else assertEquals(clan, info.clan(), what + " " + id);
            });
        }
    }

    /** The cost is paid with the weakest cards; the one Terrain in hand is kept. */
    @Test
    void payingKeepsTheTerrain() {
        Game g = GameTest.started(1);
        int ai = g.active;
        // Laying a Terrain in slot 0 ends the Terrain check, so the AI can play a Personnage
        // there.
        GameTest.terrain(g, 0);
        g.seats[ai].hand.clear();
        GameTest.give(g, ai, GameTest.card(2, 6));
        Game.Card terrain = GameTest.give(g, ai, GameTest.TERRAIN);
        Game.Card weak = GameTest.give(g, ai, GameTest.card(0, 2)), strong = GameTest.give(g, ai, GameTest.card(1, 3));
        // The AI plays the cost-2 card and pays with the cost-0 and cost-1 cards. They are
        // discarded weakest first, and the Terrain stays in hand.
        BossAI.play(g, ai);
        assertEquals(List.of(weak, strong), g.seats[ai].discard, String.join("\n", g.log));
        assertTrue(g.seats[ai].hand.contains(terrain));
    }

    @Test
    void twoAIsPlayAWholeGame() {
        for (long seed = 1; seed <= 4; seed++) {
            // Odd seeds play the normal decks, even seeds the hard ones.
            boolean hard = seed % 2 == 0;
            Game g = Game.create(new String[]{"a", "b"}, CLANS,
                    List.of(BossAI.deck("Laink", seed, hard), BossAI.deck("Terracid", seed, hard)), seed);
            // The 400-call cap makes a stalled game fail the assertion instead of looping forever.
            for (int round = 0; round < 400 && g.phase != Game.Phase.ENDED; round++) BossAI.play(g, round % 2, hard);
            assertEquals(Game.Phase.ENDED, g.phase, "seed " + seed + "\n" + String.join("\n", g.log));
            assertTrue(g.winner == 0 || g.winner == 1);
            assertTrue(g.turn > 1);
            // Counts each uid across decks, hands, discards, bans, Terrains and both sides of
            // every slot.
            var seen = new HashMap<Integer, Integer>();
            for (var seat : g.seats) for (var zone : List.of(seat.deck, seat.hand, seat.discard, seat.ban))
                zone.forEach(c -> seen.merge(c.uid, 1, Integer::sum));
            for (var slot : g.slots) {
                if (slot.terrain != null) seen.merge(slot.terrain.uid, 1, Integer::sum);
                slot.sides.forEach(side -> side.forEach(c -> seen.merge(c.uid, 1, Integer::sum)));
            }
            assertTrue(seen.values().stream().allMatch(n -> n == 1), "a card is in two zones");
        }
    }
}
