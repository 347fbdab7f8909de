package solnotra.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JScrollPane;

/**
 * A scroll pane whose viewport and scroll bars take the manager's dark colours in dark mode and
 * return to their own colours when it is turned off.
 */
public class BalfScrollbar extends JScrollPane {

    /**
     * Creates an empty scroll pane; the view can be set later with setViewportView.
     */
    public BalfScrollbar() {
        this(null);
    }

    /**
     * Creates a scroll pane around the given view.
     *
     * @param view the component to scroll, or null for none
     */
    public BalfScrollbar(Component view) {
        super(view);
        Color viewportColour = getViewport().getBackground();
        Color barColour = getVerticalScrollBar().getBackground();

        BalfLafManager.getInstance().addListener(e -> {
            BalfLafManager m = BalfLafManager.getInstance();
            getViewport().setBackground(e ? m.getDarkColorComponentBackground() : viewportColour);
            getVerticalScrollBar().setBackground(e ? m.getDarkColorBackground() : barColour);
            getHorizontalScrollBar().setBackground(e ? m.getDarkColorBackground() : barColour);
        });
    }
}
