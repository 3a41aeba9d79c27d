package com.bribevex.draw;

/**
 * Draws into the pixels of the current target, set by ProducingGraphicsBuffer.initDrawingArea.
 */
public final class Rasterizer2D {

    private static int[] pixels;
    private static int width;
    private static int height;

    private Rasterizer2D() {
    }

    public static void initDrawingArea(int height, int width, int[] pixels) {
        Rasterizer2D.pixels = pixels;
        Rasterizer2D.width = width;
        Rasterizer2D.height = height;
    }

    /**
     * Fills a rectangle with one colour, clipped to the target's bounds.
     */
    public static void drawBox(int x, int y, int boxWidth, int boxHeight, int rgb) {
        int startX = Math.max(x, 0);
        int startY = Math.max(y, 0);
        int endX = Math.min(x + boxWidth, width);
        int endY = Math.min(y + boxHeight, height);

        for (int row = startY; row < endY; row++) {
            for (int column = startX; column < endX; column++) {
                pixels[row * width + column] = rgb;
            }
        }
    }
}
