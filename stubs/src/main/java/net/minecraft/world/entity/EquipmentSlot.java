// Stand-in for Minecraft's EquipmentSlot: where a living entity holds an item.
package net.minecraft.world.entity;

public enum EquipmentSlot { MAINHAND }
