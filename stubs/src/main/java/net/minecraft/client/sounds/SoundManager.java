// Stand-in for Minecraft's SoundManager: prints the interface sounds a client plays.
package net.minecraft.client.sounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;

import standin.host.Out;

public final class SoundManager {
    private final Minecraft minecraft;

    public SoundManager(Minecraft minecraft) { this.minecraft = minecraft; }

    public void play(SimpleSoundInstance sound) { Out.to(minecraft.who(), "ui sound " + sound.sound().location()); }
}
