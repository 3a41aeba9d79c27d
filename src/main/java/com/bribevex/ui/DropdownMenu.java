/*
 * Implements a single-choice dropdown: a 25-pixel header showing the current choice, and below it
 * a list of 22-pixel option rows while open. The caller forwards clicks and mouse moves and calls
 * draw. The handlers update isOpen, hoveredIndex and selectedIndex, and draw reads them. Choosing
 * a row calls onSelectionChanged, which subclasses can replace. Options can only be added, so a
 * selected index stays in range.
 */
package com.bribevex.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.List;

public class DropdownMenu {
    private String title;
    private List<String> options;
    /**
     * Starts at 0, which names a real option only after the first addOption.
     */
    private int selectedIndex = 0;
    private boolean isOpen = false;
    private Rectangle bounds;
    /**
     * Stays null until an option exists; the handlers check for null, and draw reads it only when
     * options exist.
     */
    private Rectangle dropdownBounds;
    private Color backgroundColor = new Color(60, 60, 60);
    private Color selectedColor = new Color(74, 144, 226);
    private Color hoverColor = new Color(80, 80, 80);
    private Color textColor = Color.WHITE;
    private Color borderColor = new Color(40, 40, 40);
    /**
     * -1 means the pointer is over no row.
     */
    private int hoveredIndex = -1;

    public DropdownMenu(String title, int x, int y, int width) {
        this.title = title;
        this.options = new ArrayList<>();
        this.bounds = new Rectangle(x, y, width, 25);
        updateDropdownBounds();
    }

    public void addOption(String option) {
        options.add(option);
        updateDropdownBounds();
    }

    private void updateDropdownBounds() {
        // For example, three options under a header at (10, 20) with height 25 give a list at y 45
        // that is 66 pixels high.
        if (bounds != null && options.size() > 0) {
            dropdownBounds = new Rectangle(
                    bounds.x, bounds.y + bounds.height,
                    bounds.width, options.size() * 22
            );
        }
    }

    public void draw(Graphics graphics) {
        Graphics2D g2d = (Graphics2D) graphics.create();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // Draw main button
        g2d.setColor(backgroundColor);
        g2d.fillRoundRect(bounds.x, bounds.y, bounds.width, bounds.height, 4, 4);
        g2d.setColor(borderColor);
        g2d.drawRoundRect(bounds.x, bounds.y, bounds.width, bounds.height, 4, 4);

        // Draw text
        g2d.setColor(textColor);
        g2d.setFont(new Font("Arial", Font.PLAIN, 12));
        FontMetrics fm = g2d.getFontMetrics();
        // With no options the header shows the title instead.
        String displayText = options.isEmpty() ? title : options.get(selectedIndex);
        int textX = bounds.x + 8;
        int textY = bounds.y + (bounds.height + fm.getAscent()) / 2 - 2;
        g2d.drawString(displayText, textX, textY);

        // Draw dropdown arrow
        int arrowX = bounds.x + bounds.width - 15;
        int arrowY = bounds.y + bounds.height / 2;
        // The arrow sits 15 pixels from the right edge and points up while open.
        drawArrow(g2d, arrowX, arrowY, isOpen);

        // Draw dropdown if open
        if (isOpen && !options.isEmpty()) {
            // Draw shadow
            g2d.setColor(new Color(0, 0, 0, 50));
            g2d.fillRoundRect(dropdownBounds.x + 2, dropdownBounds.y + 2,
                    dropdownBounds.width, dropdownBounds.height, 4, 4);

            // Draw dropdown background
            g2d.setColor(backgroundColor);
            g2d.fillRoundRect(dropdownBounds.x, dropdownBounds.y,
                    dropdownBounds.width, dropdownBounds.height, 4, 4);
            g2d.setColor(borderColor);
            g2d.drawRoundRect(dropdownBounds.x, dropdownBounds.y,
                    dropdownBounds.width, dropdownBounds.height, 4, 4);

            // Draw options
            for (int i = 0; i < options.size(); i++) {
                int optionY = dropdownBounds.y + i * 22;
                Rectangle optionBounds = new Rectangle(dropdownBounds.x, optionY, dropdownBounds.width, 22);

                // Hover effect
                if (i == hoveredIndex) {
                    g2d.setColor(hoverColor);
                    g2d.fillRect(optionBounds.x + 1, optionBounds.y, optionBounds.width - 2, optionBounds.height);
                } else if (i == selectedIndex) {
                    g2d.setColor(new Color(selectedColor.getRed(), selectedColor.getGreen(), selectedColor.getBlue(), 50));
                    g2d.fillRect(optionBounds.x + 1, optionBounds.y, optionBounds.width - 2, optionBounds.height);
                }

                // Option text
                g2d.setColor(textColor);
                // Places the text baseline 15 pixels into each 22-pixel row.
                g2d.drawString(options.get(i), optionBounds.x + 8, optionBounds.y + 15);
            }
        }

        g2d.dispose();
    }

    private void drawArrow(Graphics2D g2d, int x, int y, boolean open) {
        g2d.setColor(textColor);
        if (open) {
            // Up arrow
            g2d.drawLine(x - 3, y + 2, x, y - 2);
            g2d.drawLine(x, y - 2, x + 3, y + 2);
        } else {
            // Down arrow
            g2d.drawLine(x - 3, y - 2, x, y + 2);
            g2d.drawLine(x, y + 2, x + 3, y - 2);
        }
    }

    /**
     * A header click toggles the list, a row click selects it, and any other click while open
     * closes the list. Each of these consumes the event; false is returned only when the list is
     * closed and the click misses the header.
     */
    public boolean handleMouseClick(int x, int y) {
        // Check main button
        if (bounds.contains(x, y)) {
            isOpen = !isOpen;
            return true;
        }

        // Check dropdown options
        if (isOpen && dropdownBounds != null && dropdownBounds.contains(x, y)) {
            // For example, with the list at y 45, a click at y 90 gives (90 - 45) / 22 = 2, the
            // third option.
            int clickedIndex = (y - dropdownBounds.y) / 22;
            if (clickedIndex >= 0 && clickedIndex < options.size()) {
                selectedIndex = clickedIndex;
                isOpen = false;
                // The hook runs even when the row picked is already the selected one.
                onSelectionChanged(options.get(selectedIndex));
                return true;
            }
        }

        // Close dropdown if clicking outside
        if (isOpen) {
            isOpen = false;
            return true;
        }

        return false;
    }

    public void handleMouseMove(int x, int y) {
        if (isOpen && dropdownBounds != null && dropdownBounds.contains(x, y)) {
            // Uses the same row arithmetic as a click; hover is cleared whenever the list is
            // closed or the pointer is outside it.
            hoveredIndex = (y - dropdownBounds.y) / 22;
            if (hoveredIndex < 0 || hoveredIndex >= options.size()) {
                hoveredIndex = -1;
            }
        } else {
            hoveredIndex = -1;
        }
    }

    /**
     * By default it only prints the choice.
     */
    protected void onSelectionChanged(String selectedOption) {
        // Override this method to handle selection changes
        System.out.println("Selected: " + selectedOption);
    }

    public String getSelectedOption() {
        return options.isEmpty() ? null : options.get(selectedIndex);
    }

    /**
     * The list follows the header; the width is kept.
     */
    public void setPosition(int x, int y) {
        bounds.x = x;
        bounds.y = y;
        updateDropdownBounds();
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void close() {
        isOpen = false;
        // Unlike the close path in handleMouseClick, this also clears the hover highlight.
        hoveredIndex = -1;
    }
}
