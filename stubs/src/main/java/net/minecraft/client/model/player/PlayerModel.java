// Stand-in for Minecraft's PlayerModel: the player's body, with wide or slim arms.
package net.minecraft.client.model.player;

import net.minecraft.client.model.geom.ModelPart;

public record PlayerModel(ModelPart root, boolean slim) {}
