/*
 * Checks ChunkUtil's rotation of tile and object positions in an 8x8 chunk for rotations 0 to 3,
 * with each expected position worked by hand. It also checks that two single turns equal one
 * rotation of 2, and that only a rotation's low two bits count. The X and Y methods take their
 * arguments in different orders, and the calls use them as written.
 */
package com.bribevex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ChunkUtilTest {

    @Test
    void localRotationsTurnATileAQuarterAtATime() {
        // tile (x 2, y 5) of an 8x8 chunk, for rotations 0 to 3
        int[][] expected = {{2, 5}, {5, 5}, {5, 2}, {2, 2}};
        for (int rotation = 0; rotation < 4; rotation++) {
            // rotateLocalX takes rotation, y, x and rotateLocalY takes y, rotation, x; for (2, 5)
            // rotation 1 gives (5, 7 - 2) = (5, 5).
            assertEquals(expected[rotation][0], ChunkUtil.rotateLocalX(rotation, 5, 2), "x at " + rotation);
            assertEquals(expected[rotation][1], ChunkUtil.rotateLocalY(5, rotation, 2), "y at " + rotation);
        }

        // rotation 2 is rotation 1 twice, and only the low two bits count
        int x = ChunkUtil.rotateLocalX(1, 5, 2);
        int y = ChunkUtil.rotateLocalY(5, 1, 2);
        assertEquals(ChunkUtil.rotateLocalX(2, 5, 2), ChunkUtil.rotateLocalX(1, y, x));
        assertEquals(ChunkUtil.rotateLocalY(5, 2, 2), ChunkUtil.rotateLocalY(y, 1, x));
        // Rotation 5 acts as 1, since 5 & 3 = 1.
        assertEquals(ChunkUtil.rotateLocalX(1, 5, 2), ChunkUtil.rotateLocalX(5, 5, 2));
    }

    @Test
    void objectRotationsKeepAWideObjectInsideTheChunk() {
        // a 3 wide, 2 high object at (1, 4)
        int[][] expected = {{1, 4}, {4, 4}, {4, 2}, {2, 1}};
        for (int rotation = 0; rotation < 4; rotation++) {
            // In these calls 1 and 4 are the object's x and y, and 3 and 2 its width and height.
            assertEquals(expected[rotation][0], ChunkUtil.rotateObjectX(rotation, 2, 1, 4, 3), "x at " + rotation);
            assertEquals(expected[rotation][1], ChunkUtil.rotateObjectY(4, 2, rotation, 3, 1), "y at " + rotation);
        }
    }
}
