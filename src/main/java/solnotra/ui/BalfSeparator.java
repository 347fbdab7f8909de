package solnotra.ui;

import java.awt.Dimension;

import javax.swing.JComponent;

/**
 * An empty, transparent gap of a fixed size that keeps the components on either side apart.
 */
public class BalfSeparator extends JComponent {

    /**
     * The gap keeps this size whatever the layout offers it.
     *
     * @param width  the width of the gap in pixels
     * @param height the height of the gap in pixels
     */
    public BalfSeparator(int width, int height) {
        Dimension size = new Dimension(width, height);
        setPreferredSize(size);
        setMinimumSize(size);
        setMaximumSize(size);
    }
}
