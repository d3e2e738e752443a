/*
 * Checks that the talmero.preview system property makes the client open a demo CollectionScreen on
 * its first tick, and only once. With talmero.previewMode set to booster, it shows a booster
 * instead. preview sets the properties around a single Play.run call and clears them in finally.
 * Later runs in the same JVM, including the last assertion of the test, therefore see neither
 * property.
 */
package fr.talmero.collections;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PreviewTest {
    private static String preview(String mode, String... lines) {
        System.setProperty("talmero.preview", "true");
        if (mode != null) System.setProperty("talmero.previewMode", mode);
        try {
            return Play.run(lines);
        } finally {
            System.clearProperty("talmero.preview");
            System.clearProperty("talmero.previewMode");
        }
    }

    /** With talmero.preview the title screen opens the demo collection once, at the first tick; a booster in booster mode. */
    @Test
    void previewOpensTheDemoCollectionOnce() {
        String out = preview(null, "screen", "tick", "screen", "key 41", "tick 3");
        // s[1] is the dump printed by the first "screen" command, which comes before any tick;
        // s[2] is the dump after the tick.
        String[] s = out.split("> screen\n");
        assertTrue(s[1].contains("[client] screen opened: CollectionScreen"), s[1]);
        assertTrue(s[2].contains("Aperçu visuel • collection de démonstration") && s[2].contains("15 / 15 cartes"), s[2]);
        // Splitting on the message yields one more piece than the number of times it occurs.
        assertEquals(1, out.split("screen opened: CollectionScreen").length - 1, out);
        String booster = preview("booster", "tick", "screen");
        assertTrue(booster.contains("STELLAR") && booster.contains("Ouvrir le booster"), booster);
        assertTrue(!Play.run("tick", "screen").contains("CollectionScreen"), "no preview without the property");
    }
}
