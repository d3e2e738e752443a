// Stand-in for Minecraft's ScheduledTickAccess: where block ticks would be scheduled (none are here).
package net.minecraft.world.level;

public interface ScheduledTickAccess {}
