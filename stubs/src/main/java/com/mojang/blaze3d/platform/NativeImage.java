// Stand-in for Minecraft's NativeImage: an ARGB pixel array.
package com.mojang.blaze3d.platform;

public final class NativeImage implements AutoCloseable {
    private final int width, height;
    private int[] pixels;

    /**
     * useCalloc is ignored: pixels always start zeroed, unlike Minecraft's uncleared malloc when
     * false.
     */
    public NativeImage(int width, int height, boolean useCalloc) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }

    public int getPixel(int x, int y) { return pixels()[y * width + x]; }

    public void setPixel(int x, int y, int argb) { pixels()[y * width + x] = argb; }

    private int[] pixels() {
        if (pixels == null) throw new IllegalStateException("Image is not allocated");
        return pixels;
    }

    @Override public void close() { pixels = null; }
}
