/*
 * A popup menu whose items and separators paint their own background, an optional left icon pane
 * and a hover highlight, using colours held on the menu. The menu registers with the
 * BalfLafManager singleton, and on each dark-mode change it stores the flag, sets its foreground
 * and pushes that foreground to its children. Items read the menu's foreground in setup, and at
 * paint time both items and separators read the menu's colour fields and darkMode flag. The shared
 * static border is chosen per platform when a menu is built, so an item takes whichever border was
 * in place when its setup ran.
 */
package solnotra.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.border.EmptyBorder;

public class BalfContextMenu extends JPopupMenu {
  Color mainBackground;
  Color mainForeground;
  Color paneColour;
  Color hoverColor;

  boolean darkMode;

  /**
   * Lower-cases the os.name property and looks for "mac" anywhere in it; the result picks both the
   * padding and the font.
   */
  static boolean isMac() {
    return System.getProperty("os.name").toLowerCase().contains("mac");
  }

  /**
   * Static, so every item shares it. Building a menu on a non-mac system replaces it, which
   * changes the border of items set up after that point but not of earlier ones.
   */
  static EmptyBorder borderStyle = new EmptyBorder(6, 0, 6, 7);

  public BalfContextMenu(Color mainBackground, Color mainForeground, Color paneColor, Color hoverColor) {
    this.mainBackground = mainBackground;
    this.mainForeground = mainForeground;
    this.paneColour = paneColor;
    this.hoverColor = hoverColor;

    this.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
    if (!isMac()) {
      borderStyle = new EmptyBorder(3, 0, 3, 7);
    }

    // addListener calls this at once with the current state, so darkMode and the foreground are
    // set before the constructor returns. The items already added take the new foreground too.
    BalfLafManager.getInstance().addListener(enabled -> {
      darkMode = enabled;
      if (enabled) {
        setForeground(Color.white);
      } else {
        setForeground(this.mainForeground);
      }
      // Only direct children are updated; each MenuItem's own change listener also re-reads this
      // foreground whenever its model changes.
      for (Component c : getComponents()) {
        c.setForeground(getForeground());
      }

      repaint();
    });
  }

  /**
   * Paints its own fill, pane and icon first, then lets JMenuItem draw the text on top.
   */
  public static class MenuItem extends JMenuItem {
    /**
     * When non-null, setIcon and setText forward their value to this item as well.
     */
    private JMenuItem link = null;
    protected boolean hovered = false;
    protected BalfContextMenu contextMenu;

    private MenuItem _this = this;

    /**
     * The icon this class paints itself; the superclass keeps a placeholder icon so its text
     * layout still leaves room for one.
     */
    private Icon ico;

    protected Insets orgInsets;

    public MenuItem(BalfContextMenu contextMenu) {
      // Insets are captured before setup installs borderStyle; the other constructors leave
      // orgInsets null.
      orgInsets = super.getInsets();
      setup(contextMenu);
    }


    @Override
    public void setIcon(Icon icon) {
      // The icon is kept here rather than handed to super, so the superclass placeholder stays in
      // place and paintComponent draws this one.
      this.ico = icon;

      if (link != null) {
        link.setIcon(icon);
      }
    }

    public MenuItem(String text, BalfContextMenu contextMenu) {
      super(text);
      setup(contextMenu);
    }

    public MenuItem(String text, Icon icon, BalfContextMenu contextMenu) {
      super(text, icon);
      setup(contextMenu);
    }

    /**
     * Every constructor runs this, so all items share the same opacity, border, placeholder icon,
     * hover tracking and foreground handling.
     */
    private void setup(BalfContextMenu contextMenu) {
      this.contextMenu = contextMenu;
      // Non-opaque so the superclass does not paint a background over the fill done in
      // paintComponent.
      setOpaque(false);
      setForeground(this.contextMenu.getForeground());
      this.setBorder(borderStyle);
      // This goes straight to super, skipping the override, so ico is left unchanged.
      super.setIcon(new BalfMenuBar.EmptyIcon());

      mouseListener();

      if (!isMac()) {
        this.setFont(new Font("Segoe UI", Font.PLAIN, 12));
      }

      // Runs on every model change (armed, pressed, rollover), so the text stays the menu's
      // foreground (mainForeground, or white in dark mode) rather than a selection colour.
      this.getModel().addChangeListener(e -> {
        this.setForeground(this.contextMenu.getForeground());
        this.repaint();
      });

    }

    /**
     * Besides the shared setup, this constructor registers its own dark-mode listener, which only
     * repaints.
     */
    public MenuItem(Action action, BalfContextMenu contextMenu) {
      super(action);
      setup(contextMenu);

      if (!isMac()) {
        this.setFont(new Font("Segoe UI", Font.PLAIN, 12));
      }

      BalfLafManager.getInstance().addListener(enabled -> {
        repaint();
      });
    }

    /**
     * hovered is true only between enter and exit; a press or click clears it, so the highlight
     * goes away as soon as the item is used.
     */
    void mouseListener() {
      this.addMouseListener(new java.awt.event.MouseAdapter() {
        @Override
        public void mouseEntered(java.awt.event.MouseEvent e) {
          hovered = true;
          repaint();
        }

        @Override
        public void mouseExited(java.awt.event.MouseEvent e) {
          hovered = false;
          repaint();
        }

        @Override
        public void mousePressed(MouseEvent e) {
          hovered = false;
          repaint();
        }

        @Override
        public void mouseClicked(MouseEvent e) {
          hovered = false;
          repaint();
        }
      });
    }


    @Override
    public void setText(String text) {
      super.setText(text);
      if (link != null) {
        link.setText(text);
      }
    }

    @Override
    protected void paintComponent(Graphics g) {
      // A copy is used so that colour changes made here do not carry over to g, which
      // super.paintComponent receives afterwards.
      Graphics2D g2 = (Graphics2D) g.create();
      {
        // Order: background fill, then pane and divider, then icon, then the superclass text on
        // top.
        if (hovered) {
          g2.setColor(contextMenu.hoverColor);
        } else {
          g2.setColor(contextMenu.mainBackground);
          if (contextMenu.darkMode) {
            g2.setColor(BalfLafManager.getInstance().getDarkColorBackground());
          }
        }
        g2.fillRect(0, 0, getWidth(), getHeight());


        if (contextMenu.paneColour != null) {
          g2.setColor(contextMenu.paneColour);
          if (contextMenu.darkMode) {
            g2.setColor(new Color(51, 51, 51));
          }


          // The pane is a fixed 32x32 block at the top-left, with a grey divider at x=32 running
          // the full height; any height below 32 shows the background under the pane.
          g2.fillRect(0, 0, 32, 32);

          g2.setColor(new Color(128, 128, 128));

          g2.drawLine(32, 0, 32, getHeight());
        }

        if (ico != null) {
          int iconX = 8;
          // Centres the icon vertically, e.g. height 24 and icon height 16 give y = 4; x is fixed
          // at 8, inside the 32-pixel pane.
          int iconY = (this.getHeight() - ico.getIconHeight()) / 2;

          ico.paintIcon(this, g2, iconX, iconY);
        }

        // Passes the original g, so the text is drawn without the copy's colour.
        super.paintComponent(g);

      }
      g2.dispose();
    }

  }

  /**
   * Draws a 1-pixel rule, solid or dashed, across a strip 6 pixels high, and matches the item pane
   * when the menu has one.
   */
  public static class Separator extends JSeparator {

    BalfContextMenu contextMenu;
    boolean dashed = false;

    public Separator(BalfContextMenu contextMenu) {
      this.contextMenu = contextMenu;
    }

    public void setDashed(boolean dashed) {
      this.dashed = dashed;
    }


    @Override
    protected void paintComponent(Graphics g) {

      Graphics2D g2 = (Graphics2D) g.create();
      {
        g2.setColor(contextMenu.mainBackground);
        if (contextMenu.darkMode) {
          g2.setColor(new Color(20, 20, 20));
        }
        g2.fillRect(0, 0, getWidth(), getHeight());

        // Darkens the foreground twice, and brightens it twice instead if that would equal the
        // background; dark mode then replaces this with a fixed grey.
        g2.setColor(contextMenu.mainForeground.darker().darker());
        if (g2.getColor().equals(contextMenu.mainBackground)) {
          g2.setColor(contextMenu.mainForeground.brighter().brighter());
        }

        if (contextMenu.darkMode) {
          g2.setColor(new Color(70, 70, 70));
        }


        int xPos = 10;

        // When a pane is drawn, this block leaves the colour at the divider grey, so the rule
        // below is drawn in that grey.
        if (contextMenu.paneColour != null) {
          g2.setColor(contextMenu.paneColour);
          if (contextMenu.darkMode) {
            g2.setColor(new Color(51, 51, 51));
          }


          g2.fillRect(0, 0, 32, 32);

          g2.setColor(new Color(128, 128, 128));

          g2.drawLine(32, 0, 32, getHeight());

          // The rule then starts 8 pixels past the divider instead of 10 from the edge; either way
          // it stops 10 pixels short of the right edge.
          xPos = 40;
        }


        if (dashed) {
          // The dashes are 5 pixels on and 5 off.
          float[] dashPattern = {5f, 5f};

          g2.setStroke(
              new BasicStroke(
                  1.0f,
                  BasicStroke.CAP_BUTT,
                  BasicStroke.JOIN_MITER,
                  10.0f,
                  dashPattern,
                  0f
              )
          );
          int y = getHeight() / 2;

          g2.drawLine(xPos, y, getWidth() - 10, y);
        } else {
          // For example, with width 200, height 6 and a pane, this fills x 40 to 189 at y 2.
          g2.fillRect(xPos, getHeight() / 2 - 1, getWidth() - xPos - 10, 1);
        }
      }
      g2.dispose();
    }

    @Override
    public Dimension getPreferredSize() {
      // A width of 1 leaves the popup's layout to set the real width; only the height of 6
      // matters.
      return new Dimension(1, 6);
    }
  }


}
