/*
 * Tests CustomTitleBar on a 400-pixel bar drawn into an image: the width of each button symbol,
 * hover colours, a press and drag that yields a point, button presses that start no drag, layout
 * after resize, and a press on close. Most checks read pixels or the values returned by the mouse
 * handlers. The close press ends its JVM, so it runs in a child process through this class's main.
 */
package com.bribevex.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class CustomTitleBarTest {

    // A 400-pixel bar: buttons of 20 at x 375 (close), 350 (maximize) and 325 (minimize), y 5 to 25
    private final CustomTitleBar bar = new CustomTitleBar("World PvP", 400);

    private BufferedImage drawn() {
        // 30 rows cover the buttons' span from y 5 to 25.
        BufferedImage image = new BufferedImage(400, 30, BufferedImage.TYPE_INT_RGB);
        bar.draw(image.getGraphics());
        return image;
    }

    /** The columns of a 20-pixel button that hold the light ink of its symbol. */
    private static int inkWidth(BufferedImage image, int buttonX) {
        int first = -1;
        int last = -1;
        for (int x = buttonX; x < buttonX + 20; x++) {
            for (int y = 5; y < 25; y++) {
                // A pixel counts as ink when each of red, green and blue is at least 128.
                if ((image.getRGB(x, y) & 0x808080) == 0x808080) {
                    first = first < 0 ? x : first;
                    last = x;
                }
            }
        }
        // Width from the first to the last inked column; ink in columns 355 to 364 gives 10, and
        // no ink gives 0.
        return first < 0 ? 0 : last - first + 1;
    }

    @Test
    void drawsOneSymbolPerButtonAndHighlightsTheHovered() {
        BufferedImage image = drawn();
        int maximize = inkWidth(image, 350);
        int close = inkWidth(image, 375);
        assertTrue(maximize > 0 && maximize <= 12, "one square, " + maximize + " pixels wide");
        assertTrue(close > 0 && close <= 12, "one cross, " + close + " pixels wide");
        // Columns 20 to 39 catch the start of the title text.
        assertTrue(inkWidth(image, 20) > 0, "the title");

        bar.handleMouseMoved(380, 10);
        // (380, 10) lies in the close button at 375 to 395, and (377, 22) is inside it.
        assertEquals(0xdc6464, drawn().getRGB(377, 22) & 0xffffff, "close hovered");
        bar.handleMouseMoved(355, 10);
        image = drawn();
        assertEquals(0x4a90e2, image.getRGB(352, 22) & 0xffffff, "maximize hovered");
        assertTrue((image.getRGB(377, 22) & 0xffffff) != 0xdc6464, "close no longer hovered");
    }

    @Test
    void pressOnTheBarThenDragGivesTheNewCorner() {
        assertNull(bar.handleMouseDragged(150, 40), "nothing moves before a press");
        assertTrue(bar.handleMousePressed(100, 10));
        // The point equals the drag minus the press: (150 - 100, 40 - 10).
        assertEquals(new Point(50, 30), bar.handleMouseDragged(150, 40));
        bar.handleMouseReleased(150, 40);
        assertNull(bar.handleMouseDragged(160, 40));

        // A press that misses the bar returns false and starts no drag.
        assertFalse(bar.handleMousePressed(100, 35), "below the bar");
        assertNull(bar.handleMouseDragged(150, 40));
    }

    @Test
    void minimizeAndMaximizePressesAreConsumedWithoutDrag() {
        // x 330 falls in minimize (325 to 345) and 355 in maximize (350 to 370); the null drags
        // show neither press starts a move.
        assertTrue(bar.handleMousePressed(330, 10));
        assertNull(bar.handleMouseDragged(340, 20));
        assertTrue(bar.handleMousePressed(355, 10));
        assertNull(bar.handleMouseDragged(340, 20));
    }

    @Test
    void resizeKeepsTheButtonsAtTheRightEdge() {
        // At 600 wide, maximize sits at 550 to 570, so 555 hits it.
        bar.resize(600);
        assertTrue(bar.handleMousePressed(555, 10), "the new maximize button");
        assertNull(bar.handleMouseDragged(560, 20));
        assertTrue(bar.handleMousePressed(355, 10), "the old maximize place is bar now");
        // The press at 355 now starts a drag: (360 - 355, 20 - 10).
        assertEquals(new Point(5, 10), bar.handleMouseDragged(360, 20));
    }

    @Test
    void closeExits() throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // Starts a child JVM with the same java binary and classpath, running this class's main.
        Process process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                CustomTitleBarTest.class.getName()).inheritIO().start();
        // waitFor returns false if 30 seconds pass first.
        assertTrue(process.waitFor(30, TimeUnit.SECONDS));
        assertEquals(0, process.exitValue());
    }

    /** Run by closeExits in a process of its own: a press on close ends it with 0, anything else with 3. */
    public static void main(String[] args) {
        // Hits the close button of a fresh bar; if that press returns instead of exiting, exit
        // code 3 makes the parent test fail.
        new CustomTitleBar("World PvP", 400).handleMousePressed(380, 10);
        System.exit(3);
    }
}
