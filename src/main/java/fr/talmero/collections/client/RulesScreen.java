/*
 * Reads a markdown-like rules resource once, when the screen is built, into chapters. It then lays
 * out the selected chapter as wrapped, scaled text rows and draws them in a clipped, scrollable
 * panel beside a chapter list and previous/next buttons. `layout()` rebuilds `layout` and
 * `contentHeight` from `chapter`, both from `init` and whenever `open` switches chapter. Each
 * frame, `extractRenderState` recomputes the window-to-virtual mapping and stores the mouse
 * position in virtual coordinates, and the hit test `in` reads that position. `mouseClicked`
 * recomputes the position itself from the last frame's mapping before testing.
 */
package fr.talmero.collections.client;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;

/**
 * Shows the rules read from the talmero:rules/regles.md resource, split into chapters by lines of
 * the form "<!-- slug -->". Drawing is done in an 800×500 virtual space scaled to fit the window.
 */
public final class RulesScreen extends Screen {
    private static final int WHITE = 0xFFF4F3F0, MUTED = 0xFF929398, INK = 0xFF202124;
    private static final int GOLD = 0xFFFFCE66, BLUE = 0xFF8FB8FF, PANEL = 0xFF17181B;
    /**
     * Bounds of the clipped text area in virtual pixels; TEXT_H is also the visible height used
     * for the scroll range and the scrollbar.
     */
    private static final int TEXT_X = 236, TEXT_Y = 64, TEXT_W = 536, TEXT_H = 392;
    /**
     * Short sidebar labels keyed by chapter slug; a slug missing from this map is shown as is.
     */
    private static final Map<String, String> SHORT = Map.ofEntries(
            Map.entry("introduction", "Introduction"), Map.entry("but-du-jeu", "But du jeu"),
            Map.entry("mise-en-place", "Mise en place"), Map.entry("tour-de-jeu", "Tour de jeu"),
            Map.entry("cartes-personnage", "Les Personnages"), Map.entry("cartes-terrain", "Les Terrains"),
            Map.entry("timing-resolution", "Ordre des effets"), Map.entry("scorer-un-terrain", "Scorer un Terrain"),
            Map.entry("fin-du-jeu", "Fin du jeu"), Map.entry("niveaux-de-jeu", "Niveaux de jeu"));
    private record Chapter(String label, List<String> lines) {}
    /**
     * One wrapped row: x is its indent inside the text area, height already includes the gap after
     * the last row of a block, and scale is applied only when drawing.
     */
    private record Line(FormattedCharSequence text, int x, int height, float scale, int color, boolean quote) {}
    private record Rect(int x, int y, int w, int h) {}
    private final List<Chapter> chapters = new ArrayList<>();
    private final List<Line> layout = new ArrayList<>();
    private int chapter, contentHeight;
    /**
     * scale, ox and oy map window pixels onto the 800×500 space; mx and my hold the mouse position
     * in that space.
     */
    private float scroll, scale = 1, ox, oy, mx, my;
    public RulesScreen() {
        super(Component.literal("Règles du jeu Talmero"));
        try (var in = new BufferedReader(new InputStreamReader(Minecraft.getInstance().getResourceManager()
                .open(Identifier.fromNamespaceAndPath("talmero", "rules/regles.md")), StandardCharsets.UTF_8))) {
            // Lines that come before the first marker are dropped, because current is still null.
            List<String> current = null; String slug = "";
            for (String line; (line = in.readLine()) != null;) {
                // For example, "<!-- tour-de-jeu -->" gives the slug "tour-de-jeu" and the label
                // "Tour de jeu". A repeated slug starts a separate chapter with the same label.
                if (line.startsWith("<!--")) { slug = line.replace("<!--", "").replace("-->", "").trim();
                    current = new ArrayList<>(); chapters.add(new Chapter(SHORT.getOrDefault(slug, slug), current)); }
                else if (current != null) current.add(line);
            }
        } catch (Exception e) { chapters.add(new Chapter("Règles", List.of("Les règles n'ont pas pu être chargées."))); }
    }
    @Override protected void init() { layout(); }
    @Override public boolean isPauseScreen() { return false; }
    private static MutableComponent inline(String text, int color) {
        // The limit of -1 keeps trailing empty pieces, so odd-indexed pieces are always the ones
        // between "**" pairs: "a **b** c" gives ["a ", "b", " c"], with "b" bold and white. The
        // mask drops alpha from the style colour.
        var out = Component.empty(); var parts = text.split("\\*\\*", -1);
        for (int i = 0; i < parts.length; i++) out.append(Component.literal(parts[i]).withStyle(Style.EMPTY.withBold(i % 2 == 1).withColor(i % 2 == 1 ? 0xFFFFFF : color & 0xFFFFFF)));
        return out;
    }
    private void add(Component text, int indent, float s, int color, boolean quote, int spaceAfter) {
        // The wrap width is divided by the scale so scaled text still fits TEXT_W: a 1.70 heading
        // wraps at 536 / 1.70 = 315 font units. Quotes lose 14 px to make room for their bar.
        int width = (int) ((TEXT_W - indent - (quote ? 14 : 0)) / s);
        var wrapped = font.split(text, width);
        // Each row is 11 × scale high, and only the last row of the block gets spaceAfter.
        for (int i = 0; i < wrapped.size(); i++) layout.add(new Line(wrapped.get(i), indent + (quote ? 14 : 0), (int) (11 * s) + (i == wrapped.size() - 1 ? spaceAfter : 0), s, color, quote));
    }
    private void layout() {
        // Scroll returns to the top whenever a chapter is laid out again.
        layout.clear(); scroll = 0;
        var lines = chapters.get(chapter).lines();
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i).trim();
            if (line.isEmpty()) continue;
            if (line.startsWith("## ")) add(inline(line.substring(3), GOLD), 0, 1.70f, GOLD, false, 8);
            else if (line.startsWith("### ")) add(inline(line.substring(4), BLUE), 0, 1.25f, BLUE, false, 4);
            else if (line.startsWith("> ")) add(inline(line.substring(2), 0xFFC9CBD2), 0, 1.00f, 0xFFC9CBD2, true, 6);
            else if (line.startsWith("- ")) add(Component.literal("•  ").append(inline(line.substring(2), WHITE)), 10, 1.00f, WHITE, false, 3);
            else if (line.matches("\\d+\\. .*")) add(Component.literal(line.substring(0, line.indexOf(' ') + 1) + " ").withStyle(Style.EMPTY.withColor(0xFFCE66)).append(inline(line.substring(line.indexOf(' ') + 1), WHITE)), 10, 1.00f, WHITE, false, 3);
            else if (line.startsWith("|")) {
                if (line.matches("\\|[-| ]+\\|")) continue;
                // The outer pipes produce empty pieces that the filter removes, but it also
                // removes empty cells, which shifts later cells one column left.
                var cells = Arrays.stream(line.split("\\|")).map(String::trim).filter(c -> !c.isEmpty()).toList();
                boolean header = i + 1 < lines.size() && lines.get(i + 1).trim().matches("\\|[-| ]+\\|");
                // Column starts in font units; any cells past the third are not shown.
                var row = Component.empty(); int[] cols = {0, 300, 420};
                for (int c = 0; c < cells.size() && c < 3; c++) {
                    String cell = cells.get(c);
                    // Spaces pad the cell out to the next column start: a 100-wide cell in column
                    // 0 with 4-wide spaces gets (300 - 0 - 100) / 4 = 50. The minimum is one
                    // space, and the last shown cell gets none.
                    int pad = c + 1 < cells.size() ? Math.max(1, (cols[Math.min(c + 1, 2)] - cols[c] - font.width(cell)) / font.width(" ")) : 0;
                    row.append(Component.literal(cell + " ".repeat(pad)).withStyle(Style.EMPTY.withBold(header).withColor(header ? 0xFFCE66 : 0xE8E8EC)));
                }
                add(row, 10, 1.00f, WHITE, false, header ? 4 : 2);
            } else add(inline(line, WHITE), 0, 1.00f, WHITE, false, 6);
        }
        // The sum of row heights sets the scroll range used when drawing.
        contentHeight = layout.stream().mapToInt(Line::height).sum();
    }
    private boolean in(Rect r) { return mx >= r.x && mx < r.x + r.w && my >= r.y && my < r.y + r.h; }
    /**
     * Chapter buttons are stacked 38 px apart from y 64, and the list itself does not scroll.
     */
    private Rect entry(int i) { return new Rect(24, 64 + i * 38, 186, 32); }
    private static final Rect CLOSE = new Rect(758, 19, 26, 26), PREV = new Rect(236, 462, 150, 26), NEXT = new Rect(622, 462, 150, 26);
    private void button(GuiGraphicsExtractor g, Rect r, String label, boolean enabled) {
        // Fill colours for disabled, hovered and normal states, in that order of checks.
        Ui.round(g, r.x, r.y, r.w, r.h, 5, !enabled ? 0xFF2B2C30 : in(r) ? 0xFF44454A : 0xFF303136);
        g.text(font, label, r.x + (r.w - font.width(label)) / 2, r.y + (r.h - 8) / 2, enabled ? WHITE : 0xFF707177, false);
    }
    @Override public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        g.fillGradient(0, 0, width, height, 0xE0101114, 0xF0131418);
        // Fits 800×500 inside the window while keeping its aspect: a 1600×900 window gives min(2,
        // 1.8) = 1.8, ox = (1600 − 1440) / 2 = 80 and oy = 0.
        scale = Math.min(width / 800f, height / 500f);
        ox = (width - 800 * scale) / 2; oy = (height - 500 * scale) / 2; mx = (mouseX - ox) / scale; my = (mouseY - oy) / scale;
        GuiPose.of(g).pushPose(); GuiPose.of(g).translate(ox, oy, 0); GuiPose.of(g).scale(scale, scale, 1);
        GuiPose.of(g).pushPose(); GuiPose.of(g).translate(24, 20, 0); GuiPose.of(g).scale(1.7f, 1.7f, 1); g.text(font, "RÈGLES DU JEU", 0, 0, WHITE, false); GuiPose.of(g).popPose();
        g.text(font, "Les règles officielles de Talmero, présentées par Siphano  •  source : jeu-de-cartes.example", 180, 26, MUTED, false);
        button(g, CLOSE, "×", true);
        for (int i = 0; i < chapters.size(); i++) { var r = entry(i); boolean active = i == chapter;
            Ui.round(g, r.x, r.y, r.w, r.h, 6, active ? GOLD : in(r) ? 0xFF34353B : 0xFF222328);
            g.text(font, (i + 1) + ".", r.x + 10, r.y + 12, active ? INK : MUTED, false); g.text(font, chapters.get(i).label(), r.x + 28, r.y + 12, active ? INK : WHITE, false); }
        Ui.round(g, 222, 52, 564, 408, 10, PANEL);
        // Scroll is clamped only here, once per frame, so the wheel and key handlers may push it
        // out of range in between.
        int maxScroll = Math.max(0, contentHeight - TEXT_H); scroll = Math.max(0, Math.min(scroll, maxScroll));
        // The scissor goes through the pushed pose, so it takes the virtual text bounds as they are.
        g.enableScissor(TEXT_X, TEXT_Y, TEXT_X + TEXT_W, TEXT_Y + TEXT_H);
        int y = TEXT_Y - (int) scroll;
        for (var line : layout) {
            // Rows wholly outside the visible band are skipped; the 20 px margin above keeps
            // partly visible rows drawn.
            if (y + line.height >= TEXT_Y - 20 && y <= TEXT_Y + TEXT_H) {
                // The quote bar is 3 px wide and sits 12 px left of the quoted text.
                if (line.quote) g.fill(TEXT_X + line.x - 12, y - 2, TEXT_X + line.x - 9, y + line.height - 2, GOLD);
                GuiPose.of(g).pushPose(); GuiPose.of(g).translate(TEXT_X + line.x, y, 0); GuiPose.of(g).scale(line.scale, line.scale, 1);
                g.text(font, line.text, 0, 0, line.color, false); GuiPose.of(g).popPose();
            }
            y += line.height;
        }
        g.disableScissor();
        // Thumb height is proportional to the visible share, with a minimum of 24. With
        // contentHeight 784 it is 392 × 392 / 784 = 196, maxScroll is 392, and at scroll 196 the
        // thumb sits at 64 + 196 × 0.5 = 162.
        if (maxScroll > 0) { int barH = Math.max(24, TEXT_H * TEXT_H / contentHeight); int barY = TEXT_Y + (int) ((TEXT_H - barH) * (scroll / maxScroll));
            Ui.round(g, 778, TEXT_Y, 4, TEXT_H, 2, 0xFF2B2C30); Ui.round(g, 778, barY, 4, barH, 2, 0xFF6B6D75); }
        button(g, PREV, "< " + (chapter > 0 ? chapters.get(chapter - 1).label() : ""), chapter > 0);
        button(g, NEXT, (chapter < chapters.size() - 1 ? chapters.get(chapter + 1).label() : "") + " >", chapter < chapters.size() - 1);
        // 504 is the midpoint between PREV's left edge (236) and NEXT's right edge (772).
        g.text(font, (chapter + 1) + " / " + chapters.size(), 504 - font.width((chapter + 1) + " / " + chapters.size()) / 2, 471, MUTED, false);
        GuiPose.of(g).popPose();
    }
    /**
     * Out-of-range indexes and the current chapter are ignored, so no page sound plays at either
     * end.
     */
    private void open(int i) { if (i < 0 || i >= chapters.size() || i == chapter) return; chapter = i; layout();
        minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.BOOK_PAGE_TURN, 1.0F)); }
    @Override public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        int button = event.button();
        // Uses the scale and offsets from the last rendered frame.
        mx = (float) (event.x() - ox) / scale; my = (float) (event.y() - oy) / scale;
        if (button != 0) return false;
        if (in(CLOSE)) { onClose(); return true; }
        for (int i = 0; i < chapters.size(); i++) if (in(entry(i))) { open(i); return true; }
        // Both checks run, but the rectangles don't overlap. Any left click is reported as
        // handled, even one outside every control.
        if (in(PREV)) open(chapter - 1); if (in(NEXT)) open(chapter + 1); return true;
    }
    /**
     * Each wheel step moves 22 virtual pixels, and scrolling up (positive dy) lowers the offset.
     */
    @Override public boolean mouseScrolled(double x, double y, double dx, double dy) { scroll -= (float) dy * 22; return true; }
    // 79..82: right, left, down and up arrow keys
    @Override public boolean keyPressed(KeyEvent event) { int key = event.key();
        if (key == 79) { open(chapter + 1); return true; }
        if (key == 80) { open(chapter - 1); return true; }
        if (key == 81) { scroll += 22; return true; }
        if (key == 82) { scroll -= 22; return true; }
        // Any other key falls through to the default screen handling.
        return super.keyPressed(event); }
}
