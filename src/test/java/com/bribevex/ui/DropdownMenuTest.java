/*
 * Tests DropdownMenu through an anonymous subclass that records each selection and checks that the
 * menu is already closed when the callback runs. The tests click to open, select and close it,
 * read the hovered row's colour from a drawn image, move it with setPosition, and use it with no
 * options. Click results show which clicks the menu consumes: true while open or on the button,
 * false elsewhere while closed.
 */
package com.bribevex.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class DropdownMenuTest {

    /**
     * Filled by the callback, so each test can check exactly which selections fired.
     */
    private final List<String> selections = new ArrayList<>();

    // A 100-pixel button at (10, 10), 25 high; option rows of 22 from y 35
    private final DropdownMenu menu = new DropdownMenu("Mode", 10, 10, 100) {
        @Override
        protected void onSelectionChanged(String selectedOption) {
            // Fails the test if a selection still shows the list as open.
            assertFalse(isOpen(), "closed before the callback");
            selections.add(selectedOption);
        }
    };

    private void addOptions() {
        menu.addOption("Fixed");
        menu.addOption("Resizable");
        menu.addOption("Fullscreen");
    }

    @Test
    void clickOpensAndAClickOnAnOptionSelectsIt() {
        addOptions();
        // With no choice made yet, the first option added is the selected one.
        assertEquals("Fixed", menu.getSelectedOption());
        assertTrue(menu.handleMouseClick(20, 20));
        assertTrue(menu.isOpen());

        // 50 pixels below the list top is the third row
        assertTrue(menu.handleMouseClick(20, 85));
        assertFalse(menu.isOpen());
        assertEquals("Fullscreen", menu.getSelectedOption());
        assertEquals(List.of("Fullscreen"), selections);
    }

    @Test
    void buttonClickClosesAndAClickOutsideClosesWithoutSelecting() {
        addOptions();
        menu.handleMouseClick(20, 20);
        assertTrue(menu.handleMouseClick(20, 20));
        assertFalse(menu.isOpen());

        menu.handleMouseClick(20, 20);
        // A click outside is consumed while the list is open, and it selects nothing.
        assertTrue(menu.handleMouseClick(300, 300), "consumed while open");
        assertFalse(menu.isOpen());
        assertFalse(menu.handleMouseClick(300, 300), "passed on while closed");
        // y 50 would be row 0 (35 to 57) if the list were open.
        assertFalse(menu.handleMouseClick(20, 50), "the closed list's place is no option");
        assertEquals(List.of(), selections);
    }

    @Test
    void hoverHighlightsTheOptionUnderTheMouse() {
        addOptions();
        menu.handleMouseClick(20, 20);
        // y 62 is 27 into the list, row 1 (57 to 79); y 58 is in that row and y 80 in the third.
        menu.handleMouseMove(50, 62);
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        menu.draw(image.getGraphics());
        assertEquals(0x505050, image.getRGB(100, 58) & 0xffffff, "the second row is hovered");
        assertEquals(0x3c3c3c, image.getRGB(100, 80) & 0xffffff, "the third row is not");

        menu.handleMouseMove(300, 300);
        image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        menu.draw(image.getGraphics());
        assertEquals(0x3c3c3c, image.getRGB(100, 58) & 0xffffff, "no hover outside the list");
    }

    @Test
    void setPositionMovesTheListWithTheButton() {
        addOptions();
        // The list now starts at 100 + 25 = 125, so y 150 is 25 in, row 1, "Resizable".
        menu.setPosition(200, 100);
        assertFalse(menu.handleMouseClick(20, 20), "the old place");
        // Opens the menu at its new place.
        menu.handleMouseClick(210, 110);
        assertTrue(menu.handleMouseClick(210, 150));
        assertEquals("Resizable", menu.getSelectedOption());
    }

    @Test
    void withoutOptionsTheButtonOnlyToggles() {
        assertNull(menu.getSelectedOption());
        assertTrue(menu.handleMouseClick(20, 20));
        // y 40 would be row 0 of a list, but with no options the click only closes the menu.
        assertTrue(menu.handleMouseClick(20, 40), "closes");
        assertEquals(List.of(), selections);
    }
}
