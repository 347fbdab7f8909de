/*
 * Paints context menu items and separators off screen through pixel and checks their colours
 * against the look-and-feel manager's dark mode. Dark mode is shared global state, so each test
 * starts and ends in light mode.
 */
package solnotra.ui;

import static org.junit.jupiter.api.Assertions.*;
import static solnotra.ui.BalfWindowTest.pixel;

import java.awt.Color;
import java.awt.event.MouseEvent;
import org.junit.jupiter.api.Test;

class BalfContextMenuTest {

    @Test
    void itemsAndSeparatorsPaintFromTheMenuColours() {
        BalfLafManager m = BalfLafManager.getInstance();
        m.toggleDarkMode(false);
        // The first two colours here are black and the last is green: in light mode an item fills
        // black, a hovered item fills green, and the separator line is black brightened twice.
        var menu = new BalfContextMenu(Color.BLACK, Color.BLACK, null, Color.GREEN);
        var item = new BalfContextMenu.MenuItem("Copy", menu);
        var line = new BalfContextMenu.Separator(menu);
        item.setSize(100, 24);
        line.setSize(100, 6);
        assertEquals(Color.BLACK, pixel(item, 98, 1, item::paintComponent));
        assertEquals(Color.BLACK.brighter().brighter(), pixel(line, 20, 2, line::paintComponent));
        item.dispatchEvent(new MouseEvent(item, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false));
        assertEquals(Color.GREEN, pixel(item, 98, 1, item::paintComponent));
        item.dispatchEvent(new MouseEvent(item, MouseEvent.MOUSE_EXITED, 0, 0, 1, 1, 0, false));
        // Dark mode sets the given colours aside: items take the manager's dark background,
        // separators a fixed grey of 70, and the menu text turns white until light mode brings
        // back black.
        m.toggleDarkMode(true);
        assertEquals(Color.WHITE, menu.getForeground());
        assertEquals(m.getDarkColorBackground(), pixel(item, 98, 1, item::paintComponent));
        assertEquals(new Color(70, 70, 70), pixel(line, 20, 2, line::paintComponent));
        m.toggleDarkMode(false);
        assertEquals(Color.BLACK, menu.getForeground());
    }

    @Test
    void itemTextTurnsWhiteInDarkMode() {
        BalfLafManager m = BalfLafManager.getInstance();
        m.toggleDarkMode(false);
        var menu = new BalfContextMenu(Color.BLACK, Color.BLACK, null, Color.GREEN);
        var item = new BalfContextMenu.MenuItem("Copy", menu);
        menu.add(item);
        m.toggleDarkMode(true);
        try {
            assertEquals(Color.WHITE, item.getForeground());
            // Rollover must not change the white item text in dark mode.
            item.getModel().setRollover(true);
            assertEquals(Color.WHITE, item.getForeground());
        } finally {
            m.toggleDarkMode(false);
        }
        assertEquals(Color.BLACK, item.getForeground());
    }
}
