// Stand-in for Minecraft's Entity: a thing in a level with a type, id, position, name and saved data.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.Direction;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public abstract class Entity {
    private final EntityType<?> type;
    private final Level level;
    protected final RandomSource random = RandomSource.create();
    private UUID uuid = UUID.randomUUID();
    /**
     * Starts at 0 for every entity here; Minecraft gives each new entity a fresh id from a
     * counter.
     */
    private int id;
    private double x, y, z;
    private float yRot;
    private boolean removed, invulnerable, shiftKeyDown;
    private @Nullable Component customName;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public RandomSource getRandom() { return random; }
    public UUID getUUID() { return uuid; }
    public String getStringUUID() { return uuid.toString(); }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public void setYRot(float yRot) { this.yRot = yRot; }

    /**
     * The pitch is dropped here; Minecraft stores it as well.
     */
    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yRot = yRot;
    }

    public Direction getDirection() { return Direction.fromYRot(yRot); }

    public double distanceToSqr(Entity other) { return distanceToSqr(other.position()); }
    public double distanceToSqr(Vec3 pos) {
        double dx = x - pos.x, dy = y - pos.y, dz = z - pos.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean isAlive() { return !removed; }
    public boolean isRemoved() { return removed; }

    public void discard() {
        removed = true;
        level.removeEntity(this);
    }

    public Component getName() { return customName != null ? customName : Component.translatable(type.getDescriptionId()); }
    public Component getDisplayName() { return getName(); }
    public void setCustomName(@Nullable Component name) { customName = name; }
    /**
     * Does nothing here; Minecraft stores the flag that shows the name above the entity.
     */
    public void setCustomNameVisible(boolean visible) { }
    public boolean isInvulnerable() { return invulnerable; }
    public void setPermanentlyInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }
    public boolean isPushable() { return false; }
    public SoundSource getSoundSource() { return SoundSource.NEUTRAL; }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        level.playSound(null, x, y, z, sound, getSoundSource(), volume, pitch);
    }

    /**
     * Empty here; Minecraft's runs the base tick each time.
     */
    public void tick() {}

    public abstract boolean hurtServer(ServerLevel level, DamageSource source, float amount);

    public InteractionResult interact(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    /** Position, yaw and UUID, then the subclass data. */
    public void saveWithoutId(ValueOutput out) {
        // The keys x, y, z and yaw belong to this stub; Minecraft saves Pos and Rotation lists and
        // much more.
        out.putDouble("x", x);
        out.putDouble("y", y);
        out.putDouble("z", z);
        out.putFloat("yaw", yRot);
        out.store("UUID", UUIDUtil.CODEC, uuid);
        addAdditionalSaveData(out);
    }

    public void load(ValueInput in) {
        snapTo(in.getDoubleOr("x", 0), in.getDoubleOr("y", 0), in.getDoubleOr("z", 0), in.getFloatOr("yaw", 0), 0);
        uuid = in.read("UUID", UUIDUtil.CODEC).orElse(uuid);
        readAdditionalSaveData(in);
    }

    protected void addAdditionalSaveData(ValueOutput out) {}
    protected void readAdditionalSaveData(ValueInput in) {}
}
