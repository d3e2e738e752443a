// Stand-in for Minecraft's LookAtTradingPlayerGoal: watch the trading player (no-op here).
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.npc.villager.AbstractVillager;

public class LookAtTradingPlayerGoal extends Goal {
    public LookAtTradingPlayerGoal(AbstractVillager villager) {}
}
