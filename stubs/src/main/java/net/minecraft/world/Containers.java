// Stand-in for Minecraft's Containers: a dropped stack is printed and kept in the level.
package net.minecraft.world;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import standin.host.Out;

public final class Containers {
    public static void dropItemStack(Level level, double x, double y, double z, ItemStack stack) {
        if (stack.isEmpty()) return;
        level.dropped.add(stack.copy());
        if (!level.isClientSide()) Out.line(String.format(java.util.Locale.ROOT, "dropped %d %s at %.1f %.1f %.1f",
                stack.getCount(), BuiltInRegistries.ITEM.getKey(stack.getItem()), x, y, z));
        stack.setCount(0);
    }

    private Containers() {}
}
