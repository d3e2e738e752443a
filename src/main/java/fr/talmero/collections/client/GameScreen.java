/*
 * Draws a two-player card table from a JSON view pushed by the server, and turns clicks into JSON
 * action messages sent back to it. Each frame, extractRenderState rebuilds the hits and buttons
 * lists while drawing in a fixed 800×500 virtual space. mouseClicked tests those same lists
 * against the mouse position mapped into that space, so a click resolves against what was last
 * drawn. Selection and cost-picking state persist across frames and update() calls, and every
 * send() resets them. The chosen mat index is static, loaded lazily from a properties file and
 * written back each time it is cycled.
 */
package fr.talmero.collections.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.math.Axis;

import fr.talmero.collections.Catalog;
import fr.talmero.collections.Network;
import fr.talmero.collections.Talmero;
import fr.talmero.collections.platform.FabricClientPackets;
import fr.talmero.collections.tcg.CardData;
import fr.talmero.collections.tcg.Game;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;

/** Plateau 2D de la Table de jeu Talmero : un face-à-face TCG simplifié,
 * piloté au clic. */
public final class GameScreen extends Screen {
	/**
	 * ARGB colours; every constant here has a fully opaque alpha byte.
	 */
	private static final int WHITE = 0xFFF4F3F0, MUTED = 0xFF929398, INK = 0xFF202124,
			GOLD = 0xFFFFCE66, GREEN = 0xFF7BD88F, RED = 0xFFE98987, FELT = 0xFF17372B;

	/**
	 * Identifies the table in TableAction packets; it is unused when boss is true.
	 */
	final BlockPos pos;
	/**
	 * Set once in the constructor from the first view; later updates never change it.
	 */
	final boolean boss;
	/**
	 * The view is replaced whole on each update. you is the seat index from "you", and a negative
	 * value is treated as a spectator throughout.
	 */
	private JsonObject view;
	private int you;

	/**
	 * Rectangle in the 800×500 virtual coordinates, not screen pixels.
	 */
	private record Rect(int x, int y, int w, int h) {}

	/**
	 * The zone tag routes clicks in mouseClicked. slot is overloaded: it holds the board slot for
	 * cards, terrains and free slots, -1 for the hand, and an encoded seat/pile pair for piles
	 * (see piles).
	 */
	private record Hit(Rect r, String zone, int uid, int id, int slot) {}

	/**
	 * -2 means not loaded yet, -1 means plain felt with no texture, and 0 or more indexes
	 * Talmero.MAT_IDS.
	 */
	private static int mat = -2;

	/**
	 * Reads the file only on the first call. Any failure, such as a missing file or a non-integer,
	 * leaves -1. A stored value is clamped to [-1, MAT_IDS.length - 1], so with 3 mats a stored
	 * "99" becomes 2.
	 */
	private static int mat() {
		if (mat == -2) {
			mat = -1;
			try {
				Properties p = new Properties();
				try (InputStream in = Files.newInputStream(SETTINGS)) {
					p.load(in);
				}
				mat = Math.max(-1, Math.min(Talmero.MAT_IDS.length - 1, Integer.parseInt(p.getProperty("mat", "-1"))));
			} catch (Exception ignored) {}
		}
		return mat;
	}

	private static void nextMat(int dir) {
		// Cycles through length + 1 states, from -1 to length - 1. Adding length + 1 keeps the
		// dividend non-negative when dir is -1. With 3 mats, going from 2 with dir 1 gives
		// (2+1+1+3+1) % 4 - 1 = -1, which wraps to felt; going from -1 with dir -1 gives
		// (-1+1-1+3+1) % 4 - 1 = 2.
		mat = (mat() + 1 + dir + Talmero.MAT_IDS.length + 1) % (Talmero.MAT_IDS.length + 1) - 1;
		// Write failures are ignored, so the new choice then lasts only until the game restarts.
		try {
			Properties p = new Properties();
			p.setProperty("mat", Integer.toString(mat));
			Files.createDirectories(SETTINGS.getParent());
			try (OutputStream out = Files.newOutputStream(SETTINGS)) {
				p.store(out, "Talmero Collections");
			}
		} catch (Exception ignored) {}
	}

	/**
	 * Resolved once, when the class is initialised, against the client's game directory.
	 */
	private static final Path SETTINGS = Minecraft.getInstance().gameDirectory.toPath()
			.resolve("config/talmero-client.properties");

	/** Fond de plateau : tapis choisi (texture 1152×768), recadré au centre
	 * pour remplir le cadre. */
	private void matBackground(GuiGraphicsExtractor g) {
		// The felt is painted first, so it shows when no mat is chosen.
		Ui.round(g, 6, 22, 560, 474, 10, FELT);
		if (mat() < 0) return;
		Identifier tex = Identifier.fromNamespaceAndPath("talmero", "textures/mat/" + Talmero.MAT_IDS[mat()] + ".png");
		// Crops the 1152×768 texture to the frame's 560:474 shape. fullHeight ≈ 975 and visibleWidth
		// ≈ 907, so 907×768 texels are shown, starting at u = (1152 - 907) / 2 = 122.5 to keep them
		// centred.
		float fullHeight = 1152f * 474 / 560;
		int visibleWidth = Math.round(1152f * 768 / fullHeight); // largeur visible de la texture, centrée
		g.blit(RenderPipelines.GUI_TEXTURED, tex, 6, 22, (1152 - visibleWidth) / 2f, 0, 560, 474, visibleWidth, 768, 1152, 768);
		// The veil is drawn only over a textured mat, because felt returns early above.
		g.fill(6, 22, 566, 496, 0x55000000); // voile sombre
	}
	/**
	 * scale, ox and oy map the virtual 800×500 space onto the screen. mx and my are the mouse
	 * position in virtual coordinates, refreshed each frame and again on each click.
	 */
	private float scale = 1, ox, oy, mx, my;
	/**
	 * Both lists are rebuilt on every frame in draw order, so later entries lie visually on top.
	 */
	private final List<Hit> hits = new ArrayList<>();
	private final List<Button> buttons = new ArrayList<>();
	/**
	 * selZone is "hand", "play", "terrain" or empty. mode is "", "cost", "free" or "move".
	 */
	private String selZone = "", mode = ""; // mode: que veut-on faire de la sélection
	/**
	 * costType is the action to send once enough cards are picked.
	 */
	private String costType = "";
	/**
	 * costSlot is the target slot sent with that action, and costNeeded is how many hand cards
	 * must be picked.
	 */
	private int costSlot = -1, costNeeded;
	/**
	 * Holds the uids of hand cards picked to pay the cost; it never holds the card being played.
	 */
	private final List<Integer> costPick = new ArrayList<>();
	/**
	 * The overlay name doubles as the seat's JSON array key that zone() lists.
	 */
	private String overlay = ""; // "discard" / "ban"
	private int overlaySeat;
	/**
	 * May step out of range through scrolling or the arrow buttons; board() clamps it before each
	 * use.
	 */
	private int handOffset; // fenêtre de main (≤ 10 cartes visibles)
	/**
	 * Two-click abandon guard. Any click on a board hit resets it.
	 */
	private boolean confirmLeave;
	/**
	 * panel() runs before hovered is recomputed, so the panel shows the hover from the previous
	 * frame.
	 */
	private Hit hovered;

	/**
	 * A disabled button still captures its click without running the action.
	 */
	private record Button(Rect r, String label, Runnable run, boolean enabled) {}

	public GameScreen(BlockPos pos, JsonObject view) {
		super(Component.literal("Table de jeu Talmero"));
		this.pos = pos;
		// Any "boss" key, whatever its value, turns on boss mode.
		this.boss = view.has("boss");
		update(view);
	}

	public void update(JsonObject view) {
		this.view = view;
		// A missing "you" property would throw here, so every view must carry it.
		this.you = view.get("you").getAsInt();
		// Drops a selection whose card is no longer in the player's own hand or on the board after
		// a server update. A "terrain" selection is kept.
		if (!selZone.isEmpty() && find(selUid) == null && !selZone.equals("terrain")) clearSelection();
	}

	/**
	 * -1 in each field means nothing is selected. A terrain selection sets selSlot and selId, but
	 * leaves selUid at -1.
	 */
	private int selSlot = -1, selId = -1, selUid = -1;

	@Override public boolean isPauseScreen() { return false; }

	// ===== Modèle =====

	private JsonObject seat(int s) { return view.getAsJsonArray("seats").get(s).getAsJsonObject(); }
	private JsonObject slot(int i) { return view.getAsJsonArray("slots").get(i).getAsJsonObject(); }
	private String phase() { return view.get("phase").getAsString(); }
	private int active() { return view.get("active").getAsInt(); }
	/**
	 * The mulligan phase never counts as anyone's turn, even though active is set.
	 */
	private boolean myTurn() { return you >= 0 && active() == you && !phase().equals("MULLIGAN"); }
	private boolean playing() { return you >= 0 && (phase().equals("MAIN") || phase().equals("CHECK_TERRAINS")); }
	/**
	 * A spectator (you < 0) gets opponent 1 and me 0, so seat 0 is drawn at the bottom.
	 */
	private int opponent() { return you == 1 ? 0 : 1; }
	private int me() { return you == 1 ? 1 : 0; }

	private static String name(int id) {
		Catalog.Card c = Catalog.BY_ID.get(id);
		// Falls back to a numbered label for ids missing from the catalog.
		return c == null ? "Carte #" + id : c.name();
	}

	/**
	 * Searches only the player's own hand, then every side of every slot. Terrains are not
	 * searched, which is why update() exempts a terrain selection.
	 */
	private JsonObject find(int uid) {
		if (you >= 0 && seat(you).has("hand")) {
			for (JsonElement e : seat(you).getAsJsonArray("hand"))
				if (e.getAsJsonObject().get("uid").getAsInt() == uid) return e.getAsJsonObject();
		}
		// Assumes each slot has a "sides" array of arrays of card objects that all carry "uid".
		for (int i = 0; i < Game.SLOTS; i++)
			for (JsonElement side : slot(i).getAsJsonArray("sides"))
				for (JsonElement e : side.getAsJsonArray())
					if (e.getAsJsonObject().get("uid").getAsInt() == uid) return e.getAsJsonObject();
		return null;
	}

	// ===== Actions → serveur =====

	private void send(String type, int uid, int slot, int n, List<Integer> cost) {
		JsonObject o = new JsonObject();
		o.addProperty("t", type);
		if (uid >= 0) o.addProperty("uid", uid);
		if (slot >= 0) o.addProperty("slot", slot);
		if (n != 0) o.addProperty("n", n);
		if (!cost.isEmpty()) {
			JsonArray a = new JsonArray();
			cost.forEach(a::add);
			o.add("cost", a);
		}
		if (boss) {
			FabricClientPackets.sendToServer(new Network.BossAction(o.toString()));
		} else {
			FabricClientPackets.sendToServer(new Network.TableAction(pos, o.toString()));
		}
		minecraft.getSoundManager().play(SimpleSoundInstance
			.forUI(SoundEvents.BOOK_PAGE_TURN, 1.1f));
		clearSelection();
	}

	private void send(String type) { send(type, -1, -1, 0, List.of()); }

	private void clearSelection() {
		selZone = "";
		selSlot = selUid = selId = -1;
		mode = "";
		costType = "";
		costPick.clear();
	}

	/**
	 * Treats a missing card entry or a null cost as 0. A "free" play or a cost of 0 is sent at
	 * once. Otherwise the screen enters cost mode, and mouseClicked sends the action once costPick
	 * reaches costNeeded; with a cost of 2, the player must click two other hand cards.
	 */
	private void startPlay(String type, int slot) {
		CardData.Info info = CardData.get(selId);
		int cost = info != null && info.cost() != null ? info.cost() : 0;
		if (type.equals("free") || cost == 0) {
			send(type, selUid, slot, 0, List.of());
		} else {
			mode = "cost";
			costType = type;
			costSlot = slot;
			costNeeded = cost;
			costPick.clear();
		}
	}

	// ===== Rendu =====

	private boolean in(Rect r) { return mx >= r.x && mx < r.x + r.w && my >= r.y && my < r.y + r.h; }

	private void text(GuiGraphicsExtractor g, String s, int x, int y, int c) { g.text(font, s, x, y, c, false); }

	private void center(GuiGraphicsExtractor g, String s, int cx, int y, int c) {
		text(g, s, cx - font.width(s) / 2, y, c);
	}

	/**
	 * Registers the button for click testing in draw order. A primary button turns white under the
	 * mouse and is gold otherwise. The label is cut to the button width minus 6.
	 */
	private void button(GuiGraphicsExtractor g, Rect r, String label, Runnable run, boolean enabled, boolean primary) {
		buttons.add(new Button(r, label, run, enabled));
		int bg = !enabled ? 0xFF2B2C30 : primary ? (in(r) ? WHITE : GOLD) : (in(r) ? 0xFF44454A : 0xFF303136);
		Ui.round(g, r.x, r.y, r.w, r.h, 4, bg);
		center(g, font.plainSubstrByWidth(label, r.w - 6), r.x + r.w / 2, r.y + (r.h - 8) / 2,
			enabled ? (primary ? INK : WHITE) : 0xFF707177);
	}

	/**
	 * Registers a hit for every drawn card. Cards picked for a cost get a red tint and outline,
	 * the selected card gets a gold outline, and a hovered card gets a white one.
	 */
	private void card(GuiGraphicsExtractor g, JsonObject c, String zone, int slot, int x, int y, int w, int h) {
		int uid = c.get("uid").getAsInt(), id = c.get("id").getAsInt();
		Rect r = new Rect(x, y, w, h);
		hits.add(new Hit(r, zone, uid, id, slot));
		Ui.round(g, x + 1, y + 2, w, h, 3, 0x60000000);
		Ui.cardFit(g, id, x, y, w, h);
		boolean picked = costPick.contains(uid);
		if (picked) {
			g.fill(x, y, x + w, y + h, 0x70E98987);
			center(g, "✖", x + w / 2, y + h / 2 - 4, WHITE); // ✖ défaussée en coût
		}
		if (uid == selUid || picked) {
			g.outline(x - 1, y - 1, w + 2, h + 2, picked ? RED : GOLD);
		} else if (in(r)) {
			g.outline(x - 1, y - 1, w + 2, h + 2, WHITE);
		}
		// The force badge on board cards turns gold when the live force differs from the card's
		// base force in CardData.
		if (zone.equals("play")) {
			int force = c.get("force").getAsInt();
			CardData.Info info = CardData.get(id);
			boolean mod = info != null && info.force() != null && info.force() != force;
			Ui.round(g, x + w - 15, y - 3, 17, 11, 3, mod ? GOLD : 0xF0101114);
			center(g, Integer.toString(force), x + w - 7, y - 1, mod ? INK : WHITE);
		}
	}

	/** Terrain posé : panoramique, tourné de 90°. */
	private void terrain(GuiGraphicsExtractor g, JsonObject c, int slot, int x, int y, int w, int h) {
		int uid = c.get("uid").getAsInt(), id = c.get("id").getAsInt();
		Rect r = new Rect(x, y, w, h);
		hits.add(new Hit(r, "terrain", uid, id, slot));
		Ui.round(g, x + 1, y + 2, w, h, 3, 0x60000000);
		GuiPose.of(g).pushPose();
		GuiPose.of(g).translate(x + w, y, 0.0);
		GuiPose.of(g).mulPose(Axis.ZP.rotationDegrees(90));
		Ui.card(g, id, 0, 0, h, w);
		GuiPose.of(g).popPose();
	}

	private void back(GuiGraphicsExtractor g, int x, int y, int w, int h) {
		Ui.image(g, "textures/gui/card_back.png", x, y, w, h);
	}

	private void pips(GuiGraphicsExtractor g, int x, int y, int score) {
		// Draws one pip per point up to Game.WIN; the first score pips are gold.
		for (int i = 0; i < Game.WIN; i++) Ui.round(g, x + i * 11, y, 8, 8, 4, i < score ? GOLD : 0xFF3B3C41);
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float pt) {
		g.fillGradient(0, 0, this.width, this.height, 0xE0101114, 0xF0131418);
		// Takes the smaller ratio so the whole 800×500 space fits, then centres it. For a 1600×800
		// window, scale = min(2, 1.6) = 1.6, ox = (1600 - 1280) / 2 = 160 and oy = 0.
		scale = Math.min(this.width / 800f, this.height / 500f);
		ox = (this.width - 800 * scale) / 2;
		oy = (this.height - 500 * scale) / 2;
		mx = (mouseX - ox) / scale;
		my = (mouseY - oy) / scale;
		GuiPose.of(g).pushPose();
		GuiPose.of(g).translate(ox, oy, 0.0);
		GuiPose.of(g).scale(scale, scale, 1);

		// Cleared before drawing, so the lists always match the frame being drawn.
		hits.clear();
		buttons.clear();
		matBackground(g);
		for (int t = 14; t < 560; t += 8) {
			g.fill(t, 25, t + 4, 26, 0x30FFFFFF); // filet du tapis
			g.fill(t, 492, t + 4, 493, 0x30FFFFFF);
		}

		// Barre d'en-tête
		text(g, boss ? "DUEL CONTRE " + view.get("boss").getAsString().toUpperCase(Locale.ROOT)
			: "TABLE DE JEU TALMERO", 10, 8, boss ? RED : MUTED);
		button(g, new Rect(768, 4, 26, 18), "×", this::onClose, true, false);
		button(g, new Rect(572, 4, 190, 18), "Tapis : " + (mat() < 0 ? "Feutrine verte"
			: Talmero.MAT_NAMES[mat()]), () -> nextMat(1), true, false);

		// The discard or ban overlay replaces the board and the panel. No tooltip or end banner is
		// drawn under it.
		if (!overlay.isEmpty()) {
			zone(g);
			GuiPose.of(g).popPose();
			return;
		}

		board(g);
		panel(g);

		hovered = null;
		// The last match wins because it was drawn on top.
		for (Hit h : hits) if (in(h.r)) hovered = h;
		// Piles and free slots carry id -1, so they get no tooltip. The tooltip is kept inside the board, with x
		// ≤ 560 - w and y ≥ 24.
		if (hovered != null && !hovered.zone.equals("pile") && hovered.id >= 0) {
			String tip = name(hovered.id);
			int w = font.width(tip) + 10, tx = (int) Math.min(560 - w, mx + 8), ty = (int) Math.max(24, my - 16);
			Ui.round(g, tx, ty, w, 14, 3, 0xF00E0F12);
			text(g, tip, tx + 5, ty + 3, WHITE);
		}
		// Drawn last so the end banner and its button cover the board.
		if (phase().equals("ENDED")) ended(g);

		GuiPose.of(g).popPose();
	}

	private void board(GuiGraphicsExtractor g) {
		int opp = opponent(), me = me();
		// --- Adversaire (haut) ---
		JsonObject o = seat(opp);
		text(g, o.get("name").getAsString() + (active() == opp && !phase().equals("MULLIGAN") ? "  • joue" : ""),
			14, 32, active() == opp ? GOLD : WHITE);
		pips(g, 14, 44, o.get("score").getAsInt());
		int hand = o.get("handCount").getAsInt();
		// At most 12 card backs are drawn; the count label follows the last drawn back.
		for (int i = 0; i < Math.min(hand, 12); i++) back(g, 160 + i * 14, 28, 20, 28);
		text(g, "Main " + hand, 160 + Math.min(hand, 12) * 14 + 12, 38, MUTED);
		piles(g, opp, 420, 28, true);

		// --- Ligne de combat ---
		for (int i = 0; i < Game.SLOTS; i++) {
			int cx = 105 + i * 185; // centres 105, 290, 475
			JsonObject s = slot(i);
			JsonArray sides = s.getAsJsonArray("sides");
			Rect slotRect = new Rect(cx - 70, 158, 140, 100);
			// Carte de Terrain (panoramique)
			if (s.has("terrain")) {
				terrain(g, s.getAsJsonObject("terrain"), i, slotRect.x, slotRect.y, slotRect.w, slotRect.h);
			} else {
				// A free slot registers a "slot" hit with id -1, so it gets no tooltip or card
				// details.
				hits.add(new Hit(slotRect, "slot", -1, -1, i));
				Ui.round(g, slotRect.x, slotRect.y, slotRect.w, slotRect.h, 6,
					in(slotRect) ? 0x40FFFFFF : 0x22FFFFFF);
				center(g, "Emplacement libre", cx, 204, 0x90FFFFFF);
			}
			// Sélection de pose / déplacement
			if ((selZone.equals("terrain") && selSlot == i) || (mode.equals("move") && in(slotRect)))
				g.outline(slotRect.x - 2, slotRect.y - 2, slotRect.w + 4, slotRect.h + 4, GOLD);
			// Totaux
			if (s.has("terrain")) {
				JsonArray totals = s.getAsJsonArray("totals");
				Ui.round(g, cx + 54, 142, 30, 13, 3, 0xF0101114);
				// The totals array is indexed by seat: the opponent's total is shown above the
				// slot and the player's own total below it.
				center(g, totals.get(opp).getAsString(), cx + 69, 145, WHITE);
				Ui.round(g, cx + 54, 261, 30, 13, 3, 0xF0101114);
				// Turns green at Game.AUTO_SCORE, the same threshold that enables the auto-score
				// button.
				center(g, totals.get(me).getAsString(), cx + 69, 264,
					totals.get(me).getAsInt() >= Game.AUTO_SCORE ? GREEN : WHITE);
				if (!s.get("scorable").getAsBoolean())
					text(g, "arrivé ce tour", cx - 66, 146, MUTED);
				// "scoring" holds the slot being scored, or a negative number when none is.
				if (view.get("scoring").getAsInt() == i) {
					g.outline(slotRect.x - 3, slotRect.y - 3, slotRect.w + 6, slotRect.h + 6, RED);
					center(g, "SCORE EN COURS", cx, 146, RED);
				}
			}
			// Personnages : empilés, chaque perso déborde de son prédécesseur
			characters(g, sides.get(opp).getAsJsonArray(), i, cx, true);
			characters(g, sides.get(me).getAsJsonArray(), i, cx, false);
		}

		// --- Moi (bas) ---
		JsonObject mine = seat(me);
		// Main : fenêtre de 10 cartes avec flèches + roulette
		if (you >= 0 && mine.has("hand")) {
			JsonArray myHand = mine.getAsJsonArray("hand");
			// Keeps a full window of 10 cards where possible. With 13 cards and offset 5, min(5,
			// 3) = 3, so cards 3 to 12 are shown. With fewer than 10 cards, size - 10 is negative
			// and the offset becomes 0.
			handOffset = Math.max(0, Math.min(handOffset, myHand.size() - 10));
			for (int i = handOffset; i < Math.min(myHand.size(), handOffset + 10); i++)
				card(g, myHand.get(i).getAsJsonObject(), "hand", -1, 14 + (i - handOffset) * 54, 372, 50, 70);
			// The arrow actions only change handOffset; the clamp above corrects it on the next
			// frame.
			if (handOffset > 0) button(g, new Rect(544, 372, 18, 32), "<", () -> handOffset--, true, false);
			if (myHand.size() > handOffset + 10)
				button(g, new Rect(544, 410, 18, 32), ">", () -> handOffset++, true, false);
		}
		text(g, mine.get("name").getAsString() + (active() == me && !phase().equals("MULLIGAN") ? "  • joue" : ""),
			14, 456, active() == me ? GOLD : WHITE);
		pips(g, 14, 468, mine.get("score").getAsInt());
		piles(g, me, 180, 452, false);
		// Spectators get no end-turn button. It is enabled only on the player's own MAIN turn
		// while nothing is being scored.
		if (you >= 0)
			button(g, new Rect(440, 458, 118, 26), "Fin du tour", () -> send("end"),
				myTurn() && phase().equals("MAIN") && view.get("scoring").getAsInt() < 0, true);
	}

	private void characters(GuiGraphicsExtractor g, JsonArray side, int slot, int cx, boolean top) {
		// Shows at most 8 cards in two rows of four. Top rows stack upward and bottom rows
		// downward. Drawing in reverse puts lower indexes on top, and also later in the hits list,
		// so clicks pick the card that is visible.
		int shown = Math.min(side.size(), 8);
		// ≤ 4 par rangée, dessinés à rebours : les premiers passent par-dessus.
		for (int k = shown - 1; k >= 0; k--) {
			int row = k / 4, col = k % 4;
			int x = cx - 84 + col * 42, y = top ? 98 - row * 30 : 262 + row * 30;
			card(g, side.get(k).getAsJsonObject(), "play", slot, x, y, 40, 56);
		}
		if (side.size() > 8) center(g, "+" + (side.size() - 8), cx + 92, top ? 120 : 290, WHITE);
	}

	/** Deck / défausse (vue du dessus, plus récente visible) / bannies. */
	private void piles(GuiGraphicsExtractor g, int s, int x, int y, boolean compact) {
		JsonObject o = seat(s);
		int deck = o.get("deck").getAsInt();
		JsonArray discard = o.getAsJsonArray("discard"), ban = o.getAsJsonArray("ban");
		if (deck > 0) back(g, x, y, 22, 31);
		else Ui.round(g, x, y, 22, 31, 3, 0x30FFFFFF);
		text(g, "Deck " + deck, x + 26, y + 4, MUTED);
		Rect dRect = new Rect(x + 70, y, 22, 31);
		hits.add(new Hit(dRect, "pile", -1, -1, s * 10));
		if (discard.isEmpty()) Ui.round(g, dRect.x, dRect.y, 22, 31, 3, 0x30FFFFFF);
		else Ui.cardFit(g, discard.get(discard.size() - 1).getAsJsonObject().get("id").getAsInt(),
			dRect.x, dRect.y, 22, 31);
		if (in(dRect)) g.outline(dRect.x - 1, dRect.y - 1, 24, 33, WHITE);
		text(g, "Défausse " + discard.size(), x + 96, y + 4, MUTED);
		Rect bRect = new Rect(x + 96, y + 16, 50, 12);
		hits.add(new Hit(bRect, "pile", -1, -1, s * 10 + 1));
		text(g, "Ban " + ban.size(), x + 96, y + 18, in(bRect) ? WHITE : MUTED);
	}

	// ===== Panneau droit =====

	private void panel(GuiGraphicsExtractor g) {
		final int x = 572;
		boolean scoring = view.get("scoring").getAsInt() >= 0;
		Ui.round(g, x, 22, 222, 62, 6, 0xFF1B1C20);
		// Any phase other than the three named ones is shown as ended.
		String ph = switch (phase()) {
			case "MULLIGAN" -> "Mise en place";
			case "CHECK_TERRAINS" -> "Vérification des terrains";
			case "MAIN" -> "Phase principale";
			default -> "Partie terminée";
		};
		text(g, phase().equals("MULLIGAN") ? "Mulligan : garde ta main ou change-la"
			: "Tour " + view.get("turn").getAsInt() + " — " + seat(active()).get("name").getAsString(),
			x + 8, 30, WHITE);
		text(g, ph + (phase().equals("MAIN") ? "  •  poses " + view.get("poses").getAsInt() + "/4" : ""),
			x + 8, 44, GOLD);
		text(g, you < 0 ? "Spectateur" : myTurn() ? "À toi de jouer"
			: "Tour adverse (effets Sub possibles)", x + 8, 58, MUTED);

		// Détails de carte + actions
		Ui.round(g, x, 90, 222, 210, 6, 0xFF1B1C20);
		// Top of the two-column action grid; the log fills the space below it.
		int by = 304;
		// Boutons : [label, action, actif]
		List<Object[]> actions = new ArrayList<>();

		if (mode.equals("cost")) {
			text(g, "Coût : défausse " + costNeeded + " carte(s)", x + 8, 98, GOLD);
			text(g, "Clique-les dans ta main (" + costPick.size() + "/" + costNeeded + ")", x + 8, 112, WHITE);
			actions.add(new Object[]{"Annuler", (Runnable) this::clearSelection, true});
		} else if (phase().equals("MULLIGAN")) {
			// During the mulligan only the hovered card feeds the details box; selections are
			// ignored.
			int shown = hovered != null && hovered.id >= 0 ? hovered.id : -1;
			details(g, shown, x);
			boolean done = you < 0 || seat(you).get("mulliganDone").getAsBoolean();
			actions.add(new Object[]{"Garder ma main", (Runnable) () -> send("keep"), !done});
			actions.add(new Object[]{"Mulligan (1 seul)", (Runnable) () -> send("mulligan"), !done});
		} else {
			int shown = selId >= 0 ? selId : hovered != null ? hovered.id : -1;
			if (selZone.equals("slot") && selId < 0) shown = -1;
			details(g, shown, x);
			if (you >= 0 && playing()) {
				switch (selZone) {
					case "hand" -> {
						CardData.Info info = CardData.get(selId);
						boolean terrain = info != null && info.terrain();
						if (terrain) {
							text(g, "Clique un emplacement libre.", x + 8, 286, GOLD);
						} else if (myTurn() && phase().equals("MAIN")) {
							text(g, mode.equals("free") ? "Gratuit : clique un Terrain."
								: "Clique un Terrain pour le poser.", x + 8, 286, GOLD);
							// Free mode changes nothing until a terrain is clicked; targetSlot
							// then calls startPlay("free"), which sends without a cost.
							actions.add(new Object[]{"Jouer gratuitement", (Runnable) () -> mode = "free", !scoring});
						} else if (!myTurn()) {
							// Passes slot -1, so a sub play sends no slot field. It still enters
							// cost mode when the card has a cost.
							actions.add(new Object[]{"Effet Sub", (Runnable) () -> {
								costSlot = -1;
								startPlay("sub", -1);
							}, true});
						}
						actions.add(new Object[]{"Défausser (effet)",
							(Runnable) () -> send("discard", selUid, -1, 0, List.of()), true});
					}
					case "play" -> {
						if (mode.equals("move")) text(g, "Clique le Terrain d'arrivée.", x + 8, 286, GOLD);
						actions.add(new Object[]{"Force +1", (Runnable) () -> send("force", selUid, -1, 1, List.of()), true});
						actions.add(new Object[]{"Force −1", (Runnable) () -> send("force", selUid, -1, -1, List.of()), true});
						actions.add(new Object[]{"Déplacer", (Runnable) () -> mode = "move", true});
						actions.add(new Object[]{"Renvoyer en main",
							(Runnable) () -> send("tohand", selUid, -1, 0, List.of()), true});
						actions.add(new Object[]{"Défausser",
							(Runnable) () -> send("discardplay", selUid, -1, 0, List.of()), true});
						actions.add(new Object[]{"Bannir", (Runnable) () -> send("ban", selUid, -1, 0, List.of()), true});
					}
					case "terrain" -> {
						JsonObject s = slot(selSlot);
						boolean scorable = s.has("terrain") && s.get("scorable").getAsBoolean();
						// you is non-negative here, because this switch runs only when you >= 0.
						int mineForce = s.getAsJsonArray("totals").get(you).getAsInt();
						actions.add(new Object[]{"Auto-score (" + mineForce + "/11)",
							(Runnable) () -> send("autoscore", -1, selSlot, 0, List.of()),
							myTurn() && phase().equals("MAIN") && scorable && mineForce >= Game.AUTO_SCORE && !scoring});
						actions.add(new Object[]{"Scorer (effet)",
							(Runnable) () -> send("score", -1, selSlot, 0, List.of()),
							phase().equals("MAIN") && scorable && !scoring});
					}
					default -> {
						if (scoring && myTurn())
							actions.add(new Object[]{"Terminer le score", (Runnable) () -> send("finishscore"), true});
						if (phase().equals("CHECK_TERRAINS") && myTurn())
							actions.add(new Object[]{"Dépiler", (Runnable) () -> send("unstack"), true});
						actions.add(new Object[]{"Piocher 1 (effet)", (Runnable) () -> send("draw"), true});
						actions.add(new Object[]{"Meuler 1 (effet)", (Runnable) () -> send("mill"), true});
						actions.add(new Object[]{"Reposer (effet)", (Runnable) () -> send("reposer"), true});
						actions.add(new Object[]{"Mélanger mon deck", (Runnable) () -> send("shuffle"), true});
					}
				}
			}
			if (selZone.isEmpty() && you >= 0) {
				// The first click only arms the confirmation. The second sends "leave" and toggles
				// the flag back.
				actions.add(new Object[]{confirmLeave ? "Confirmer l'abandon" : "Abandonner", (Runnable) () -> {
					if (confirmLeave) send("leave");
					confirmLeave = !confirmLeave;
				}, true});
			} else if (!selZone.isEmpty()) {
				actions.add(new Object[]{"Désélectionner", (Runnable) this::clearSelection, true});
			}
		}

		for (int i = 0; i < actions.size(); i++) {
			Object[] a = actions.get(i);
			// Lays buttons out in two columns 113 apart and rows 24 apart; index 3 goes to the
			// right column of the second row.
			Rect r = new Rect(x + (i % 2) * 113, by + (i / 2) * 24, 109, 20);
			// Only the first action can be highlighted, and only when it is enabled and belongs to
			// cost mode, the mulligan or one of the two named actions.
			button(g, r, (String) a[0], (Runnable) a[1], (Boolean) a[2],
				i == 0 && (Boolean) a[2] && (mode.equals("cost") || phase().equals("MULLIGAN")
				|| "Terminer le score".equals(a[0]) || "Dépiler".equals(a[0])));
		}

		// Log
		int logTop = by + ((actions.size() + 1) / 2) * 24 + 4;
		Ui.round(g, x, logTop, 222, 496 - logTop, 6, 0xFF141518);
		List<FormattedCharSequence> lines = new ArrayList<>();
		JsonArray log = view.getAsJsonArray("log");
		// Walks the log newest first and stops taking entries after 40 lines, though the last
		// entry can add a few more. Each entry's wrapped lines are added in reverse, so drawing
		// upward from y = 480 keeps each entry's lines in reading order.
		for (int i = log.size() - 1; i >= 0 && lines.size() < 40; i--) {
			List<FormattedCharSequence> split = font.split(
				Component.literal(log.get(i).getAsString()), 210);
			for (int k = split.size() - 1; k >= 0; k--) lines.add(split.get(k));
		}
		int y = 480;
		for (FormattedCharSequence l : lines) {
			// Stops once the next line would rise above the log box.
			if (y < logTop + 4) break;
			g.text(font, l, x + 6, y, 0xFFB8B9BF, false);
			y -= 10;
		}
	}

	private void details(GuiGraphicsExtractor g, int id, int x) {
		// A negative id shows the hover hint instead of a card.
		if (id < 0) {
			text(g, "Survole une carte pour lire", x + 8, 98, MUTED);
			text(g, "ses effets.", x + 8, 110, MUTED);
			return;
		}
		CardData.Info info = CardData.get(id);
		Catalog.Card c = Catalog.BY_ID.get(id);
		Ui.cardFit(g, id, x + 6, 96, 54, 76);
		int ty = 98;
		for (FormattedCharSequence l : font.split(Component.literal(name(id)), 150)) {
			g.text(font, l, x + 66, ty, WHITE, false);
			ty += 10;
		}
		if (info != null) {
			if (info.terrain()) {
				text(g, "Terrain", x + 66, ty + 2, GOLD);
			} else {
				text(g, "Force " + (info.force() == null ? "?" : info.force())
					+ "  •  Coût " + (info.cost() == null ? "?" : info.cost()), x + 66, ty + 2, GOLD);
				text(g, info.clan(), x + 66, ty + 14, MUTED);
			}
		} else if (c != null) {
			text(g, c.rarity(), x + 66, ty + 2, MUTED);
		}
		int y = 178;
		if (info == null) return;
		List<String> parts = new ArrayList<>();
		if (info.terrain()) {
			if (!info.win().isBlank()) parts.add("Le Gagnant : " + info.win());
			if (!info.lose().isBlank()) parts.add("Le Perdant : " + info.lose());
			if (!info.special().isBlank()) parts.add("Spécial : " + info.special());
		} else {
			if (!info.rules().isBlank()) parts.add(info.rules());
			if (!info.combo().isBlank()) parts.add("COMBO : " + info.combo());
		}
		for (String p : parts)
			for (FormattedCharSequence l : font.split(Component.literal(p), 208)) {
				// Stops at y = 284 so the effect text stays above the hint line at 286 and the
				// action buttons.
				if (y > 284) return;
				g.text(font, l, x + 8, y, 0xFFD9DADF, false);
				y += 10;
			}
	}

	// ===== Zones (défausse / ban) =====

	private void zone(GuiGraphicsExtractor g) {
		JsonObject s = seat(overlaySeat);
		JsonArray cards = s.getAsJsonArray(overlay);
		Ui.round(g, 20, 30, 760, 440, 10, 0xF0181A1E);
		text(g, (overlay.equals("ban") ? "Zone Ban de " : "Défausse de ") + s.get("name").getAsString()
			+ " (" + cards.size() + ")", 36, 42, WHITE);
		// Only the player's own discard, and only during play, makes cards clickable for recovery;
		// every other view is read-only.
		boolean mine = overlaySeat == you && overlay.equals("discard") && playing();
		text(g, mine ? "Clique une carte pour la récupérer en main (effet)."
			: "Zone publique : consultation seulement.", 36, 56, MUTED);
		// Shows at most 60 cards, 15 per row, 49 apart, newest first.
		for (int i = 0; i < cards.size() && i < 60; i++) {
			JsonObject c = cards.get(cards.size() - 1 - i).getAsJsonObject(); // plus récent d'abord
			card(g, c, mine ? "recover" : "view", -1, 36 + (i % 15) * 49, 72 + (i / 15) * 96, 45, 63);
		}
		button(g, new Rect(640, 440, 130, 22), "Fermer", () -> overlay = "", true, true);
	}

	// ===== Fin de partie =====

	private void ended(GuiGraphicsExtractor g) {
		Ui.round(g, 110, 190, 350, 110, 10, 0xF5101114);
		// The winner is a seat index, so a spectator sees that seat's name.
		int w = view.get("winner").getAsInt();
		center(g, w == you ? "VICTOIRE !" : you < 0 ? seat(w).get("name").getAsString() + " gagne" : "Défaite",
			285, 206, w == you ? GOLD : WHITE);
		int y = 224;
		for (FormattedCharSequence l : font.split(
			Component.literal(view.get("endReason").getAsString()), 320)) {
			g.text(font, l, 285 - font.width(l) / 2, y, MUTED, false);
			y += 10;
		}
		if (you >= 0) button(g, new Rect(205, 268, 160, 22), boss ? "Quitter le duel" : "Quitter la table",
			() -> send("leave"), true, true);
	}

	// ===== Entrées =====

	@Override
	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		int button = event.button();
		// Recomputed from the event because the mouse may have moved since the last frame.
		mx = (float) (event.x() - ox) / scale;
		my = (float) (event.y() - oy) / scale;
		// Button 1, the right mouse button, always clears the selection.
		if (button == 1) {
			clearSelection();
			return true;
		}
		if (button != 0) return false;
		// Buttons are tested before card hits, so a button over a card wins. A disabled button
		// swallows the click.
		for (Button b : buttons)
			if (in(b.r)) {
				if (b.enabled) b.run.run();
				return true;
			}
		if (!overlay.isEmpty()) {
			// Every recover hit under the mouse is sent. Clicks elsewhere leave the overlay open;
			// it closes only through Fermer, a recovery or the key handler.
			for (Hit h : hits)
				if (in(h.r) && h.zone.equals("recover")) {
					send("recover", h.uid, -1, 0, List.of());
					overlay = "";
				}
			return true;
		}
		if (phase().equals("ENDED")) return true;
		Hit hit = null;
		for (Hit h : hits) if (in(h.r)) hit = h; // dernier = dessiné par-dessus
		if (hit == null) return true;
		// Any click on a board hit disarms a pending abandon.
		confirmLeave = false;
		switch (hit.zone) {
			case "pile" -> {
				overlaySeat = hit.slot / 10;
				overlay = hit.slot % 10 == 1 ? "ban" : "discard";
				clearSelection();
			}
			case "hand" -> {
				if (mode.equals("cost")) {
					// The card being played cannot pay its own cost. Clicking a picked card
					// un-picks it, and picks beyond costNeeded are refused.
					if (hit.uid == selUid) return true;
					if (costPick.contains(hit.uid)) costPick.remove(Integer.valueOf(hit.uid));
					else if (costPick.size() < costNeeded) costPick.add(hit.uid);
					// Fires as soon as the count is reached, sending the picked uids as the cost.
					if (costPick.size() == costNeeded) send(costType, selUid, costSlot, 0, new ArrayList<>(costPick));
				} else {
					selZone = "hand";
					selUid = hit.uid;
					selId = hit.id;
					selSlot = -1;
					mode = "";
				}
			}
			case "play" -> {
				// While a hand card is selected or a move is pending, clicking a character targets
				// that character's slot instead of selecting it.
				if (mode.equals("move") || selZone.equals("hand")) targetSlot(hit.slot);
				else {
					selZone = "play";
					selUid = hit.uid;
					selId = hit.id;
					selSlot = hit.slot;
					mode = "";
				}
			}
			case "terrain", "slot" -> targetSlot(hit.slot);
		}
		return true;
	}

	/**
	 * A selected hand terrain card is sent to the clicked slot whether or not it is occupied.
	 * Other hand cards only go onto slots that already have a terrain, and clicks elsewhere are
	 * ignored. A pending move sends the target slot. Any other click on a slot with a terrain
	 * selects that terrain.
	 */
	private void targetSlot(int slot) {
		if (selZone.equals("hand") && !mode.equals("cost")) {
			CardData.Info info = CardData.get(selId);
			if (info != null && info.terrain()) send("terrain", selUid, slot, 0, List.of());
			else if (slot(slot).has("terrain"))
				startPlay(mode.equals("free") ? "free" : "play", slot);
		} else if (selZone.equals("play") && mode.equals("move")) {
			send("move", selUid, slot, 0, List.of());
		} else if (slot(slot).has("terrain")) {
			clearSelection();
			selZone = "terrain";
			selSlot = slot;
			selId = slot(slot).getAsJsonObject("terrain").get("id").getAsInt();
		}
	}

	@Override
	public boolean mouseScrolled(double x, double y, double dx, double dy) {
		// Positive dy scrolls the window toward the first card; board() clamps the offset on the
		// next frame.
		handOffset -= (int) Math.signum(dy); // la roulette fait défiler la main
		return true;
	}

	@Override
	public boolean keyPressed(KeyEvent event) {
		int key = event.key();
		// Key code 41 clears the selection and closes the overlay only when one of them is active.
		// Otherwise the key goes to Screen's default handling.
		if (key == 41 && (!selZone.isEmpty() || !overlay.isEmpty())) {
			clearSelection();
			overlay = "";
			return true;
		}
		return super.keyPressed(event);
	}
}
