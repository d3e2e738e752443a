// Stand-in for Minecraft's ModelPart: a baked model, known here by its layer name.
package net.minecraft.client.model.geom;

public record ModelPart(String layer) {}
