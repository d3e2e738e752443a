package fr.talmero.collections;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import standin.launch.Launcher;

class BoosterTest {
    /**
     * Plays the lines through the start command's console, and where a line reads "wait" lets 0.7 s pass before
     * the host reads on: the booster screen flips a card in 0.6 s of real time and ignores clicks meanwhile.
     */
    private static String paced(List<String> lines) throws Exception {
        Deque<byte[]> parts = new ArrayDeque<>();
        for (String part : String.join("\n", lines).split("\nwait\n")) parts.add((part + "\n").getBytes(UTF_8));
        InputStream in = new InputStream() {
            private ByteArrayInputStream part = new ByteArrayInputStream(parts.poll());

            @Override public int read() { throw new UnsupportedOperationException(); }

            @Override public int read(byte[] b, int off, int len) {
                if (part.available() == 0 && !parts.isEmpty()) {
                    try {
                        Thread.sleep(700);
                    } catch (InterruptedException e) {
                        throw new IllegalStateException(e);
                    }
                    part = new ByteArrayInputStream(parts.poll());
                }
                return part.available() == 0 ? -1 : part.read(b, off, len);
            }
        };
        InputStream stdin = System.in;
        PrintStream stdout = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setProperty("standin.gameDir", Files.createTempDirectory("talmero").toString());
        try {
            System.setIn(in);
            System.setOut(new PrintStream(bytes, true, UTF_8));
            Launcher.main(new String[0]);
        } finally {
            System.setIn(stdin);
            System.setOut(stdout);
            System.clearProperty("standin.gameDir");
        }
        return bytes.toString(UTF_8);
    }

    /**
     * A booster is used up for 7 cards of its set and its screen; clicks reveal them one by one, then the overview.
     * Without a binder its button keeps them and closes; with one it stores them and the binder view shows them.
     */
    @Test
    void boosterRevealsItsCardsAndStoresThem() throws Exception {
        List<String> script = new ArrayList<>(List.of("login Alex", "give talmero:booster_campus",
                "give talmero:booster_legacy", "use", "inv",
                "click 400 467", "click 400 467", "screen"));
        for (int i = 0; i < 7; i++) script.addAll(List.of("wait", "click 400 467"));
        script.addAll(List.of("screen", "click 400 464", "inv", "give talmero:binder", "select 1", "use"));
        for (int i = 0; i < 8; i++) script.addAll(List.of("click 400 467", "wait"));
        script.addAll(List.of("screen", "click 400 464", "screen", "inv"));
        String out = paced(script);
        String[] s = out.split("> screen\n");
        String firstInv = out.substring(out.indexOf("inventory:"), out.indexOf("> click"));
        assertTrue(!firstInv.contains("booster_campus") && out.contains("[Alex] screen opened: CollectionScreen"), firstInv);
        assertEquals(7, campusCards(firstInv), firstInv);
        assertTrue(s[1].contains("1 / 7") && s[1].contains("CAMPUS"), s[1]);
        assertTrue(s[2].contains("Tes nouvelles cartes") && s[2].contains("Garder dans l'inventaire"), s[2]);
        assertTrue(s[2].contains("[Alex] screen closed: CollectionScreen"), s[2]);
        assertEquals(7, campusCards(s[2].substring(s[2].indexOf("inventory:"))), s[2]);
        assertTrue(s[3].contains("Tout ranger au classeur") && s[3].contains("LEGACY"), s[3]);
        assertTrue(s[4].contains("MON CLASSEUR") && s[4].contains("14 carte(s) et 0 tapis rangés")
                && s[4].matches("(?s).*  [1-7] / 14 cartes.*"), s[4]);
        String lastInv = out.substring(out.lastIndexOf("inventory:"));
        assertTrue(lastInv.contains("talmero:binder") && !lastInv.contains("card_") && !lastInv.contains("booster"), lastInv);
    }

    /** Copies of card items in these inventory lines, each checked to be a Campus card. */
    private static int campusCards(String inventory) {
        Matcher m = Pattern.compile("(\\d+) talmero:card_(\\d+)").matcher(inventory);
        int n = 0;
        while (m.find()) {
            assertEquals("campus", Catalog.BY_ID.get(Integer.parseInt(m.group(2))).set(), inventory);
            n += Integer.parseInt(m.group(1));
        }
        return n;
    }

    /** A card item opens its single-card view; Retour closes it. */
    @Test
    void cardItemOpensItsView() {
        String out = Play.run("login Alex", "give talmero:card_3", "give talmero:card_14", "use", "screen", "click 624 386",
                "select 1", "use", "screen", "click 771 32", "select 5", "use");
        String[] s = out.split("> screen\n");
        assertTrue(s[1].contains("Chevalier Grognon") && s[1].contains("Peu Commune") && s[1].contains("Retour"), s[1]);
        assertTrue(s[1].contains("[Alex] screen closed: CollectionScreen"), s[1]);
        assertTrue(s[2].contains("#14/15") && s[2].contains("Terrain"), s[2]);
        assertEquals(2, out.split("screen closed: CollectionScreen").length - 1, out);
    }
}
