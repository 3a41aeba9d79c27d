/*
 * Shows the game window and keeps a loading screen on it while the updater runs, then loads the
 * cached sprites. The main method builds the frame, which starts the drawing thread, and registers
 * the client as the update listener. It then waits for initialisation and then for the automatic
 * updates before it loads the sprites. The update callbacks and the drawing thread share
 * loadingProgress and loadingMessage: the callbacks write them and the drawing thread reads them
 * once per frame.
 */
package com.bribevex;

import com.bribevex.cache.graphics.Sprite;
import com.bribevex.draw.ProducingGraphicsBuffer;
import com.bribevex.draw.Rasterizer2D;
import com.bribevex.update.UpdateManager;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

/**
 * The client's start: the game window, the loading screen and the update check.
 */
public class Client extends GameApplet implements UpdateManager.UpdateListener {

    private static final long serialVersionUID = 1;
    private static final Font LOADING_FONT = new Font("Arial", Font.PLAIN, 13);

    public enum ScreenMode {
        RESIZABLE, FULLSCREEN
    }

    /**
     * Copied from the game buffer by frameMode, so they hold the game area's size and not the
     * window's.
     */
    public static int frameWidth;
    public static int frameHeight;
    /**
     * Indexed by sprite id; an id with no file, or with a file that fails to load, leaves a null
     * slot. It stays null if the sprites dir cannot be listed.
     */
    public static Sprite[] cacheSprite;

    /**
     * Volatile because the update callbacks write it on their own thread while the drawing loop
     * reads it on another.
     */
    private volatile int loadingProgress = 0;
    private volatile String loadingMessage = "Loading...";

    public static void main(String[] args) {
        Client client = new Client();
        // This starts the drawing thread, so the loading screen is already showing while main
        // blocks on the updates below.
        client.initClientFrame(766, 529);
        client.frameMode(ScreenMode.RESIZABLE);

        UpdateManager.setUpdateListener(client);
        // Each join blocks until its stage ends, so the automatic updates start only after
        // initialisation and the sprites load only after both.
        UpdateManager.initialize().join();
        UpdateManager.performAutoUpdates().join();
        client.loadCacheSprites();
    }

    /**
     * Follows the game buffer that GameFrame has just made for the screen mode.
     */
    public void frameMode(ScreenMode screenMode) {
        // The size comes from fullGameScreen and not from screenMode, so it matches whatever
        // buffer is current.
        frameWidth = fullGameScreen.canvasWidth;
        frameHeight = fullGameScreen.canvasHeight;
    }

    /**
     * Relaunches the downloaded client jar where there is one, else the running jar, then exits.
     */
    public static void restartApplication() {
        CacheDownloader.restartClient(false);
    }

    /**
     * Loads the cache dir's sprites/<id>.png as cacheSprite[id], and sprite 429 as the window icon.
     */
    void loadCacheSprites() {
        // Only names made of digits followed by .png pass, such as 429.png; listFiles gives null
        // when the dir is missing, and cacheSprite is then left unchanged.
        File[] files = new File(Configuration.getLocalFilePath("sprites")).listFiles(
                (dir, name) -> name.matches("\\d+\\.png"));
        if (files == null) {
            return;
        }

        // The array gets the highest id plus one slots: files 3.png and 429.png give 430 slots,
        // 428 of them null.
        int count = 0;
        for (File file : files) {
            count = Math.max(count, spriteId(file) + 1);
        }
        Sprite[] sprites = new Sprite[count];
        for (File file : files) {
            // A file that fails to load is logged and its slot stays null, and the other files
            // still load.
            try {
                sprites[spriteId(file)] = new Sprite(file);
            } catch (IOException e) {
                System.err.println("Could not load sprite " + file + ": " + e.getMessage());
            }
        }
        cacheSprite = sprites;

        // The length check keeps the index in range when the highest id is below 429.
        if (sprites.length > 429 && sprites[429] != null) {
            Sprite icon = sprites[429];
            BufferedImage image = new BufferedImage(icon.myWidth, icon.myHeight, BufferedImage.TYPE_INT_ARGB);
            // Sprite pixels are ARGB, row after row with a stride of myWidth, so they copy
            // straight into an ARGB image.
            image.setRGB(0, 0, icon.myWidth, icon.myHeight, icon.myPixels, 0, icon.myWidth);
            gameFrame.setIcon(image);
        }
    }

    private static int spriteId(File file) {
        // Drops the four characters of ".png", so 429.png gives 429; the filter above leaves only
        // digits.
        return Integer.parseInt(file.getName().substring(0, file.getName().length() - 4));
    }

    /**
     * The loading screen: the bar at the centre, filled to the progress, and the message under it.
     */
    @Override
    void processDrawing(ProducingGraphicsBuffer screen) {
        int centerX = screen.canvasWidth / 2;
        int centerY = screen.canvasHeight / 2;
        // The volatile message is read once, so the bar and the text show the same message even if
        // a callback changes it during this frame.
        String message = loadingMessage;

        // The whole buffer is cleared to black every frame, so the last frame's text does not
        // remain.
        Rasterizer2D.drawBox(0, 0, screen.canvasWidth, screen.canvasHeight, 0);
        UnifiedLoadingBar.drawLoadingBar(centerX, centerY, loadingProgress, message);

        // The text goes onto the buffer's image after the Rasterizer2D drawing, so it lies on top,
        // centred 40 px below the middle.
        Graphics graphics = screen.image.getGraphics();
        graphics.setColor(Color.WHITE);
        graphics.setFont(LOADING_FONT);
        FontMetrics metrics = graphics.getFontMetrics();
        graphics.drawString(message, centerX - metrics.stringWidth(message) / 2, centerY + 40);
        graphics.dispose();
    }

    @Override
    public void onUpdateProgress(String message, int percentComplete) {
        loadingMessage = message;
        loadingProgress = percentComplete;
    }

    @Override
    public void onUpdateComplete(boolean success, String message) {
        // Only the message changes here; the bar keeps the last progress it was given.
        loadingMessage = message;
    }

    @Override
    public void onVersionCheck(boolean cacheUpdateAvailable, boolean clientUpdateAvailable) {
    }
}
