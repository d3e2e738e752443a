/*
 * Exposes the extra player tag. get casts any Player to this interface, which the player mixin
 * implements.
 */
package fr.talmero.collections.platform;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;

public interface PersistentPlayerData {
    CompoundTag talmero$data();

    static CompoundTag get(Player player) {
        return ((PersistentPlayerData)player).talmero$data();
    }
}
