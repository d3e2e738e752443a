package fr.talmero.collections;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/** The binder screen's jobs; between them they send every Network.Action code range, -1000 and -100 included. */
class BinderTest {
    /** Set tabs, the owned/all filter, page turning by buttons and arrows, search, inspecting a card and R. */
    @Test
    void binderBrowses() {
        String out = Play.run("login Alex", "give talmero:binder", "give talmero:card_3 2", "give talmero:card_5",
                "give talmero:card_20", "use", "click 672 461", "screen",
                "key 79", "click 314 460", "click 486 460", "screen", "key 80", "click 314 460", "screen",
                "click 179 114", "click 312 73", "screen",
                "click 91 114", "click 312 73", "type sire", "click 135 73", "type sire", "key 40", "screen",
                "click 135 73", "key 42", "key 42", "key 42", "key 42", "type grognon", "key 40", "click 107 201", "screen",
                "key 21", "screen");
        String[] s = out.split("> screen\n");
        assertTrue(s[1].contains("2 / 15 cartes") && s[1].contains("Tout le catalogue") && s[1].contains("<  1 / 2  >"), s[1]);
        assertTrue(s[2].contains("<  2 / 2  >") && s[2].contains("#13/15"), s[2]);
        assertTrue(s[3].contains("<  1 / 2  >") && s[3].contains("#01/15"), s[3]);
        assertTrue(s[4].contains("1 / 15 cartes") && s[4].contains("Mes cartes") && s[4].contains("<  1 / 1  >"), s[4]);
        assertTrue(s[5].contains("  sire\n") && s[5].contains("#12/15") && !s[5].contains("#01/15"), s[5]);
        assertTrue(s[6].contains("Chevalier Grognon") && s[6].contains("2 exemplaire(s)") && s[6].contains("Mettre à l'horizontale"), s[6]);
        assertTrue(s[7].contains("Remettre à la verticale"), s[7]);
    }

    /** "+ Ranger" takes every card and playmat of the inventory, and says so; with nothing to store it says that. */
    @Test
    void storeAllTakesCardsAndPlaymats() {
        String out = Play.run("login Alex", "give talmero:binder", "use", "click 672 461", "screen",
                "give talmero:card_3 2", "give talmero:card_20", "give talmero:playmat_noir", "give talmero:playmat_bleu",
                "give minecraft:diamond 3", "click 672 461", "screen", "click 619 114", "screen", "inv");
        String[] s = out.split("> screen\n");
        assertTrue(s[1].contains("Rien à ranger"), s[1]);
        assertTrue(s[2].contains("3 carte(s) et 2 tapis rangés") && s[2].contains("1 / 15 cartes"), s[2]);
        assertTrue(s[3].contains("2 / 4 tapis"), s[3]);
        String inv = out.substring(out.lastIndexOf("inventory:"));
        assertTrue(inv.contains("talmero:binder") && inv.contains("3 minecraft:diamond") && !inv.contains("card_")
                && !inv.contains("playmat"), inv);
    }

    /** Withdrawing a card and a mat gives the item back and lowers the count; no copy left, no withdrawal. */
    @Test
    void withdrawGivesCardsAndMatsBack() {
        String out = Play.run("login Alex", "give talmero:binder", "give talmero:card_3 2", "give talmero:playmat_violet",
                "use", "click 672 461", "click 312 73", "click 107 201", "screen",
                "click 624 347", "screen", "click 107 201", "click 624 347", "click 312 73", "click 316 201", "screen",
                "click 624 347", "key 41", "click 619 114", "click 107 341", "screen", "click 107 341", "inv");
        String[] s = out.split("> screen\n");
        assertTrue(s[1].contains("Chevalier Grognon") && s[1].contains("2 exemplaire(s)"), s[1]);
        assertTrue(s[2].contains("Chevalier Grognon retirée du classeur") && s[2].contains("1 / 15 cartes"), s[2]);
        assertTrue(s[3].contains("Chevalier Grognon") && s[3].contains("À découvrir"), s[3]);
        assertTrue(s[4].contains("Tapis Violet retiré du classeur") && s[4].contains("0 / 4 tapis"), s[4]);
        String inv = out.substring(out.lastIndexOf("inventory:"));
        assertTrue(inv.contains(": 2 talmero:card_3 ") && inv.contains(": 1 talmero:playmat_violet "), inv);
    }

    /** Left click steps the cover forward, right click back, and the binder's model value follows as back / 20. */
    @Test
    void coverStyleStepsAndSetsTheModel() {
        String out = Play.run("login Alex", "give talmero:binder", "give talmero:binder", "use", "click 468 72", "screen",
                "inv", "click 468 72 1", "click 468 72 1", "screen", "click 468 72", "screen", "click 468 72",
                "click 468 72", "key 41", "inv", "tick", "inv");
        String[] s = out.split("> screen\n");
        assertTrue(s[1].contains("Bleu nuit") && s[1].contains("Couverture : Bleu nuit"), s[1]);
        assertTrue(s[1].contains("0*: 1 talmero:binder (Classeur Talmero) model [0.05]"), s[1]);
        assertTrue(s[2].contains("Couverture : Noir mat"), s[2]);
        assertTrue(s[3].contains("Couverture : Rouge classique"), s[3]);
        String[] inv = out.split("inventory:");
        // The second binder has no model yet; the client's tick sets it.
        assertTrue(inv[2].contains("0*: 1 talmero:binder (Classeur Talmero) model [0.1]")
                && inv[2].contains("1: 1 talmero:binder (Classeur Talmero)\n"), inv[2]);
        assertTrue(inv[3].contains("0*: 1 talmero:binder (Classeur Talmero) model [0.1]")
                && inv[3].contains("1: 1 talmero:binder (Classeur Talmero) model [0.0]"), inv[3]);
    }

    /**
     * Requests go to the first binder of the inventory: one put before the binder on screen refuses a card or a mat
     * it lacks, and deck edits it can't make; each answer unlocks the screen with its message.
     */
    @Test
    void requestsRefuseWhatTheBinderLacks() {
        List<String> stored = List.of("login Alex", "give talmero:card_1", "give talmero:binder", "give talmero:card_3",
                "give talmero:playmat_bleu", "select 1", "use", "click 672 461", "give talmero:binder");
        String out = Play.run(Stream.concat(stored.stream(), Stream.of("click 312 73", "click 107 201", "click 624 347",
                "screen", "key 41", "use", "click 110 461", "click 107 201", "click 110 461", "screen",
                "click 110 461", "click 107 201 1", "click 110 461", "screen", "inv")).toList());
        String mat = Play.run(Stream.concat(stored.stream(), Stream.of("click 619 114", "click 107 201", "screen")).toList());
        String[] s = out.split("> screen\n");
        assertTrue(s[1].contains("Tu n'as pas cette carte"), s[1]);
        assertTrue(mat.contains("Tu n'as pas ce tapis"), mat);
        assertTrue(s[2].contains("Tu n'as pas d'autre exemplaire de Écuyer Bavard") && s[2].contains("Deck : 0/50"), s[2]);
        assertTrue(s[3].contains("Écuyer Bavard n'est pas dans le deck"), s[3]);
        assertFalse(out.substring(out.lastIndexOf("inventory:")).contains("card_"), out);
    }
}
