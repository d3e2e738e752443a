// Stand-in for Minecraft's FormattedCharSequence: one line of text as styled runs.
package net.minecraft.util;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.network.chat.Style;

public record FormattedCharSequence(List<Run> runs) {
    public record Run(String text, Style style) {
    }

    public String text() {
        return runs.stream().map(Run::text).collect(Collectors.joining());
    }
}
