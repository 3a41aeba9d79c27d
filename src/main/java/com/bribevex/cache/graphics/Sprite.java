/*
 * Reads a PNG with ImageIO and keeps its width, its height and its pixels as ARGB ints, row after
 * row.
 */
package com.bribevex.cache.graphics;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * An image of the cache, its pixels in ARGB.
 */
public final class Sprite {

    public int myWidth;
    public int myHeight;
    public int[] myPixels;

    public Sprite(File png) throws IOException {
        BufferedImage image = ImageIO.read(png);
        // ImageIO.read gives null when no reader accepts the file; the IOException lets callers
        // skip it like any unreadable file.
        if (image == null) {
            throw new IOException("Not an image: " + png);
        }
        myWidth = image.getWidth();
        myHeight = image.getHeight();
        myPixels = image.getRGB(0, 0, myWidth, myHeight, null, 0, myWidth);
    }
}
