package solnotra.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/**
 *
 * BalfMenuBar
 * ----------------------------
 *
 * BalfMenuBar is a special menu bar styled to go with BalfTitleBar. It is very stylised and has a distinct look.
 * It can also be converted into a standard JMenuBar.
 *
 */
public class BalfMenuBar extends JMenuBar{

  Color backgroundColor;
  Color backgroundColorAlt;
  Color foregroundColor;
  Color menuBackgroundColor;
  Color menuForegroundColor;
  BalfSearchBox searchBox;

  Color hoverColor;

  /**
   * Determines if the current operating system is macOS.
   *
   * This method checks the operating system name to see if it contains "mac".
   *
   * @return true if the OS is macOS, false otherwise
   */
  static boolean isMac(){
    return System.getProperty("os.name").toLowerCase().contains("mac");
  }

  Color paneColour = null;

  private BalfTitleBar titleBar;
  private Insets orgInsets;

  boolean isApple = false;

  //Used for the spacing inside a menu item
  static EmptyBorder borderStyle = new EmptyBorder(6, 0, 6, 7);

  /**
   * Constructs the menu bar.
   *
   * Initializes colors, default padding (adjusted based on OS),
   * and mouse listeners for title bar maximization on double-click.
   */
  public BalfMenuBar(Color backgroundColor, Color backgroundColor2, Color foregroundColor, Color menuBackgroundColor, Color menuForegroundColor){
    // Popup menus are made non-opaque so the custom painted menu backgrounds show through instead
    // of the default look and feel fill.
    UIManager.put("PopupMenu.opacity", false);

    // This replaces the shared static border, so every Menu and MenuItem built after this uses the
    // tighter padding; items built before keep the old border.
    if(!isMac()){
      borderStyle = new EmptyBorder(3, 0, 3, 7);
    }

    this.backgroundColor = backgroundColor;
    this.backgroundColorAlt = backgroundColor2;
    this.foregroundColor = foregroundColor;
    this.menuBackgroundColor = menuBackgroundColor;
    this.menuForegroundColor = menuForegroundColor;

    // Taken before any custom border is applied, so it holds the insets of the default menu bar
    // border.
    orgInsets = this.getInsets();


    //Uses the menu background as its base colour to determine the hover colour
    hoverColor = menuBackgroundColor.brighter().brighter();
    // When the menu background is already so light that brightening twice leaves it unchanged, the
    // hover colour darkens instead so hover stays visible.
    if(hoverColor.equals(menuBackgroundColor)){
      hoverColor = menuBackgroundColor.darker().darker();
    }


    // A double click on the bar's own empty area maximises the attached title bar; nothing happens
    // until attachTitleBar has been called.
    this.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e){
        super.mouseClicked(e);
        if (e.getClickCount() == 2 && titleBar != null) {
          titleBar.activateMaximise();
        }
      }
    });


    setBorder(new EmptyBorder(0, 0, 0, 0));
    if(!isMac())
      setFont(new Font("Segoe UI", Font.PLAIN, 12));

    // The listener only flips the flag; paintComponent reads it, which is why a repaint follows.
    BalfLafManager.getInstance().addListener((darkMode) -> {

      if (darkMode) {
        //Enable dark mode
        enableDarkMode();
      } else {
        //Disable dark mode
        disableDarkMode();
      }

      this.repaint();
    });

  }


  public void setPaneColour(Color paneColour){
    this.paneColour = paneColour;
  }





  /**
   * Converts a custom Menu to a standard JMenu recursively.
   */
  private JMenu convertCustomMenuToJMenu(Menu customMenu) {
    // Create the standard JMenu for this level
    JMenu jMenu = new JMenu(customMenu.getText());
    jMenu.setMnemonic(customMenu.getMnemonic());

    // Stores the new JMenu on the custom menu so later add and setText calls on it are mirrored
    // into the converted copy.
    customMenu.link = jMenu;

    // Iterate through all components within the custom menu
    for (Component comp : customMenu.getMenuComponents()) {
      // Menu must be tested first, and CheckBoxMenuItem before the other items, because
      // CheckBoxMenuItem extends MenuItem and would otherwise be converted as a plain item. Items
      // made by add(String) and plain Swing items are converted as plain items too.
      if (comp instanceof Menu) {
        // RECURSIVE CALL: If it's a nested BalfMenuBar.Menu, convert it and add it as a sub-menu
        jMenu.add(convertCustomMenuToJMenu((Menu) comp));
      }
      else if (comp instanceof CheckBoxMenuItem) {
        // Handle CheckBoxMenuItem
        CheckBoxMenuItem customCheck = (CheckBoxMenuItem) comp;
        // The check box copy starts with the custom item's current selection, but later changes to
        // the custom item are not pushed back into it.
        JCheckBoxMenuItem jCheck = new JCheckBoxMenuItem(customCheck.getText(), customCheck.isSelected());
        customCheck.link = jCheck;
        jCheck.setAccelerator(customCheck.getAccelerator());

        // Transfer ActionListeners
        for (ActionListener al : customCheck.getActionListeners()) {
          jCheck.addActionListener(al);
        }

        // Special listener to keep the state in sync
        jCheck.addActionListener(e -> customCheck.setSelected(jCheck.isSelected()));

        jMenu.add(jCheck);
      }
      else if (comp instanceof JMenuItem && !(comp instanceof JMenu)) {
        // Handle standard MenuItem
        JMenuItem customItem = (JMenuItem) comp;
        JMenuItem jItem = new JMenuItem(customItem.getText());
        if (customItem instanceof MenuItem) ((MenuItem) customItem).link = jItem;
        jItem.setAccelerator(customItem.getAccelerator());

        // Transfer ActionListeners
        for (ActionListener al : customItem.getActionListeners()) {
          jItem.addActionListener(al);
        }

        jMenu.add(jItem);
      }
      else if (comp instanceof Separator) {
        // Add a standard separator
        jMenu.addSeparator();
      }
    }
    return jMenu;
  }

  /**
   * Converts this custom BalfMenuBar into a standard JMenuBar.
   */
  public JMenuBar toJMenuBar() {
    JMenuBar swingMenuBar = new JMenuBar();

    // Iterate through the top-level components
    for (Component comp : this.getComponents()) {
      // Anything else on the bar, such as the search box, glue or separators, is left out of the
      // converted bar.
      if (comp instanceof BalfMenuBar.Menu) {
        // Convert top-level menus
        swingMenuBar.add(convertCustomMenuToJMenu((BalfMenuBar.Menu) comp));
      }
    }

    return swingMenuBar;
  }





  void attachTitleBar(BalfTitleBar titleBar){
    this.titleBar = titleBar;
  }

  /**
   * Adds a search box that will be styled
   * @return the added search box
   */
  public BalfSearchBox addSearchBox(){
    // The glue takes up the spare width, pushing the search box and the separator after it to the
    // right-hand end of the bar.
    this.add(Box.createHorizontalGlue());
    searchBox = new BalfSearchBox(10);
    this.add(searchBox);
    this.add(new BalfSeparator(10, 30));

    return searchBox;
  }

  boolean darkMode = false;

  private void enableDarkMode() {
    darkMode = true;
  }

  private void disableDarkMode() {
    darkMode = false;
  }


  /**
   * Only direct children of a MenuItem are recoloured; other components pass through unchanged and
   * nested menus are not walked.
   */
  private void recurseItems(Component comp){
    if(comp instanceof BalfMenuBar.MenuItem){
      BalfMenuBar.MenuItem cmi = (BalfMenuBar.MenuItem) comp;

      for(Component c : cmi.getComponents()){
        c.setForeground(foregroundColor);
        c.repaint();
      }

    }
  }

  /**
   * Updates the colours of the menu bar
   * @param backgroundColor    background colour
   * @param backgroundColor2   alternate background colour
   * @param foreground         the foreground colour
   */
  public void setColours(Color backgroundColor, Color backgroundColor2, Color foreground){
    this.backgroundColor = backgroundColor;
    this.backgroundColorAlt = backgroundColor2;
    this.foregroundColor = foreground;

    for(Component c : this.getComponents()){

      recurseItems(c);
      c.setForeground(foregroundColor);
      c.repaint();
    }
  }

  /**
   * Adds in a JMenu.
   * @param jMenu     the JMenu to add
   * @return          returns the JMenu
   */
  public JMenu add(JMenu jMenu){
    super.add(jMenu);

    // Top-level custom menus drop their padding icon and record the bar as owner, which is what
    // switches them to top-level hover colours and painting.
    if(jMenu instanceof Menu){

      jMenu.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 6));
      jMenu.setIcon(null);
      ((Menu)jMenu).owner = this;
      jMenu.setForeground(foregroundColor);
    }
    jMenu.setForeground(foregroundColor);

    this.setForeground(foregroundColor);

    return jMenu;
  }


  @Override
  protected void paintComponent(Graphics g) {

    super.paintComponent(g);

    Graphics2D g2d = (Graphics2D) g.create();

    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

    Color c1 = backgroundColor;
    Color c2 = backgroundColorAlt;

    // In dark mode both gradient ends use the same colour, giving a flat fill.
    if(darkMode){
      c1 = BalfLafManager.getInstance().getDarkColorBackground();
      c2 = BalfLafManager.getInstance().getDarkColorBackground();
    }

    // Vertical gradient from backgroundColor at the top to backgroundColorAlt at the bottom edge.
    GradientPaint gp = new GradientPaint(0, 0, c1, 0, getHeight(), c2);
    g2d.setPaint(gp);

    g2d.fillRect(0, 0, getWidth(), getHeight());

    g2d.dispose();
  }


  /**
   * BalfMenuBar.Menu
   * ----------------------------
   *
   * A menu is an item that can hold other menu items or menus.
   * When added directly to a BalfMenuBar it is drawn as a top-level menu.
   *
   */
  public static class Menu extends JMenu{

    private JComponent owner;
    private boolean top;

    private boolean hovered = false;

    private BalfMenuBar menuBar;

    private JMenu link = null;

    private javax.swing.Icon ico;

    private Insets orgInsets;

    public Menu(BalfMenuBar menuBar){
      super();
      setup(menuBar);
    }

    public Menu(String name, BalfMenuBar menuBar){
      super(name);

      setup(menuBar);
    }

    /**
     * Common setup for all constructors, updating UI and registering listeners.
     */
    private void setup(BalfMenuBar menuBar){
      // Read before setBorder below, so it keeps the insets of the default menu border.
      orgInsets = super.getInsets();

      this.menuBar = menuBar;
      if(!isMac())
        setFont(new Font("Segoe UI", Font.PLAIN, 12));

      top = false;

      // Uses the static border as it stands now, so the padding depends on whether a BalfMenuBar
      // has already been constructed.
      this.getPopupMenu().setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));

      this.setOpaque(false);
      setForeground(menuBar.menuForegroundColor);
      this.setBorder(borderStyle);


      // A menu whose owner is the bar, meaning a top-level menu, uses the bar foreground when
      // hovered or armed; all other states use the menu foreground, or white at rest in dark mode.
      getModel().addChangeListener(e -> {
        ButtonModel model = getModel();

        // Rollover (hover) or Arm (pressed) state
        if (model.isRollover() || model.isArmed()) {

          // Check the owner to tell top-level menus from sub-menus

          if (owner != null && owner instanceof BalfMenuBar) {

            // TOP-LEVEL MENU HOVER: use the bar foreground colour

            setForeground(menuBar.foregroundColor);

          } else {

            // SUB-MENU HOVER: use the menu foreground colour

            setForeground(menuBar.menuForegroundColor);

          }

        } else {

          // Default state: Use Menu Foreground color, or white in dark mode

          setForeground(menuBar.darkMode ? Color.white : menuBar.menuForegroundColor);

        }

        // Forces a visual refresh after the state change

        this.repaint();

      });

      // The blank 16 pixel icon reserves the same left gap as real icons so text lines up;
      // BalfMenuBar.add clears it again for top-level menus.
      this.setIcon(new EmptyIcon());
      BalfLafManager.getInstance().addListener((darkMode) -> {

        if (darkMode) {
          //Enable dark mode
          this.setForeground(Color.white);
        } else {
          //Disable dark mode
          this.setForeground(menuBar.menuForegroundColor);
        }

        this.repaint();
      });

      mouseListener();

    }


    /**
     * Adds a component to the menu and to the linked JMenu, if any.
     */
    public JMenuItem add(String a){
      // Custom menu items are forced to white text here whatever the configured menu foreground
      // is.
      // super.add passes the new item to add(JMenuItem) below, which mirrors it into the linked
      // JMenu, so it is not added to the link again here.
      JMenuItem x = super.add(a);
      x.setForeground(Color.white);

      return x;
    }

    public Component add(Component c){
      Component x = super.add(c);
      x.setForeground(Color.white);
      if(link != null){
        link.add(c);
      }
      return x;
    }

    public JMenuItem add(JMenuItem c){
      JMenuItem x = super.add(c);
      x.setForeground(Color.white);
      if(link != null){
        link.add(c);
      }
      return x;
    }

    @Override
    public void setText(String text) {
      super.setText(text);
      if(link !=null){
        link.setText(text);
      }
    }

    /**
     * Sets up the mouse listener to track hover state for visual feedback.
     */
    void mouseListener(){
      this.addMouseListener(new MouseAdapter() {
        @Override
        public void mouseEntered(MouseEvent e) {
          hovered = true;
          repaint();
        }

        @Override
        public void mouseExited(MouseEvent e) {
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
    protected void paintComponent(Graphics g) {

      super.paintComponent(g);
      Graphics2D g2 = (Graphics2D) g.create();

      g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

      // Top-level menus only get an underline while their popup is open; everything else gets the
      // full background and optional pane.
      if(owner != null && owner instanceof BalfMenuBar) {


        // TOP-LEVEL MENU ITEM DRAWING
        if (isPopupMenuVisible()) {

          // DRAW ORANGE LINE
          g2.setColor(new Color(255, 128, 0)); // Orange
          // Draws a line near the bottom of the component

          g2.drawLine(2, getHeight() - 2, getWidth() - 2, getHeight() -2);
        }

      }else{

        int width = getWidth();
        int height = getHeight();

        if (hovered || isPopupMenuVisible()) {
          g2.setColor(menuBar.hoverColor);

          if(menuBar.darkMode){
            g2.setColor(BalfLafManager.getInstance().getDarkColorMenuHoverBackground());
          }

        } else {
          g2.setColor(menuBar.menuBackgroundColor);

          if(menuBar.darkMode){
            g2.setColor(new Color(20, 20, 20));
          }
        }

        g2.fillRect(0, 0, width, height);


        if(menuBar.paneColour != null){
          // --- DRAW THE BACKGROUND PANE ---
          g2.setColor(menuBar.paneColour);

          if(menuBar.darkMode){
            g2.setColor(new Color(51,51,51));
          }

          // The icon pane is always 32 by 32 with a grey divider at x 32, so an item taller than
          // 32 pixels shows the divider below the pane.
          g2.fillRect(0, 0, 32, 32);

          g2.setColor(new Color(128, 128, 128));


          g2.drawLine(32, 0, 32, this.getHeight());


        }
      }

      // 2. Draw the Icon

      if (ico != null) {

        // Position the icon on the fixed background pane (32x32)

        int iconX = 8; // Center horizontally in the 32px pane

        // Example: a 26 pixel row and 16 pixel icon give iconY of (26 minus 16) over 2, which is
        // 5.
        int iconY = (this.getHeight() - ico.getIconHeight()) / 2; // Center vertically

        ico.paintIcon(this, g2, iconX, iconY);
      }
      g2.dispose();
      super.paintComponent(g);
    }

  }

  /**
   * BalfMenuBar.MenuItem
   * ----------------------------
   *
   * A MenuItem is an item that can be added to a menu. If clicked it executes any added ActionListeners.
   *
   */
  public static class MenuItem extends JMenuItem {

    private JMenuItem link = null;


    protected boolean hovered = false;
    protected BalfMenuBar menuBar;

    private MenuItem _this = this;

    private javax.swing.Icon ico;
    @Override
    public void setIcon(Icon icon) {
      // The icon is kept here and drawn by paintComponent inside the pane rather than handed to
      // Swing, which keeps the blank padding icon.
      ico = icon;
      if(link != null){
        link.setIcon(icon);
      }
    }

    protected Insets orgInsets;

    public MenuItem(BalfMenuBar menuBar){
      super();
      orgInsets = super.getInsets();

      setup(menuBar);
    }

    public MenuItem(String name, BalfMenuBar menuBar){
      super(name);
      setup(menuBar);
    }
    public MenuItem(String name, Icon icon, BalfMenuBar menuBar){
      super(name, icon);
      setup(menuBar);
    }

    /**
     * Common setup for all constructors.
     */
    private void setup(BalfMenuBar menuBar){
      this.menuBar = menuBar;
      this.setOpaque(false);
      setForeground(menuBar.menuForegroundColor);
      this.setBorder(borderStyle);

      // Calls the superclass directly so the placeholder reaches Swing for layout without landing
      // in ico.
      super.setIcon(new EmptyIcon());

      mouseListener();

      if(!isMac())
        setFont(new Font("Segoe UI", Font.PLAIN, 12));


      BalfLafManager.getInstance().addListener((darkMode) -> {

        if (darkMode) {
          //Enable dark mode
          this.setForeground(Color.white);
        } else {
          //Disable dark mode
          this.setForeground(menuBar.menuForegroundColor);
        }

        this.repaint();
      });

      // Any model change, including rollover and arming, resets the foreground to the menu colour
      // (white in dark mode), so hover is shown only by the background drawn in paintComponent.
      getModel().addChangeListener(e -> {
        setForeground(menuBar.darkMode ? Color.white : menuBar.menuForegroundColor);
        this.repaint();
      });



    }


    public MenuItem(Action action, BalfMenuBar menuBar){
      super(action);
      setup(menuBar);
      if(!isMac())
        setFont(new Font("Segoe UI", Font.PLAIN, 12));

    }

    /**
     * Sets up the mouse listener to track hover state for visual feedback.
     */
    void mouseListener(){
      this.addMouseListener(new MouseAdapter() {
        @Override
        public void mouseEntered(MouseEvent e) {
          hovered = true;
          repaint();
        }

        @Override
        public void mouseExited(MouseEvent e) {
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
      if(link != null){
        link.setText(text);
      }
    }

    @Override
    protected void paintComponent(Graphics g){
      // The background and pane are painted first so the superclass text drawn afterwards lands on
      // top of them.
      Graphics2D g2 = (Graphics2D) g.create();


      // 1. Draw the Background (Hover vs. non-hover)
      if (hovered) {

        g2.setColor(menuBar.hoverColor);
        if(menuBar.darkMode){
          g2.setColor(BalfLafManager.getInstance().getDarkColorMenuHoverBackground());
        }
      }
      else{

        g2.setColor(menuBar.menuBackgroundColor);
        if(menuBar.darkMode){
          g2.setColor(new Color(20, 20, 20));
        }
      }

      // Fill the whole background so all items are uniform
      g2.fillRect(0, 0, getWidth(), getHeight());

      // --- DRAW THE 32x32 BACKGROUND PANE ---


      if(menuBar.paneColour != null){
        g2.setColor(menuBar.paneColour);
        if(menuBar.darkMode){
          g2.setColor(new Color(51,51,51));

        }

        // Draw the full 32x32 pane at (0, 0)
        g2.fillRect(0, 0, 32, 32);

        g2.setColor(new Color(128, 128, 128));


        g2.drawLine(32, 0, 32, this.getHeight());


      }



      // 2. Draw the Icon

      if (ico != null) {

        // Position the icon on the fixed background pane (32x32)

        int iconX = 8; // Center horizontally in the 32px pane

        int iconY = (this.getHeight() - ico.getIconHeight()) / 2; // Center vertically

        ico.paintIcon(this, g2, iconX, iconY);
      }


      super.paintComponent(g);

      g2.dispose();
    }

  }

  public static class CheckBoxMenuItem extends MenuItem{

    boolean selected = false;

    JCheckBoxMenuItem link = null;

    @Override
    public boolean isSelected(){
      return this.selected;
    }

    @Override
    public void setSelected(boolean selected){
      this.selected = selected;
      this.repaint();
    }

    public CheckBoxMenuItem(String name, BalfMenuBar menuBar){
      super(name, menuBar);

      orgInsets = super.getInsets();
      setForeground(menuBar.foregroundColor);
      // Both pressed and clicked toggle the selection, so one full click fires both events.
      this.addMouseListener(
          new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e){
              hovered = false;
              setSelected(!isSelected());
              repaint();
            }

            @Override
            public void mouseClicked(MouseEvent e){
              hovered = false;
              setSelected(!isSelected());
              repaint();
            }
          }
      );
    }

    @Override
    public void setText(String text) {
      super.setText(text);
      if(link != null){
        link.setText(text);
      }
    }

    @Override
    protected void paintComponent(Graphics g) {
      Graphics2D g2 = (Graphics2D) g.create();
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      super.paintComponent(g);
      if (isSelected()) {
        g2.setColor(getForeground());
        // Checkmark drawn with a 2 pixel stroke from x 12 to 20, dipping 5 below centre and rising
        // 2 above it, in the current foreground colour.
        int x = 12;
        int y = getHeight() / 2;
        g2.setStroke(new BasicStroke(2));
        g2.drawLine(x, y + 2, x + 3, y + 5);
        g2.drawLine(x + 3, y + 5, x + 8, y - 2);
      }
      g2.dispose();
    }
  }

  /**
   * Inner class to provide an invisible icon container for padding.
   */
  static class EmptyIcon implements Icon{
    private final int size = 16;
    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
      // Do nothing - this is a transparent placeholder
    }
    @Override
    public int getIconWidth() {
      return size;
    }
    @Override
    public int getIconHeight() {
      return size;
    }
  }

  public static class Separator extends JSeparator{

    BalfMenuBar menuBar;

    boolean dashed = false;

    public Separator(BalfMenuBar menuBar){
      this.menuBar = menuBar;
    }

    public void setDashed(boolean dashed){
      this.dashed = dashed;
    }

    @Override
    protected void paintComponent(Graphics g){


      Graphics2D g2 = (Graphics2D) g.create();
      g2.setColor(menuBar.menuBackgroundColor);
      if(menuBar.darkMode){
        g2.setColor(new Color(20, 20, 20));
      }
      g2.fillRect(0, 0, getWidth(), getHeight());

      g2.setColor(menuBar.foregroundColor.darker().darker());
      // When darkening twice gives back the same colour, as for black, the line is brightened
      // instead so it differs from the foreground.
      if(g2.getColor().equals(menuBar.foregroundColor)){
        g2.setColor(menuBar.foregroundColor.brighter().brighter());
      }

      if(menuBar.darkMode){
        g2.setColor(new Color(70, 70, 70));
      }

      int xPos = 10;


      // With an icon pane present the pane takes the colour, and since the line keeps using the
      // current colour it is drawn in the divider grey, starting at 40 so it clears the pane.
      if(menuBar.paneColour != null){
        g2.setColor(menuBar.paneColour);
        if(menuBar.darkMode){
          g2.setColor(new Color(51,51,51));

        }
        g2.fillRect(0, 0, 32, 32);
        g2.setColor(new Color(128, 128, 128));
        g2.drawLine(32, 0, 32, this.getHeight());
        xPos = 40;
      }

      if(dashed){
        g2.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, new float[] { 5.0f, 5.0f }, 0.0f));
        int y = this.getHeight() / 2;
        g2.drawLine(xPos, y, this.getWidth() - 10, y);
      } else{
        g2.fillRect(xPos, this.getHeight() /2 - 1, this.getWidth() - xPos - 10, 1);
      }

      g2.dispose();

    }

    @Override
    public Dimension getPreferredSize(){
      // Fixed height of 6 pixels; the line is drawn across its middle.
      return new Dimension(1, 6);
    }

  }

}
