/*
 * Drives the deck editor through the scripted host and checks the printed screens: one test edits
 * copy counts in a legal deck, the other creates, copies, renames, selects and deletes deck
 * presets. Each test splits its whole output at every "> screen" echo, so element i holds what the
 * i-th screen command printed, up to the next screen echo.
 */
package fr.talmero.collections;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class DeckTest {
    /** Left click +1, right click -1, copies between 0 and those owned; the verdict line follows the validator. */
    @Test
    void deckEditingKeepsCopiesOwnedAndShowsTheVerdict() {
        List<String> script = new ArrayList<>(List.of("login Alex"));
        script.addAll(Play.legalDeck());
        script.addAll(List.of("use", "click 110 461", "screen", "click 107 201 1", "screen", Play.slot(0), Play.slot(0),
                "screen", "click 179 114", "click 107 201 1", "click 212 201", "screen"));
        // Element 0 is everything before the first screen command, so the screen dumps begin at
        // index 1.
        String[] s = Play.run(script).split("> screen\n");
        assertTrue(s[1].contains("✔ Deck : 50/50") && s[1].contains("Deck légal : va t'asseoir"), s[1]);
        // The right click (trailing 1) just before this dump takes one copy out: 50 drops to 49,
        // and the verdict names the shortfall.
        assertTrue(s[2].contains("✔ Deck : 49/50") && s[2].contains("49 cartes / 50"), s[2]);
        assertTrue(s[3].contains("✔ Deck : 50/50") && s[3].contains("Deck légal"), s[3]);
        assertTrue(s[4].contains("✔ Deck : 49/50") && s[4].contains("D2  D1"), s[4]);
    }

    /** New, copy, rename (a blank name cancels), select, delete after its confirmation; 1 to 8 decks. */
    @Test
    void deckPresets() {
        List<String> script = new ArrayList<>(List.of("login Alex", "give talmero:binder", "give talmero:card_3 2",
                "select 0", "use", "click 672 461", "click 110 461", "click 312 73", "click 107 201", "click 107 201",
                "click 738 72", "click 672 72", "screen", "click 625 72", "screen", "click 495 72"));
        // Eight key 42 presses and then key 40 make the blank-name case; s[3] still reads Deck 3,
        // so that rename changed nothing.
        for (int i = 0; i < 8; i++) script.add("key 42");
        script.addAll(List.of("key 40", "screen", "click 495 72", "key 42", "type Aggro", "key 40", "screen", "click 395 72",
                "screen", "click 738 72", "click 738 72", "screen"));
        // Seven presses starting from two decks would make nine, so s[7] showing 8/8 proves the
        // cap holds.
        for (int i = 0; i < 7; i++) script.add("click 625 72");
        // Three clicks on the delete button, with a click elsewhere after the first one, remove
        // only one deck: 8 becomes the 7/7 in s[8].
        script.addAll(List.of("screen", "click 738 72", "click 300 300", "click 738 72", "click 738 72", "screen"));
        String[] s = Play.run(script).split("> screen\n");
        assertTrue(s[1].contains("Deck 1 (copie)") && s[1].contains("2/2") && s[1].contains("D2"), s[1]);
        assertTrue(s[2].contains("Deck 3") && s[2].contains("3/3") && s[2].contains("Deck : 0/50"), s[2]);
        assertTrue(s[3].contains("Deck 3") && s[3].contains("3/3"), s[3]);
        assertTrue(s[4].contains("Deck Aggro") && s[4].contains("3/3"), s[4]);
        assertTrue(s[5].contains("Deck 1 (copie)") && s[5].contains("2/3") && s[5].contains("D2"), s[5]);
        assertTrue(s[6].contains("Deck 1\n") && s[6].contains("1/2") && s[6].contains("Deck : 2/50"), s[6]);
        assertTrue(s[7].contains("Deck 8") && s[7].contains("8/8"), s[7]);
        assertTrue(s[8].contains("7/7") && s[8].contains("Suppr."), s[8]);
    }
}
