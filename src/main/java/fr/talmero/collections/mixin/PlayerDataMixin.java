/*
 * Mixes a per-player compound tag into Player. The tag lives in a unique field and is reached
 * through PersistentPlayerData. It is written at the end of the player's additional save data and
 * replaced whenever that data is read back.
 */
package fr.talmero.collections.mixin;

import fr.talmero.collections.platform.PersistentPlayerData;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Gives every Player a compound tag that is saved and loaded with its other data under the key
 * "talmero_data".
 */
@Mixin(Player.class)
public abstract class PlayerDataMixin implements PersistentPlayerData {
    @Unique
    private CompoundTag talmero$data = new CompoundTag();

    @Override
    public CompoundTag talmero$data() {
        return talmero$data;
    }

    @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
    private void talmero$save(ValueOutput tag, CallbackInfo ci) {
        // Stores a copy, so later edits to the live tag cannot change what was handed to the
        // output.
        tag.store("talmero_data", CompoundTag.CODEC, talmero$data.copy());
    }

    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void talmero$load(ValueInput tag, CallbackInfo ci) {
        // A missing key yields a fresh empty tag, so a player saved without this key starts with
        // nothing. The read value is copied before it becomes the live tag.
        talmero$data = tag.read("talmero_data", CompoundTag.CODEC)
                .orElseGet(CompoundTag::new)
                .copy();
    }
}
