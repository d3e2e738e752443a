// Stand-in for Minecraft's Goal: an AI behaviour; the stand-in's mobs hold goals but do not run them.
package net.minecraft.world.entity.ai.goal;

public abstract class Goal {}
