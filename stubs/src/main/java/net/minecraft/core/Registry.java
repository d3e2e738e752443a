// Stand-in for Minecraft's Registry: values by id, and ids by value.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, T> byId = new HashMap<>();
    private final Map<T, Identifier> ids = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /** Adds the value under the id; an id can be registered once. */
    public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        if (registry.byId.putIfAbsent(id, value) != null) {
            throw new IllegalStateException("Duplicate registration for " + id + " in " + registry.key.identifier());
        }
        registry.ids.put(value, id);
        return value;
    }

    /** The value, or null when the id is not registered. */
    public T getValue(Identifier id) {
        return byId.get(id);
    }

    /** The id of the value, or null when it is not registered. */
    public Identifier getKey(T value) {
        return ids.get(value);
    }
}
