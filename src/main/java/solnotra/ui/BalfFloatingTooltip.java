/*
 * A borderless window tied to an owner that shows a bold title, a monospaced subtitle and a
 * wrapping description on a dark panel. Callers set the three texts and then show the window at an
 * absolute screen point or at an offset from a component. Each show re-packs the window so its
 * size fits the current text. Hiding does not dispose the window, so one instance can be shown
 * again.
 */
package solnotra.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Window;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JWindow;
import javax.swing.border.EmptyBorder;

public class BalfFloatingTooltip extends JWindow {

    private final JPanel contentPanel = new JPanel();
    private final JLabel titleLabel;
    private final JLabel subtitleLabel;
    private final JTextArea descriptionArea;

    public BalfFloatingTooltip(Window owner) {
        super(owner);

        contentPanel.setLayout(new BorderLayout(10, 10));
        contentPanel.setBackground(new Color(50, 50, 50));
        contentPanel.setBorder(new EmptyBorder(10, 15, 10, 15));
        contentPanel.setOpaque(true);

        // Two equal-height rows: the title on top and the subtitle below.
        JPanel topPanel = new JPanel(new GridLayout(2, 1));
        topPanel.setOpaque(false);

        titleLabel = new JLabel();
        titleLabel.setFont(new Font("SansSerif", Font.BOLD, 14));
        titleLabel.setForeground(new Color(102, 153, 255));

        subtitleLabel = new JLabel();
        subtitleLabel.setFont(new Font("Monospaced", Font.PLAIN, 13));
        subtitleLabel.setForeground(new Color(255, 200, 130));

        topPanel.add(titleLabel);
        topPanel.add(subtitleLabel);

        descriptionArea = new JTextArea();
        descriptionArea.setFont(new Font("SansSerif", Font.PLAIN, 13));
        descriptionArea.setForeground(Color.WHITE);
        descriptionArea.setBackground(new Color(50, 50, 50));
        descriptionArea.setLineWrap(true);
        descriptionArea.setWrapStyleWord(true);
        descriptionArea.setEditable(false);
        descriptionArea.setFocusable(false);
        // Transparent so the panel's fill shows through; the background colour set above matches
        // that fill anyway.
        descriptionArea.setOpaque(false);

        contentPanel.add(topPanel, BorderLayout.NORTH);
        contentPanel.add(descriptionArea, BorderLayout.CENTER);

        this.setContentPane(contentPanel);
        this.pack();
    }

    public void setTitleText(String text) {
        titleLabel.setText(text);
    }

    public void setSubtitleText(String text) {
        subtitleLabel.setText(text);
    }

    public void setDescriptionText(String text) {
        descriptionArea.setText(text);
    }

    public void showTooltipRelativeTo(Component relativeTo, int offsetX, int offsetY) {
        // getLocationOnScreen throws IllegalComponentStateException if relativeTo is not showing
        // on screen.
        Point location = relativeTo.getLocationOnScreen();
        setLocation(location.x + offsetX, location.y + offsetY);
        // Packing after the texts change and before showing resizes the window to the new content.
        pack();
        setVisible(true);
    }

    public void showTooltip(int x, int y) {
        setLocation(x, y);
        pack();
        setVisible(true);
    }

    public void hideTooltip() {
        setVisible(false);
    }
}
