// Stand-in for Minecraft's Player: profile, inventory, menus, messages and saved data.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import standin.host.Out;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory();
    public final InventoryMenu inventoryMenu = new InventoryMenu(inventory);
    public AbstractContainerMenu containerMenu = inventoryMenu;

    protected Player(Level level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        setUUID(gameProfile.id());
    }

    public GameProfile getGameProfile() { return gameProfile; }
    public Inventory getInventory() { return inventory; }
    /**
     * Always false here; Minecraft's answer follows the player's game mode.
     */
    public boolean isCreative() { return false; }
    @Override public Component getName() { return Component.literal(gameProfile.name()); }
    @Override public SoundSource getSoundSource() { return SoundSource.PLAYERS; }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return inventory.getSelectedItem();
    }

    /** Chat, or the action bar when overlay is set. */
    public void displayClientMessage(Component message, boolean overlay) {
        Out.to(gameProfile.name(), (overlay ? "action bar: " : "chat: ") + message.getString());
    }

    /** Throws the stack in front of the player. */
    public void drop(ItemStack stack, boolean includeThrower) {
        // Drops the stack in place at 1.5 above the feet; Minecraft throws an item entity from
        // just under eye height, moving the way the player looks.
        Containers.dropItemStack(level(), getX(), getY() + 1.5, getZ(), stack);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        inventory.save(out);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        inventory.load(in);
    }
}
