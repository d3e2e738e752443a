/*
 * Loads the card catalog from a JSON resource bundled with the mod when the class is first used,
 * keeps it as an unmodifiable list and indexes it by card id; a missing or unreadable file makes
 * class initialization fail.
 */
package fr.talmero.collections;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Catalog {
    public record Card(int id, String name, String number, String set, String setName, String rarity, int rarityId, String artist, String source) {
        /**
         * Rarity tiers 5 and up count as shiny.
         */
        public boolean shiny() { return rarityId >= 5; }
        /** ARGB tooltip color keyed on rarity tier. */
        public int color() {
            // Checked from the highest tier down, so rarityId 6 fails the first test and returns
            // the violet value, and anything below 3 gets the grey default.
            if (rarityId >= 7) return 0xFFFFCE66;
            if (rarityId >= 5) return 0xFFB08BFF;
            if (rarityId >= 3) return 0xFF67C9EE;
            return 0xFFA9B8BC;
        }
    }
    public static final List<Card> ALL;
    public static final Map<Integer, Card> BY_ID = new HashMap<>();
    public static final String[] SETS = { "origins", "campus", "battle", "stellar", "legacy" };

    static {
        try (InputStream in = Catalog.class.getResourceAsStream("/assets/talmero/catalog.json")) {
            if (in == null) throw new IllegalStateException("Missing Wankuldex catalog");
            ALL = List.of(new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Card[].class));
            // If two cards share an id, the later one in the file wins in BY_ID.
            ALL.forEach(card -> BY_ID.put(card.id(), card));
        } catch (Exception exception) {
            throw new ExceptionInInitializerError(exception);
        }
    }
    private Catalog() {}
}
