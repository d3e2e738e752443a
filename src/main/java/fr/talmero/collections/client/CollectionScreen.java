/*
 * A client screen for a card-collection game that runs in one of three modes set by the server
 * payload: a paged binder of owned cards and mats with search, filters, deck building and a
 * ranking tab; a booster opening that reveals the pulled cards one at a time and then shows them
 * all; and a single-card view. Everything is drawn on a fixed 800×500 canvas that
 * extractRenderState scales and centres. It also stores the mouse position in canvas units (mx,
 * my), so click handlers reuse the same Rect hit tests. Store, withdraw, cover, mat and preset
 * requests go to the server through FabricClientPackets and set pending, which greys out buttons
 * until updateBinder clears it. Ranking data arrives separately through updateRanking.
 */
package fr.talmero.collections.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mojang.math.Axis;

import fr.talmero.collections.Catalog;
import fr.talmero.collections.Network;
import fr.talmero.collections.Talmero;
import fr.talmero.collections.TalmeroStats;
import fr.talmero.collections.platform.FabricClientPackets;
import fr.talmero.collections.tcg.DeckValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

public final class CollectionScreen extends Screen {
    private static final int WHITE = 0xFFF4F3F0, MUTED = 0xFF929398, INK = 0xFF202124;
    /**
     * SETS, NAMES and COLORS are parallel: tab i uses all three, and its x position is 49 + i * 88
     * both when drawn and when clicked. The "tapis" and "classement" keys switch the page to mats
     * or to the ranking.
     */
    private static final String[] SETS = {"origins", "campus", "battle", "stellar", "legacy", "hors-serie", "tapis", "classement"};
    private static final String[] NAMES = {"Origins", "Campus", "Battle", "Stellar", "Legacy", "Hors-série", "Tapis", "Classement"};
    /**
     * The last entry is the same gold used below for the player's own ranking row and the cover
     * button.
     */
    private static final int[] COLORS = {0xFF829DEE, 0xFF9BD78F, 0xFFE98987, 0xFFC1A0EF, 0xFFEBB489, 0xFFB8BCC4, 0xFF7FC7B0, 0xFFFFCE66};

    /**
     * Only "binder", "booster" and "card" are compared anywhere, and updateBinder forces "binder".
     */
    private String mode;
    /**
     * Selects the binder tab. In booster mode it holds the key from the payload's message and
     * picks the booster texture.
     */
    private String set = "origins";
    private String query = "";
    /**
     * Replaced by the payload's message on each updateBinder and shown at the bottom when not
     * empty.
     */
    public String notice = "";
    /**
     * Card id to owned copies, rebuilt from the "counts" object on every updateBinder.
     */
    private final Map<Integer, Integer> counts = new HashMap<>();
    /**
     * Card id to copies in the active deck. It is summed for the "/50" label and passed to
     * DeckValidator on each frame in deck mode.
     */
    private final Map<Integer, Integer> deck = new TreeMap<>();
    private final Map<String, Integer> matCounts = new HashMap<>();
    private JsonObject ranking;
    /**
     * Index of the first visible ranking row. The wheel may push it out of range; rankingBook
     * clamps it back when drawing.
     */
    private int rankingScroll;
    /**
     * confirmDelete arms the two-click delete: the first click on the delete button sets it, and
     * the second sends the request.
     */
    private boolean deckMode, renaming, confirmDelete;
    private boolean rankingTab() { return set.equals("classement"); }

    /**
     * A null ranking makes rankingBook show its loading text, so tab opening and refresh set it to
     * null before asking again.
     */
    public void updateRanking(JsonObject data) { this.ranking = data; }
    private String renameText = "";
    /**
     * Index into presetNames; readers clamp it to the list size.
     */
    private int activeDeck;
    private final List<String> presetNames = new ArrayList<>();
    private final List<Integer> presetSizes = new ArrayList<>();
    /**
     * These controls share the header row with COVER and are drawn in its place while deckMode is
     * on.
     */
    private static final Rect PRESET_PREV = new Rect(384, 59, 22, 27), PRESET_NAME = new Rect(410, 59, 170, 27),
            PRESET_NEXT = new Rect(584, 59, 22, 27), PRESET_NEW = new Rect(612, 59, 26, 27),
            PRESET_COPY = new Rect(642, 59, 60, 27), PRESET_DEL = new Rect(706, 59, 64, 27);
    /**
     * Card ids in reveal order; in card mode the first one is inspected directly.
     */
    private final List<Integer> pulls = new ArrayList<>();
    /**
     * selected holds a card id, not a list index, and -1 means no card is being inspected.
     * pageDirection is +1 or -1 and sets which side the page slides in from.
     */
    private int page, revealed, selected = -1, pageDirection = 1;
    private boolean opened, hasBinder, ownedOnly, searching, pending, overview;
    /**
     * Static, so the rotation choice carries over to every later instance of this screen.
     */
    private static boolean landscape = false;
    /**
     * Index into Talmero.BINDER_BACK_IDS and BINDER_BACKS, sent by the server and 0 when absent.
     */
    private int back;
    /**
     * Start of the current reveal animation; elapsed() measures seconds from it.
     */
    private long transition = System.currentTimeMillis();
    /**
     * Start of the page slide. At 0 the slide has already finished on the first frame.
     */
    private long pageTime = 0;
    /**
     * scale, ox and oy map the canvas to the window; mx and my hold the mouse in canvas units for
     * hit().
     */
    private float scale = 1F, ox, oy, mx, my;

    /**
     * Canvas-unit rectangle; hit() treats the right and bottom edges as outside.
     */
    private record Rect(int x, int y, int w, int h) {}
    /**
     * Several rectangles overlap, such as REVEAL and PREV, but each is only tested in the mode
     * that draws it.
     */
    private static final Rect CLOSE = new Rect(758, 19, 26, 26), PREV = new Rect(299, 447, 30, 26),
            NEXT = new Rect(471, 447, 30, 26), SEARCH = new Rect(30, 59, 210, 27),
            FILTER = new Rect(250, 59, 124, 27), COVER = new Rect(384, 55, 168, 34),
            STORE = new Rect(594, 447, 156, 28), REVEAL = new Rect(295, 453, 210, 29),
            PUT_AWAY = new Rect(292, 449, 216, 30), BACK = new Rect(517, 372, 214, 28),
            WITHDRAW = new Rect(517, 333, 214, 28), DECK = new Rect(30, 447, 160, 28),
            ROTATE = new Rect(517, 411, 214, 28), ROTATE_OPEN = new Rect(594, 453, 156, 29);

    /**
     * Every payload needs "mode" and "binder". Binder payloads are handed to updateBinder, and the
     * other modes read the "cards" array. Card mode takes the first id and sets opened, so inspect
     * shows at once; it therefore needs at least one id, or getFirst throws.
     */
    public CollectionScreen(JsonObject data) {
        super(Component.literal("Classeur Talmero"));
        mode = data.get("mode").getAsString();
        hasBinder = data.get("binder").getAsBoolean();
        if (mode.equals("binder")) updateBinder(data);
        else {
            data.getAsJsonArray("cards").forEach(e -> pulls.add(e.getAsInt()));
            if (mode.equals("booster")) set = data.get("message").getAsString();
            if (mode.equals("card")) { selected = pulls.getFirst(); opened = true; }
        }
    }

    public void updateBinder(JsonObject data) {
        // The constructor sets mode before calling here, so arriving is false on a fresh binder
        // screen. It is true only when a booster or card screen later receives binder data.
        boolean arriving = !"binder".equals(mode);
        counts.clear();
        // JSON object keys are strings, so ids are parsed back to ints; a non-numeric key throws
        // NumberFormatException.
        data.getAsJsonObject("counts").entrySet().forEach(e -> counts.put(Integer.parseInt(e.getKey()), e.getValue().getAsInt()));
        matCounts.clear();
        if (data.has("mats")) data.getAsJsonObject("mats").entrySet().forEach(e -> matCounts.put(e.getKey(), e.getValue().getAsInt()));
        presetNames.clear();
        presetSizes.clear();
        // Names and sizes are appended together, so both lists keep the same indices.
        if (data.has("decks")) data.getAsJsonArray("decks").forEach(e -> {
            presetNames.add(e.getAsJsonObject().get("name").getAsString());
            presetSizes.add(e.getAsJsonObject().get("size").getAsInt());
        });
        activeDeck = data.has("activeDeck") ? data.get("activeDeck").getAsInt() : 0;
        // New server data drops any rename or delete that was in progress on the client.
        renaming = false;
        confirmDelete = false;
        deck.clear();
        if (data.has("deck")) data.getAsJsonObject("deck").entrySet().forEach(e -> deck.put(Integer.parseInt(e.getKey()), e.getValue().getAsInt()));
        mode = "binder";
        notice = data.get("message").getAsString();
        back = data.has("back") ? data.get("back").getAsInt() : 0;
        hasBinder = true;
        // Clearing pending here is what re-enables the buttons after a request.
        pending = false;
        selected = -1;
        // Coming from a booster shows owned cards from the first page and starts the slide
        // animation.
        if (arriving) { ownedOnly = true; page = 0; pageTime = System.currentTimeMillis(); }
        // Keeps page on the last page. For example, 25 items give (24) / 12 = 2, so pages 0 to 2.
        // With 0 items, -1 / 12 truncates to 0.
        page = Math.min(page, Math.max(0, (itemCount() - 1) / 12));
    }

    @Override public boolean isPauseScreen() { return false; }
    /**
     * An unknown key, such as a booster key missing from SETS, falls back to the first colour.
     * season() returns the raw key instead.
     */
    private int accent() { for (int i = 0; i < SETS.length; i++) if (SETS[i].equals(set)) return COLORS[i]; return COLORS[0]; }
    private String season() { for (int i = 0; i < SETS.length; i++) if (SETS[i].equals(set)) return NAMES[i]; return set; }
    private float elapsed() { return (System.currentTimeMillis() - transition) / 1000F; }

    /**
     * Rare events play the chime at pitch 0.8; all other events play the page turn at 1.05.
     */
    private void sound(boolean rare) {
        minecraft.getSoundManager().play(SimpleSoundInstance.forUI(rare ? SoundEvents.AMETHYST_BLOCK_CHIME : SoundEvents.BOOK_PAGE_TURN, rare ? 0.8F : 1.05F));
    }

    /**
     * Uses the same frame as the binder page. Expects "totals", "catalog" and a "players" array
     * whose entries hold uuid, name, pvp, boss and binder, plus cards and rarities when binder is
     * true.
     */
    private void rankingBook(GuiGraphicsExtractor graphics) {
        Ui.shadow(graphics, 30, 124, 740, 307);
        Ui.round(graphics, 30, 124, 740, 307, 12, 0xFF101114);
        Ui.round(graphics, 34, 126, 732, 301, 10, 0xFF333438);
        Ui.round(graphics, 39, 131, 722, 291, 8, 0xFF17181B);
        if (ranking == null) {
            center(graphics, "Chargement du classement...", 400, 270, MUTED);
            return;
        }
        JsonObject totals = ranking.getAsJsonObject("totals");
        int catalog = ranking.get("catalog").getAsInt();
        String[] shortNames = {"Com.", "P.com.", "Rare", "UR", "Lég.", "Terr.", "Spé."};
        // X centres of the seven rarity columns, matching shortNames by index.
        int[] rx = {430, 478, 526, 570, 614, 658, 704};
        text(graphics, "#", 52, 142, MUTED);
        text(graphics, "Joueur", 72, 142, MUTED);
        center(graphics, "Vict. joueurs", 232, 142, MUTED);
        center(graphics, "Vict. boss", 305, 142, MUTED);
        center(graphics, "Cartes", 372, 142, MUTED);
        for (int k = 0; k < rx.length; k++) center(graphics, shortNames[k], rx[k], 142, MUTED);
        graphics.fill(46, 154, 754, 155, 0xFF3B3C41);

        JsonArray players = ranking.getAsJsonArray("players");
        int visible = 10;
        // Writes the clamp back so the wheel cannot run past either end. With 14 players and 10
        // visible rows the highest scroll is 4, and a scroll of -3 becomes 0.
        rankingScroll = Math.max(0, Math.min(rankingScroll, Math.max(0, players.size() - visible)));
        String me = minecraft.player == null ? "" : minecraft.player.getStringUUID();
        for (int i = rankingScroll; i < Math.min(players.size(), rankingScroll + visible); i++) {
            JsonObject p = players.get(i).getAsJsonObject();
            // Rows are 25 units apart, starting at y 162.
            int y = 162 + (i - rankingScroll) * 25;
            boolean self = p.get("uuid").getAsString().equals(me);
            // The local player's row gets a gold tint, which takes the place of the odd-row
            // stripe.
            if (self) Ui.round(graphics, 44, y - 5, 712, 22, 4, 0x40FFCE66);
            else if ((i & 1) == 1) Ui.round(graphics, 44, y - 5, 712, 22, 4, 0x18FFFFFF);
            // Medal colours follow the array position, so the podium depends on the order the
            // server sends.
            int medal = i == 0 ? 0xFFFFCE66 : i == 1 ? 0xFFC9CED6 : i == 2 ? 0xFFD08A4E : WHITE;
            text(graphics, Integer.toString(i + 1), 52, y + 1, medal);
            text(graphics, font.plainSubstrByWidth(p.get("name").getAsString(), 150), 72, y + 1, self ? 0xFFFFCE66 : WHITE);
            center(graphics, p.get("pvp").getAsString(), 232, y + 1, WHITE);
            center(graphics, p.get("boss").getAsString(), 305, y + 1, WHITE);
            if (p.get("binder").getAsBoolean()) {
                center(graphics, p.get("cards").getAsInt() + "/" + catalog, 372, y + 1, WHITE);
                JsonObject rar = p.getAsJsonObject("rarities");
                for (int k = 0; k < rx.length; k++) {
                    // Columns are read from TalmeroStats.RARITIES by position. shortNames and rx must
                    // stay in the same order as its first seven entries.
                    int n = rar.get(TalmeroStats.RARITIES[k]).getAsInt();
                    center(graphics, Integer.toString(n), rx[k], y + 1, n > 0 ? WHITE : 0xFF55575E);
                }
            } else {
                center(graphics, "— pas de classeur sur lui —", 560, y + 1, 0xFF6B6D75);
            }
        }
        // With scroll 4 and 14 players, this reads "(5-14 / 14)".
        if (players.size() > visible)
            center(graphics, "Molette : faire défiler (" + (rankingScroll + 1) + "-" + Math.min(players.size(), rankingScroll + visible) + " / " + players.size() + ")", 400, 412, MUTED);
        graphics.fill(46, 398, 754, 399, 0xFF3B3C41);
        text(graphics, "Catalogue", 72, 404, MUTED);
        center(graphics, Integer.toString(catalog), 372, 404, MUTED);
        for (int k = 0; k < rx.length; k++) center(graphics, totals.get(TalmeroStats.RARITIES[k]).getAsString(), rx[k], 404, MUTED);
        center(graphics, "Joueurs connectés  •  victoires aux Tables de jeu et contre les boss  •  collection lue dans leur classeur", 400, 450, MUTED);
        // mouseClicked tests the same rectangle literally, so both must change together.
        button(graphics, new Rect(640, 447, 110, 28), "Actualiser", false, true);
    }

    private boolean matsTab() { return set.equals("tapis"); }
    /**
     * Returns indices into the parallel Talmero.MAT_IDS and MAT_NAMES arrays, filtered by
     * ownership and by a case-insensitive match under Locale.ROOT.
     */
    private List<Integer> mats() {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < Talmero.MAT_IDS.length; i++) {
            if (ownedOnly && matCounts.getOrDefault(Talmero.MAT_IDS[i], 0) <= 0) continue;
            if (!query.isEmpty() && !Talmero.MAT_NAMES[i].toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT))) continue;
            list.add(i);
        }
        return list;
    }
    private int itemCount() { return matsTab() ? mats().size() : filtered().size(); }

    /**
     * Keeps catalog order. The query is matched against "name number rarity", so typing a number
     * or a rarity also finds cards. The list is rebuilt on each call, and a frame makes several
     * calls.
     */
    private List<Catalog.Card> filtered() {
        return Catalog.ALL.stream()
                .filter(c -> c.set().equals(set))
                .filter(c -> !ownedOnly || counts.getOrDefault(c.id(), 0) > 0)
                .filter(c -> query.isEmpty() || (c.name() + " " + c.number() + " " + c.rarity())
                        .toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT)))
                .toList();
    }

    /**
     * mx and my are the values most recently set by rendering or by a click.
     */
    private boolean hit(Rect r) { return mx >= r.x && mx < r.x + r.w && my >= r.y && my < r.y + r.h; }
    private void text(GuiGraphicsExtractor g, String s, int x, int y, int color) { g.text(font, s, x, y, color, false); }
    private void center(GuiGraphicsExtractor g, String s, int x, int y, int color) { text(g, s, x - font.width(s) / 2, y, color); }

    /**
     * Scales around the given top-left point, so x and y stay in canvas units while the glyphs
     * grow.
     */
    private void big(GuiGraphicsExtractor graphics, String text, int x, int y, float factor, int color) {
        GuiPose.of(graphics).pushPose();
        GuiPose.of(graphics).translate(x, y, 0);
        GuiPose.of(graphics).scale(factor, factor, 1);
        text(graphics, text, 0, 0, color);
        GuiPose.of(graphics).popPose();
    }

    /**
     * Disabled buttons are flat grey. Primary buttons use the set's accent and turn white on
     * hover; secondary buttons lighten on hover. The text is offset downward by (h - 8) / 2.
     */
    private void button(GuiGraphicsExtractor graphics, Rect r, String text, boolean primary, boolean enabled) {
        int bg = !enabled ? 0xFF2B2C30 : primary ? (hit(r) ? WHITE : accent()) : (hit(r) ? 0xFF44454A : 0xFF303136);
        Ui.round(graphics, r.x, r.y, r.w, r.h, 5, bg);
        center(graphics, text, r.x + r.w / 2, r.y + (r.h - 8) / 2, enabled ? (primary ? INK : WHITE) : 0xFF707177);
    }

    /**
     * Fits a 360:256 box inside w×h. For an 86×121 slot, lw = min(86, 170.2) = 86 and lh ≈ 61.2.
     * The origin is moved to the box's right edge because the 90° turn sends the drawn height to
     * the left. The card is then drawn as lh wide by lw tall.
     */
    private void card(GuiGraphicsExtractor graphics, Catalog.Card card, int x, int y, int w, int h, boolean shiny) {
        if (!Ui.terrain(card.id())) { cardRaw(graphics, card, x, y, w, h, shiny); return; }
        // Carte en paysage : dessinée pivotée d'un quart de tour.
        float lw = Math.min(w, h * 360.0F / 256.0F), lh = lw * 256.0F / 360.0F;
        GuiPose.of(graphics).pushPose();
        GuiPose.of(graphics).translate(x + (w - lw) / 2.0F + lw, y + (h - lh) / 2.0F, 0.0D);
        GuiPose.of(graphics).mulPose(Axis.ZP.rotationDegrees(90.0F));
        cardRaw(graphics, card, 0, 0, Math.round(lh), Math.round(lw), shiny);
        GuiPose.of(graphics).popPose();
    }

    /**
     * True when the user toggle and the card's natural orientation differ, so the toggle stands
     * terrain cards upright and lays the other cards down.
     */
    private boolean sideways(Catalog.Card card) { return landscape != Ui.terrain(card.id()); }

    /**
     * Draws a shadow offset by (2, 3), then the card. The gloss only runs when the caller asks for
     * it and the card itself is shiny.
     */
    private void cardRaw(GuiGraphicsExtractor graphics, Catalog.Card card, int x, int y, int w, int h, boolean shiny) {
        Ui.round(graphics, x + 2, y + 3, w, h, 5, 0x60000000);
        Ui.card(graphics, card.id(), x, y, w, h);
        if (!shiny || !card.shiny()) return;
        // The 20-unit diagonal band loops every 3400 ms, from -h - 21 to w + 21. For 86×121 that
        // is -142 to 107, so it enters and leaves fully off the card.
        int sweep = (int) (System.currentTimeMillis() % 3400 / 3400.0 * (w + h + 42)) - h - 21;
        for (int row = 0; row < h; row++) {
            int left = Math.max(0, sweep + row), right = Math.min(w, sweep + row + 20);
            if (left < right) graphics.fill(x + left, y + row, x + right, y + row + 1, 0x20D5DEFF);
        }
    }

    /**
     * At least one preset is always shown; with no server data it reads "Deck 1" and "1/1". New
     * and Copy stop at MAX_DECKS, Delete needs two or more presets, and every button is disabled
     * while pending.
     */
    private void presets(GuiGraphicsExtractor graphics) {
        int count = Math.max(1, presetNames.size());
        String name = presetNames.isEmpty() ? "Deck 1" : presetNames.get(Math.min(activeDeck, presetNames.size() - 1));
        button(graphics, PRESET_PREV, "<", false, activeDeck > 0 && !pending);
        Ui.round(graphics, PRESET_NAME.x, PRESET_NAME.y, PRESET_NAME.w, PRESET_NAME.h, 5, renaming ? 0xFF3E4046 : hit(PRESET_NAME) ? 0xFF34353B : 0xFF292A2F);
        String label = renaming ? renameText + "_" : name;
        center(graphics, font.plainSubstrByWidth(label, 120), PRESET_NAME.x + 68, PRESET_NAME.y + 5, WHITE);
        center(graphics, (activeDeck + 1) + "/" + count + (renaming ? "  • Entrée pour valider" : "  • clic : renommer"), PRESET_NAME.x + 85, PRESET_NAME.y + 16, MUTED);
        button(graphics, PRESET_NEXT, ">", false, activeDeck < count - 1 && !pending);
        button(graphics, PRESET_NEW, "+", false, count < Talmero.MAX_DECKS && !pending);
        button(graphics, PRESET_COPY, "Copier", false, count < Talmero.MAX_DECKS && !pending);
        button(graphics, PRESET_DEL, confirmDelete ? "Sûr ?" : "Suppr.", confirmDelete, count > 1 && !pending);
    }

    /**
     * Shows a thumbnail and the name of the current back. A left click moves to the next back and
     * a right click to the previous one.
     */
    private void styleButton(GuiGraphicsExtractor graphics) {
        boolean hover = hit(COVER) && !pending;
        Ui.round(graphics, COVER.x - 2, COVER.y - 2, COVER.w + 4, COVER.h + 4, 8, hover ? 0x90FFCE66 : 0x45FFCE66);
        Ui.round(graphics, COVER.x, COVER.y, COVER.w, COVER.h, 6, pending ? 0xFF2B2C30 : (hover ? WHITE : 0xFFFFCE66));
        Ui.round(graphics, COVER.x + 4, COVER.y + 3, 22, 28, 2, 0xFF101114);
        Ui.image(graphics, "textures/item/binder_back_" + Talmero.BINDER_BACK_IDS[back] + ".png", COVER.x + 5, COVER.y + 4, 20, 26, 192, 256);
        text(graphics, "STYLE DU CLASSEUR", COVER.x + 32, COVER.y + 6, 0xFF6B5418);
        text(graphics, font.plainSubstrByWidth(Talmero.BINDER_BACKS[back], 118), COVER.x + 32, COVER.y + 19, INK);
        text(graphics, "‹ ›", COVER.x + COVER.w - 17, COVER.y + 13, 0xFF6B5418);
    }

    /**
     * The index is the target preset for "select" and 0 for the other actions. Renaming ends at
     * once, so the typed text is not kept while waiting.
     */
    private void preset(String action, int index, String name) {
        pending = true;
        renaming = false;
        FabricClientPackets.sendToServer(new Network.DeckPreset(action, index, name));
        sound(false);
    }

    /**
     * Twelve slots, six per page in a 3×2 grid. For example, i = 7 gives side 1 and local 1, so x
     * = 64 + 357 + 105 = 526 and y = 141; i = 3 gives x = 64 and y = 281.
     */
    private Rect slot(int i) {
        int side = i / 6, local = i % 6;
        return new Rect(64 + side * 357 + (local % 3) * 105, 141 + (local / 3) * 140, 86, 121);
    }

    private void rotateCard() { landscape = !landscape; sound(false); }

    /**
     * Fits the canvas while keeping its aspect. At 1600×900, scale = min(2, 1.8) = 1.8, ox = (1600
     * - 1440) / 2 = 80 and oy = 0. The mouse is converted here so hover tests during drawing use
     * canvas units.
     */
    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fillGradient(0, 0, width, height, 0xD9121216, 0xEE17181C);
        scale = Math.min(width / 800F, height / 500F);
        ox = (width - 800 * scale) / 2;
        oy = (height - 500 * scale) / 2;
        mx = (mouseX - ox) / scale;
        my = (mouseY - oy) / scale;
        GuiPose.of(graphics).pushPose();
        GuiPose.of(graphics).translate(ox, oy, 0);
        GuiPose.of(graphics).scale(scale, scale, 1);
        // Inspecting a card replaces the whole canvas, header included.
        if (selected >= 0) { inspect(graphics); }
        else {
            big(graphics, "TALMERO", 30, 24, 1.7F, WHITE);
            text(graphics, mode.equals("binder") ? "MON CLASSEUR" : season().toUpperCase(Locale.ROOT), 154, 29, MUTED);
            button(graphics, CLOSE, "×", false, true);
            if (mode.equals("binder")) binder(graphics); else opening(graphics);
        }
        GuiPose.of(graphics).popPose();
    }

    private void binder(GuiGraphicsExtractor graphics) {
        Ui.round(graphics, SEARCH.x, SEARCH.y, SEARCH.w, SEARCH.h, 5, searching ? 0xFF3E4046 : 0xFF292A2F);
        text(graphics, query.isEmpty() ? (searching ? "Nom ou numéro_" : "Rechercher...") : font.plainSubstrByWidth(query + (searching ? "_" : ""), 188), 42, 69, query.isEmpty() ? MUTED : WHITE);
        button(graphics, FILTER, ownedOnly ? "Mes cartes" : "Tout le catalogue", false, true);
        if (deckMode) presets(graphics); else styleButton(graphics);
        // Progress counts the whole set, ignoring the owned filter and the query.
        long total = matsTab() ? Talmero.MAT_IDS.length : Catalog.ALL.stream().filter(c -> c.set().equals(set)).count();
        long owned = matsTab() ? Arrays.stream(Talmero.MAT_IDS).filter(id -> matCounts.getOrDefault(id, 0) > 0).count()
                : Catalog.ALL.stream().filter(c -> c.set().equals(set) && counts.getOrDefault(c.id(), 0) > 0).count();
        if (!deckMode) {
            text(graphics, owned + " / " + total + (matsTab() ? " tapis" : " cartes"), 614, 67, WHITE);
            Ui.round(graphics, 614, 82, 136, 3, 1, 0xFF3B3C41);
            // total is at least 1 so an empty set does not divide by zero. For 30 of 120 owned,
            // the bar is 136 * 30 / 120 = 34 wide.
            Ui.round(graphics, 614, 82, (int) (136 * owned / Math.max(1, total)), 3, 1, accent());
        }
        for (int i = 0; i < SETS.length; i++) {
            int x = 49 + i * 88;
            boolean active = set.equals(SETS[i]);
            Ui.round(graphics, x, 102, 84, 29, 5, active ? COLORS[i] : 0xFF38393E);
            center(graphics, NAMES[i], x + 42, 112, active ? INK : 0xFFB8B9BF);
        }
        // The ranking takes over the book area; the header and tabs stay visible.
        if (rankingTab()) { rankingBook(graphics); return; }
        Ui.shadow(graphics, 30, 124, 740, 307);
        Ui.round(graphics, 30, 124, 740, 307, 12, 0xFF101114);
        Ui.round(graphics, 34, 126, 732, 301, 10, 0xFF333438);
        Ui.round(graphics, 39, 131, 722, 291, 8, 0xFF17181B);
        // Dashed stitching along the top and bottom of the cover, 3 units on and 4 units off.
        for (int x = 47; x < 755; x += 7) {
            graphics.fill(x, 129, x + 3, 130, 0xFF737377);
            graphics.fill(x, 424, x + 3, 425, 0xFF737377);
        }
        Ui.round(graphics, 47, 138, 337, 279, 4, 0xFF77787B);
        Ui.round(graphics, 49, 136, 335, 279, 4, 0xFF44464B);
        Ui.round(graphics, 416, 138, 337, 279, 4, 0xFF77787B);
        Ui.round(graphics, 416, 136, 335, 279, 4, 0xFF44464B);
        Ui.round(graphics, 50, 134, 332, 278, 4, 0xFF292B30);
        Ui.round(graphics, 418, 134, 332, 278, 4, 0xFF292B30);
        graphics.fillGradient(379, 135, 393, 414, 0x50000000, 0x90000000);
        graphics.fill(394, 133, 406, 417, 0xFF111215);
        // Three binder rings across the spine.
        for (int y : new int[]{169, 265, 362}) {
            Ui.round(graphics, 384, y - 3, 11, 15, 5, 0xFF0D0E10);
            Ui.round(graphics, 405, y - 3, 11, 15, 5, 0xFF0D0E10);
            Ui.round(graphics, 387, y, 26, 7, 3, 0xFF696B71);
            Ui.round(graphics, 388, y, 24, 3, 1, 0xFFD3D4D6);
            graphics.fill(390, y, 410, y + 1, 0xFFF4F3F0);
        }

        // One of the two lists is always empty, so the slot loop can test both without checking
        // the tab.
        List<Catalog.Card> list = matsTab() ? List.of() : filtered();
        List<Integer> matList = matsTab() ? mats() : List.of();
        // Rounds up with at least one page: 25 items give 3 pages and 0 items give 1.
        int pages = Math.max(1, (itemCount() + 11) / 12);
        // Clamps after the filters or the query have shrunk the list.
        page = Math.min(page, pages - 1);
        // turn goes from 0 to 1 over 240 ms, sliding the page from 10 units on the side it came
        // from back to 0.
        float turn = Math.min(1F, (System.currentTimeMillis() - pageTime) / 240F);
        GuiPose.of(graphics).pushPose();
        GuiPose.of(graphics).translate(pageDirection * (1F - turn) * 10, 0, 0);
        for (int i = 0; i < 12; i++) {
            Rect slot = slot(i);
            int index = page * 12 + i;
            boolean hover = hit(slot);
            Ui.round(graphics, slot.x - 5, slot.y - 4, slot.w + 10, slot.h + 11, 4, hover ? 0xFF595B63 : 0xFF3C3E45);
            Ui.round(graphics, slot.x - 4, slot.y - 3, slot.w + 8, slot.h + 9, 3, 0xFF1F2025);
            if (index < matList.size()) {
                int mat = matList.get(index);
                int count = matCounts.getOrDefault(Talmero.MAT_IDS[mat], 0);
                // Mats are drawn at 3:2 across the slot width, centred vertically: for a slot 86
                // wide, mh = 57.
                int mh = slot.w * 2 / 3, my0 = slot.y + (slot.h - mh) / 2;
                if (count > 0) {
                    Ui.round(graphics, slot.x + 1, my0 + 2, slot.w, mh, 3, 0x60000000);
                    Ui.image(graphics, "textures/mat/" + Talmero.MAT_IDS[mat] + ".png", slot.x, my0, slot.w, mh, 1152, 768);
                } else {
                    center(graphics, "+", slot.x + slot.w / 2, slot.y + 41, 0xFF555760);
                }
                center(graphics, font.plainSubstrByWidth(Talmero.MAT_NAMES[mat], slot.w), slot.x + slot.w / 2, count > 0 ? my0 + mh + 4 : slot.y + 63, count > 0 ? WHITE : 0xFF777982);
                if (count > 1) {
                    Ui.round(graphics, slot.x + slot.w - 25, slot.y + slot.h - 14, 26, 16, 4, 0xF0F4F3F0);
                    center(graphics, "×" + count, slot.x + slot.w - 12, slot.y + slot.h - 10, INK);
                }
            }
            if (index < list.size()) {
                var c = list.get(index);
                int count = counts.getOrDefault(c.id(), 0);
                if (count > 0) card(graphics, c, slot.x, slot.y, slot.w, slot.h, hover);
                else {
                    center(graphics, "+", slot.x + slot.w / 2, slot.y + 41, 0xFF555760);
                    center(graphics, "#" + c.number(), slot.x + slot.w / 2, slot.y + 63, 0xFF777982);
                }
                if (count > 1) {
                    Ui.round(graphics, slot.x + slot.w - 25, slot.y + slot.h - 14, 26, 16, 4, 0xF0F4F3F0);
                    center(graphics, "×" + count, slot.x + slot.w - 12, slot.y + slot.h - 10, INK);
                }
                int inDeck = deck.getOrDefault(c.id(), 0);
                // A badge shows the copies in the deck. In deck mode, owned cards not in the deck
                // are dimmed.
                if (inDeck > 0) { Ui.round(graphics, slot.x - 2, slot.y - 2, 30, 16, 4, accent()); center(graphics, "D" + inDeck, slot.x + 13, slot.y + 2, INK); }
                else if (deckMode && count > 0) graphics.fill(slot.x, slot.y, slot.x + slot.w, slot.y + slot.h, 0x50000000);
            }
            graphics.fill(slot.x - 2, slot.y + slot.h + 3, slot.x + slot.w + 2, slot.y + slot.h + 4, 0x707E818B);
            graphics.fill(slot.x - 2, slot.y - 1, slot.x + slot.w + 2, slot.y, 0x509194A0);
            // A fading white triangle of gloss in the top-left corner.
            for (int row = 0; row < 30; row++) graphics.fill(slot.x, slot.y + row, slot.x + Math.max(0, 22 - row / 2), slot.y + row + 1, 0x0BFFFFFF);
            if (hover) graphics.outline(slot.x - 5, slot.y - 4, slot.w + 10, slot.h + 11, accent());
        }
        GuiPose.of(graphics).popPose();

        if (itemCount() == 0) {
            Ui.round(graphics, 211, 224, 378, 65, 6, 0xF01D1E23);
            center(graphics, matsTab() ? "Aucun tapis rangé" : "Aucune carte pour le moment", 400, 242, WHITE);
            center(graphics, matsTab() ? "Range tes tapis avec « + Ranger »." : "Ouvre un booster ou change les filtres.", 400, 262, MUTED);
        }
        button(graphics, PREV, "<", false, page > 0);
        button(graphics, NEXT, ">", false, page < pages - 1);
        center(graphics, (page + 1) + " / " + pages, 400, 456, WHITE);
        // The deck size is the total of copies, not the number of distinct cards.
        int deckSize = deck.values().stream().mapToInt(Integer::intValue).sum();
        button(graphics, DECK, deckMode ? "✔ Deck : " + deckSize + "/50" : "Deck : " + deckSize + "/50", deckMode, true);
        button(graphics, STORE, pending ? "Rangement..." : "+ Ranger", true, !pending);
        if (deckMode) {
            // Validation du deck en direct.
            var result = DeckValidator.validate(deck, Talmero::cardName);
            String line = result.valid() ? "Deck légal : va t'asseoir à une Table de jeu avec ce classeur"
                    : result.errors().getFirst() + (result.errors().size() > 1 ? "   (+" + (result.errors().size() - 1) + " autre(s))" : "");
            center(graphics, font.plainSubstrByWidth(line, 720), 400, 481, result.valid() ? 0xFF7BD88F : 0xFFE98987);
            center(graphics, "Clic gauche : +1 au deck     •     Clic droit : −1", 400, 492, MUTED);
        }
        else if (!notice.isEmpty()) center(graphics, notice, 400, 487, accent());
        else center(graphics, matsTab() ? "Clic : retirer un tapis     •     « + Ranger » range aussi les tapis" : "Clic : voir la carte     •     Flèches : tourner la page", 400, 487, MUTED);
        // Drawn after the slide pose is popped, so the tooltip does not shift. It is kept inside x
        // 35 to 765 and at most y 407.
        for (int i = 0; i < 12; i++) {
            if (hit(slot(i)) && page * 12 + i < Math.max(list.size(), matList.size())) {
                String name = matsTab() ? Talmero.MAT_NAMES[matList.get(page * 12 + i)] : list.get(page * 12 + i).name();
                String tip = font.plainSubstrByWidth(name, 250);
                int w = font.width(tip) + 16, x = Math.max(35, Math.min(765 - w, (int) mx - w / 2)), y = Math.min(407, (int) my + 12);
                Ui.round(graphics, x, y, w, 21, 4, 0xF00E0F12);
                text(graphics, tip, x + 8, y + 7, WHITE);
            }
        }
    }

    private void opening(GuiGraphicsExtractor graphics) {
        if (overview) { overview(graphics); return; }
        // Buttons that advance stay disabled until the 0.6 s flip has ended.
        boolean ready = opened && elapsed() >= 0.6;
        int x = 303, y = 92, w = 194, h = 273;
        if (!opened) {
            center(graphics, "Un booster. Sept surprises.", 400, 65, MUTED);
            GuiPose.of(graphics).pushPose();
            GuiPose.of(graphics).translate(400, 229, 0);
            GuiPose.of(graphics).mulPose(Axis.ZP.rotationDegrees((float) Math.sin(System.currentTimeMillis() / 1200.0) * 2));
            Ui.shadow(graphics, -97, -137, 194, 273);
            Ui.image(graphics, "textures/gui/booster_" + set + ".png", -97, -137, 194, 273);
            GuiPose.of(graphics).popPose();
            center(graphics, "Clique sur le paquet pour l'ouvrir", 400, 401, WHITE);
            button(graphics, REVEAL, "Ouvrir le booster", true, true);
        } else if (!pulls.isEmpty()) {
            Catalog.Card c = Catalog.BY_ID.get(pulls.get(revealed));
            center(graphics, (revealed + 1) + " / " + pulls.size(), 400, 66, MUTED);
            // Up to two backs are stacked behind the current card, fewer near the end: with 7
            // pulls and revealed = 5, only one is drawn.
            for (int i = Math.min(2, pulls.size() - revealed - 1); i > 0; i--) {
                GuiPose.of(graphics).pushPose();
                GuiPose.of(graphics).translate(400 + i * 6, 230, 0);
                GuiPose.of(graphics).mulPose(Axis.ZP.rotationDegrees((float) i * 3 + (landscape ? 90 : 0)));
                Ui.image(graphics, "textures/gui/card_back.png", -97, -136, w, h);
                GuiPose.of(graphics).popPose();
            }
            // t goes from 0 to 1 over 0.6 s. flip = |cos(πt)| narrows the card to a sliver at t =
            // 0.5 and widens it again; the 0.015 floor keeps the scale from reaching zero. The
            // back face is shown before halfway and the front face after.
            float t = Math.min(1F, elapsed() / 0.6F), flip = Math.max(0.015F, Math.abs((float) Math.cos(t * Math.PI)));
            if (c.shiny() && t > 0.5) {
                // Twenty-two sparkles in the card's colour on a slowly turning ellipse. Steps of
                // 2.399 radians spread them around it, and i % 4 and i % 3 vary the radii.
                for (int i = 0; i < 22; i++) {
                    double a = i * 2.399 + System.currentTimeMillis() / 7000.0;
                    int px = 400 + (int) (Math.cos(a) * (118 + i % 4 * 9)), py = 230 + (int) (Math.sin(a) * (150 + i % 3 * 8));
                    graphics.fill(px, py, px + 2, py + 2, c.color());
                }
            }
            GuiPose.of(graphics).pushPose();
            GuiPose.of(graphics).translate(400, y + 136, 0);
            GuiPose.of(graphics).scale(flip, 1, 1);
            if (sideways(c)) GuiPose.of(graphics).mulPose(Axis.ZP.rotationDegrees(90.0F));
            if (t < 0.5) Ui.image(graphics, "textures/gui/card_back.png", -97, -136, w, h);
            else cardRaw(graphics, c, -97, -136, w, h, true);
            GuiPose.of(graphics).popPose();
            if (t > 0.5) { center(graphics, font.plainSubstrByWidth(c.name(), 440), 400, 389, WHITE); center(graphics, c.rarity(), 400, 406, c.color()); }
            // The wrapper tears only before the first card. It splits at y + 31 into a top strip
            // and a body, and each flies off over 0.55 s. enableScissor goes through the pose, so
            // it takes the canvas rectangle as it is.
            if (revealed == 0 && elapsed() < 0.55F) {
                float tear = elapsed() / 0.55F;
                GuiPose.of(graphics).pushPose(); GuiPose.of(graphics).translate(-tear * 115, -tear * 110, 0);
                graphics.enableScissor(x, y, x + w, y + 31); Ui.image(graphics, "textures/gui/booster_" + set + ".png", x, y, w, h); graphics.disableScissor(); GuiPose.of(graphics).popPose();
                GuiPose.of(graphics).pushPose(); GuiPose.of(graphics).translate(tear * 155, tear * 190, 0);
                graphics.enableScissor(x, y + 31, x + w, y + h); Ui.image(graphics, "textures/gui/booster_" + set + ".png", x, y, w, h); graphics.disableScissor(); GuiPose.of(graphics).popPose();
            }
            // The pips are centred on 400: with 7 pulls they start at 358, 12 units apart, and are
            // lit up to the current card.
            for (int i = 0; i < pulls.size(); i++) Ui.round(graphics, 400 - pulls.size() * 12 / 2 + i * 12, 433, 6, 3, 1, i <= revealed ? accent() : 0xFF4D4E55);
            button(graphics, REVEAL, revealed < pulls.size() - 1 ? "Carte suivante  >" : "Voir mes 7 cartes", true, ready);
            button(graphics, ROTATE_OPEN, sideways(c) ? "Remettre verticale" : "Pivoter (R)", false, true);
            // Cards already revealed appear as thumbnails in two columns on the left.
            for (int i = 0; i < revealed; i++) {
                int sx = 36 + (i % 2) * 70, sy = 155 + (i / 2) * 73;
                card(graphics, Catalog.BY_ID.get(pulls.get(i)), sx, sy, 57, 80, false);
            }
        }
        if (!notice.isEmpty()) center(graphics, notice, 400, 487, accent());
    }

    /**
     * With slots 100 units apart, seven pulls span x 55 to 745.
     */
    private Rect pullSlot(int i) { return new Rect(55 + i * 100, 185, 90, 127); }

    private void overview(GuiGraphicsExtractor graphics) {
        center(graphics, "Tes nouvelles cartes", 400, 102, WHITE);
        center(graphics, season() + "  •  Booster ouvert", 400, 125, MUTED);
        for (int i = 0; i < pulls.size(); i++) {
            Rect r = pullSlot(i);
            Catalog.Card c = Catalog.BY_ID.get(pulls.get(i));
            // The hovered card rises 8 units.
            int lift = hit(r) ? -8 : 0;
            card(graphics, c, r.x, r.y + lift, r.w, r.h, true);
            center(graphics, "#" + c.number(), r.x + r.w / 2, 333, MUTED);
            Ui.round(graphics, r.x + r.w / 2 - 12, 352, 24, 3, 1, c.color());
        }
        center(graphics, "Clique sur une carte pour l'admirer", 400, 395, MUTED);
        // With a binder this sends the store request; without one the button only closes the
        // screen.
        button(graphics, PUT_AWAY, pending ? "Rangement..." : (hasBinder ? "Tout ranger au classeur" : "Garder dans l'inventaire"), true, !pending);
        if (!hasBinder) center(graphics, "Un classeur dans l'inventaire permet le rangement direct.", 400, 487, MUTED);
    }

    /**
     * An unknown id draws nothing, leaving only the background.
     */
    private void inspect(GuiGraphicsExtractor graphics) {
        var card = Catalog.BY_ID.get(selected);
        if (card == null) return;
        text(graphics, "TALMERO  /  " + card.setName().toUpperCase(Locale.ROOT), 30, 29, MUTED);
        button(graphics, CLOSE, "×", false, true);
        int cardX = 276, cardY = 246, w = 276, h = 388;
        GuiPose.of(graphics).pushPose();
        GuiPose.of(graphics).translate(cardX, cardY, 0);
        // The tilt follows the mouse and is clamped to ±2°: at mx = 456, (456 - 276) / 90 = 2.
        float tilt = Math.max(-2F, Math.min(2F, (mx - cardX) / 90F));
        GuiPose.of(graphics).mulPose(Axis.ZP.rotationDegrees(tilt + (sideways(card) ? 90 : 0)));
        cardRaw(graphics, card, -w / 2, -h / 2, w, h, true);
        GuiPose.of(graphics).popPose();

        text(graphics, "#" + card.number(), 517, 121, accent());
        // Long names wrap at 214 units, 14 units per line.
        var lines = font.split(Component.literal(card.name()), 214);
        int y = 149;
        for (var line : lines) { graphics.text(font, line, 517, y, WHITE, false); y += 14; }
        text(graphics, card.rarity(), 517, 208, card.color());
        text(graphics, "Illustration", 517, 257, MUTED);
        text(graphics, font.plainSubstrByWidth(card.artist(), 214), 517, 274, WHITE);
        // Copy count and withdrawal only apply in binder mode; booster and card views leave them
        // out.
        if (mode.equals("binder")) {
            int count = counts.getOrDefault(card.id(), 0);
            text(graphics, count == 0 ? "À découvrir" : count + " exemplaire(s)", 517, 305, MUTED);
            button(graphics, WITHDRAW, "Retirer une carte", true, count > 0 && !pending);
        }
        button(graphics, BACK, "Retour", false, true);
        button(graphics, ROTATE, sideways(card) ? "Remettre à la verticale" : "Mettre à l'horizontale", false, true);
        center(graphics, "Déplace la souris pour faire jouer les reflets  •  R : pivoter", 276, 467, MUTED);
    }

    /**
     * Moves only if the target page starts inside the list. With 24 items, page 2 is refused
     * because 24 < 24 is false.
     */
    private void turn(int direction) {
        int next = page + direction;
        if (next >= 0 && next * 12 < itemCount()) {
            page = next;
            pageDirection = direction;
            pageTime = System.currentTimeMillis();
            sound(false);
        }
    }

    /**
     * The first call opens the pack. Later calls do nothing until the 0.6 s flip has ended, then
     * advance, chiming on shiny cards. After the last card they switch to the overview.
     */
    private void reveal() {
        if (!opened) { opened = true; transition = System.currentTimeMillis(); sound(true); }
        else if (elapsed() >= 0.6) {
            if (revealed < pulls.size() - 1) { revealed++; transition = System.currentTimeMillis(); sound(Catalog.BY_ID.get(pulls.get(revealed)).shiny()); }
            else { overview = true; sound(false); }
        }
    }

    /**
     * Action(-1) is sent at most once while a request is pending; it also ends search focus.
     */
    private void store() { if (!pending) { pending = true; searching = false; FabricClientPackets.sendToServer(new Network.Action(-1)); } }

    /**
     * Converts the event position itself, because the last frame may have seen a different mouse
     * position.
     */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        int button = event.button();
        mx = (float) (event.x() - ox) / scale;
        my = (float) (event.y() - oy) / scale;
        // A right click on the cover asks for the previous back. Adding the length before the
        // modulo keeps the result non-negative: back 0 with 5 backs gives 4, sent as Action(-104).
        if (button == 1 && !deckMode && mode.equals("binder") && selected < 0 && hit(COVER) && !pending) {
            pending = true;
            FabricClientPackets.sendToServer(new Network.Action(-100 - ((back + Talmero.BINDER_BACKS.length - 1) % Talmero.BINDER_BACKS.length)));
            sound(false);
            return true;
        }
        // Clic droit en mode deck : retire un exemplaire de la carte du deck.
        if (button == 1 && deckMode && mode.equals("binder") && selected < 0 && !matsTab()) {
            List<Catalog.Card> list = filtered();
            for (int i = 0; i < 12; i++)
                if (hit(slot(i)) && page * 12 + i < list.size())
                    FabricClientPackets.sendToServer(new Network.DeckEdit(list.get(page * 12 + i).id(), -1));
            return true;
        }
        // Only the left button goes past this point.
        if (button != 0) return false;
        if (hit(CLOSE)) {
            // In an inspect view opened from the grid or the overview, close returns to it. In
            // card mode, or with nothing selected, it closes the screen.
            if (selected >= 0 && !mode.equals("card")) selected = -1;
            else onClose();
            return true;
        }

        // While inspecting, every left click is consumed, so the grid underneath cannot react.
        if (selected >= 0) {
            if (hit(BACK)) { if (mode.equals("card")) onClose(); else selected = -1; sound(false); }
            if (hit(ROTATE)) rotateCard();
            if (mode.equals("binder") && hit(WITHDRAW) && counts.getOrDefault(selected, 0) > 0 && !pending) {
                pending = true;
                FabricClientPackets.sendToServer(new Network.Action(selected));
            }
            return true;
        }

        if (mode.equals("binder")) {
            // Any click outside the search field ends typing there.
            searching = hit(SEARCH);
            for (int i = 0; i < SETS.length; i++) {
                if (hit(new Rect(49 + i * 88, 102, 84, 25))) {
                    // Le classement se redemande au moment où l'on ouvre l'onglet.
                    if (SETS[i].equals("classement")) { ranking = null; rankingScroll = 0; FabricClientPackets.sendToServer(new Network.Action(-2)); }
                    // Switching tabs returns to the first page and replays the slide.
                    set = SETS[i]; page = 0; pageTime = System.currentTimeMillis(); sound(false); return true;
                }
            }
            if (hit(PREV)) turn(-1);
            if (hit(NEXT)) turn(1);
            // Toggling the filter changes the list length, so the page goes back to 0.
            if (hit(FILTER)) { ownedOnly = !ownedOnly; page = 0; }
            if (deckMode) {
                // Le nom est aussi un champ de saisie : un clic l'ouvre.
                if (hit(PRESET_NAME)) {
                    renaming = true;
                    searching = false;
                    confirmDelete = false;
                    renameText = presetNames.isEmpty() ? "" : presetNames.get(Math.min(activeDeck, presetNames.size() - 1));
                    return true;
                }
                // Any other click cancels an unsent rename.
                renaming = false;
                if (!pending) {
                    int count = Math.max(1, presetNames.size());
                    if (hit(PRESET_PREV) && activeDeck > 0) { preset("select", activeDeck - 1, ""); return true; }
                    if (hit(PRESET_NEXT) && activeDeck < count - 1) { preset("select", activeDeck + 1, ""); return true; }
                    if (hit(PRESET_NEW) && count < Talmero.MAX_DECKS) { preset("new", 0, ""); return true; }
                    if (hit(PRESET_COPY) && count < Talmero.MAX_DECKS) { preset("copy", 0, ""); return true; }
                    // The first click arms the delete and the second sends it and disarms it. Any
                    // other click reaches the reset below.
                    if (hit(PRESET_DEL) && count > 1) { if (confirmDelete) preset("delete", 0, ""); confirmDelete = !confirmDelete; return true; }
                }
                confirmDelete = false;
            }
            // A left click asks for the next back and wraps: back 4 of 5 gives 0, sent as
            // Action(-100).
            if (!deckMode && hit(COVER) && !pending) { pending = true; FabricClientPackets.sendToServer(new Network.Action(-100 - ((back + 1) % Talmero.BINDER_BACKS.length))); }
            // The ranking tab consumes the remaining clicks, so the store, deck and slot controls,
            // which are not drawn there, stay inactive.
            if (rankingTab()) {
                if (hit(new Rect(640, 447, 110, 28))) {
                    ranking = null;
                    FabricClientPackets.sendToServer(new Network.Action(-2));
                }
                return true;
            }
            if (hit(STORE)) store();
            if (hit(DECK)) { deckMode = !deckMode; sound(false); return true; }
            if (matsTab()) {
                List<Integer> matList = mats();
                for (int i = 0; i < 12; i++)
                    if (hit(slot(i)) && page * 12 + i < matList.size() && !pending) {
                        int mat = matList.get(page * 12 + i);
                        if (matCounts.getOrDefault(Talmero.MAT_IDS[mat], 0) > 0) {
                            pending = true;
                            // The mat index is encoded below -1000: index 3 is sent as
                            // Action(-1003).
                            FabricClientPackets.sendToServer(new Network.Action(-1000 - mat));
                            sound(false);
                        }
                    }
                return true;
            }
            List<Catalog.Card> list = filtered();
            for (int i = 0; i < 12; i++) {
                if (hit(slot(i)) && page * 12 + i < list.size()) {
                    // In deck mode a left click adds one copy; otherwise it opens the inspect
                    // view.
                    if (deckMode) FabricClientPackets.sendToServer(new Network.DeckEdit(list.get(page * 12 + i).id(), 1));
                    else { selected = list.get(page * 12 + i).id(); sound(false); }
                }
            }
        } else if (overview) {
            // mode stays "booster", so Back or close in the inspect view returns here.
            for (int i = 0; i < pulls.size(); i++) if (hit(pullSlot(i))) { selected = pulls.get(i); sound(false); }
            if (hit(PUT_AWAY)) { if (hasBinder) store(); else onClose(); }
        } else {
            // Before opening, the whole pack area also works as the reveal button.
            if (opened && hit(ROTATE_OPEN)) rotateCard();
            else if (hit(REVEAL) || hit(new Rect(295, 82, 210, 293))) reveal();
        }
        return true;
    }

    @Override
    public boolean mouseScrolled(double x, double y, double dx, double dy) {
        if (mode.equals("binder") && rankingTab() && selected < 0) {
            // One row per wheel notch: a positive dy moves toward the top. rankingBook clamps the
            // result.
            rankingScroll -= (int) Math.signum(dy);
            return true;
        }
        return super.mouseScrolled(x, y, dx, dy);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        // A rename takes the characters before search does. A name is limited to 24 characters and
        // the query to 45, and control characters are ignored.
        char ch = (char) event.codepoint();
        if (renaming && renameText.length() < 24 && !Character.isISOControl(ch)) {
            renameText += ch;
            return true;
        }
        if (searching && selected < 0 && query.length() < 45 && !Character.isISOControl(ch)) {
            query += ch;
            // A new query changes the list, so browsing starts again at page 0.
            page = 0;
            return true;
        }
        return super.charTyped(event);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        int key = event.key();
        // Key 41 leaves an inspect view opened from the grid or the overview; card mode ignores it
        // here.
        if (key == 41 && selected >= 0 && !mode.equals("card")) { selected = -1; return true; }
        // While renaming, every key is consumed, so none reaches search, paging or rotation.
        if (renaming) {
            if (key == 42) { if (!renameText.isEmpty()) renameText = renameText.substring(0, renameText.length() - 1); return true; }
            // Keys 40 and 88 send a name that is not blank; a blank name just ends the rename.
            if (key == 40 || key == 88) { if (!renameText.isBlank()) preset("rename", 0, renameText); else renaming = false; return true; }
            if (key == 41) { renaming = false; return true; }
            return true;
        }
        // Key 42 removes the last query character and returns to the first page.
        if (searching && key == 42) { if (!query.isEmpty()) query = query.substring(0, query.length() - 1); page = 0; return true; }
        if (searching && key == 40) { searching = false; return true; }
        // Key 21 rotates in the inspect view, or in the booster reveal after opening and before
        // the overview.
        if (key == 21 && !searching && (selected >= 0 || (mode.equals("booster") && opened && !overview))) {
            rotateCard();
            return true;
        }
        if (selected < 0 && !searching) {
            // Keys 80 and 79 turn one page back or forward.
            if (mode.equals("binder") && (key == 80 || key == 79)) { turn(key == 80 ? -1 : 1); return true; }
            // Keys 44 and 40 act as the reveal button until the overview appears.
            if (mode.equals("booster") && !overview && (key == 44 || key == 40)) { reveal(); return true; }
        }
        return super.keyPressed(event);
    }
}
