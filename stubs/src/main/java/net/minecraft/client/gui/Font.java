// Stand-in for Minecraft's Font: fixed-width metrics (6 px a character, 9 px a line) and word wrapping that keeps styles.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public final class Font {
    public static final int CHAR_WIDTH = 6;

    public int width(String text) { return text.length() * CHAR_WIDTH; }

    public int width(FormattedCharSequence text) { return width(text.text()); }

    /** The longest start of the text that fits the width. */
    public String plainSubstrByWidth(String text, int width) {
        return text.substring(0, Math.clamp(width / CHAR_WIDTH, 0, text.length()));
    }

    /** Wraps at spaces (or mid-word when a word is too long) and at line breaks. */
    public List<FormattedCharSequence> split(Component text, int width) {
        StringBuilder chars = new StringBuilder();
        List<Style> styles = new ArrayList<>();
        text.visit((piece, style) -> {
            chars.append(piece);
            for (int i = 0; i < piece.length(); i++) styles.add(style);
        }, Style.EMPTY);
        int max = Math.max(1, width / CHAR_WIDTH);
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (int start = 0, end, next; start < chars.length(); start = next) {
            end = Math.min(chars.length(), start + max);
            int breakAt = chars.indexOf("\n", start), space;
            if (breakAt >= 0 && breakAt <= end) next = (end = breakAt) + 1;
            else if (end < chars.length() && (space = chars.lastIndexOf(" ", end)) > start) next = (end = space) + 1;
            else next = end;
            lines.add(line(chars, styles, start, end));
        }
        return lines;
    }

    private static FormattedCharSequence line(CharSequence chars, List<Style> styles, int start, int end) {
        List<FormattedCharSequence.Run> runs = new ArrayList<>();
        for (int i = start, j; i < end; i = j) {
            for (j = i + 1; j < end && styles.get(j).equals(styles.get(i)); j++) {}
            runs.add(new FormattedCharSequence.Run(chars.subSequence(i, j).toString(), styles.get(i)));
        }
        return new FormattedCharSequence(runs);
    }
}
