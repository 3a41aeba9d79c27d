package com.bribevex.draw;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

/**
 * An RGB image whose pixels, canvasRaster, the client draws into through Rasterizer2D.
 */
public final class ProducingGraphicsBuffer {

    public final int canvasWidth;
    public final int canvasHeight;
    public final int[] canvasRaster;
    public final BufferedImage image;

    public ProducingGraphicsBuffer(int width, int height) {
        canvasWidth = width;
        canvasHeight = height;
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        canvasRaster = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
    }

    /**
     * Makes this buffer the target of Rasterizer2D.
     */
    public void initDrawingArea() {
        Rasterizer2D.initDrawingArea(canvasHeight, canvasWidth, canvasRaster);
    }

    public void drawGraphics(int x, int y, Graphics graphics) {
        graphics.drawImage(image, x, y, null);
    }
}
