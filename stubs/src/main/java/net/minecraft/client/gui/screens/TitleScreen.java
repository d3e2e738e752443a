// Stand-in for Minecraft's TitleScreen: what the title client shows while nobody is logged in.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public final class TitleScreen extends Screen {
    public TitleScreen() { super(Component.literal("Minecraft")); }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.text(font, "MINECRAFT", (width - font.width("MINECRAFT")) / 2, height / 3, 0xFFFFFFFF, false);
    }
}
