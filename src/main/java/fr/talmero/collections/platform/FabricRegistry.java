/*
 * Defers registration in two steps. register records a named factory as an Entry under the
 * holder's namespace and returns that Entry as a supplier. registerAll later runs each factory and
 * registers the result in the target registry, in the order the entries were recorded. Calling get
 * on a returned supplier before registerAll throws, so suppliers can be stored early but only
 * resolved afterwards.
 */
package fr.talmero.collections.platform;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class FabricRegistry<T> {
    private final Registry<T> registry;
    private final String namespace;
    private final List<Entry<? extends T>> entries = new ArrayList<>();

    private FabricRegistry(Registry<T> registry, String namespace) {
        this.registry = registry;
        this.namespace = namespace;
    }

    public static <T> FabricRegistry<T> create(ResourceKey<? extends Registry<T>> key, String namespace) {
        // Looks the registry up by its key among the built-in registries. The unchecked cast
        // relies on the key's registry holding values of type T.
        return new FabricRegistry<>((Registry<T>)BuiltInRegistries.REGISTRY.getValue(key.identifier()), namespace);
    }

    public static FabricRegistry<Item> createItems(String namespace) {
        return new FabricRegistry<>(BuiltInRegistries.ITEM, namespace);
    }

    public static FabricRegistry<Block> createBlocks(String namespace) {
        return new FabricRegistry<>(BuiltInRegistries.BLOCK, namespace);
    }

    public <V extends T> Supplier<V> register(String name, Supplier<V> factory) {
        Entry<V> entry = new Entry<>(Identifier.fromNamespaceAndPath(namespace, name), factory);
        entries.add(entry);
        return entry;
    }

    @SuppressWarnings("unchecked")
    public Supplier<BlockItem> registerSimpleBlockItem(String name, Supplier<? extends Block> block) {
        // The cast treats this holder as an item registry. block.get() only runs inside the
        // factory at registerAll time, so the block must already be registered by then or
        // Entry.get throws.
        return ((FabricRegistry<Item>) this).register(name, () -> new BlockItem(block.get(), new Item.Properties()));
    }

    public void registerAll() {
        entries.forEach(e -> e.register(registry));
    }

    private static final class Entry<V> implements Supplier<V> {
        private final Identifier id;
        private final Supplier<V> factory;
        private V value;

        Entry(Identifier id, Supplier<V> factory) {
            this.id = id;
            this.factory = factory;
        }

        @SuppressWarnings("unchecked")
        void register(Registry<? super V> registry) {
            // Runs the factory only here, at registration, and keeps the value Registry.register
            // returns so get can hand it out.
            value = Registry.register((Registry<V>)registry, id, factory.get());
        }

        @Override
        public V get() {
            if (value == null) {
                throw new IllegalStateException("Registry entry accessed before registration: " + id);
            }
            return value;
        }
    }
}
