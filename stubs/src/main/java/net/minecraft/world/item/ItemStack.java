// Stand-in for Minecraft's ItemStack: an item, a count and data components.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);
    /** {id, count, components: {type id: value}}, only components with a codec kept; {} for an empty stack. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static final Codec<ItemStack> OPTIONAL_CODEC = CompoundTag.CODEC.xmap(tag -> {
        if (tag.isEmpty()) {
            return EMPTY;
        }
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(tag.getString("id").orElse("")));
        if (item == null) {
            // An unknown id throws here, where the game's codec reports a decode error instead.
            throw new IllegalArgumentException("Unknown item: " + tag.getString("id").orElse(""));
        }
        ItemStack stack = new ItemStack(item, tag.getInt("count").orElse(1));
        CompoundTag components = tag.getCompound("components").orElse(new CompoundTag());
        for (String key : components.keySet()) {
            DataComponentType type = BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(Identifier.parse(key));
            if (type != null && type.codec() != null) {
                stack.components.put(type, type.codec().decode(components.get(key)));
            }
        }
        return stack;
    }, stack -> {
        CompoundTag tag = new CompoundTag();
        if (stack.isEmpty()) {
            return tag;
        }
        tag.putString("id", stack.getItem().toString());
        tag.putInt("count", stack.getCount());
        CompoundTag components = new CompoundTag();
        stack.components.forEach((type, value) -> {
            if (type.codec() != null) {
                components.put(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type).toString(),
                        ((Codec) type.codec()).encode(value));
            }
        });
        if (!components.isEmpty()) {
            tag.put("components", components);
        }
        return tag;
    });

    static {
        DataComponents.CUSTOM_DATA.codec(); // loads the component kinds, so saved stacks find theirs by id
    }

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean isEmpty() {
        return item == Items.AIR || count <= 0;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int amount) {
        count += amount;
    }

    public void shrink(int amount) {
        count -= amount;
    }

    public int getMaxStackSize() {
        // Reads only the item's default; the game's stack reads its own max stack size component
        // first.
        return getItem().getDefaultMaxStackSize();
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        // Only components set on this stack are seen, so an item's default components read as
        // null, unlike the game, where a stack also shows its item's defaults.
        return (T) components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    /** Sets the component (null removes it); returns the previous value. */
    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<T> type, T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    public ItemStack copy() {
        return copyWithCount(getCount());
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.components.putAll(components);
        return copy;
    }

    /** Takes up to amount items off this stack into a new one. */
    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    public Component getHoverName() {
        // Gives the item's name even when a custom name component is set; the game's getHoverName
        // shows a custom name first.
        return getItem().getName(this);
    }

    /** Whether the two stacks could stack: same item and equal components. */
    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && (a.isEmpty() || a.components.equals(b.components));
    }

    /** As "2 talmero:card_12". */
    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
