/*
 * Draws a 30-pixel-high title bar with a title and three square buttons at the right, and reports
 * mouse interaction to the caller. The caller forwards press, release, move and drag events, calls
 * draw to show the hover state, and calls resize when the width changes so the buttons move with
 * it. A press on the close button ends the JVM. A press elsewhere on the bar starts a drag, and
 * during the drag handleMouseDragged returns the position the bar's owner should move to.
 */
package com.bribevex.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;

public class CustomTitleBar {
    private Rectangle bounds;
    private String title;
    private boolean isDragging = false;
    private Point dragOffset = new Point();
    private Rectangle closeButton;
    private Rectangle minimizeButton;
    private Rectangle maximizeButton;
    private boolean closeHover = false;
    private boolean minimizeHover = false;
    private boolean maximizeHover = false;
    private Color backgroundColor = new Color(50, 50, 50);
    private Color textColor = Color.WHITE;
    private Color buttonHoverColor = new Color(74, 144, 226);
    private Color closeHoverColor = new Color(220, 100, 100);

    public CustomTitleBar(String title, int width) {
        this.title = title;
        this.bounds = new Rectangle(0, 0, width, 30);
        initializeButtons();
    }

    private void initializeButtons() {
        int buttonSize = 20;
        // (30 - 20) / 2 centres the buttons vertically at y 5. At width 400 the buttons sit at x
        // 375 (close), 350 (maximize) and 325 (minimize).
        int buttonY = (bounds.height - buttonSize) / 2;
        int margin = 5;

        // Close button (rightmost)
        closeButton = new Rectangle(bounds.width - buttonSize - margin, buttonY, buttonSize, buttonSize);
        // Maximize button
        maximizeButton = new Rectangle(closeButton.x - buttonSize - margin, buttonY, buttonSize, buttonSize);
        // Minimize button
        minimizeButton = new Rectangle(maximizeButton.x - buttonSize - margin, buttonY, buttonSize, buttonSize);
    }

    public void draw(Graphics graphics) {
        // Works on a copy, so the hints, paint and font set here never change the caller's
        // Graphics; the copy is disposed at the end.
        Graphics2D g2d = (Graphics2D) graphics.create();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // Draw gradient background
        GradientPaint gradient = new GradientPaint(0, bounds.y,
                new Color(60, 60, 60), 0, bounds.y + bounds.height, backgroundColor);
        g2d.setPaint(gradient);
        g2d.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);

        // Draw bottom border
        g2d.setColor(new Color(74, 144, 226));
        g2d.fillRect(bounds.x, bounds.y + bounds.height - 2, bounds.width, 2);

        // Draw title text
        g2d.setColor(textColor);
        g2d.setFont(new Font("Arial", Font.BOLD, 12));
        FontMetrics fm = g2d.getFontMetrics();
        int textX = bounds.x + 10;
        // Puts the baseline about halfway down the bar. With an ascent of 12 it is (30 + 12) / 2 -
        // 2 = 19.
        int textY = bounds.y + (bounds.height + fm.getAscent()) / 2 - 2;
        g2d.drawString(title, textX, textY);

        // Draw buttons
        drawButton(g2d, minimizeButton, "_", minimizeHover ? buttonHoverColor : null);
        drawButton(g2d, maximizeButton, "\u25a1", maximizeHover ? buttonHoverColor : null);
        // A null colour draws the symbol with no highlight behind it.
        drawButton(g2d, closeButton, "\u00d7", closeHover ? closeHoverColor : null);

        g2d.dispose();
    }

    private void drawButton(Graphics2D g2d, Rectangle button, String symbol, Color hoverColor) {
        if (hoverColor != null) {
            g2d.setColor(hoverColor);
            g2d.fillRoundRect(button.x, button.y, button.width, button.height, 4, 4);
        }

        g2d.setColor(textColor);
        g2d.setFont(new Font("Arial", Font.BOLD, 14));
        FontMetrics fm = g2d.getFontMetrics();
        // Centres the symbol horizontally using its measured width.
        int symX = button.x + (button.width - fm.stringWidth(symbol)) / 2;
        int symY = button.y + (button.height + fm.getAscent()) / 2 - 2;
        g2d.drawString(symbol, symX, symY);
    }

    /**
     * The buttons lie inside bounds, so they are checked first. Minimize and maximize consume the
     * click without any other effect.
     */
    public boolean handleMousePressed(int x, int y) {
        if (closeButton.contains(x, y)) {
            System.exit(0);
            return true;
        }

        if (minimizeButton.contains(x, y)) {
            return true;
        }

        if (maximizeButton.contains(x, y)) {
            return true;
        }

        if (bounds.contains(x, y)) {
            isDragging = true;
            // Remembers where inside the bar the press landed, so a drag keeps that point under
            // the cursor.
            dragOffset.setLocation(x - bounds.x, y - bounds.y);
            return true;
        }

        return false;
    }

    public void handleMouseReleased(int x, int y) {
        // A release anywhere ends the drag.
        isDragging = false;
    }

    public void handleMouseMoved(int x, int y) {
        // These flags only take effect on the next draw.
        closeHover = closeButton.contains(x, y);
        minimizeHover = minimizeButton.contains(x, y);
        maximizeHover = maximizeButton.contains(x, y);
    }

    public Point handleMouseDragged(int x, int y) {
        if (isDragging) {
            // For example, a press at (50, 10) followed by a drag to (300, 200) returns (250,
            // 190); null means no drag is active.
            return new Point(x - dragOffset.x, y - dragOffset.y);
        }
        return null;
    }

    public void resize(int newWidth) {
        // The height stays 30; only the button positions are recomputed.
        bounds.width = newWidth;
        initializeButtons();
    }

    public int getHeight() {
        return bounds.height;
    }
}
