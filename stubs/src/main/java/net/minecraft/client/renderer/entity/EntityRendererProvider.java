// Stand-in for Minecraft's EntityRendererProvider: makes the renderer of one entity type.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.world.entity.LivingEntity;

@FunctionalInterface
public interface EntityRendererProvider<T extends LivingEntity> {
    LivingEntityRenderer<T, ?, ?> create(Context context);

    record Context(ItemModelResolver itemModelResolver) {
        public ModelPart bakeLayer(String layer) { return new ModelPart(layer); }
    }
}
