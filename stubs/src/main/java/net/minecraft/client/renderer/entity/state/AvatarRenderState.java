// Stand-in for Minecraft's AvatarRenderState: what a player-shaped renderer reads, copied out of the entity.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.resources.Identifier;

public class AvatarRenderState {
    public double x, y, z;
    /** The item model held, null when the hand is empty. */
    public Identifier rightHandItem;
}
