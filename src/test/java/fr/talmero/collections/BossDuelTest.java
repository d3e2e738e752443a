package fr.talmero.collections;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import standin.launch.Launcher;

/** Boss duels through the host: challenge, a game played by clicks on GameScreen, concession, restart. */
class BossDuelTest {
    /** A player with the legal deck and two bosses, #1 and #2. */
    private static List<String> setup(String boss1, String boss2) {
        List<String> s = new ArrayList<>(List.of("login Alex"));
        s.addAll(Play.legalDeck());
        s.addAll(List.of("summon talmero:" + boss1 + " 2 65 2", "summon talmero:" + boss2 + " 4 65 2"));
        return s;
    }

    /**
     * n turns of clicks on GameScreen: the first action (keep, unstack or draw), auto-score each Terrain and
     * finish the score, lay the first hand card for free five times, end the turn. After the end, its clicks
     * hit "Abandonner" and so leave the duel.
     */
    private static List<String> turns(int n) {
        List<String> t = new ArrayList<>(List.of("click 626 314"));
        for (String x : List.of("105", "290", "475")) t.addAll(List.of("click " + x + " 208", "click 626 314", "click 626 314"));
        t.add("click 300 300 1");
        for (int k = 0; k < 5; k++) t.addAll(List.of("click 39 407", "click 626 314", "click 105 208", "click 290 208", "click 475 208"));
        t.addAll(List.of("click 300 300 1", "click 499 471"));
        List<String> all = new ArrayList<>(List.of("click 626 314"));
        for (int i = 0; i < n; i++) all.addAll(t);
        return all;
    }

    private static int count(String out, String text) {
        return out.split(Pattern.quote(text), -1).length - 1;
    }

    @Test
    void challengeNeedsALegalDeckAndOneDuelAtATime() {
        List<String> s = new ArrayList<>(List.of("login Alex", "summon talmero:laink 2 65 2", "summon talmero:og_terracid 4 65 2",
                "interact 1", "give talmero:binder", "interact 2"));
        s.addAll(Play.legalDeck());
        s.addAll(List.of("interact 2", "key 41", "interact 1", "interact 2"));
        String out = Play.run(s);
        assertTrue(out.contains("[Alex] chat: Laink : Reviens avec ton classeur et un deck prêt !"), out);
        assertTrue(out.contains("[Alex] chat: « Deck 1 » : Deck invalide :\n- 0 cartes / 50"), out);
        String duel = out.substring(out.lastIndexOf("> interact 2\n", out.lastIndexOf("accepte")));
        assertTrue(duel.contains("OG_Terracid accepte le duel (difficulté Hard) ! (deck « Deck 1 »)\n"
                + "[Alex] boss bar shown: OG_Terracid  •  0 - 0 (100%)\n[Alex] screen opened: GameScreen"), duel);
        assertTrue(duel.contains("sound talmero:laink (neutral) at 2.0 65.0 2.0\n"
                + "[Alex] chat: Termine d'abord ton duel contre OG_Terracid.\n> interact 2"), duel);
        assertTrue(duel.endsWith("[Alex] screen opened: GameScreen\n"), duel);
        assertEquals(1, count(out, "accepte le duel"), out);
    }

    /** Both duels are won by clicks; each pays its reward once and counts in the ranking. */
    @Test
    void winningByClicksPaysTheRewardOnce() throws Exception {
        List<String> s = setup("laink", "og_laink");
        s.add("interact 1");
        s.addAll(turns(20));
        s.addAll(List.of("key 41", "interact 2"));
        s.addAll(turns(20));
        s.add("restart");
        Path dir = Files.createTempDirectory("talmero");
        String out = Launcher.runScript(String.join("\n", s) + "\n", dir);
        assertTrue(Pattern.compile("\\[Alex] chat: Laink est vaincu ! Récompense : Display [^,]+, Tapis de jeu \\w+\\.\n")
                .matcher(out).find(), out);
        assertTrue(out.contains("[Alex] boss bar: OG_Laink  •  4 - "), out);
        assertTrue(Pattern.compile("\\[Alex] boss bar hidden: OG_Laink.*\n"
                + "\\[Alex] chat: OG_Laink est vaincu ! Récompense : [^,]+, Display [^,]+, Display [^,]+\\.\n").matcher(out).find(), out);
        assertEquals(2, count(out, "est vaincu"), out);
        assertEquals(2, count(out, "accepte le duel"), out);
        assertFalse(out.contains("remporte le duel"), out);
        assertTrue(Files.readString(dir.resolve("data/talmero/talmero_stats.json")).contains("\"boss\": 2"));
    }

    /** Abandoning mid-game concedes, says so and clears the saved duel: after a restart the boss starts anew. */
    @Test
    void abandoningConcedesAndClearsTheSavedDuel() {
        List<String> s = setup("laink", "terracid");
        s.addAll(List.of("interact 1", "click 626 314", "click 626 314", "click 626 362", "click 626 362",
                "restart", "login Alex", "interact 2"));
        String out = Play.run(s);
        assertTrue(out.contains("[Alex] boss bar hidden: Laink  •  0 - 0\n[Alex] chat: Laink remporte le duel. Retente ta chance !"), out);
        assertTrue(out.endsWith("[Alex] chat: Terracid accepte le duel ! (deck « Deck 1 »)\n"
                + "[Alex] boss bar shown: Terracid  •  0 - 0 (100%)\n[Alex] screen opened: GameScreen\n"), out);
    }

    /**
     * A running duel comes back after a restart; the player then draws his deck empty and loses. The finished
     * duel stays saved through another restart, and leaving it settles nothing again.
     */
    @Test
    void duelSurvivesRestartAndIsSettledOnce() {
        List<String> s = setup("laink", "og_laink");
        s.addAll(List.of("interact 1", "click 626 314", "click 626 314", "restart", "login Alex", "interact 2", "interact 1"));
        s.addAll(Collections.nCopies(43, "click 626 314"));
        s.addAll(List.of("restart", "login Alex", "interact 1", "click 285 279", "interact 1"));
        String out = Play.run(s);
        String back = out.substring(out.indexOf("> restart"));
        assertTrue(back.contains("Termine d'abord ton duel contre Laink."), back);
        assertTrue(back.contains("sound talmero:laink (neutral) at 2.0 65.0 2.0\n[Alex] boss bar shown: Laink  •  0 - 0 (100%)\n[Alex] screen opened: GameScreen"), back);
        assertTrue(back.contains("[Alex] chat: Laink remporte le duel. Retente ta chance !\n> restart"), back);
        String again = back.substring(back.lastIndexOf("> restart"));
        assertTrue(again.contains("[Alex] screen opened: GameScreen\n> click 285 279\n[Alex] ui sound minecraft:item.book.page_turn\n> interact 1"), again);
        assertEquals(1, count(out, "remporte le duel"), out);
        assertEquals(2, count(out, "accepte le duel"), out);
    }
}
