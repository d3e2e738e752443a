// Stand-in for Minecraft's LivingEntity: health, equipment, head and body yaw, swinging arm.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.SwingAnimation;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    /**
     * Starts at 20 for every type here; Minecraft sets it from the max-health attribute.
     */
    private float health = 20.0F;
    public float yHeadRot, yBodyRot;
    public InteractionHand swingingArm;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    /** There is no off hand here: it is always empty. */
    public ItemStack getItemInHand(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? getMainHandItem() : ItemStack.EMPTY; }
    public void setYHeadRot(float rot) { yHeadRot = rot; }
    public void setYBodyRot(float rot) { yBodyRot = rot; }
    public void swing(InteractionHand hand, SwingAnimation animation) { swingingArm = hand; }
    protected float getSoundVolume() { return 1.0F; }
    @Override public boolean isAlive() { return super.isAlive() && health > 0; }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isInvulnerable() || !isAlive()) return false;
        health -= amount;
        // Discards at once here; Minecraft runs its death handling and removes the body after the
        // death animation.
        if (health <= 0) discard();
        return true;
    }
}
