// Stand-in for Minecraft's CameraRenderState: the camera a frame is drawn from (nothing a renderer here reads).
package net.minecraft.client.renderer.state.level;

public final class CameraRenderState {}
