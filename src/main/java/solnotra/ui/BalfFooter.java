/*
 * A footer panel with a centred main label and a small monospaced status label at its right edge.
 * It fills its own background on each paint, using the given colour, or the manager's dark
 * background while dark mode is on. The dark-mode listener runs once on registration and again on
 * each toggle.
 */
package solnotra.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class BalfFooter extends JPanel {

  JLabel label;
  JLabel statusLabel;

  Color background;

  boolean darkMode = false;

  public BalfFooter(String text, Color background, Color foreground) {
    this.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));

    this.setLayout(new BorderLayout());
    this.setForeground(Color.lightGray);
    this.background = background;
    // Not opaque; paintComponent fills the whole area itself after super has painted.
    this.setOpaque(false);
    label = new JLabel(text);
    label.setHorizontalAlignment(SwingConstants.CENTER);
    label.setText(text);
    label.setForeground(foreground);
    this.add(label, BorderLayout.CENTER);

    // The status label starts out with the same text as the main label until setStatusText is
    // called.
    statusLabel = new JLabel(text);
    statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
    statusLabel.setFont(new Font("Monospaced", Font.PLAIN, 10));
    statusLabel.setForeground(foreground);
    this.add(statusLabel, BorderLayout.EAST);

    // Only the panel's flag and its own colours change here; both labels keep the foreground
    // passed in.
    BalfLafManager.getInstance().addListener(enabled -> {
      if (enabled) {
        enableDarkMode();
        setBackground(BalfLafManager.getInstance().getDarkColorBackground());
      } else {
        disableDarkMode();
        setForeground(foreground);
      }

      repaint();
    });
  }

  private void enableDarkMode() {
    darkMode = true;
  }

  private void disableDarkMode() {
    darkMode = false;
  }

  public void setText(String text) {
    label.setText(text);
  }

  public void setStatusText(String text) {
    statusLabel.setText(text);
  }


  @Override
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    Graphics2D g2 = (Graphics2D) g.create();

    g2.setColor(background);

    if (darkMode) {
      g2.setColor(BalfLafManager.getInstance().getDarkColorBackground());
    }


    // This fill covers the whole panel, so it decides the visible background whatever
    // setBackground was given.
    g2.fillRect(0, 0, getWidth(), getHeight());
    g2.dispose();
  }
}
