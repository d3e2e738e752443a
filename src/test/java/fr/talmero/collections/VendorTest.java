/*
 * Tests the three vendor NPCs through scripted sessions. For Bob Lennon and Fanta it checks the
 * numbered trade lists and which trades go through. A trade is refused when the player lacks the
 * price, and a successful one takes only the price. For Siphano it checks the rulebook pages he
 * opens. "trade n" picks the n-th listed offer, and the final "inv" dump shows what is left.
 */
package fr.talmero.collections;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class VendorTest {
    /** Bob Lennon lists every display for 32 diamonds and every booster for 20 iron, greets, and sells for the price only. */
    @Test
    void bobLennonSellsDisplaysAndBoosters() {
        // The first "trade 1" comes before any items, so it is refused. Trade 1 then costs 32 of
        // 40 diamonds and leaves 8. Trade 10 costs 20 of 25 iron and leaves 5. Trade 6, a booster
        // at 20 iron, is refused because only 5 remain.
        String out = Play.run("login Alex", "summon talmero:bob_lennon 2 65 2", "interact 1", "trade 1",
                "give minecraft:diamond 40", "give minecraft:iron_ingot 25", "trade 1", "trade 10", "trade 6", "inv");
        // Every set in Catalog.SETS must appear once as a display offer and once as a booster
        // offer.
        for (String set : Catalog.SETS) {
            assertTrue(out.contains(": 32 minecraft:diamond -> 1 talmero:display_" + set), out);
            assertTrue(out.contains(": 20 minecraft:iron_ingot -> 1 talmero:booster_" + set), out);
        }
        assertTrue(out.contains("sound talmero:bob_lennon (neutral)"), out);
        assertTrue(out.contains("trade refused: 32 minecraft:diamond -> 1 talmero:display_origins\n"), out);
        assertTrue(out.contains("traded: 32 minecraft:diamond -> 1 talmero:display_origins"), out);
        assertTrue(out.contains("traded: 20 minecraft:iron_ingot -> 1 talmero:booster_legacy"), out);
        assertTrue(out.contains("trade refused: 20 minecraft:iron_ingot -> 1 talmero:booster_origins"), out);
        // Only the final inventory dump is checked.
        String inv = out.substring(out.lastIndexOf("inventory:"));
        assertTrue(inv.contains("8 minecraft:diamond") && inv.contains("5 minecraft:iron_ingot")
                && inv.contains("1 talmero:booster_legacy") && inv.contains("1 talmero:display_origins"), inv);
    }

    /** Fanta: the four playmats for 10 emeralds, the binder for 5 iron ingots, the table for 10 iron blocks. */
    @Test
    void fantaSellsPlaymatsBinderAndTable() {
        // The first "trade 6" is refused with 9 iron blocks, and succeeds after the tenth is
        // given. Trade 4 takes 10 of 15 emeralds, so trade 1 is refused with 5 left. Trade 5 is
        // refused because no iron ingots were given.
        String out = Play.run("login Alex", "summon talmero:fanta 2 65 2", "interact 1", "give minecraft:emerald 15",
                "give minecraft:iron_block 9", "trade 6", "give minecraft:iron_block 1", "trade 4", "trade 1", "trade 5", "trade 6", "inv");
        String list = "  1: 10 minecraft:emerald -> 1 talmero:playmat_bleu\n  2: 10 minecraft:emerald -> 1 talmero:playmat_bordeaux\n"
                + "  3: 10 minecraft:emerald -> 1 talmero:playmat_noir\n  4: 10 minecraft:emerald -> 1 talmero:playmat_violet\n"
                + "  5: 5 minecraft:iron_ingot -> 1 talmero:binder\n  6: 10 minecraft:iron_block -> 1 talmero:game_table\n";
        assertTrue(out.contains(list), out);
        assertTrue(out.contains("trade refused: 10 minecraft:emerald -> 1 talmero:playmat_bleu"), out);
        assertTrue(out.contains("trade refused: 5 minecraft:iron_ingot -> 1 talmero:binder"), out);
        assertTrue(out.contains("trade refused: 10 minecraft:iron_block -> 1 talmero:game_table"), out);
        String inv = out.substring(out.lastIndexOf("inventory:"));
        // The table costs all ten blocks, so none remain.
        assertTrue(inv.contains("5 minecraft:emerald") && inv.contains("1 talmero:playmat_violet")
                && inv.contains("1 talmero:game_table") && !inv.contains("iron_block"), inv);
    }

    /** Siphano opens the rulebook; chapters, arrow keys, Next/Prev, scrolling and escape move through it and close it. */
    @Test
    void siphanoOpensTheRulebook() {
        // The four dumps show pages 1, 3, 5 and 4 of 10. The final "key 41" closes the book.
        String out = Play.run("login Alex", "summon talmero:siphano 2 65 2", "interact 1", "key 80", "screen",
                "click 117 194", "key 80", "screen", "click 697 475", "key 79", "screen",
                "click 311 475", "scroll -2", "key 81", "screen", "key 41");
        String[] s = out.split("> screen\n");
        assertTrue(out.contains("[Alex] screen opened: RulesScreen"), out);
        assertTrue(s[1].contains("10.  Niveaux de jeu") && s[1].contains("Bienvenue à Talmero") && s[1].contains("<   1 / 10  But du jeu >"), s[1]);
        assertTrue(s[2].contains("< But du jeu  3 / 10  Tour de jeu >") && s[2].contains("Le mulligan"), s[2]);
        assertTrue(s[3].contains("< Tour de jeu  5 / 10  Les Terrains >"), s[3]);
        assertTrue(s[4].contains("< Mise en place  4 / 10  Les Personnages >") && s[4].contains("6.  Alex termine son tour")
                && !s[4].contains("Chaque tour suit"), s[4]);
        // The close message must appear exactly once, so the book closes only at the end.
        assertEquals(1, out.split("screen closed: RulesScreen").length - 1, out);
    }
}
