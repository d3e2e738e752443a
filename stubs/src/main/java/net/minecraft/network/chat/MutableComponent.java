// Stand-in for Minecraft's MutableComponent: a Component whose style and siblings can be changed.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.locale.Language;

public final class MutableComponent implements Component {
    private final String text;
    private final boolean translate;
    private Style style = Style.EMPTY;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, boolean translate) {
        this.text = text;
        this.translate = translate;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /** Sets the parts the given style sets, keeping the others. */
    public MutableComponent withStyle(Style style) {
        this.style = style.applyTo(this.style);
        return this;
    }

    public MutableComponent withColor(int rgb) {
        style = style.withColor(rgb);
        return this;
    }

    @Override
    public void visit(BiConsumer<String, Style> out, Style parent) {
        Style merged = style.applyTo(parent);
        out.accept(translate ? Language.getInstance().getOrDefault(text) : text, merged);
        siblings.forEach(sibling -> sibling.visit(out, merged));
    }

    @Override
    public String toString() {
        // Gives the plain text here; the game's toString gives a debug form with the contents,
        // style and siblings.
        return getString();
    }
}
