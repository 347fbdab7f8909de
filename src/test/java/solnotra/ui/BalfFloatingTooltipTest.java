/*
 * Checks that a floating tooltip owned by a frame can be filled with a title, subtitle and
 * description. It is placed at an offset from a showing component's screen position, grows taller
 * once it has text, and can be hidden again.
 */
package solnotra.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.*;
import javax.swing.*;
import org.junit.jupiter.api.Test;

class BalfFloatingTooltipTest {

    @Test
    void tooltipShowsBesideItsComponentAndHides() throws Exception {
        var frame = new JFrame();
        var anchor = new JButton("anchor");
        frame.add(anchor);
        frame.setBounds(50, 60, 200, 100);
        frame.setVisible(true);
        try {
            // The anchor must be on screen before its screen location can be read for placing the
            // tooltip.
            BalfWindowTest.waitFor(anchor::isShowing);
            var tip = new BalfFloatingTooltip(frame);
            int emptyHeight = tip.getHeight();
            tip.setTitleText("print");
            tip.setSubtitleText("print(text)");
            tip.setDescriptionText("Writes the text to the output.");
            tip.showTooltipRelativeTo(anchor, 10, 20);
            Point p = anchor.getLocationOnScreen();
            assertEquals(new Point(p.x + 10, p.y + 20), tip.getLocation());
            assertTrue(tip.isVisible());
            assertTrue(tip.getHeight() > emptyHeight);
            tip.hideTooltip();
            assertFalse(tip.isVisible());
            // A button never added to a showing window has no screen location, so anchoring to it
            // must throw IllegalComponentStateException.
            assertThrows(IllegalComponentStateException.class, () -> tip.showTooltipRelativeTo(new JButton(), 0, 0));
        } finally {
            frame.dispose();
        }
    }
}
