// Stand-in for the renderer's FilterMode: how a texture is sampled when scaled.
package com.mojang.renderpearl.api.textures;

public enum FilterMode { LINEAR }
