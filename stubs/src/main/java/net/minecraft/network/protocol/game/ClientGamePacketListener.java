// Stand-in for Minecraft's ClientGamePacketListener: names the client side of game packets.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
