/*
 * Checks the client's window and loading screen on the real screen, using a Robot that moves the
 * mouse, presses keys and reads pixels. The setup writes a one-colour sprite 429 into the cache
 * dir and runs main until the update check gives up. The tests then share that one window. A test
 * that changes the window puts it back to windowed and normal size, since JUnit does not promise
 * an order. The last test starts a second client in its own process with an empty cache. It checks
 * that this client has no icon and that its close button exits it.
 */
package com.bribevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The client started by its main in this JVM, against an update URL where no server listens, with
 * sprite 429 already in the cache dir.
 */
class ClientIT {

    /**
     * An RGB value with no alpha, so it can be compared with screen pixels masked to 24 bits.
     */
    private static final int SPRITE_COLOUR = 0xcc2020;
    private static GameFrame frame;
    private static Robot robot;

    @BeforeAll
    static void start() throws Exception {
        Path sprites = Path.of(Configuration.CACHE_DIR, "sprites");
        Files.createDirectories(sprites);
        BufferedImage sprite = new BufferedImage(19, 19, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 19; x++) {
            for (int y = 0; y < 19; y++) {
                // The alpha OR makes each pixel opaque, so the icon shows exactly this colour.
                sprite.setRGB(x, y, 0xff000000 | SPRITE_COLOUR);
            }
        }
        ImageIO.write(sprite, "png", sprites.resolve("429.png").toFile());

        // Main runs on its own thread so the join can time out; main returns after loading the
        // sprites, and the drawing thread keeps the window open.
        Thread main = new Thread(() -> Client.main(new String[0]));
        main.start();
        main.join(60000);
        assertFalse(main.isAlive(), "the update check ends with the server down");
        // The last GameFrame in the list is kept; the tests need exactly this window.
        for (Frame candidate : Frame.getFrames()) {
            if (candidate instanceof GameFrame) {
                frame = (GameFrame) candidate;
            }
        }
        robot = new Robot();
        // Waits 20 ms after each Robot event, so the window can handle presses, moves and releases
        // one at a time.
        robot.setAutoDelay(20);
        Thread.sleep(500);
    }

    /** Polls for up to 5 s until the condition holds. */
    private static void await(BooleanSupplier condition, String what) throws InterruptedException {
        // The condition is checked before the first sleep, so one that already holds costs no
        // wait.
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 100 && !met; i++) {
            Thread.sleep(50);
            met = condition.getAsBoolean();
        }
        assertTrue(met, what);
    }

    private static void click(int x, int y) {
        robot.mouseMove(x, y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    }

    private static void key(int keyCode) {
        robot.keyPress(keyCode);
        robot.keyRelease(keyCode);
    }

    /** The frame's title bar button, 0 close, 1 maximize, 2 minimize, in screen coordinates. */
    private static Point button(int index) {
        Point location = frame.getLocationOnScreen();
        // The buttons sit right to left, 19 px wide with 2 px between them: on the 770 px window,
        // close is centred at x 757, maximize at 736 and minimize at 715, all 12 px down.
        return new Point(location.x + frame.getWidth() - 3 - 19 * (index + 1) - 2 * index + 9, location.y + 12);
    }

    /** The loading screen at the game area's centre, the filled bar and the message under it, then on 30 looks. */
    private static void awaitLoadingScreen(int areaWidth, int areaHeight) throws InterruptedException {
        String what = "the loading screen in a " + areaWidth + "x" + areaHeight + " game area";
        BooleanSupplier shown = () -> {
            Point location = frame.getLocationOnScreen();
            // The game area starts 2 px in from the window's left and 25 px down from its top, as
            // the fullscreen test also asserts.
            int centerX = location.x + 2 + areaWidth / 2;
            int centerY = location.y + 25 + areaHeight / 2;
            BufferedImage screen = robot.createScreenCapture(new Rectangle(centerX - 160, centerY - 30, 320, 80));
            // The capture starts at the centre minus (160, 30), so this point is the centre plus
            // (140, 3), and (2, 2) is the centre minus (158, 28).
            Color fill = new Color(screen.getRGB(160 + 140, 30 + 3));
            boolean text = false;
            // The rows span 28 to 44 px below the centre, around the message drawn 40 px below it;
            // white text is found by its green channel.
            for (int x = 100; x < 220; x++) {
                for (int y = 58; y < 75; y++) {
                    text |= new Color(screen.getRGB(x, y)).getGreen() > 200;
                }
            }
            // filled to 100%, black around the bar, and the message under it
            return fill.getBlue() > fill.getRed() + 40 && (screen.getRGB(2, 2) & 0xffffff) == 0 && text;
        };
        await(shown, what);
        // The screen must hold on 30 captures about 2 s apart in all, so a single lucky capture
        // cannot pass and any bad frame fails.
        for (int look = 1; look <= 30; look++) {
            Thread.sleep(70);
            assertTrue(shown.getAsBoolean(), what + ", look " + look);
        }
    }

    @Test
    void startOpensTheWindowOnTheLoadingScreen() throws Exception {
        assertNotNull(frame);
        // The window is 4 px wider and 27 px taller than the 766x529 game area, matching the game
        // area's 2 px and 25 px offsets.
        assertEquals(770, frame.getWidth());
        assertEquals(556, frame.getHeight());
        assertEquals(766, Client.frameWidth);
        assertEquals(529, Client.frameHeight);
        awaitLoadingScreen(766, 529);
    }

    @Test
    void cacheSprite429IsTheTitleBarIcon() throws Exception {
        assertNotNull(frame.getIconImage());
        Point location = frame.getLocationOnScreen();
        await(() -> (robot.getPixelColor(location.x + 12, location.y + 12).getRGB() & 0xffffff) == SPRITE_COLOUR,
                "sprite 429 at the left of the title bar");
    }

    @Test
    void titleBarDragsHoversAndMinimizes() throws Exception {
        Point before = frame.getLocationOnScreen();
        robot.mouseMove(before.x + 200, before.y + 10);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        // one move: each drag event places the window by where the last one put it
        robot.mouseMove(before.x + 250, before.y + 40);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        await(() -> frame.getLocationOnScreen().equals(new Point(before.x + 50, before.y + 30)), "dragged");

        Point close = button(0);
        // The close button's plain colour; hovering should change it to the lighter red, and
        // moving 100 px down should leave the button.
        Color plain = new Color(180, 50, 50);
        await(() -> robot.getPixelColor(close.x - 7, close.y + 7).equals(plain), "close not highlighted");
        robot.mouseMove(close.x, close.y);
        await(() -> robot.getPixelColor(close.x - 7, close.y + 7).equals(new Color(220, 80, 80)), "close highlighted");
        robot.mouseMove(close.x, close.y + 100);
        await(() -> robot.getPixelColor(close.x - 7, close.y + 7).equals(plain), "highlight gone");

        Point minimize = button(2);
        click(minimize.x, minimize.y);
        await(() -> frame.getExtendedState() == Frame.ICONIFIED, "iconified");
        // Restored so the later tests find the window on screen.
        frame.setExtendedState(Frame.NORMAL);
    }

    @Test
    void maximizeF11AndEscapeToggleFullscreen() throws Exception {
        Point maximize = button(1);
        click(maximize.x, maximize.y);
        int screenWidth = Toolkit.getDefaultToolkit().getScreenSize().width;
        int screenHeight = Toolkit.getDefaultToolkit().getScreenSize().height;
        BooleanSupplier notice = () -> {
            // A one-pixel column at the screen's centre covering the top 100 rows, searched for
            // the notice's border colour.
            BufferedImage top = robot.createScreenCapture(new Rectangle(screenWidth / 2, 0, 1, 100));
            for (int y = 0; y < 100; y++) {
                if ((top.getRGB(0, y) & 0xffffff) == 0xffc800) {
                    return true;
                }
            }
            return false;
        };
        await(notice, "the notice's gold border near the top");
        // The game area should be the screen less the borders: on 1920x1080 that is 1916x1053.
        await(() -> frame.isFullscreen() && Client.frameWidth == screenWidth - 4
                && Client.frameHeight == screenHeight - 27, "fullscreen by the maximize button");
        assertEquals(new Rectangle(2, 25, screenWidth - 4, screenHeight - 27), new Rectangle(frame.getGameAreaX(),
                frame.getGameAreaY(), frame.getFrameWidth(), frame.getFrameHeight()), "the game area");
        await(() -> !frame.isNotificationShowing(), "the notice's 3 s over");
        awaitLoadingScreen(screenWidth - 4, screenHeight - 27);
        // Checked once the notice has ended, so the loading screen was seen at the fullscreen size
        // without it.
        assertFalse(notice.getAsBoolean(), "the notice gone");

        click(button(1).x, button(1).y);
        await(() -> !frame.isFullscreen() && frame.getWidth() == 770 && frame.getHeight() == 556
                && Client.frameWidth == 766, "windowed");

        key(KeyEvent.VK_F11);
        await(frame::isFullscreen, "fullscreen by F11");
        key(KeyEvent.VK_F11);
        await(() -> !frame.isFullscreen(), "windowed by F11");
        key(KeyEvent.VK_ESCAPE);
        // A sleep instead of await, since the check is that fullscreen never starts.
        Thread.sleep(300);
        assertFalse(frame.isFullscreen(), "ESC does not enter fullscreen");
        key(KeyEvent.VK_F11);
        await(frame::isFullscreen, "fullscreen by F11");
        key(KeyEvent.VK_ESCAPE);
        // Ends windowed, so the shared window is back in the state the other tests expect.
        await(() -> !frame.isFullscreen() && frame.getWidth() == 770 && Client.frameHeight == 529, "windowed by ESC");
        awaitLoadingScreen(766, 529);
    }

    @Test
    void closeExitsAndWithoutCacheTheTitleBarHasNoIcon(@TempDir Path emptyCache) throws Exception {
        // Moves this JVM's window to the corner, so it does not cover the second client's window
        // at the screen's centre.
        frame.setLocation(0, 0);
        // Nothing listens on port 1, so the update check fails fast; the empty temp dir gives no
        // sprites and so no icon.
        try (ClientProcess client = new ClientProcess("http://127.0.0.1:1/", emptyCache)) {
            assertTrue(client.awaitOutput("No updates available", 60), client.output());
            Thread.sleep(1000);
            int x = (Toolkit.getDefaultToolkit().getScreenSize().width - 770) / 2;
            int y = (Toolkit.getDefaultToolkit().getScreenSize().height - 556) / 2;
            await(() -> {
                Color icon = robot.getPixelColor(x + 12, y + 12);
                // Grey has equal red and blue, which neither black nor the red sprite colour has.
                return icon.getRed() > 10 && icon.getRed() == icon.getBlue();
            }, "the title bar's grey where the icon would be");
            // Clicks 13 px in from the right edge, the close button's centre as in button(0); exit
            // code 0 shows the client ended by itself.
            click(x + 770 - 3 - 10, y + 12);
            assertEquals(0, client.awaitExit(10));
        }
    }
}
