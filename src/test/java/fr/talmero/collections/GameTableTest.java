/*
 * Exercises the game table block end to end through the scripted host: the six-cell footprint for
 * each facing, placing, breaking and drops, playmats, seating rules, a full game ended by
 * concession, screen updates, win bookkeeping and the client-side drawing. Scripts are lists of
 * commands. seated() is the shared prelude that puts Alex and Bob at a table at 2 65 2, and
 * after() cuts one command's output from the full log so each check sees only that command.
 * Launcher.runScript is used instead of Play.run where files written under its own directory are
 * read back.
 */
package fr.talmero.collections;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import standin.launch.Launcher;

/** The game table through the host: a table at 2 65 2 facing north, Alex in seat 0 and Bob in seat 1. */
class GameTableTest {
    /** Alex and Bob, each with a legal deck, sit at a new table; their game screens open. */
    private static List<String> seated(String... before) {
        // The extra commands run before any deck is handed out, so a caller can act on the empty
        // table first, for example laying a mat or rendering it.
        List<String> lines = new ArrayList<>(List.of("login Alex", "give talmero:game_table", "select 0", "place 2 65 2 north"));
        lines.addAll(List.of(before));
        lines.addAll(Play.legalDeck());
        // Bob logs in only after Alex has used the centre cell, so Alex sits first and Bob's
        // seating starts the game.
        lines.addAll(List.of("useon 2 65 2", "login Bob"));
        lines.addAll(Play.legalDeck());
        lines.add("useon 2 65 2");
        return lines;
    }

    /**
     * Appends to the same list and returns it, so callers can chain commands after seated()
     * without copying.
     */
    private static List<String> with(List<String> lines, String... more) {
        lines.addAll(List.of(more));
        return lines;
    }

    /** What one command printed: the output from its echo to the next one. */
    private static String after(String out, String command) {
        // lastIndexOf picks the final echo when a command repeats. The search for the next echo
        // starts two characters in, past this echo's own "> ". For "screen" echoed twice, only the
        // second one's output comes back.
        int from = out.lastIndexOf("> " + command + "\n"), to = out.indexOf("\n> ", from + 2);
        // When the command is the last in the log, no later echo exists and the slice runs to the
        // end of the output.
        return out.substring(from, to < 0 ? out.length() : to);
    }

    @Test
    void partPositionsForEachFacing() {
        // Each row gives a facing and then the six cells for parts 0 to 5. The table is placed on
        // the cell of part 4; for north at 2 65 2 this covers 1 65 1 to 3 65 1, then 1 65 2 to 3
        // 65 2.
        String[][] parts = {{"north", "1 65 1", "2 65 1", "3 65 1", "1 65 2", "2 65 2", "3 65 2"},
                {"east", "11 65 1", "11 65 2", "11 65 3", "10 65 1", "10 65 2", "10 65 3"},
                {"south", "21 65 3", "20 65 3", "19 65 3", "21 65 2", "20 65 2", "19 65 2"},
                {"west", "29 65 3", "29 65 2", "29 65 1", "30 65 3", "30 65 2", "30 65 1"}};
        // Four tables are given, one for each facing; their x ranges (1-3, 10-11, 19-21, 29-30)
        // never overlap.
        List<String> script = new ArrayList<>(List.of("login Alex", "give talmero:game_table 4"));
        for (String[] table : parts) {
            script.add("place " + table[5] + " " + table[0]);
            for (int p = 0; p < 6; p++) script.add("block " + table[p + 1]);
        }
        String out = Play.run(script);
        for (String[] table : parts)
            for (int p = 0; p < 6; p++)
                assertTrue(out.contains(table[p + 1] + ": talmero:game_table[facing=" + table[0] + ",part=" + p + "]"), out);
    }

    /** Placing, refusal on a taken cell, breaking (one item in survival, none in creative), state kept across restart. */
    @Test
    void placingBreakingAndRestart() {
        // The refused placement is the south one at 2 65 0. Shifting the south row from 20 65 2 to
        // 2 65 0 gives cells 1 to 3 65 1, which the north table already holds. Three tables are
        // given and two are placed, so one is left for the final inv.
        String out = Play.run("login Alex", "give talmero:game_table 3", "place 2 65 2 north", "place 2 65 0 south",
                "block 2 65 1", "break 1 65 1", "block 3 65 2", "place 2 65 2 east", "gamemode creative",
                "break 2 65 2", "block 3 65 1", "inv");
        assertTrue(out.contains("error: cannot place talmero:game_table here"), out);
        assertTrue(after(out, "block 2 65 1").contains("part=1"), out);
        // Exactly one drop: the survival break of the north table. The creative break of the east
        // table adds none.
        assertEquals(1, out.split("dropped 1 talmero:game_table").length - 1, out);
        // 3 65 2 is part 5 of the north table, broken at part 0, and 3 65 1 is part 0 of the east
        // table, broken at part 4. Both reading air shows that breaking any cell removes the whole
        // footprint.
        assertTrue(out.contains("3 65 2: minecraft:air") && out.contains("3 65 1: minecraft:air"), out);
        assertTrue(after(out, "inv").contains("1 talmero:game_table"), out);

        // In the second run a black mat is laid before seating and Alex makes his hand choice.
        // After the restart, the block dump must still hold both names, the game and the mat.
        out = Play.run(with(seated("give talmero:playmat_noir", "select 0", "useon 2 65 2"), "as Alex",
                "click 626 314", "restart", "login Alex", "useon 2 65 2", "screen", "block 2 65 2"));
        String restarted = out.substring(out.lastIndexOf("> restart"));
        assertTrue(restarted.contains("[Alex] screen opened: GameScreen"), restarted);
        // The game screen reopened after the restart still logs the hand choice made before it.
        assertTrue(after(restarted, "screen").contains("Alex garde sa main."), restarted);
        String block = after(restarted, "block 2 65 2");
        for (String kept : List.of("\"name0\": \"Alex\"", "\"name1\": \"Bob\"", "\"game\": ", "\"mat\": 2", "      28\n"))
            assertTrue(block.contains(kept), kept + "\n" + block);
    }

    /** Laying, replacing, taking back and dropping mats; the screen's "Tapis" choice kept in the client config. */
    @Test
    void playmats() throws Exception {
        String out = Play.run("login Alex", "give talmero:game_table", "select 0", "place 2 65 2 north",
                "give talmero:playmat_bleu", "give talmero:playmat_noir 2", "useon 3 65 1", "select 1", "useon 2 65 2",
                "select 2", "useon 2 65 2", "inv", "sneak on", "select 5", "useon 1 65 2", "inv", "sneak off",
                "gamemode creative", "select 0", "useon 2 65 2", "gamemode survival", "break 2 65 2", "inv");
        assertTrue(out.contains("[Alex] action bar: Tapis Bleu posé sur la table"), out);
        assertEquals(1, out.split("action bar: Tapis Noir").length - 1, out);
        // While sneaking, this use prints nothing, so the only line after() returns is the
        // command's own echo.
        assertTrue(after(out, "useon 1 65 2").lines().count() == 1, out);
        String inv = out.substring(out.indexOf("> inv"), out.indexOf("> sneak on"));
        assertTrue(inv.contains("0: 1 talmero:playmat_bleu") && inv.contains("2*: 1 talmero:playmat_noir") && !inv.contains("1: 1"), inv);
        // In creative, laying the blue mat from slot 0 is followed straight by the next echo. The
        // final inventory still lists that mat in slot 0, while breaking the table in survival
        // drops the laid one.
        assertTrue(out.contains("[Alex] action bar: Tapis Bleu posé sur la table\n> gamemode survival"), out);
        assertTrue(out.contains("dropped 1 talmero:playmat_bleu"), out);
        assertTrue(after(out, "inv").contains("0*: 1 talmero:playmat_bleu") && after(out, "inv").contains("1: 1 talmero:playmat_noir"), out);

        // A directory of its own lets the client config written by the run be read back
        // afterwards.
        Path dir = Files.createTempDirectory("talmero");
        out = Launcher.runScript(String.join("\n", with(seated(), "click 667 13", "click 667 13", "screen",
                "restart", "login Alex", "useon 2 65 2", "screen")) + "\n", dir);
        // Cutting the output before the restart makes after() find the first screen dump rather
        // than the last.
        assertTrue(after(out.substring(0, out.indexOf("> restart")), "screen").contains("Tapis : Bordeaux"), out);
        // On the full output, after() takes the last screen, the one printed after the restart.
        assertTrue(after(out, "screen").contains("Tapis : Bordeaux"), out);
        assertTrue(Files.readString(dir.resolve("config/talmero-client.properties")).contains("mat=1"));
    }

    /** Refused without a binder or with an illegal deck; sits, stands up, sits; the second player starts the game. */
    @Test
    void seating() {
        // The first use has no binder and is refused. The use at 3 65 1 has a binder but no cards,
        // which gives the invalid-deck verdict with its zero counts.
        List<String> script = new ArrayList<>(List.of("login Alex", "give talmero:game_table", "select 0",
                "place 2 65 2 north", "useon 2 65 2", "give talmero:binder", "useon 3 65 1"));
        script.addAll(Play.legalDeck());
        // Alex sits, uses the table again, leaves and sits again, which is why the seating message
        // must appear exactly twice.
        script.addAll(List.of("useon 2 65 2", "useon 1 65 1", "sneak on", "useon 2 65 2", "sneak off", "useon 2 65 2",
                "login Bob", "useon 2 65 2"));
        script.addAll(Play.legalDeck());
        // Bob sits through another cell of the same table and so starts the game. Carl, a third
        // player, only gets the spectator screen.
        script.addAll(List.of("useon 3 65 2", "login Carl", "useon 2 65 2", "screen"));
        String out = Play.run(script);
        assertTrue(out.contains("[Alex] chat: Prends ton classeur : ton deck y est rangé"), out);
        assertTrue(out.contains("[Alex] chat: « Deck 1 » : Deck invalide :\n- 0 cartes / 50\n- 0 Terrains / 10"), out);
        assertTrue(out.contains("[Bob] chat: Prends ton classeur"), out);
        assertEquals(2, out.split("\\[Alex] chat: Tu t'assois à la table avec le deck « Deck 1 » \\(50 cartes\\)").length - 1, out);
        assertTrue(out.contains("[Alex] chat: En attente d'un adversaire..."), out);
        assertTrue(out.contains("[Alex] chat: Tu quittes la table."), out);
        // Both game screens open in the same step as Bob's seating, right after his message.
        assertTrue(after(out, "useon 3 65 2").contains(
                "[Bob] chat: Tu t'assois à la table avec le deck « Deck 1 » (50 cartes).\n"
                        + "[Alex] screen opened: GameScreen\n[Bob] screen opened: GameScreen"), out);
        assertTrue(after(out, "screen").contains("Spectateur"), out);
    }

    /** A whole game through the screens, every action the game screen offers, ended by Bob's concession. */
    @Test
    void wholeGame() {
        // "as" switches which player's open game screen the following clicks reach. The log below
        // reads the first two choices as Alex keeping his hand and Bob taking a mulligan.
        String out = Play.run(with(seated(), "as Alex", "click 626 314", "as Bob", "click 739 314", "as Alex",
                "click 739 338", "click 626 314", "click 255 407", "click 105 208", "click 255 407", "click 290 208",
                "click 147 407", "click 105 208", "click 93 407", "click 93 407", "click 626 314", "click 290 208",
                "click 626 314", "click 739 314", "click 626 338", "click 739 338",
                "as Bob", "click 93 407", "click 626 314", "click 39 407",
                "as Alex", "click 41 290", "click 626 314", "click 41 290", "click 739 314",
                "click 41 290", "click 626 338", "click 290 208", "click 226 290", "click 739 338",
                "click 255 407", "click 626 314", "click 105 208", "click 41 290", "click 626 362",
                "click 226 290", "click 739 362", "click 147 407", "click 739 314", "click 261 467", "click 58 103",
                "click 300 474", "screen", "click 705 451", "click 501 43", "screen", "key 41", "click 499 471",
                "as Bob", "screen", "click 147 407", "click 290 208", "click 255 407", "click 499 471",
                "as Alex", "click 39 407", "click 626 314", "click 105 208", "click 39 407", "click 626 314",
                "click 105 208", "click 39 407", "click 626 314", "click 290 208", "click 39 407", "click 626 314",
                "click 290 208", "click 105 208", "click 626 314", "click 626 314", "click 290 208", "click 739 314",
                "click 626 314", "click 499 471", "as Bob", "click 626 314", "block 2 65 2", "click 626 362",
                "click 626 362", "screen", "as Alex", "screen", "click 285 279", "key 41", "use", "click 707 114", "screen"));
        // Refusals are reached on purpose as well: an empty discard, and a Terrain slot that is
        // already taken.
        assertTrue(out.contains("[Alex] chat: Ta défausse est vide."), out);
        assertTrue(out.contains("[Alex] chat: Cet emplacement de Terrain est occupé (3 Terrains maximum)."), out);
        // The block dump taken late in the game carries the game log, so every expected line is
        // searched in that one output.
        String log = after(out, "block 2 65 2");
        for (String line : List.of("Alex garde sa main.", "Bob fait un mulligan.",
                "Alex joue le Terrain Port de Calanque", "Alex joue le Terrain Cour du Lycée",
                "Alex pose Guetteuse des Brumes (Force 3) sur Port de Calanque — coût : défausse Apprenti Terracide [1/4]",
                "Alex joue gratuitement Apprenti Terracide (Force 1) sur Cour du Lycée", "[effet] Alex pioche 1 carte.",
                "[effet] Alex défausse Chevalier Grognon du dessus de son deck.",
                "[effet] Alex repose Chevalier Grognon sur son deck.", "[effet] Alex mélange son deck.",
                "Sub de Golem de Glaise — coût : défausse Alchimiste Fébrile",
                "Guetteuse des Brumes passe à 4 de Force.", "Guetteuse des Brumes passe à 3 de Force.",
                "[effet] Alex déplace Guetteuse des Brumes vers Cour du Lycée",
                "[effet] Alex renvoie Apprenti Terracide dans la main de Alex.",
                "[effet] Alex défausse Apprenti Terracide de Alex.", "[effet] Alex bannit Guetteuse des Brumes de Alex.",
                "[effet] Alex défausse Marteleur Rouge de sa main.", "[effet] Alex récupère Marteleur Rouge de sa défausse.",
                "Alex termine son tour.", "Bob pose Golem de Glaise (Force 4) sur Cour du Lycée",
                "SCORE (auto-score) de Port de Calanque par Alex : 13 contre 0 → Alex remporte le Terrain (1/5).",
                "SCORE (effet de carte) de Cour du Lycée par Alex : 7 contre 4 → Alex remporte le Terrain (2/5).",
                "Cour du Lycée et ses Personnages sont défaussés.", "Bob dépile : "))
            assertTrue(log.contains(line), line + "\n" + log);
        assertTrue(out.contains("  Zone Ban de Alex (1)\n  Zone publique"), out);
        assertTrue(out.contains("  Défausse de Bob (2)\n  Zone publique"), out);
        // Pins the whole header of Bob's screen at the start of turn 2, so any change to its
        // layout or counters fails here.
        assertTrue(out.contains("[Bob] screen: GameScreen (Table de jeu Talmero)\n  TABLE DE JEU TALMERO\n"
                + "  Tapis : Feutrine verte  ×\n  Tour 2 — Bob\n  Alex  Deck 41  Défausse 2\n  Main 4\n"
                + "  Phase principale  •  poses 0/4\n  Ban 1"), out);
        assertTrue(out.contains("  Défaite\n  Bob abandonne."), out);
        assertTrue(out.contains("  VICTOIRE !\n  Bob abandonne."), out);
        // The last screen lists both players in order, Alex first with 1 and Bob second with 0 in
        // the column after the name.
        assertTrue(after(out, "screen").contains("  1  Alex  1  0  ") && after(out, "screen").contains("  2  Bob  0  0  "), out);
    }

    /** A Terrain Alex selected on the board stays selected when Bob's action updates his screen. */
    @Test
    void terrainSelectionOutlivesUpdates() {
        // Alex selects a Terrain and then Bob acts; Alex's screen is refreshed by Bob's action and
        // dumped afterwards.
        String out = Play.run(with(seated(), "as Alex", "click 626 314", "as Bob", "click 626 314", "as Alex",
                "click 626 314", "click 105 208", "as Bob", "click 739 314", "as Alex", "screen"));
        String screen = after(out, "screen");
        // Bob's discard line shows that the update arrived, and the scoring buttons show that the
        // selection was kept through it.
        assertTrue(screen.contains("[effet] Bob défausse") && screen.contains("Auto-score (0/11)  Scorer (effet)"), screen);
    }

    /** A game the engine ends (Bob mills his whole deck) counts Alex's win once, however both then leave. */
    @Test
    void winRecordedOnce() {
        // Both players make their hand choice, then Bob repeats one action 46 times until his deck
        // runs out and the engine ends the game.
        List<String> script = with(seated(), "as Alex", "click 626 314", "as Bob", "click 626 314");
        for (int i = 0; i < 46; i++) script.add("click 739 314");
        String out = Play.run(with(script, "screen", "click 626 314", "click 626 314", "as Alex", "click 285 279",
                "block 2 65 2", "key 41", "use", "click 707 114", "screen"));
        assertTrue(out.contains("  Défaite\n  Bob doit défausser le dessus de son deck, qui est\n  vide."), out);
        // seat0 is empty in the dump, so Alex's leaving after the end cleared his seat.
        assertTrue(after(out, "block 2 65 2").contains("\"seat0\": \"\""), out);
        // Despite both departures, the ranking holds one win for Alex, with the same rows as in
        // wholeGame.
        assertTrue(after(out, "screen").contains("  1  Alex  1  0  ") && after(out, "screen").contains("  2  Bob  0  0  "), out);
    }

    /** The client copy, as the block-entity update leaves it, is drawn: mat, Terrains, Personnages, decks, discards. */
    @Test
    void rendering() {
        // The render inside the prelude runs as Alex before anyone sits, so it draws only the mat.
        // The later render is Carl's, who never sat, and it draws the whole board.
        String out = Play.run(with(seated("give talmero:playmat_violet", "select 0", "useon 2 65 2", "render 2 65 2"),
                "click 626 314", "as Alex", "click 626 314", "click 255 407", "click 290 208", "click 147 407",
                "click 290 208", "click 93 407", "click 499 471", "as Bob", "click 626 314", "click 39 407",
                "click 626 314", "click 290 208", "click 739 314", "login Carl", "render 2 65 2", "useon 2 65 2", "screen"));
        // The two card-back quads sit highest, at 66.018 and 66.019. Every other card lies just
        // above the mat at 66.002 or 66.003.
        assertTrue(after(out, "render 2 65 2").contains("""
                [Carl] quad talmero:textures/mat/violet.png at 2.500 66.000 2.000
                [Carl] quad talmero:card_hd/13 at 1.500 66.002 2.000
                [Carl] quad talmero:card_hd/28 at 2.500 66.002 2.000
                [Carl] quad talmero:card_hd/7 at 2.260 66.003 2.400
                [Carl] quad talmero:card_hd/10 at 2.740 66.003 1.600
                [Carl] quad talmero:textures/gui/card_back.png at 3.920 66.019 2.120
                [Carl] quad talmero:card_hd/4 at 3.920 66.002 2.420
                [Carl] quad talmero:textures/gui/card_back.png at 1.080 66.018 1.880
                [Carl] quad talmero:card_hd/4 at 1.080 66.002 1.580"""), out);
        assertTrue(out.contains("> render 2 65 2\n[Alex] quad talmero:textures/mat/violet.png at 2.500 66.000 2.000\n> "), out);
        String spectator = after(out, "screen");
        // Carl's view shows only a hand count and none of the seated players' hand-choice buttons.
        assertTrue(spectator.contains("Spectateur") && spectator.contains("Main 6"), spectator);
        assertFalse(spectator.contains("Garder ma main"), spectator);
    }
}
