/*
 * Tests DeckValidator.validate on count maps built from GameTest.legalDeck. It covers the 50-card
 * size, the ten Terrains, the three-copy limit counted by card name, and cards that are unknown to
 * the rules or unplayable. Errors are compared as exact French messages, in order except in the
 * last test.
 */
package fr.talmero.collections.tcg;

import static fr.talmero.collections.tcg.GameTest.*;
import static org.junit.jupiter.api.Assertions.*;

import fr.talmero.collections.Catalog;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class DeckValidatorTest {
    /**
     * Falls back to "#" and the id for cards missing from the catalog.
     */
    static String name(int id) { return Catalog.BY_ID.containsKey(id) ? Catalog.BY_ID.get(id).name() : "#" + id; }
    /**
     * Maps each id to its number of copies.
     */
    static Map<Integer, Integer> counts(List<Integer> deck) {
        var m = new HashMap<Integer, Integer>();
        deck.forEach(id -> m.merge(id, 1, Integer::sum));
        return m;
    }

    @Test
    void sizeTerrainsAndCopies() {
        var deck = counts(legalDeck());
        var ok = DeckValidator.validate(deck, DeckValidatorTest::name);
        assertTrue(ok.valid(), ok.toString());
        assertEquals("Deck légal", ok.toString());

        // The legal deck has 10 Terrains and 50 cards, with 3 copies of the first playable card.
        // After the two changes below it has 50 - 1 + 2 = 51 cards.
        int t = TERRAINS.getFirst(), p = PLAYABLE.getFirst();
        deck.put(t, 1);          // 9 Terrains
        deck.put(p, 5);          // 51 cards, 5 copies
        deck.put(UNPLAYABLE, 0); // a zero count is skipped, even for an unplayable card
        var bad = DeckValidator.validate(deck, DeckValidatorTest::name);
        // Errors come in order: size, Terrains, then copies, with the card name upper-cased.
        assertEquals(List.of("51 cartes / 50", "9 Terrains / 10",
                "5 exemplaires de " + name(p).toUpperCase(Locale.ROOT) + " / 3 max"), bad.errors());
        assertTrue(bad.toString().startsWith("Deck invalide :\n- 51 cartes / 50"));
    }

    @Test
    void copiesAreCountedByName() {
        var deck = counts(legalDeck());
        int a = PLAYABLE.get(0), b = PLAYABLE.get(1);
        // b's name is a's name lower-cased and padded with spaces. Names are therefore compared
        // trimmed and without case, and a counts 3 + 3 = 6 copies.
        var result = DeckValidator.validate(deck, id -> id == b ? "  " + name(a).toLowerCase(Locale.ROOT) + " " : name(id));
        assertEquals(List.of("6 exemplaires de " + name(a).toUpperCase(Locale.ROOT) + " / 3 max"), result.errors());
    }

    @Test
    void unknownAndUnplayableCards() {
        var deck = counts(legalDeck());
        // The first catalog card that has no rules data.
        int unknown = Catalog.ALL.stream().filter(c -> CardData.get(c.id()) == null).findFirst().orElseThrow().id();
        deck.put(unknown, 1);   // reported, not counted
        deck.put(UNPLAYABLE, 1); // reported and counted
        var result = DeckValidator.validate(deck, DeckValidatorTest::name);
        // Set.copyOf ignores error order. The unknown card is not counted, so 50 + 1 unplayable
        // card gives 51.
        assertEquals(Set.of(name(unknown) + " : carte inconnue des règles",
                name(UNPLAYABLE) + " : Coût absent des données officielles", "51 cartes / 50"), Set.copyOf(result.errors()));
    }
}
