/*
 * Runs one scripted session. It checks that the mod loads and the client reaches the title screen,
 * and that a duel started with Laink survives logging out. After logging back in, Terracid refuses
 * a new duel while the Laink duel is unfinished. Laink reopens the game screen instead of
 * accepting again.
 */
package fr.talmero.collections;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class StartTest {
    /** The host loads the mod, and a duel kept in the player's talmero_data (the mixin) survives logging out. */
    @Test
    void modLoadsAndPlayerDataSurvivesLogout() {
        List<String> script = new ArrayList<>(List.of("login Alex"));
        script.addAll(Play.legalDeck());
        script.addAll(List.of("summon talmero:laink 2 65 2", "summon talmero:terracid 4 65 2", "interact 1", "key 41",
                "logout", "login Alex", "select 0", "interact 2", "interact 1"));
        String out = Play.run(script);
        assertTrue(out.contains("[client] screen opened: TitleScreen"), out);
        assertTrue(out.contains("Laink accepte le duel ! (deck « Deck 1 »)"), out);
        // Only the output after the second login is checked, so the first acceptance message does
        // not count.
        String relogged = out.substring(out.lastIndexOf("> login Alex"));
        assertTrue(relogged.contains("Termine d'abord ton duel contre Laink."), relogged);
        assertFalse(relogged.contains("accepte le duel"), relogged);
        assertTrue(relogged.contains("[Alex] screen opened: GameScreen"), relogged);
    }
}
