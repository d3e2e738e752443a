/*
 * Loads rule data for each card from a bundled JSON array into a map keyed by id, once, when the
 * class initialises. get looks entries up, and register adds or overwrites them. A missing
 * resource leaves the map empty, while a read or parse failure aborts class initialisation.
 */
package fr.talmero.collections.tcg;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** Données de règles TCG des cartes, chargées depuis tcg_cards.json. */
public final class CardData {
    private CardData() {}

    public record Info(int id, boolean terrain, String clan, Integer cost, Integer force,
                       String rules, String combo, String gems, String win, String lose,
                       String special) {
        /**
         * Terrains are playable without cost or force; other cards need both.
         */
        public boolean playable() { return terrain || (cost != null && force != null); }
    }

    private static final Map<Integer, Info> BY_ID = new HashMap<>();

    static {
        try (InputStream stream = CardData.class.getResourceAsStream("/assets/talmero/tcg_cards.json")) {
            if (stream != null) {
                // A repeated id replaces the earlier entry.
                for (Info i : new Gson().fromJson(new InputStreamReader(stream, StandardCharsets.UTF_8), Info[].class))
                    BY_ID.put(i.id(), i);
            }
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public static Info get(int id) {
        return BY_ID.get(id);
    }

    /** Ajoute ou remplace les données d'une carte. */
    public static void register(Info info) {
        BY_ID.put(info.id(), info);
    }

}
