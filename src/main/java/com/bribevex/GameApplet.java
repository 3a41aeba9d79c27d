package com.bribevex;

import com.bribevex.draw.ProducingGraphicsBuffer;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * The component that GameFrame hosts. It owns the game buffer, draws it into the frame's game area
 * and runs the drawing loop on a thread of its own; it takes the frame's keys.
 */
public abstract class GameApplet extends Component implements Runnable, KeyListener {

    private static final long serialVersionUID = 1;

    public ProducingGraphicsBuffer fullGameScreen;
    protected GameFrame gameFrame;

    /**
     * Makes the windowed frame and a game buffer of its game area's size, then starts the loop.
     */
    final void initClientFrame(int width, int height) {
        fullGameScreen = new ProducingGraphicsBuffer(width, height);
        gameFrame = new GameFrame(this, width, height, false, false);
        gameFrame.addKeyListener(this);
        new Thread(this, "GameApplet").start();
    }

    /**
     * Draws a frame into the game buffer, which is already Rasterizer2D's target.
     */
    abstract void processDrawing(ProducingGraphicsBuffer screen);

    @Override
    public void run() {
        ProducingGraphicsBuffer drawnScreen = null;
        Graphics gameArea = null;
        try {
            while (true) {
                // GameFrame replaces the buffer on a fullscreen toggle, so each frame takes the current one
                ProducingGraphicsBuffer screen = fullGameScreen;
                screen.initDrawingArea();
                processDrawing(screen);
                if (screen != drawnScreen) {
                    // a new buffer comes with a new frame size: GameFrame clears the frame once and hands
                    // on the new game area
                    if (gameArea != null) {
                        gameArea.dispose();
                    }
                    gameArea = gameFrame.getGraphics();
                    drawnScreen = screen;
                }
                if (gameFrame.isNotificationShowing()) {
                    // the frame's own paint draws the notice over the game area
                    repaint();
                } else {
                    screen.drawGraphics(0, 0, gameArea);
                }
                Thread.sleep(20);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void paint(Graphics graphics) {
        fullGameScreen.drawGraphics(0, 0, graphics);
    }

    @Override
    public void repaint() {
        if (gameFrame != null) {
            gameFrame.repaint();
        }
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_F11
                || (e.getKeyCode() == KeyEvent.VK_ESCAPE && gameFrame.isFullscreen())) {
            gameFrame.toggleFullscreenPublic();
        }
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }
}
