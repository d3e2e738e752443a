/*
 * Tests the ranking tab, which lists online players with their binder card counts sorted by stored
 * wins. The first test drives everything through Play.run and reads the "> screen" dumps one by
 * one. The second test writes talmero_stats.json into the game directory before launching, so
 * players have wins without playing, and calls Launcher.runScript on that same directory.
 */
package fr.talmero.collections;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import standin.launch.Launcher;

class RankingTest {
    /** Every online player's row, with or without a binder; refresh reads the binders again, storing nothing; the wheel scrolls. */
    @Test
    void rankingTabListsOnlinePlayers() {
        // Alex's binder gets card_3 twice and card_20; Bob's gets four different cards.
        List<String> script = new ArrayList<>(List.of("login Alex", "give talmero:binder", "give talmero:card_3 2",
                "give talmero:card_20", "use", "click 672 461", "login Bob", "give talmero:binder", "give talmero:card_1",
                "give talmero:card_2", "give talmero:card_4", "give talmero:card_14", "use", "click 672 461"));
        // Nine more players bring the online total to 11, one more than the ten rows shown at
        // once.
        for (int i = 1; i <= 9; i++) script.add("login P" + i);
        // "as" switches the acting player. Each click at 707 114 is followed by a screen dump of
        // the ranking. Bob's "scroll -1" moves the view down one row.
        script.addAll(List.of("as Alex", "click 707 114", "screen", "as Bob", "click 707 114", "click 400 300", "scroll -1",
                "screen", "as P1", "give talmero:binder", "give talmero:card_76", "use", "click 672 461",
                "as Alex", "give talmero:card_9", "click 695 461", "screen"));
        String[] s = Play.run(script).split("> screen\n");
        // Both have no wins, so Bob's 4 distinct cards put him above Alex's 2. P1 has no binder
        // yet but still gets a row.
        assertTrue(s[1].contains("  1  Bob  0  0  4/77  3  0  0  0  0  1  0\n  2  Alex  0  0  2/77  0  2  0  0  0  0  0\n")
                && s[1].contains("  3  P1  0  0  — pas de classeur sur lui —"), s[1]);
        assertTrue(s[1].contains("  Catalogue  77  24  15  10  5  7  16  0") && s[1].contains("(1-10 / 11)"), s[1]);
        // After scrolling, the view shows rows 2 to 11, so Bob's first row is gone.
        assertTrue(s[2].contains("(2-11 / 11)") && !s[2].contains("  1  Bob"), s[2]);
        // P1's row now reflects the binder made for him, while Alex stays at 2/77 even though
        // card_9 was given.
        assertTrue(s[3].contains("  3  P1  0  0  1/77  0  0  0  0  1  0  0") && s[3].contains("  2  Alex  0  0  2/77"), s[3]);
    }

    /** Rows sort by PvP wins, then boss wins, then distinct cards; each rarity falls in its group. */
    @Test
    void rankingSortsByWinsThenCardsAndGroupsRarities() throws Exception {
        Path dir = Files.createTempDirectory("talmero");
        Files.createDirectories(dir.resolve("data/talmero"));
        // Eve has 1 PvP and 1 boss win, Bob 1 and 0, Cleo 0 and 2.
        Files.writeString(dir.resolve("data/talmero/talmero_stats.json"), "{\"wins\": [" + wins("Bob", 1, 0) + ", "
                + wins("Eve", 1, 1) + ", " + wins("Cleo", 0, 2) + "]}");
        List<String> script = new ArrayList<>(List.of("login Dan", "give talmero:binder", "give talmero:card_2", "use",
                "click 672 461", "login Bob", "login Eve", "login Cleo", "login Alex", "give talmero:binder"));
        for (int id : new int[] {1, 3, 6, 11, 12, 13}) script.add("give talmero:card_" + id);
        script.addAll(List.of("use", "click 672 461", "click 707 114", "screen"));
        String out = Launcher.runScript(String.join("\n", script) + "\n", dir);
        // Eve beats Bob on boss wins, and Cleo ranks below both despite 2 boss wins because PvP
        // wins come first. Alex's 6 distinct cards put him above Dan's 1.
        assertTrue(out.contains("  1  Eve  1  1  ") && out.contains("\n  2  Bob  1  0  ") && out.contains("\n  3  Cleo  0  2  ")
                && out.contains("\n  4  Alex  0  0  6/77  1  1  1  1  1  1  0\n  5  Dan  0  0  1/77  1  0"), out);
    }

    /**
     * Stores the player as the name-based UUID built from "OfflinePlayer:" + name, the UUID an
     * offline-mode player gets. It is written as four signed 32-bit ints, from the high half of
     * the most significant bits down to the low half of the least significant bits.
     */
    private static String wins(String name, int pvp, int boss) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(UTF_8));
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        return "{\"player\": {\"#ints\": [" + (int) (m >> 32) + ", " + (int) m + ", " + (int) (l >> 32) + ", " + (int) l
                + "]}, \"pvp\": " + pvp + ", \"boss\": " + boss + "}";
    }
}
