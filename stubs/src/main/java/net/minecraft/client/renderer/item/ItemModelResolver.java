// Stand-in for Minecraft's ItemModelResolver: finds the model a stack is drawn with (its item's id).
package net.minecraft.client.renderer.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public final class ItemModelResolver {
    /** Null for an empty stack. */
    public Identifier resolve(ItemStack stack) { return stack.isEmpty() ? null : BuiltInRegistries.ITEM.getKey(stack.getItem()); }
}
