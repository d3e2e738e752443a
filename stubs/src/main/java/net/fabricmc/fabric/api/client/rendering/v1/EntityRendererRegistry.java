// Stand-in for Fabric API's EntityRendererRegistry: keeps each entity type's renderer provider.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

public final class EntityRendererRegistry {
    private static final Map<EntityType<?>, EntityRendererProvider<?>> PROVIDERS = new HashMap<>();

    public static <E extends LivingEntity> void register(EntityType<? extends E> type, EntityRendererProvider<E> provider) {
        PROVIDERS.put(type, provider);
    }

    /** Null when the type has no renderer. */
    public static EntityRendererProvider<?> get(EntityType<?> type) { return PROVIDERS.get(type); }

    private EntityRendererRegistry() {}
}
