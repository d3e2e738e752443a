// Stand-in for Minecraft's Component: styled text, literal or translated, with siblings after it.
package net.minecraft.network.chat;

import java.util.function.BiConsumer;

public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text, false);
    }

    static MutableComponent empty() {
        return literal("");
    }

    /** Resolved through Language (the fr_fr.json files), else shown as the key. */
    static MutableComponent translatable(String key) {
        return new MutableComponent(key, true);
    }

    /** Calls out with each piece of text (own text, then siblings) and its style merged onto parent. */
    void visit(BiConsumer<String, Style> out, Style parent);

    default String getString() {
        StringBuilder text = new StringBuilder();
        visit((piece, style) -> text.append(piece), Style.EMPTY);
        return text.toString();
    }
}
