// Stand-in for Minecraft's Style: bold and colour (RGB), each possibly unset.
package net.minecraft.network.chat;

public record Style(Boolean bold, Integer color) {
    public static final Style EMPTY = new Style(null, null);

    public Style withBold(Boolean bold) {
        return new Style(bold, color);
    }

    public Style withColor(int rgb) {
        return new Style(bold, rgb & 0xFFFFFF);
    }

    public boolean isBold() {
        return Boolean.TRUE.equals(bold);
    }

    /** RGB colour, or null when unset. */
    public Integer getColor() {
        return color;
    }

    /** This style with its unset parts taken from the parent. */
    public Style applyTo(Style parent) {
        return new Style(bold != null ? bold : parent.bold, color != null ? color : parent.color);
    }
}
