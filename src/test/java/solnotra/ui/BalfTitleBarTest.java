/*
 * Tests the custom title bar against its frame. Right-hand buttons appear in their own panel only
 * once added, and close and maximise clicks reach only the listeners set for them. Dragging the
 * bar moves the frame, and the glowing title label stops while the frame is under 800 pixels wide.
 */
package solnotra.ui;

import static org.junit.jupiter.api.Assertions.*;
import static solnotra.ui.BalfWindowTest.click;

import java.awt.*;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.*;
import javax.swing.*;
import org.junit.jupiter.api.Test;

class BalfTitleBarTest {

    final JFrame frame = new JFrame("Bar");
    final BalfTitleBar bar = new BalfTitleBar(frame, 10, Color.BLUE, Color.CYAN);

    @Test
    void rightButtonsShowInTheirZoneBeforeTheControls() {
        assertFalse(bar.rightButtons.isVisible());
        var icon = new ImageIcon(new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB));
        var a = new BalfTitleBar.rightPanelButton(icon, Color.GRAY);
        var b = new BalfTitleBar.rightPanelButton(icon, Color.GRAY);
        bar.addRightButton(a);
        bar.addRightButton(b);
        assertTrue(bar.rightButtons.isVisible());
        assertArrayEquals(new Component[] {a, b}, bar.rightButtons.getComponents());
        assertEquals(40, bar.rightButtons.getPreferredSize().height);
    }

    @Test
    void closeAndMaximiseReachOnlyTheirListeners() throws Exception {
        List<Object> events = new ArrayList<>();
        // This click comes before any close listener is set and is dropped; only the later click
        // is recorded.
        bar.windowsCloseButton.doClick();
        bar.setCloseListener(events::add);
        bar.windowsCloseButton.doClick();
        assertEquals(1, events.size());

        frame.setSize(900, 300);
        bar.setMaximiseButtonListener(e -> events.add("max"));
        Component max = bar.windowsCloseButton.getParent().getComponent(1);
        // Of these four clicks exactly one reaches the maximise listener, as the size check after
        // them shows; a left double click on the left panel then adds the second.
        click(max, MouseEvent.BUTTON3, 1);
        click(bar, MouseEvent.BUTTON1, 1);
        click(bar.leftPanel, MouseEvent.BUTTON3, 2);
        click(bar.rightPanel, MouseEvent.BUTTON1, 3);
        assertEquals(2, events.size());
        click(bar.leftPanel, MouseEvent.BUTTON1, 2);
        assertEquals(List.of(events.get(0), "max", "max"), events);

        var square = new BalfTitleBar(frame, 0, Color.BLUE, Color.CYAN);
        click(square, MouseEvent.BUTTON1, 2);
        // A bar built with 0 instead of 10 reports _rounded as false, even after a double click on
        // it.
        assertFalse(square._rounded);
    }

    @Test
    void draggingTheBarMovesTheFrame() {
        frame.setLocation(200, 100);
        // Pressing at x 100 and dragging to (105, 12) moves the frame by the same 5 and 2, from
        // (200, 100) to (205, 102).
        bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_PRESSED, 0, 0, 100, 10, 1, false, MouseEvent.BUTTON1));
        bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_DRAGGED, 0, 0, 105, 12, 0, false, MouseEvent.BUTTON1));
        assertEquals(new Point(205, 102), frame.getLocation());
    }

    @Test
    void glowStopsWhileTheFrameIsNarrowerThan800() throws Exception {
        frame.setSize(700, 300);
        // Resize handling runs on the event thread, so the test waits for it before reading the
        // label state.
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(bar.glowingLabel.hidden);
        frame.setSize(800, 300);
        SwingUtilities.invokeAndWait(() -> { });
        assertFalse(bar.glowingLabel.hidden);
    }
}
