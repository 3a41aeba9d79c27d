package com.bribevex.util;

/**
 * Utility for chunk coordinate transformations and rotations.
 */
public final class ChunkUtil {

    /**
     * Rotates a local X coordinate within a chunk based on rotation.
     *
     * @param rotation Rotation value (0-3)
     * @param y Local Y coordinate
     * @param x Local X coordinate
     * @return Rotated X coordinate
     */
    public static int rotateLocalX(int rotation, int y, int x) {
        switch (rotation & 3) {
            case 0: return x;
            case 1: return y;
            case 2: return 7 - x;
            default: return 7 - y;
        }
    }

    /**
     * Rotates a local Y coordinate within a chunk based on rotation.
     *
     * @param y Local Y coordinate
     * @param rotation Rotation value (0-3)
     * @param x Local X coordinate
     * @return Rotated Y coordinate
     */
    public static int rotateLocalY(int y, int rotation, int x) {
        switch (rotation & 3) {
            case 0: return y;
            case 1: return 7 - x;
            case 2: return 7 - y;
            default: return x;
        }
    }

    /**
     * Rotates an object's X position based on rotation.
     *
     * @param rotation Rotation value (0-3)
     * @param sizeY Object height
     * @param objX Original X position
     * @param objY Original Y position
     * @param sizeX Object width
     * @return Rotated X position
     */
    public static int rotateObjectX(int rotation, int sizeY, int objX, int objY, int sizeX) {
        switch (rotation & 3) {
            case 0: return objX;
            case 1: return objY;
            case 2: return 7 - objX - (sizeX - 1);
            default: return 7 - objY - (sizeY - 1);
        }
    }

    /**
     * Rotates an object's Y position based on rotation.
     *
     * @param objY Original Y position
     * @param sizeY Object height
     * @param rotation Rotation value (0-3)
     * @param sizeX Object width
     * @param objX Original X position
     * @return Rotated Y position
     */
    public static int rotateObjectY(int objY, int sizeY, int rotation, int sizeX, int objX) {
        switch (rotation & 3) {
            case 0: return objY;
            case 1: return 7 - objX - (sizeX - 1);
            case 2: return 7 - objY - (sizeY - 1);
            default: return objX;
        }
    }
}
