// Stand-in for Minecraft's Inventory: 36 slots, the first 9 the hotbar, one of them selected.
package net.minecraft.world.entity.player;

import com.mojang.serialization.Codec;

import java.util.Arrays;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class Inventory {
    /**
     * Only the 36 main slots here; Minecraft's inventory also holds armour and the off hand.
     */
    private final ItemStack[] items = new ItemStack[36];
    private int selected;

    public Inventory() {
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public int getContainerSize() { return items.length; }
    public ItemStack getItem(int slot) { return items[slot]; }
    public void setItem(int slot, ItemStack stack) { items[slot] = stack; }
    public int getSelectedSlot() { return selected; }
    public void setSelectedSlot(int slot) { selected = slot; }
    public ItemStack getSelectedItem() { return items[selected]; }

    /** Merges into equal stacks, then fills empty slots; what did not fit stays in the stack. */
    public boolean add(ItemStack stack) {
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int i = 0; i < items.length && !stack.isEmpty(); i++) {
                // Merging here starts at slot 0; Minecraft tries the selected slot first.
                if (pass == 0 && !items[i].isEmpty() && ItemStack.isSameItemSameComponents(items[i], stack)) {
                    int moved = Math.min(stack.getCount(), items[i].getMaxStackSize() - items[i].getCount());
                    items[i].grow(moved);
                    stack.shrink(moved);
                } else if (pass == 1 && items[i].isEmpty()) {
                    items[i] = stack.split(Math.min(stack.getCount(), stack.getMaxStackSize()));
                }
            }
        }
        return stack.isEmpty();
    }

    /** The non-empty stacks, each with its "Slot". */
    private static final Codec<ListTag> LIST = Codec.of(list -> list, tag -> (ListTag) tag);

    void save(ValueOutput out) {
        ListTag list = new ListTag();
        for (int i = 0; i < items.length; i++) {
            if (items[i].isEmpty()) continue;
            CompoundTag tag = (CompoundTag) ItemStack.OPTIONAL_CODEC.encode(items[i]);
            // An int here; Minecraft stores Slot as a byte.
            tag.putInt("Slot", i);
            list.add(tag);
        }
        out.store("Inventory", LIST, list);
        out.putInt("SelectedItemSlot", selected);
    }

    void load(ValueInput in) {
        Arrays.fill(items, ItemStack.EMPTY);
        for (Tag tag : in.read("Inventory", LIST).orElseGet(ListTag::new)) {
            items[((CompoundTag) tag).getInt("Slot").orElseThrow()] = ItemStack.OPTIONAL_CODEC.decode(tag);
        }
        selected = in.getIntOr("SelectedItemSlot", 0);
    }
}
