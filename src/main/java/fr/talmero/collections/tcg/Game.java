/*
 * Runs a two-seat card game as a state machine over public fields, so Gson can save and restore
 * the whole table as JSON. create deals the shuffled decks and opening hands. After that, every
 * client move goes through act, which dispatches on the action type and turns a rule breach into a
 * player message by catching Illegal. Play goes from MULLIGAN into turns that start in
 * CHECK_TERRAINS or MAIN, and stops in ENDED once end is called; end throws Ended to cut the
 * current action short. A score opens with startScore, which records the slot in scoring and
 * blocks passing the turn, playing cards and new scores until finishScore clears it.
 */
package fr.talmero.collections.tcg;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fr.talmero.collections.Catalog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Moteur de partie du TCG : pure logique, sérialisable en JSON. L'état est décrit au client par
 * {@link #view}.
 *
 * Le moteur exécute ce qui est fiable (phases, points de Force, Personnages en main, tours, score,
 * log) ; les effets des cartes sont seulement affichés, sans JAMAIS être rejoués tout seuls : le
 * joueur les applique lui-même avec les actions manuelles (pioche, défausse, déplacement, Force…).
 */
public final class Game {

    /**
     * MULLIGAN lasts until both seats have chosen. Each turn then starts in CHECK_TERRAINS or
     * MAIN. ENDED is final: act refuses every action once it is set.
     */
    public enum Phase { MULLIGAN, CHECK_TERRAINS, MAIN, ENDED }

    /** Taille de la main de départ, pioche par tour, poses par tour, emplacements de Terrain. */
    public static final int HAND = 5, DRAW = 2, POSES = 4, SLOTS = 3;
    /**
     * Compared with >= against a seat's score, so the fifth Terrain won ends the game at once.
     */
    public static final int WIN = 5;          // Terrains à scorer pour gagner
    /**
     * Compared with >= against sideForce: a side totalling exactly 11 may auto-score.
     */
    public static final int AUTO_SCORE = 11;  // Force cumulée de son côté pour l'auto-score
    /**
     * Strictly below: with 0 or 1 Terrain on the table the new turn starts in CHECK_TERRAINS, and
     * with 2 or more it starts in MAIN.
     */
    public static final int CHECK_BELOW = 2;  // sous ce nombre de Terrains : vérification obligatoire

    /** Une carte en jeu/en zone. Les autres propriétés viennent de Catalog/CardData via {@code id}. */
    public static final class Card {
        /**
         * uid is unique within a game and comes from Game.nextUid. owner is a seat index, 0 or 1.
         * forceMod is added to the printed Force and moves by 1 per manual "force" action, so it
         * can make the total negative.
         */
        public int uid, id, owner, forceMod;
        Card(int uid, int id, int owner) { this.uid = uid; this.id = id; this.owner = owner; }
    }

    /**
     * Index 0 of deck is the top: draws and mills remove index 0, "reposer" inserts there, and
     * mulligan and unstack append returned cards at the bottom.
     */
    public static final class Seat {
        public String uuid = "", name = "";
        public List<Card> deck = new ArrayList<>(), hand = new ArrayList<>(),
                discard = new ArrayList<>(), ban = new ArrayList<>();
        public int score;
        public boolean mulliganDone;
    }

    /** Emplacement de Terrain ; sides.get(s) = Personnages posés par le joueur s sur ce Terrain. */
    public static final class Slot {
        public Card terrain;         // null = emplacement libre
        public int arrivalTurn;      // tour où le Terrain a été joué (non scorable ce tour-là)
        /**
         * The list index is the side, not the owner: a moved card keeps its side, while
         * finishScore discards each card to its owner.
         */
        public List<List<Card>> sides = new ArrayList<>(List.of(new ArrayList<>(), new ArrayList<>()));
    }

    /** Action d'un joueur, lue depuis le JSON envoyé par le client. */
    public record Action(String type, int uid, int slot, int n, int[] cost) {
        /**
         * A missing "t" field makes parsing throw. Missing uid or slot default to -1, which every
         * slot and uid lookup rejects, and a missing n defaults to 0. At most the first 10 cost
         * entries are kept.
         */
        public static Action parse(String json) {
            var o = JsonParser.parseString(json).getAsJsonObject();
            int[] cost = new int[0];
            if (o.has("cost")) {
                var a = o.getAsJsonArray("cost");
                cost = new int[Math.min(a.size(), 10)];
                for (int i = 0; i < cost.length; i++) cost[i] = a.get(i).getAsInt();
            }
            return new Action(o.get("t").getAsString(),
                    o.has("uid") ? o.get("uid").getAsInt() : -1,
                    o.has("slot") ? o.get("slot").getAsInt() : -1,
                    o.has("n") ? o.get("n").getAsInt() : 0, cost);
        }
    }

    /** Action refusée : message destiné au joueur. */
    private static final class Illegal extends RuntimeException {
        /**
         * The stack trace is disabled because these exceptions only carry a message or a
         * control-flow signal, and are thrown on every refused move.
         */
        Illegal(String m) { super(m, null, false, false); }
    }
    /** Fin de partie interne : interrompt l'action en cours. */
    private static final class Ended extends RuntimeException {
        Ended() { super(null, null, false, false); }
    }

    /**
     * Seat and slot indices used throughout are positions in these arrays: seats 0 and 1, slots 0
     * to SLOTS-1.
     */
    public Seat[] seats = {new Seat(), new Seat()};
    public Slot[] slots = {new Slot(), new Slot(), new Slot()};
    public Phase phase = Phase.MULLIGAN;
    /**
     * turn stays 0 during the mulligan and becomes 1 on the first turn. scoring holds the slot
     * being scored, or -1 when none is. winner stays -1 until end is called.
     */
    public int active, turn, poses, scoring = -1, scoreWinner = -1, winner = -1;
    public int nextUid = 1;
    public long seed;
    public String endReason = "";
    public List<String> log = new ArrayList<>();

    // ── Mise en place ───────────────────────────────────────────────

    public static Game create(String[] uuids, String[] names, List<List<Integer>> decks, long seed) {
        // Seats and decks are read at indices 0 and 1, so each argument must hold at least two
        // entries.
        Game g = new Game();
        g.seed = seed;
        for (int s = 0; s < 2; s++) {
            Seat seat = g.seats[s];
            seat.uuid = uuids[s];
            seat.name = names[s];
            for (int id : decks.get(s)) seat.deck.add(new Card(g.nextUid++, id, s));
            // random() is seeded partly from nextUid, which has grown by the first deck's size
            // before seat 1 shuffles, so the two decks get different orders.
            Collections.shuffle(seat.deck, g.random());
        }
        g.log("Mise en place : decks mélangés, chaque joueur pioche 5 cartes.");
        try {
            // Seat 0 draws first. If both decks hold fewer than 5 cards, seat 0 runs dry first and
            // seat 1 is declared winner, and the game is returned already in ENDED.
            for (int s = 0; s < 2; s++) g.draw(s, HAND);
        } catch (Ended ignored) { /* deck trop petit : la partie est déjà finie */ }
        return g;
    }

    /**
     * Applique l'action et retourne null en cas de succès ou un message destiné au joueur si elle est
     * refusée.
     */
    public String act(int s, Action a) {
        if (s < 0 || s > 1) return "Tu ne joues pas à cette table.";
        if (phase == Phase.ENDED) return "La partie est terminée.";
        try {
            switch (a.type()) {
                case "keep" -> mulligan(s, false);
                case "mulligan" -> mulligan(s, true);
                case "terrain" -> playTerrain(s, a.uid(), a.slot());
                case "unstack" -> unstack(s);
                case "play" -> playCharacter(s, a.uid(), a.slot(), a.cost(), false);
                case "free" -> playCharacter(s, a.uid(), a.slot(), a.cost(), true);
                case "sub" -> sub(s, a.uid(), a.cost());
                case "autoscore" -> autoScore(s, a.slot());
                case "score" -> effectScore(s, a.slot());
                case "finishscore" -> finishScore(s);
                case "end" -> endTurn(s);
                // end throws Ended, so a concession leaves through the Ended catch below and is
                // reported as a success.
                case "concede" -> end(1 - s, seats[s].name + " abandonne.");
                // Every other type is handed to manual, whose own default refuses unknown names.
                default -> manual(s, a);
            }
            return null;
        } catch (Illegal e) {
            return e.getMessage();
        } catch (Ended ignored) {
            return null; // fin de partie : le flag a été appliqué, succès
        }
    }

    // ── Mise en place ───────────────────────────────────────────────

    private void mulligan(int s, boolean take) {
        // The flag is set before the redraw, so a seat gets one choice whether or not the mulligan
        // succeeds.
        require(phase == Phase.MULLIGAN, "Le mulligan n'est possible qu'à la mise en place.");
        require(!seats[s].mulliganDone, "Tu as déjà choisi ta main.");
        Seat seat = seats[s];
        seat.mulliganDone = true;
        if (take) {
            var old = new ArrayList<>(seat.hand);
            seat.hand.clear();
            log(seat.name + " fait un mulligan.");
            // The new hand is drawn before the old cards go back under the deck, so the same five
            // cannot be drawn again unless the deck had fewer left. If fewer than 5 cards remain,
            // the draw ends the game.
            draw(s, HAND);
            seat.deck.addAll(old);
        } else log(seat.name + " garde sa main.");
        if (seats[0].mulliganDone && seats[1].mulliganDone) {
            // The starting seat is drawn only once both seats have chosen. Until then active is 0
            // but requireActive still refuses, because phase is MULLIGAN.
            active = random().nextInt(2);
            turn = 1;
            log(seats[active].name + " commence (tirage au sort).");
            startTurn();
        }
    }

    // ── Tours ───────────────────────────────────────────────────────

    private void startTurn() {
        poses = 0;
        log("— Tour " + turn + " : " + seats[active].name + " —");
        // The active player draws 2 cards even on turn 1. Running out of cards during this draw
        // loses the game before any phase is set.
        draw(active, DRAW);
        // terrainCount counts Terrains from both seats, since the slots are shared.
        if (terrainCount() < CHECK_BELOW) {
            phase = Phase.CHECK_TERRAINS;
            log("Vérification des terrains : " + seats[active].name
                    + " doit jouer un Terrain (depuis sa main, ou en dépilant).");
        } else phase = Phase.MAIN;
    }

    private void endTurn(int s) {
        requireActive(s);
        // While CHECK_TERRAINS lasts, the turn cannot be passed: the player has to play a Terrain
        // or unstack first.
        require(phase == Phase.MAIN, "Joue d'abord un Terrain (vérification des terrains).");
        require(scoring < 0, "Termine d'abord le score en cours.");
        log(seats[s].name + " termine son tour.");
        active = 1 - active;
        turn++;
        startTurn();
    }

    // ── Jeu de cartes ───────────────────────────────────────────────

    private void playTerrain(int s, int uid, int slot) {
        requireActive(s);
        require(phase == Phase.CHECK_TERRAINS || phase == Phase.MAIN,
                "Tu ne peux pas jouer de Terrain maintenant.");
        require(scoring < 0, "Termine d'abord le score en cours.");
        Card card = find(seats[s].hand, uid);
        require(card != null && info(card).terrain(), "Choisis un Terrain de ta main.");
        // Any free slot may be chosen, and in MAIN there is no per-turn limit on Terrains other
        // than the three slots.
        require(slot >= 0 && slot < SLOTS && slots[slot].terrain == null,
                "Cet emplacement de Terrain est occupé (3 Terrains maximum).");
        seats[s].hand.remove(card);
        place(card, slot);
        if (phase == Phase.CHECK_TERRAINS) phase = Phase.MAIN;
    }

    /** Dépile le deck d'un joueur jusqu'à un Terrain qu'il doit aussitôt jouer. */
    private void unstack(int s) {
        requireActive(s);
        require(phase == Phase.CHECK_TERRAINS, "On ne dépile que pendant la vérification des terrains.");
        Seat seat = seats[s];
        var shown = new ArrayList<Card>();
        while (true) {
            // end throws, so the remove below is never reached on an empty deck.
            if (seat.deck.isEmpty()) end(1 - s, seat.name + " dépile tout son deck sans trouver de Terrain.");
            Card c = seat.deck.remove(0);
            if (info(c).terrain()) {
                if (!shown.isEmpty()) log(seat.name + " dépile : "
                        + String.join(", ", shown.stream().map(Game::name).toList())
                        + " (remises sous le deck).");
                // Revealed non-Terrains go under the deck in reveal order. Example: deck A, B, T,
                // C places T and leaves C, A, B.
                seat.deck.addAll(shown);
                // CHECK_TERRAINS is only entered with fewer than CHECK_BELOW Terrains and leaves
                // as soon as one is played, so a free slot exists here.
                place(c, firstEmptySlot());
                phase = Phase.MAIN;
                return;
            }
            shown.add(c);
        }
    }

    /** Pose un Terrain : il n'est scorable qu'à PARTIR du prochain tour (arrivalTurn). */
    private void place(Card terrain, int slot) {
        slots[slot].terrain = terrain;
        // scorable and requireScorable accept a slot only once arrivalTurn < turn. A Terrain
        // placed on turn 3 can be scored from turn 4, which is the opponent's turn.
        slots[slot].arrivalTurn = turn;
        log(seats[terrain.owner].name + " joue le Terrain " + name(terrain)
                + " (non scorable ce tour).");
        String special = info(terrain).special();
        if (!special.isBlank()) log("  Spécial : " + special);
    }

    /** Pose un Personnage sur un Terrain ; hors pose gratuite, le coût se paie en défaussant des cartes de la main. */
    private void playCharacter(int s, int uid, int slot, int[] cost, boolean free) {
        requireActive(s);
        require(phase == Phase.MAIN, "Les Personnages se jouent pendant ta phase principale.");
        require(scoring < 0, "Termine d'abord le score en cours.");
        Seat seat = seats[s];
        Card card = find(seat.hand, uid);
        require(card != null && !info(card).terrain(), "Choisis un Personnage de ta main.");
        // playable comes from the card data and is checked before any cost is taken.
        require(info(card).playable(), "Coût ou Force absent des données officielles : carte injouable.");
        // The Personnage goes on the player's own side s of any occupied slot, including one whose
        // Terrain belongs to the opponent.
        require(slot >= 0 && slot < SLOTS && slots[slot].terrain != null,
                "Un Personnage se joue sur un Terrain en jeu.");
        // Stays empty for a free play, so the discard steps below do nothing and poses is not
        // counted.
        List<Card> paid = List.of();
        if (!free) {
            require(poses < POSES, "Tu as déjà posé " + POSES + " Personnages ce tour.");
            paid = payment(seat, card, cost, info(card).cost());
        }
        paid.forEach(seat.hand::remove);
        seat.discard.addAll(paid);
        seat.hand.remove(card);
        slots[slot].sides.get(s).add(card);
        if (!free) poses++;
        log(seat.name + (free ? " joue gratuitement " : " pose ") + name(card)
                + " (Force " + force(card) + ") sur " + name(slots[slot].terrain)
                + (paid.isEmpty() ? "" : " — coût : défausse "
                        + String.join(", ", paid.stream().map(Game::name).toList()))
                + (free ? "" : " [" + poses + "/" + POSES + "]"));
        effectText(card);
    }

    /** Sub : interrompre le tour adverse par un Personnage, qui part en défausse. Ne compte pas dans les poses. */
    private void sub(int s, int uid, int[] cost) {
        // The only seat check is s != active: a Sub may be played in CHECK_TERRAINS or MAIN, even
        // during a score. The card goes to the discard and is never placed on a slot.
        require(s != active && phase != Phase.MULLIGAN, "Un effet Sub s'utilise pendant le tour adverse.");
        Seat seat = seats[s];
        Card card = find(seat.hand, uid);
        require(card != null && !info(card).terrain() && info(card).playable(),
                "Choisis un Personnage de ta main.");
        var paid = payment(seat, card, cost, info(card).cost());
        paid.forEach(seat.hand::remove);
        seat.discard.addAll(paid);
        seat.hand.remove(card);
        seat.discard.add(card);
        log(seat.name + " interrompt avec l'effet Sub de " + name(card)
                + (paid.isEmpty() ? "" : " — coût : défausse "
                        + String.join(", ", paid.stream().map(Game::name).toList())));
        effectText(card);
    }

    private List<Card> payment(Seat seat, Card card, int[] uids, int cost) {
        // The cost is an exact count of hand cards. A cost-2 Personnage needs exactly two uids,
        // both in hand, distinct, and different from the card being played.
        require(uids.length == cost, "Ce Personnage coûte " + cost + " carte(s) à défausser depuis ta main.");
        var paid = new ArrayList<Card>();
        for (int uid : uids) {
            Card c = find(seat.hand, uid);
            require(c != null && c != card && !paid.contains(c),
                    "Les cartes du coût doivent être d'autres cartes de ta main.");
            paid.add(c);
        }
        return paid;
    }

    // ── Score ───────────────────────────────────────────────────────

    private void autoScore(int s, int slot) {
        requireActive(s);
        require(phase == Phase.MAIN, "L'auto-score se fait pendant ta phase principale.");
        requireScorable(slot);
        // Only the active player's own side counts. Example: Force 6 and 5 on one slot total 11,
        // which is enough.
        require(sideForce(slot, s) >= AUTO_SCORE,
                "L'auto-score demande au moins " + AUTO_SCORE + " de Force cumulée de ton côté.");
        startScore(slot, s, "auto-score");
    }

    private void effectScore(int s, int slot) {
        // There is no requireActive, so either seat may start an effect score in MAIN. The seat
        // that asks becomes the attacker.
        require(phase == Phase.MAIN, "On ne score que pendant une phase principale.");
        requireScorable(slot);
        startScore(slot, s, "effet de carte");
    }

    private void requireScorable(int slot) {
        require(scoring < 0, "Un score est déjà en cours.");
        require(slot >= 0 && slot < SLOTS && slots[slot].terrain != null, "Choisis un Terrain en jeu.");
        require(slots[slot].arrivalTurn < turn,
                "Un Terrain ne peut pas être scoré pendant son tour d'arrivée.");
        // At least one side must be non-empty, which rules out the one case where startScore would
        // hand an empty slot to an attacker with no Personnage.
        require(!slots[slot].sides.get(0).isEmpty() || !slots[slot].sides.get(1).isEmpty(),
                "Il faut au moins un Personnage sur le Terrain pour le scorer.");
    }

    /** Désigne le vainqueur tout seul (l'attaquant gagne si le côté adverse est vide ou s'il a plus de
     *  Force ; à égalité, le défenseur gagne), lui attribue le Terrain, termine la partie à son 5e
     *  Terrain, puis affiche les effets Gagnant/Perdant du Terrain. */
    private void startScore(int slot, int attacker, String how) {
        var sides = slots[slot].sides;
        int fa = sideForce(slot, attacker), fd = sideForce(slot, 1 - attacker);
        // Attacker 7 against 7 gives the slot to the defender. An attacker with an empty side
        // loses to any defender. An attacker facing an empty side wins whatever its total.
        boolean attackerWins = sides.get(1 - attacker).isEmpty()
                || (!sides.get(attacker).isEmpty() && fa > fd);
        int w = attackerWins ? attacker : 1 - attacker;
        scoring = slot;
        scoreWinner = w;
        seats[w].score++;
        Card terrain = slots[slot].terrain;
        log("SCORE (" + how + ") de " + name(terrain) + " par " + seats[attacker].name
                + " : " + fa + " contre " + fd + " → " + seats[w].name + " remporte le Terrain ("
                + seats[w].score + "/" + WIN + ").");
        // When this score is the fifth, end throws before the Gagnant and Perdant texts are
        // logged, and scoring stays set in the ended game.
        if (seats[w].score >= WIN) end(w, seats[w].name + " remporte son " + WIN + "e Terrain.");
        String win = info(terrain).win(), lose = info(terrain).lose();
        log("  Le Gagnant (" + seats[w].name + ") : " + (win.isBlank() ? "—" : win));
        log("  Le Perdant (" + seats[1 - w].name + ") : " + (lose.isBlank() ? "—" : lose));
    }

    private void finishScore(int s) {
        require(scoring >= 0, "Aucun score en cours.");
        // Only the active player closes a score, even one the other seat opened with an effect.
        requireActive(s);
        Slot slot = slots[scoring];
        for (int side : new int[]{active, 1 - active}) {
            // Cards go to their owner's discard, which can differ from the side they sat on after
            // a move.
            for (Card c : slot.sides.get(side)) seats[c.owner].discard.add(c);
            slot.sides.get(side).clear();
        }
        seats[slot.terrain.owner].discard.add(slot.terrain);
        log(name(slot.terrain) + " et ses Personnages sont défaussés.");
        // Clearing the Terrain frees the slot for the next Terrain. Resetting scoring unblocks
        // turn passing and card play.
        slot.terrain = null;
        scoring = -1;
        scoreWinner = -1;
    }

    // ── Actions « effets » : l'humain assume, le moteur exécute ─────

    private void manual(int s, Action a) {
        // Either seat may use these at any time in CHECK_TERRAINS or MAIN, even during a score.
        // The engine only moves cards and does not check them against a card text.
        require(phase == Phase.CHECK_TERRAINS || phase == Phase.MAIN,
                "Action impossible pendant la mise en place.");
        Seat seat = seats[s];
        String who = "[effet] " + seat.name;
        switch (a.type()) {
            case "draw" -> { log(who + " pioche 1 carte."); draw(s, 1); }
            case "mill" -> {
                // Milling an empty deck loses the game, like drawing from one.
                if (seat.deck.isEmpty()) end(1 - s, seat.name + " doit défausser le dessus de son deck, qui est vide.");
                Card c = seat.deck.remove(0);
                seat.discard.add(c);
                log(who + " défausse " + name(c) + " du dessus de son deck.");
            }
            case "discard" -> {
                Card c = mine(seat.hand, a.uid(), "ta main");
                seat.hand.remove(c);
                seat.discard.add(c);
                log(who + " défausse " + name(c) + " de sa main.");
            }
            case "recover" -> {
                Card c = mine(seat.discard, a.uid(), "ta défausse");
                seat.discard.remove(c);
                seat.hand.add(c);
                log(who + " récupère " + name(c) + " de sa défausse.");
            }
            case "reposer" -> {
                require(!seat.discard.isEmpty(), "Ta défausse est vide.");
                // The last card added to the discard is treated as its top and goes back to the
                // top of the deck.
                Card c = seat.discard.remove(seat.discard.size() - 1);
                seat.deck.add(0, c);
                log(who + " repose " + name(c) + " sur son deck.");
            }
            case "shuffle" -> { Collections.shuffle(seat.deck, random()); log(who + " mélange son deck."); }
            case "tohand", "discardplay", "ban" -> {
                // inPlay only looks at the Personnage lists, so a Terrain cannot be targeted by
                // these three actions.
                Card c = inPlay(a.uid());
                remove(c);
                Seat owner = seats[c.owner];
                (a.type().equals("tohand") ? owner.hand : a.type().equals("ban") ? owner.ban : owner.discard).add(c);
                log(who + (a.type().equals("tohand") ? " renvoie " + name(c) + " dans la main de "
                        : a.type().equals("ban") ? " bannit " + name(c) + " de "
                        : " défausse " + name(c) + " de ")
                        + owner.name + ".");
            }
            case "move" -> {
                // On déplace SANS rejouer l'effet.
                Card c = inPlay(a.uid());
                // The side is read before removal, so the card lands on the same side of the
                // target slot whatever its owner.
                int side = sideOf(c);
                require(a.slot() >= 0 && a.slot() < SLOTS && slots[a.slot()].terrain != null,
                        "Choisis un Terrain en jeu.");
                remove(c);
                slots[a.slot()].sides.get(side).add(c);
                log(who + " déplace " + name(c) + " vers " + name(slots[a.slot()].terrain)
                        + " (son effet n'est pas rejoué).");
            }
            case "force" -> {
                // Each action shifts Force by one step. Any total is then recomputed by force()
                // from the printed value plus forceMod.
                require(a.n() == 1 || a.n() == -1, "La Force se modifie de 1 en 1.");
                Card c = inPlay(a.uid());
                c.forceMod += a.n();
                log(who + " : " + name(c) + " passe à " + force(c) + " de Force.");
            }
            default -> throw new Illegal("Action inconnue.");
        }
    }

    // ── Moteur interne ──────────────────────────────────────────────

    private void draw(int s, int n) {
        Seat seat = seats[s];
        for (int i = 0; i < n; i++) {
            // Cards drawn before the deck runs out stay in hand. end throws, so the loop never
            // continues past it.
            if (seat.deck.isEmpty()) end(1 - s, seat.name + " doit piocher mais son deck est vide.");
            seat.hand.add(seat.deck.remove(0));
        }
    }

    private void end(int w, String reason) {
        // State is set and logged before throwing, so act's Ended catch returns success with the
        // game already closed.
        phase = Phase.ENDED;
        winner = w;
        endReason = reason;
        log("FIN : " + reason + " " + seats[w].name + " gagne la partie !");
        // Always throws: callers rely on this to skip the rest of the action.
        throw new Ended();
    }

    /** Affiche la colonne « effet » d'une carte : on l'affiche, on ne la joue JAMAIS toute seule. */
    private void effectText(Card c) {
        CardData.Info i = info(c);
        if (!i.rules().isBlank()) log("  Effet : " + i.rules());
        if (!i.combo().isBlank()) log("  Combo : " + i.combo());
    }

    // ── Requêtes ────────────────────────────────────────────────────

    public int terrainCount() {
        int n = 0;
        for (Slot s : slots) if (s.terrain != null) n++;
        return n;
    }

    public int sideForce(int slot, int side) {
        int f = 0;
        for (Card c : slots[slot].sides.get(side)) f += force(c);
        return f;
    }

    public static int force(Card c) {
        CardData.Info i = CardData.get(c.id);
        // A card without data or without printed Force counts as 0 plus its modifier here, whereas
        // info() would refuse it.
        return (i == null || i.force() == null ? 0 : i.force()) + c.forceMod;
    }

    public boolean scorable(int slot) {
        // Same slot and arrival tests as requireScorable, without the checks for an ongoing score
        // or empty sides. Used for display.
        return slots[slot].terrain != null && slots[slot].arrivalTurn < turn;
    }

    public int seatOf(String uuid) {
        for (int s = 0; s < 2; s++) if (seats[s].uuid.equals(uuid)) return s;
        // -1 for an unknown player is what act rejects as not seated at this table.
        return -1;
    }

    private int firstEmptySlot() {
        for (int i = 0; i < SLOTS; i++) if (slots[i].terrain == null) return i;
        throw new Illegal("Aucun emplacement de Terrain libre.");
    }

    private Card inPlay(int uid) {
        for (Slot s : slots) for (var side : s.sides) for (Card c : side) if (c.uid == uid) return c;
        throw new Illegal("Choisis un Personnage en jeu.");
    }

    private int sideOf(Card c) {
        for (Slot s : slots) for (int i = 0; i < 2; i++) if (s.sides.get(i).contains(c)) return i;
        // Falls back to the owner when the card is on no slot.
        return c.owner;
    }

    private void remove(Card c) {
        // Card does not override equals, so this removes that exact object from whichever side
        // holds it.
        for (Slot s : slots) for (var side : s.sides) side.remove(c);
    }

    private static Card find(List<Card> zone, int uid) {
        for (Card c : zone) if (c.uid == uid) return c;
        return null;
    }

    private static Card mine(List<Card> zone, int uid, String where) {
        Card c = find(zone, uid);
        require(c != null, "Cette carte n'est pas dans " + where + ".");
        return c;
    }

    private static CardData.Info info(Card c) {
        CardData.Info i = CardData.get(c.id);
        // Refuses any action that needs the rules of a card without game data.
        if (i == null) throw new Illegal("Carte sans données de jeu.");
        return i;
    }

    public static String name(Card c) {
        Catalog.Card card = Catalog.BY_ID.get(c.id);
        return card == null ? "Carte #" + c.id : card.name();
    }

    private void requireActive(int s) {
        // Also refuses everyone during the mulligan, since active has not been drawn yet.
        require(s == active && phase != Phase.MULLIGAN, "Ce n'est pas ton tour.");
    }

    private static void require(boolean ok, String message) {
        if (!ok) throw new Illegal(message);
    }

    /** Aléa déterministe (graine + état) : une partie rechargée retombe sur les mêmes mélanges. */
    private Random random() {
        // A fresh Random is built on each call from the seed and the current state. Example: seed
        // 5, 3 log lines, nextUid 41, turn 0 give 155 + 23757 + 41 = 23953. The log is capped at
        // 200 lines, so that term stops growing.
        return new Random(seed * 31 + log.size() * 7919L + nextUid + turn);
    }

    private void log(String line) {
        log.add(line);
        // Drops the oldest line once 200 is exceeded, which bounds the saved JSON.
        if (log.size() > 200) log.remove(0);
    }

    // ── Vue ─────────────────────────────────────────────────────────

    public JsonObject view(int viewer) {
        var o = new JsonObject();
        o.addProperty("phase", phase.name());
        o.addProperty("turn", turn);
        o.addProperty("active", active);
        o.addProperty("poses", poses);
        o.addProperty("scoring", scoring);
        o.addProperty("winner", winner);
        o.addProperty("endReason", endReason);
        // A viewer that is neither 0 nor 1, such as -1, gets no hand at all.
        o.addProperty("you", viewer);
        var seatsJson = new JsonArray();
        for (int s = 0; s < 2; s++) {
            Seat seat = seats[s];
            var j = new JsonObject();
            j.addProperty("name", seat.name);
            j.addProperty("score", seat.score);
            // Only the deck size is sent, never its order or contents. The opponent's hand appears
            // only as handCount.
            j.addProperty("deck", seat.deck.size());
            j.addProperty("handCount", seat.hand.size());
            j.addProperty("mulliganDone", seat.mulliganDone);
            if (s == viewer) j.add("hand", cards(seat.hand));
            j.add("discard", cards(seat.discard));
            j.add("ban", cards(seat.ban));
            seatsJson.add(j);
        }
        o.add("seats", seatsJson);
        var slotsJson = new JsonArray();
        for (int i = 0; i < SLOTS; i++) {
            Slot slot = slots[i];
            var j = new JsonObject();
            if (slot.terrain != null) {
                j.add("terrain", card(slot.terrain));
                // Left out for an empty slot, where scorable would be false anyway.
                j.addProperty("scorable", scorable(i));
            }
            var sides = new JsonArray();
            var total = new JsonArray();
            for (int side = 0; side < 2; side++) {
                sides.add(cards(slot.sides.get(side)));
                total.add(sideForce(i, side));
            }
            j.add("sides", sides);
            j.add("totals", total);
            slotsJson.add(j);
        }
        o.add("slots", slotsJson);
        var logJson = new JsonArray();
        // Sends at most the last 40 lines of the log, which itself keeps 200.
        log.subList(Math.max(0, log.size() - 40), log.size()).forEach(logJson::add);
        o.add("log", logJson);
        return o;
    }

    private static JsonArray cards(List<Card> zone) {
        var a = new JsonArray();
        zone.forEach(c -> a.add(card(c)));
        return a;
    }

    private static JsonObject card(Card c) {
        var j = new JsonObject();
        j.addProperty("uid", c.uid);
        j.addProperty("id", c.id);
        j.addProperty("owner", c.owner);
        // The Force sent is the computed total, so the client never adds forceMod itself.
        j.addProperty("force", force(c));
        return j;
    }

    public String save() {
        // Serializes every public field, seed and log included, which random() depends on. A
        // reloaded game therefore repeats the same shuffles.
        return new Gson().toJson(this);
    }

    public static Game load(String json) {
        return new Gson().fromJson(json, Game.class);
    }
}
