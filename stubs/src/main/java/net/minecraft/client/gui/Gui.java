// Stand-in for Minecraft's Gui: holds the open screen of one client and reports its changes.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

import standin.host.Out;

public final class Gui {
    private final Minecraft minecraft;
    private Screen screen;

    public Gui(Minecraft minecraft) { this.minecraft = minecraft; }

    public Screen screen() { return screen; }

    /** No loading overlay is ever shown here. */
    public Object overlay() { return null; }

    public void setScreen(Screen next) {
        Screen old = screen;
        screen = next;
        if (old != null) {
            old.removed();
            Out.to(minecraft.who(), "screen closed: " + old.getClass().getSimpleName());
        }
        if (next != null) {
            Out.to(minecraft.who(), "screen opened: " + next.getClass().getSimpleName());
            next.init(minecraft, 800, 500);
        }
    }
}
