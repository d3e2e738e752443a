// Stand-in for Minecraft's client: one per logged-in player plus the title client, with its screen, tasks, textures, sounds and resources.
package net.minecraft.client;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class Minecraft {
    private static final List<Minecraft> ALL = new CopyOnWriteArrayList<>();
    private static volatile Minecraft current;
    /** One for all clients: the mod keeps its texture cache in static fields, as a real game has one client. */
    private static final TextureManager TEXTURES = new TextureManager();

    public final Gui gui = new Gui(this);
    public final Font font = new Font();
    /** The very same object as the server's player; null for the title client. */
    public final Player player;
    /** The shared client-side level, set by the host. */
    public Level level;
    public final File gameDirectory;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final SoundManager soundManager = new SoundManager(this);

    private Minecraft(Player player, File gameDirectory) {
        this.player = player;
        this.gameDirectory = gameDirectory;
    }

    public static Minecraft getInstance() { return current; }

    public static Minecraft create(Player player, Path gameDir) {
        Minecraft mc = new Minecraft(player, gameDir.toFile());
        ALL.add(mc);
        return mc;
    }

    public static void setCurrent(Minecraft mc) { current = mc; }

    public static Minecraft of(Player player) {
        for (Minecraft mc : ALL) if (mc.player == player) return mc;
        return null;
    }

    public static List<Minecraft> all() { return List.copyOf(ALL); }

    /** Drops this client; if it was current, the first remaining one (the title client) becomes current. */
    public void remove() {
        ALL.remove(this);
        if (current == this) current = ALL.isEmpty() ? null : ALL.getFirst();
    }

    /** Who sees this client's output: the player's name, or "client". */
    public String who() { return player == null ? "client" : player.getName().getString(); }

    /** Queues work for the client thread; safe from any thread. */
    public void execute(Runnable task) { tasks.add(task); }

    /** Runs the queued work with this client current; true if any ran. */
    public boolean runTasks() {
        Minecraft previous = current;
        boolean ran = false;
        current = this;
        try {
            for (Runnable task; (task = tasks.poll()) != null; ran = true) task.run();
        } finally {
            current = previous;
        }
        return ran;
    }

    public ResourceManager getResourceManager() {
        return id -> {
            InputStream in = Minecraft.class.getClassLoader()
                    .getResourceAsStream("assets/" + id.getNamespace() + "/" + id.getPath());
            if (in == null) throw new FileNotFoundException(id.toString());
            return in;
        };
    }

    public TextureManager getTextureManager() { return TEXTURES; }

    public SoundManager getSoundManager() { return soundManager; }

    /** Resources of the class path, under assets/NAMESPACE/PATH. */
    public interface ResourceManager {
        InputStream open(Identifier id) throws IOException;
    }
}
