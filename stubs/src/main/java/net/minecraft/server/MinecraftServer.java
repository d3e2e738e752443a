// Stand-in for Minecraft's MinecraftServer: the overworld, the players and the server thread's task queue.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkGenerator;

public class MinecraftServer {
    private final ServerLevel overworld;
    /** The clients' shared copy of the world, kept up to date by block updates and block-entity packets. */
    public final Level clientLevel;
    private final PlayerList playerList = new PlayerList();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public MinecraftServer(Path gameDir) {
        ChunkGenerator generator = new ChunkGenerator();
        overworld = new ServerLevel(this, Level.OVERWORLD, generator, gameDir.resolve("data"));
        clientLevel = new Level(true, Level.OVERWORLD, generator);
    }

    public ServerLevel overworld() { return overworld; }
    public PlayerList getPlayerList() { return playerList; }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Runs the queued tasks, those they queue included; whether there were any. */
    public boolean runTasks() {
        boolean ran = false;
        for (Runnable task; (task = tasks.poll()) != null; ran = true) task.run();
        return ran;
    }
}
