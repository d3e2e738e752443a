package fr.talmero.collections;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import standin.launch.Launcher;

/** Runs a command script through the stand-in host, as a player types it, in a fresh game. */
final class Play {
    private Play() {}

    /** Everything the game printed for these commands, in a new game directory. */
    static String run(String... lines) {
        try {
            return Launcher.runScript(String.join("\n", lines) + "\n", Files.createTempDirectory("talmero"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static String run(List<String> lines) {
        return run(lines.toArray(String[]::new));
    }

    /** The centre of binder slot i (0-11), as CollectionScreen lays it out. */
    static String slot(int i) {
        return "click " + (107 + i / 6 * 357 + i % 6 % 3 * 105) + " " + (201 + i % 6 / 3 * 140);
    }

    /**
     * A logged-in player gets a binder (hotbar slot 0) holding a legal 50-card deck: Origins 1-12 three
     * times and its three Terrains three times, Campus 16 three times, 17 once and the Terrain 28 once;
     * the binder screen is closed again.
     */
    static List<String> legalDeck() {
        List<String> lines = new ArrayList<>(List.of("give talmero:binder", "select 0"));
        for (int id = 1; id <= 16; id++) lines.add("give talmero:card_" + id + " 3");
        lines.addAll(List.of("give talmero:card_17", "give talmero:card_28", "use", "click 672 461", "click 110 461"));
        for (int i = 0; i < 12; i++) for (int n = 0; n < 3; n++) lines.add(slot(i));
        lines.add("click 486 460");
        for (int i = 0; i < 3; i++) for (int n = 0; n < 3; n++) lines.add(slot(i));
        lines.addAll(List.of("click 179 114", slot(0), slot(0), slot(0), slot(1), "click 486 460", slot(0), "key 41"));
        return lines;
    }
}
