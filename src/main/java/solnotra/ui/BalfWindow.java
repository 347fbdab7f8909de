/*
 * Builds an undecorated Swing frame whose content pane holds one owner panel: a top panel (title
 * bar and optional menu) at the north, a footer at the south, and a bordered root in the centre
 * that wraps the main panel. Once initialise has run, add and setLayout calls reach the main
 * panel. The constructors only store the title, colours and rounding, so initialise must be called
 * before the layout exists; until then add and setLayout act on the frame itself. BorderedRoot
 * makes the frame undecorated and paints a square or rounded border whose colour follows the
 * dark-mode listener. When rounded, it also clips the window shape, and it installs mouse-driven
 * edge resizing on the content pane. Helpers dock the frame to half of the screen and restore its
 * size, position and maximised state from Properties.
 */
package solnotra.ui;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.RadialGradientPaint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.RoundRectangle2D;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.AbstractBorder;
import javax.swing.border.LineBorder;

/**
 * An undecorated window with its own title bar, footer and border, which
 * follows the dark mode of the look and feel manager and can be customised.
 */
@SuppressWarnings("ClassWithoutLogger")
public class BalfWindow extends JFrame {

  /**
   * Null until initialise assigns it; that null is what sends add and setLayout to the frame
   * instead.
   */
  private BalfPanel mainPanel = null;
  private BalfTitleBar titleBar = null;
  private BalfFooter footer = null;
  /**
   * Corner arc in pixels; 0 selects the square border and the grey owner line border, while any
   * value above 0 selects the rounded border and a shaped window.
   */
  private int rounding = 0;
  private BalfMenuBar menu;

  private final Color mainColour;
  private final Color lighterColour;
  private final Color foregroundColour;

  /**
   * The typical constructor for the custom window. This takes the colour
   * values from the window's own background and foreground.
   *
   * @param title The title on the window.
   */
  public BalfWindow(final String title) {

    this.mainPanel = null;
    this.titleBar = null;
    this.footer = null;

    // The colours are read from the frame's own defaults at construction, so the main and lighter
    // colours are the same value here.
    this.mainColour = this.getBackground();
    this.lighterColour = this.getBackground();
    this.foregroundColour = this.getForeground();
    this.title = title;

  }

  /**
   * The advanced constructor for the window to enable customisation.
   *
   * @param title          The title on the window.
   * @param rounding       How much rounding should be made to the corners
   * @param mainColour     The main colour of the window
   * @param lighterColour  This is used for borders and other lighter colours
   * @param foregroundColour The colour for the foreground or text.
   */
  public BalfWindow(final String title, final int rounding, final Color mainColour, final Color lighterColour, final Color foregroundColour) {
    this.mainColour = mainColour;
    this.lighterColour = lighterColour;
    this.foregroundColour = foregroundColour;
    this.rounding = rounding;
    this.title = title;
  }

  /**
   * Holds the title bar and, once setMenu runs, the menu; setMenu and setJMenuBar treat a null top
   * as meaning initialise has not run yet.
   */
  BalfPanel top;
  /**
   * The panel placed in the content pane that holds the top panel, footer and bordered root; it
   * also carries the 1px line border when rounding is 0.
   */
  JPanel owner;

  /**
   * This is used to set-up the window and create the content.
   *
   */
  public void initialise() {

    owner = new JPanel();
    // Calls the JFrame version directly, because the overridden setLayout redirects to mainPanel
    // once that exists.
    super.setLayout(new BorderLayout());
    titleBar = new BalfTitleBar(this, rounding, mainColour, lighterColour);
    this.setTitle(this.title);

    top = new BalfPanel(new BorderLayout());
    top.add(titleBar, BorderLayout.NORTH);
    top.setOpaque(true);
    top.setBackground(mainColour);

    // Constructing BorderedRoot changes the frame itself: it makes it undecorated, sets its layout
    // and background, and adds the shape listener and resize handlers. Because of this, initialise
    // must run before the frame is first made displayable.
    BorderedRoot borderedRoot = new BorderedRoot(this, mainColour, 3, rounding);

    var outerMain = new BalfPanel();
    outerMain.setLayout(new BorderLayout());

    // From here on, add and setLayout calls on the window go into this panel.
    mainPanel = new BalfPanel();
    mainPanel.setLayout(new BorderLayout());

    owner.setLayout(new BorderLayout());

    super.getContentPane().add(owner, BorderLayout.CENTER);

    outerMain.add(mainPanel, BorderLayout.CENTER);
    borderedRoot.add(outerMain, BorderLayout.CENTER);
    owner.add(top, BorderLayout.NORTH);
    footer = new BalfFooter("", mainColour, foregroundColour);
    owner.add(footer, BorderLayout.SOUTH);
    // With no constraint, BorderLayout places the bordered root in CENTER, between the top panel
    // and the footer.
    owner.add(borderedRoot);

    // The default is 800x600 at (100,100); pack below sizes the frame from this preferred size.
    super.setPreferredSize(new Dimension(800, 600));
    super.setLocation(new Point(100, 100));

    // The listener only acts when rounding is 0. Dark mode gets a darker grey 1px border on owner
    // and light mode a lighter grey one; rounded windows rely on BorderedRoot's painted border
    // instead.
    BalfLafManager.getInstance().addListener(darkMode -> {
      if (darkMode) {
        if (rounding == 0) {
          owner.setBorder(new LineBorder(new Color(85, 85, 85), 1));
        }
      } else {
        if (rounding == 0) {
          owner.setBorder(new LineBorder(new Color(130, 130, 130), 1));
        }
      }
    });
    pack();

  }

  /**
   * Sets the main panel colour.
   *
   * @param c The colour to set it to.
   */
  public void setPanelBackground(Color c) {
    // Before initialise there is no main panel, so the call does nothing.
    if (mainPanel != null) {
      mainPanel.setBackground(c);
    }
  }

  /**
   * Captured when the frame is constructed; dockLeft and dockRight use these fields, while dockTop
   * and dockBottom look the device up again.
   */
  GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
  GraphicsDevice device = env.getDefaultScreenDevice();

  /**
   * Moves the form to the top half of the screen.
   *
   */
  public void dockTop() {
    GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
    GraphicsDevice device = env.getDefaultScreenDevice();

    // The usable area is the screen bounds minus the insets. For example, a 1920x1080 screen at
    // the origin with a 40px bottom taskbar gives x=0, y=0, width=1920, height=1040, so the frame
    // becomes 1920x520.
    Rectangle bounds = device.getDefaultConfiguration().getBounds();
    Insets screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(this.getGraphicsConfiguration());

    int x = bounds.x + screenInsets.left;
    int y = bounds.y + screenInsets.top;
    int width = bounds.width - screenInsets.left - screenInsets.right;
    int height = bounds.height - screenInsets.top - screenInsets.bottom;

    this.setBounds(x, y, width, height / 2);
    // Clears an iconified state so the new bounds are visible.
    setState(JFrame.NORMAL);
  }

  /**
   * Moves the form to the left half of the screen.
   *
   */
  public void dockLeft() {
    Rectangle bounds = device.getDefaultConfiguration().getBounds();
    Insets screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(this.getGraphicsConfiguration());

    int x = bounds.x + screenInsets.left;
    int y = bounds.y + screenInsets.top;
    // Integer division halves the usable width; an odd width such as 1919 gives 959, leaving one
    // pixel unused.
    int width = (bounds.width - screenInsets.left - screenInsets.right) / 2;
    int height = bounds.height - screenInsets.top - screenInsets.bottom;

    this.setBounds(x, y, width, height);
    setState(JFrame.NORMAL);
  }

  /**
   * Moves the form to the right half of the screen.
   *
   */
  public void dockRight() {
    Rectangle bounds = device.getDefaultConfiguration().getBounds();
    Insets screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(this.getGraphicsConfiguration());

    int y = bounds.y + screenInsets.top;
    int width = (bounds.width - screenInsets.left - screenInsets.right) / 2;
    // The right half starts where the left half ends; with a 1920-wide usable area and no left
    // inset, x is 960.
    int x = bounds.x + screenInsets.left + width;
    int height = bounds.height - screenInsets.top - screenInsets.bottom;

    this.setBounds(x, y, width, height);
    setState(JFrame.NORMAL);
  }

  /**
   * Moves the form to the bottom half of the screen.
   *
   */
  public void dockBottom() {
    GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
    GraphicsDevice device = env.getDefaultScreenDevice();

    Rectangle bounds = device.getDefaultConfiguration().getBounds();
    Insets screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(this.getGraphicsConfiguration());

    int x = bounds.x + screenInsets.left;
    int height = bounds.height - screenInsets.top - screenInsets.bottom;
    // The bottom half starts halfway down the usable height; with a height of 1040 and a top inset
    // of 0, y is 520.
    int y = bounds.y + screenInsets.top + height / 2;
    int width = bounds.width - screenInsets.left - screenInsets.right;

    this.setBounds(x, y, width, height / 2);
    setState(JFrame.NORMAL);
  }

  /**
   * Reads in window properties like the size, position and maximised state of
   * the window from the given properties.
   *
   * @param mainProperties The properties to read from
   */
  public void readStandardProperties(final Properties mainProperties) {
    // A null set of properties leaves the window unchanged.
    if (mainProperties == null) {
      return;
    }

    // Each key is applied on its own, keeping the other dimension or coordinate from the current
    // state, so any key may be missing. Values pass through stringToInteger, so a non-numeric
    // value becomes 0 and "true" becomes 1.
    if (mainProperties.containsKey("HEIGHT")) {
      this.setSize(this.getWidth(), stringToInteger(mainProperties.get("HEIGHT").toString()));
    }

    if (mainProperties.containsKey("WIDTH")) {
      this.setSize(stringToInteger(mainProperties.get("WIDTH").toString()), this.getHeight());
    }

    if (mainProperties.containsKey("XPOS")) {
      this.setLocation(new Point(stringToInteger(mainProperties.get("XPOS").toString()), this.getY()));
    }

    if (mainProperties.containsKey("YPOS")) {
      this.setLocation(new Point(this.getX(), stringToInteger(mainProperties.get("YPOS").toString())));
    }

    // Only the exact string "true" acts. When the title bar exists, its own maximise handling is
    // used; otherwise the frame is maximised, and an already maximised frame stays maximised.
    if (mainProperties.containsKey("MAXIMISED")) {
      if (mainProperties.get("MAXIMISED").toString().equals("true")) {
        if (titleBar != null) {
          titleBar.activateMaximise();
        } else {
          if (this.getExtendedState() != JFrame.MAXIMIZED_BOTH) {
            this.setExtendedState(JFrame.MAXIMIZED_BOTH);
          } else {
            this.setExtendedState(JFrame.MAXIMIZED_BOTH);
          }
        }
      }
    }
  }

  /**
   * Converts a string to a double.
   *
   * @param s The string to convert
   * @return The number, 1 for "true", or 0 if the string is not numeric
   */
  static double stringToDouble(String s) {
    if (s == null) {
      return 0;
    }

    // Mapping "true" to 1 lets boolean property values be read as numbers.
    if (s.equals("true")) {
      return 1;
    }
    // The pattern check runs before parsing, so Double.parseDouble never sees text that fails it;
    // for example, "12px" gives 0.
    if (!isNumeric(s)) {
      return 0;
    }
    return Double.parseDouble(s);
  }

  /**
   * Checks whether the value is a number.
   *
   * @param s The value to check
   * @return True if the value is numeric
   */
  static boolean isNumeric(Object s) {
    if (s == null) {
      return false;
    }

    // The pattern allows an optional leading minus, a fraction and an exponent with an upper-case
    // E. "-3.25E-2" matches, while "+3", ".5" and "1e5" do not and so count as non-numeric.
    return s.toString().matches("(-)?[0-9]+(\\.[0-9]+)?(E(-?)[0-9]+)?");// match a number with optional '-' and decimal.
  }

  /**
   * Converts a string to an integer.
   *
   * @param s The string to convert
   * @return The number rounded down
   */
  int stringToInteger(String s) {
    // Floor rounds towards negative infinity, so "2.9" gives 2 and "-2.5" gives -3. Values outside
    // the int range saturate at Integer.MAX_VALUE or MIN_VALUE through the cast.
    return (int) Math.floor(stringToDouble(s));

  }

  /**
   * Applies the layout. Overridden from JFrame.
   *
   * @param manager The LayoutManager to use
   */
  @SuppressWarnings("OverridableMethodCallInConstructor")
  @Override
  public void setLayout(LayoutManager manager) {
    // Before initialise the given manager is ignored and the frame gets a BorderLayout; afterwards
    // the manager goes to the main panel.
    if (mainPanel != null) {
      this.mainPanel.setLayout(manager);
    } else {
      super.setLayout(new BorderLayout());
    }
  }

  /**
   * Adds a component to the main panel. Overridden from JFrame.
   *
   * @param comp The component to add
   * @return The component
   */
  @Override
  public Component add(final Component comp) {
    // The same routing as setLayout applies: the main panel after initialise, the frame itself
    // before.
    if (mainPanel != null) {
      mainPanel.add(comp);
    } else {
      super.add(comp);
    }
    return comp;
  }

  /**
   * Adds a component to the main panel with a specified layout.Overridden from
   * JFrame.
   *
   * @param comp   The component to add
   * @param layout The layout to wrap around it
   */
  @Override
  public void add(final Component comp, final Object layout) {
    if (mainPanel != null) {
      this.mainPanel.add(comp, layout);
    } else {
      super.add(comp, layout);
    }
  }

  public static void main(final String[] args) {

    // The demo never calls initialise, so the layout and button go to the plain frame and no
    // custom title bar, footer or border is built.
    BalfWindow window = new BalfWindow("Test", 0, Color.green, Color.blue, Color.WHITE);
    window.setPreferredSize(new Dimension(800, 600));
    window.setLayout(new BorderLayout());
    window.add(new JButton("Test"), BorderLayout.CENTER);
    window.setVisible(true);
    window.pack();

  }

  public void setTitleBarText(String title) {
    // Before initialise there is no title bar, so the text is dropped.
    if (titleBar == null) {
      return;
    }
    titleBar.setLabelText(title);
  }

  /**
   * @return the menu
   */
  public BalfMenuBar getMenu() {
    return menu;
  }

  /**
   * @param menu the menu to set
   */
  public void setMenu(BalfMenuBar menu) {
    // The field is always stored. After initialise the menu sits below the title bar in the top
    // panel and is handed to the title bar; before initialise it becomes the frame's standard menu
    // bar.
    this.menu = menu;
    if (top != null) {
      top.add(menu, BorderLayout.SOUTH);
      titleBar.attachMenu(menu);
    } else {
      super.setJMenuBar(menu);
    }

  }

  @Override
  public void setJMenuBar(JMenuBar menu) {
    // The menu is always installed as the standard menu bar first. Because a Swing component has
    // only one parent, the later add moves it into the top panel, or before initialise into the
    // frame's north area through the overridden add.
    super.setJMenuBar(menu);
    if (top != null) {
      top.add(menu, BorderLayout.SOUTH);
    } else {
      this.add(menu, BorderLayout.NORTH);
    }
  }

  public BalfFooter getFooter() {
    return footer;
  }

  public BalfTitleBar getTitleBar() {
    return this.titleBar;
  }
  
  public void useMacMenuBar() {
      // Sets a JVM-wide system property read by the macOS look and feel, so it affects every frame
      // in the process.
      System.setProperty("apple.laf.useScreenMenuBar", "true");
  }

  /**
   * Stored by both constructors and applied to the frame in initialise.
   */
  String title;

  /**
   * The panel that wraps the main content. It paints the window border and, in its constructor,
   * configures the frame it is given: undecorated, shaped when rounded, resizable by mouse, and
   * tracking dark mode.
   */
  static class BorderedRoot extends JPanel {

    public BorderedRoot(JFrame frame, Color borderColor, int thickness, int arc) {
      setLayout(new BorderLayout());
      // Any positive arc selects the rounded border; 0 or a negative value selects the square
      // border, which has no top inset.
      if (arc > 0) {
        setBorder(new RoundedLineBorder(frame, borderColor, thickness, arc, this));
      } else {
        setBorder(new SquareLineBorder(borderColor, thickness, this));
      }

      frame.getContentPane().setBackground(borderColor);
      setBackground(BalfLafManager.getInstance().getDarkColorComponentBackground());
      setOpaque(true);
      // Swing only allows setUndecorated before the frame is displayable, which is why this
      // constructor must run before the frame is shown.
      frame.setUndecorated(true);
      frame.setLayout(new BorderLayout());

      if (arc > 0) {
        // The window shape is in absolute pixels, so it is rebuilt on every resize; an 800x600
        // frame with arc 10 is clipped to RoundRectangle2D(0, 0, 800, 600, 10, 10).
        frame.addComponentListener(new ComponentAdapter() {
          @Override
          public void componentResized(ComponentEvent e) {
            frame.setShape(new RoundRectangle2D.Double(0, 0, frame.getWidth(), frame.getHeight(), arc, arc));
          }
        });
      }
      frame.setBackground(borderColor);

      // The resizer listens on the frame's content pane.
      ResizableWindowSupport resizer = new ResizableWindowSupport();
      resizer.enableResizing(frame);

      // Flips the flag that both border classes read while painting, then repaints so the new
      // colour shows at once.
      BalfLafManager.getInstance().addListener(darkMode -> {
        if (darkMode) {
          enableDarkMode();
        } else {
          disableDarkMode();
        }
        repaint();
      });
    }

    /**
     * Read directly by RoundedLineBorder and SquareLineBorder through their parent reference.
     */
    boolean darkMode = false;

    private void enableDarkMode() {
      darkMode = true;
    }

    private void disableDarkMode() {
      darkMode = false;
    }

    /**
     * Strokes a rounded outline inside the component bounds; it switches to a plain rectangle
     * while the frame is fully maximised.
     */
    static class RoundedLineBorder extends AbstractBorder {

      private final Color color;
      private final int thickness;
      private final int arc;
      private JFrame frame;
      BorderedRoot parent;

      public RoundedLineBorder(JFrame f, Color color, int thickness, int arc, BorderedRoot parent) {
        this.color = color;
        this.frame = f;
        this.thickness = thickness;
        this.arc = arc;
        this.parent = parent;

      }

      @Override
      public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setColor(color);
        // In dark mode the manager's dark background colour replaces the colour given at
        // construction.
        if (parent.darkMode) {
          g2.setColor(BalfLafManager.getInstance().getDarkColorBackground());
        }
        g2.setStroke(new BasicStroke(thickness));
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        boolean isMaximised = false;
        // The ancestor is only tested for being a JFrame; the state itself is read from the frame
        // passed to the constructor.
        Window window = SwingUtilities.getWindowAncestor(c);
        if (window instanceof JFrame) {
          int state = frame.getExtendedState();
          // MAXIMIZED_BOTH combines the horizontal and vertical bits, so only a frame maximised
          // both ways counts.
          isMaximised = (state & JFrame.MAXIMIZED_BOTH) == JFrame.MAXIMIZED_BOTH;
        }
        // The stroke is centred on its path, so the shape is shifted in by half the thickness,
        // rounded up, and shrunk by the full thickness. With thickness 3 on an 800x600 area at
        // (0,0), the offset is 2 and the rectangle is drawn at (2,2) with size 797x597.
        float offset = (float) Math.ceil(thickness / 2.0);
        // A maximised frame gets square corners; otherwise the corners use the same arc as the
        // window shape.
        if (isMaximised) {
          // Use the offset to draw rectangle INSIDE the bounds
          g2.drawRect(
                  Math.round(x + offset),
                  Math.round(y + offset),
                  Math.round(width - thickness),
                  Math.round(height - thickness));
        } else {
          // Use the offset to draw rounded rectangle INSIDE the bounds
          g2.drawRoundRect(
                  Math.round(x + offset),
                  Math.round(y + offset),
                  Math.round(width - thickness),
                  Math.round(height - thickness),
                  arc, arc);
        }
        g2.dispose();
      }

      @Override
      public Insets getBorderInsets(Component c) {
        // Equal insets on all four sides keep the child content inside the stroked outline.
        return new Insets(thickness, thickness, thickness, thickness);
      }

      @Override
      public Insets getBorderInsets(Component c, Insets insets) {
        insets.set(thickness, thickness, thickness, thickness);
        return insets;
      }
    }

    static class SquareLineBorder extends AbstractBorder {

      private final Color color;
      private final int thickness;
      BorderedRoot parent;

      public SquareLineBorder(Color color, int thickness, BorderedRoot parent) {
        this.color = color;
        this.thickness = thickness;
        this.parent = parent;
      }

      @Override
      public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        // Draws on a copy of the Graphics so the colour, stroke and hint changes don't leak to
        // later painting; the copy is disposed at the end.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setColor(color);
        if (parent.darkMode) {
          g2.setColor(BalfLafManager.getInstance().getDarkColorBackground());
        }
        g2.setStroke(new BasicStroke(thickness));
        g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        // Offset by half the stroke so the line is drawn inside the bounds
        float offset = thickness / 2.0f;
        g2.drawRect(
                Math.round(x + offset),
                Math.round(y + offset),
                Math.round(width - thickness),
                Math.round(height - thickness)
        );
        g2.dispose();
      }

      @Override
      public Insets getBorderInsets(Component c) {
        // There is no top inset, so the content starts at the top edge while the left, right and
        // bottom sides are inset by the thickness.
        return new Insets(0, thickness, thickness, thickness);
      }

      @Override
      public Insets getBorderInsets(Component c, Insets insets) {
        insets.set(0, thickness, thickness, thickness);
        return insets;
      }
    }

    /**
     * Resizes an undecorated frame by dragging near its edges; the cursor chosen while hovering
     * decides which edges a drag moves.
     */
    static class ResizableWindowSupport {

      /**
       * The width in pixels of the hot band along the left, right and bottom edges.
       */
      private static final int BORDER_DRAG = 8;

      boolean dragging = false;
      Point initialClick;

      private void updateCursor(JFrame frame, Point point) {
        int width = frame.getWidth();
        int height = frame.getHeight();

        int x = point.x;
        int y = point.y;
        int cursor = Cursor.DEFAULT_CURSOR;

        // Corners are tested before single edges so a bottom-left point is not taken as just the
        // left edge; for an 800x600 frame, (3,595) gives SW_RESIZE. The top edge is never tested.
        if (x < BORDER_DRAG && y > height - BORDER_DRAG) {
          cursor = Cursor.SW_RESIZE_CURSOR;  // Bottom-left
        } else if (x > width - BORDER_DRAG && y > height - BORDER_DRAG) {
          cursor = Cursor.SE_RESIZE_CURSOR;  // Bottom-right
        } else if (x < BORDER_DRAG) {
          cursor = Cursor.W_RESIZE_CURSOR;   // Left
        } else if (x > width - BORDER_DRAG) {
          cursor = Cursor.E_RESIZE_CURSOR;   // Right
        } else if (y > height - BORDER_DRAG) {
          cursor = Cursor.S_RESIZE_CURSOR;   // Bottom
        }

        frame.setCursor(Cursor.getPredefinedCursor(cursor));
      }

      public void enableResizing(JFrame frame) {
        JPanel content = (JPanel) frame.getContentPane();

        content.addMouseListener(new MouseAdapter() {
          @Override
          public void mousePressed(MouseEvent e) {
            // Records the press point that the drag deltas are measured from, whether or not the
            // press is inside an edge band.
            initialClick = e.getLocationOnScreen();
            dragging = true;
          }

          @Override
          public void mouseReleased(MouseEvent e) {
            frame.setCursor(Cursor.getDefaultCursor());
            dragging = false;
          }

          @Override
          public void mouseExited(MouseEvent e) {
            // While a drag is in progress the resize cursor is kept even if the pointer leaves the
            // pane, since mouseDragged reads it.
            if (!dragging) {
              frame.setCursor(Cursor.getDefaultCursor());
            }
          }
        });

        content.addMouseMotionListener(new MouseMotionAdapter() {
          @Override
          public void mouseMoved(MouseEvent e) {
            updateCursor(frame, e.getPoint());
          }

          @Override
          public void mouseDragged(MouseEvent e) {
            // Skips drags that arrive without a recorded press.
            if (initialClick == null) {
              return;
            }

            // The delta runs from the previous event, because initialClick is reset after each
            // step, so each call applies only the movement since the last one.
            int dx = e.getXOnScreen() - initialClick.x;
            int dy = e.getYOnScreen() - initialClick.y;
            Rectangle bounds = frame.getBounds();
            // mouseMoved is not delivered during a drag, so the cursor set on hover stays fixed
            // and keeps choosing the edges for the whole drag.
            int cursorType = frame.getCursor().getType();

            switch (cursorType) {
              case Cursor.SW_RESIZE_CURSOR ->
                {
                  // For example, a bottom-left drag with dx=-10 and dy=20 moves x left by 10,
                  // widens the frame by 10 and makes it 20 taller, keeping the right edge in
                  // place.
                  bounds.x += dx;
                  bounds.width -= dx;
                  bounds.height += dy;
                }
              case Cursor.SE_RESIZE_CURSOR -> {
                bounds.width += dx;
                bounds.height += dy;
              }
              case Cursor.S_RESIZE_CURSOR ->
                bounds.height += dy;
              case Cursor.W_RESIZE_CURSOR ->
                {
                  bounds.x += dx;
                  bounds.width -= dx;
                }
              case Cursor.E_RESIZE_CURSOR ->
                bounds.width += dx;
              // With the default cursor nothing changes, and the unchanged bounds are set again.
              default ->
                {
            }
            }

            frame.setBounds(bounds);
            initialClick = e.getLocationOnScreen();
          }
        });
      }

      /**
       * Alternative resize step that covers all eight directions. It reads the last pointer
       * position from the root pane's "mousePress" client property and returns early when none is
       * stored; afterwards it clamps to the minimum size and stores the current point so the next
       * call is incremental.
       */
      private void resizeFrame(JFrame frame, Point current) {
        Point click = (Point) frame.getRootPane().getClientProperty("mousePress");
        if (click == null) {
          return;
        }

        int dx = current.x - click.x;
        int dy = current.y - click.y;

        Rectangle bounds = frame.getBounds();
        int cursor = frame.getCursor().getType();

        switch (cursor) {
          case Cursor.SW_RESIZE_CURSOR -> {
            bounds.x += dx;
            bounds.width -= dx;
            bounds.height += dy;
          }
          case Cursor.SE_RESIZE_CURSOR -> {
            bounds.width += dx;
            bounds.height += dy;
          }
          // Top-left: moving up and left by dx=-5, dy=-5 shifts the origin by (-5,-5) and grows
          // each side by 5, keeping the bottom-right corner fixed.
          case Cursor.NW_RESIZE_CURSOR -> {
            bounds.x += dx;
            bounds.y += dy;
            bounds.width -= dx;
            bounds.height -= dy;
          }
          case Cursor.NE_RESIZE_CURSOR -> {
            bounds.y += dy;
            bounds.width += dx;
            bounds.height -= dy;
          }
          case Cursor.N_RESIZE_CURSOR -> {
            bounds.y += dy;
            bounds.height -= dy;
          }
          case Cursor.S_RESIZE_CURSOR ->
            bounds.height += dy;
          case Cursor.W_RESIZE_CURSOR -> {
            bounds.x += dx;
            bounds.width -= dx;
          }
          case Cursor.E_RESIZE_CURSOR ->
            bounds.width += dx;
          default ->
            {
        }
        }

        // Enforce minimum size
        if (bounds.height < frame.getMinimumSize().height) {
          // For example, a minimum height of 200 lifts a computed height of 150 to 200; x and y
          // are not corrected, so a left- or top-edge drag past the minimum still moves the
          // origin.
          bounds.height = frame.getMinimumSize().height;
        }
        if (bounds.width < frame.getMinimumSize().width) {
          bounds.width = frame.getMinimumSize().width;
        }

        frame.setBounds(bounds);
        frame.getRootPane().putClientProperty("mousePress", current);
      }
    }
  }

  /**
   * A transparent component that paints a soft radial shadow inside a rounded rectangle.
   */
  static class ShadowPane extends JComponent {

    private final int arc;
    private final int shadowSize;

    public ShadowPane(int arc, int shadowSize) {
      this.arc = arc;
      this.shadowSize = shadowSize;
      setOpaque(false);
    }

    @Override
    protected void paintComponent(Graphics g) {
      int width = getWidth();
      int height = getHeight();
      Graphics2D g2 = (Graphics2D) g.create();
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

      // Radial gradient from the shadow colour at the centre to transparent
      Color shadowColor = new Color(0, 0, 0, 60); // Adjust alpha for lightness
      // The gradient is centred on the component with a radius of half its larger side; for
      // 800x600 it runs from (400,300) with radius 400, fading from alpha 60 to fully transparent.
      g2.setPaint(new RadialGradientPaint(
              new Point(width / 2, height / 2), // Center point
              Math.max(width, height) / 2f, // Radius
              new float[]{0f, 1f}, // Gradient stops
              new Color[]{shadowColor, new Color(0, 0, 0, 0)} // From shadow to transparent
      ));

      // The fill is inset by half the shadow size on each side; a shadow size of 20 on 800x600
      // fills a rounded rectangle at (10,10) of 780x580.
      g2.fillRoundRect(shadowSize / 2, shadowSize / 2,
              width - shadowSize, height - shadowSize, arc, arc);
      g2.dispose();
    }
  }

}
