/*
 * validate totals a deck given as a map from card id to count, looking each id up in CardData. It
 * collects every problem as a message rather than stopping at the first one. It returns these
 * errors together with a fixed reminder note in a Result, which is valid exactly when no error was
 * recorded.
 */
package fr.talmero.collections.tcg;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.IntFunction;

/** Vérifie un deck : 50 cartes, 10 Terrains, 3 exemplaires max par nom. */
public final class DeckValidator {
    private DeckValidator() {}

    public static final int SIZE = 50;
    public static final int TERRAINS = 10;
    public static final int COPIES = 3;

    public record Result(List<String> errors, List<String> notes) {
        public boolean valid() { return errors.isEmpty(); }
        @Override public String toString() {
            return valid() ? "Deck légal" : "Deck invalide :\n- " + String.join("\n- ", errors);
        }
    }

    public static Result validate(Map<Integer, Integer> deck, IntFunction<String> names) {
        ArrayList<String> errors = new ArrayList<>();
        ArrayList<String> notes = new ArrayList<>();
        int total = 0, terrains = 0;
        Map<String, Integer> copies = new TreeMap<>();
        for (Map.Entry<Integer, Integer> e : deck.entrySet()) {
            // Ids with a zero or negative count are ignored entirely.
            if (e.getValue() <= 0) continue;
            CardData.Info info = CardData.get(e.getKey());
            String name = names.apply(e.getKey());
            if (info == null) {
                errors.add(name + " : carte inconnue des règles");
                // An unknown card adds an error but counts toward neither the total, the Terrains
                // nor the copies.
                continue;
            }
            // An unplayable card is reported yet still counted. The message names Cost when the
            // cost is missing, otherwise Force.
            if (!info.playable())
                errors.add(name + " : " + (info.cost() == null ? "Coût" : "Force") + " absent des données officielles");
            total += e.getValue();
            if (info.terrain()) terrains += e.getValue();
            // Copies are grouped by trimmed upper-case name, so distinct ids sharing a name count
            // together, and the TreeMap reports them in name order.
            copies.merge(name.trim().toUpperCase(Locale.ROOT), e.getValue(), Integer::sum);
        }
        if (total != SIZE) errors.add(total + " cartes / " + SIZE);
        if (terrains != TERRAINS) errors.add(terrains + " Terrains / " + TERRAINS);
        copies.forEach((cardName, n) -> {
            if (n > COPIES) errors.add(n + " exemplaires de " + cardName + " / " + COPIES + " max");
        });
        notes.add("Limite de 5 scoreurs : à vérifier par les joueurs (non indiquée dans les données officielles)");
        return new Result(errors, notes);
    }
}
