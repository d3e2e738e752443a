// Stand-in for Minecraft's ServerBossEvent: a boss bar shown to some players; each change is printed to them.
package net.minecraft.server.level;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

import standin.host.Out;

public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();

    public ServerBossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        super(id, name, color, overlay);
    }

    private String text() {
        return name.getString() + " (" + Math.round(progress * 100) + "%)";
    }

    private void tell(ServerPlayer player, String text) {
        Out.to(player.getGameProfile().name(), text);
    }

    @Override
    public void setName(Component name) {
        // Compares only the plain text, so a change of style alone is dropped; the game compares
        // the components themselves.
        if (name.getString().equals(this.name.getString())) return;
        super.setName(name);
        players.forEach(p -> tell(p, "boss bar: " + text()));
    }

    @Override
    public void setProgress(float progress) {
        if (progress == this.progress) return;
        super.setProgress(progress);
        players.forEach(p -> tell(p, "boss bar: " + text()));
    }

    public void addPlayer(ServerPlayer player) {
        if (players.add(player)) tell(player, "boss bar shown: " + text());
    }

    public void removePlayer(ServerPlayer player) {
        if (players.remove(player)) tell(player, "boss bar hidden: " + name.getString());
    }

    public void removeAllPlayers() {
        List.copyOf(players).forEach(this::removePlayer);
    }
}
