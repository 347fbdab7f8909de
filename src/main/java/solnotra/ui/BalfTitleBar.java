/*
 * Draws a custom, undecorated-frame title bar: a gradient strip with the frame's title centred, a
 * glowing label beside it, a hidden right-hand zone for extra buttons, and window controls. On
 * macOS (an os.name containing "mac") three image buttons sit at the far left; elsewhere minimise,
 * maximise and close buttons sit at the far right. Dragging the bar or its panels moves the frame,
 * and a double left click or the maximise button runs the maximise callback and then recomputes
 * the shared _rounded flag from the frame's extended state. That flag, the roundedCorners arc and
 * the darkMode flag (toggled by the look-and-feel manager) decide how the bar and close button
 * paint. Close and maximise actions are only forwarded to listeners set by the caller.
 */
package solnotra.ui;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.Path2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.awt.image.RescaleOp;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * A custom title bar that matched the style of Windows and macOS interfaces.
 *
 * To replace the in-built JFrame, do:
 * ```
 *   frame.setUndecorated(true);
 *   frame.setLayout(new BorderLayout());
 * ```
 * Then, once everything is ready,
 *
 * `this.getRootPane().add(BalfTitleBar.generateCustomTitleBar(this, 10), BorderLayout.NORTH);`
 */
public class BalfTitleBar extends JPanel {

    /**
     * Builds a bar with the default blue pair: the top of the gradient uses the lighter colour and
     * the bottom the main one.
     */
    public static BalfTitleBar generateCustomTitleBar(JFrame frame, int roundedCorners) {
        Color main = new Color(40, 75, 99);
        Color lighter = new Color(45, 80, 104);
        return new BalfTitleBar(frame, roundedCorners, main, lighter);
    }

    /**
     * Corner arc in pixels used by the bar's own painting and by the close button; 0 or less turns
     * all rounding off.
     */
    final int roundedCorners;

    /**
     * True while the top corners should be drawn rounded; recomputed after each maximise action as
     * "not fully maximised", and forced false when the arc is 0 or less.
     */
    JPanel _this = this;
    boolean _rounded = true;
    JFrame _frame;
    int _roundedCornerArc;

    /**
     * Mouse-press point in the pressed component's own coordinates, shared by every component
     * given to enableDragging so each drag is measured from the latest press.
     */
    private final Point dragOffset = new Point();

    /**
     * Palette for the label glow; the constructor and setLabelText pick one entry at random each
     * time.
     */
    private final Color colors[] = {
            new Color(173, 122, 255),
            new Color(255, 128, 0),
            new Color(0, 128, 0),
            new Color(37, 160, 170)
    };


    /**
     * Holds the macOS control buttons (when present), a separator and the glowing label, placed
     * WEST in the bar.
     */
    final JPanel leftPanel;
    final JPanel rightPanel;
    final JPanel rightButtons;

    /**
     * Only created on non-macOS systems; stays null on macOS, so every use checks for null first.
     */
    WindowsCloseButton windowsCloseButton = null;

    GlowingLabel glowingLabel;

    private final Color mainColor, lighterColor;
    private BalfMenuBar _menu;

    /**
     * Optional; when null, clicks on the label do nothing and the label keeps the default cursor.
     */
    private TitleBarLabelListener titleBarLabelListener;

    public void setTitleBarLabelListener(TitleBarLabelListener listener) {
        this.titleBarLabelListener = listener;
    }

    public void setCloseListener(CloseListener listener) {
        this.closeListener = listener;
    }

    private CloseListener closeListener;

    /**
     * Receives raw mouse clicks on the glowing label, with any button and any click count.
     */
    public interface TitleBarLabelListener {
        void onGlowingLabelClicked(MouseEvent event);
    }

    /**
     * The close buttons only forward their ActionEvent here; with no listener set, clicking close
     * does nothing.
     */
    public interface CloseListener {
        void onCloseButtonClicked(ActionEvent event);
    }


    /**
     * Sets up colours, controls and layout, then wires dragging, maximising and the resize rule
     * that turns the glow off below 800 pixels; the frame should already have its final width,
     * because the preferred width is read once here.
     */
    public BalfTitleBar(JFrame frame, int roundedCornerArc, Color main, Color lighter) {

        _frame = frame;
        _roundedCornerArc = roundedCornerArc;
        roundedCorners = roundedCornerArc;


        this.setOpaque(false);
        this.setLayout(new BorderLayout());

        mainColor = main;
        lighterColor = lighter;

        this.setForeground(Color.WHITE);
        // One pixel wider than the frame and a fixed 40 pixels high, the height the button sizes
        // below assume.
        this.setPreferredSize(new Dimension(frame.getWidth() + 1, 40));

        // The look-and-feel callback only flips darkMode; paintComponent reads that flag to pick
        // the background, so the repaint is needed for the change to show.
        BalfLafManager.getInstance().addListener((darkModeEnabled) -> {
            if (darkModeEnabled) {
                enableDarkMode();
            } else {
                disableDarkMode();
            }
            this.repaint();
        });

        // Math.random() is in [0, 1), so with four colours the index is 0 to 3 and can never reach
        // colors.length.
        int randomNum = (int)(Math.random() * colors.length);

        Color chosenColor = colors[randomNum];


        leftPanel = new JPanel();
        leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.X_AXIS));
        leftPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

        glowingLabel = new GlowingLabel(chosenColor, leftPanel);
        glowingLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        // The title is drawn by this bar's paintComponent rather than by a label, so a title
        // change needs this repaint to appear.
        _frame.addPropertyChangeListener("title", evt -> repaint());

        glowingLabel.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (titleBarLabelListener != null) {
                    titleBarLabelListener.onGlowingLabelClicked(e);
                }
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                // The hand cursor shows only when the label is visible, has text and a click
                // listener exists; in every other case it falls back to the default cursor.
                if (glowingLabel.isVisible() && !glowingLabel.getText().isEmpty()) {
                    if (titleBarLabelListener != null) {
                        glowingLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                    } else {
                        glowingLabel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    }
                } else {
                    glowingLabel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
            }
        });




        JPanel buttonPanel;
        // Non-macOS branch: three 40x40 buttons fill 120 of the panel's 130 pixels, with zero gaps
        // so they sit flush against the right edge.
        if(!isMac()) {

            buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
            buttonPanel.setOpaque(false);
            buttonPanel.setSize(new Dimension(130, 40));
            buttonPanel.setMaximumSize(new Dimension(130, 40));

            JButton minBtn = new WindowControlButton("min");
            minBtn.addActionListener(e -> frame.setState(Frame.ICONIFIED));

            buttonPanel.add(minBtn);

            JButton maxBtn = new WindowControlButton("max");
            // A click count of 1 makes enableMaximise fire on every click of this button, whatever
            // the mouse button.
            enableMaximise(maxBtn, 1);
            buttonPanel.add(maxBtn);

            // Starts from _rounded, which is still true at this point; later maximise actions
            // update it through setRounded.
            windowsCloseButton = new WindowsCloseButton(_rounded);
            windowsCloseButton.addActionListener(e -> {
                if(closeListener != null){
                    closeListener.onCloseButtonClicked(e);
                }
            });

            windowsCloseButton.setRounded(_rounded);
            // These colours set the button's background, but its paintComponent draws only its own
            // hover shade and the text.
            windowsCloseButton.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseEntered(MouseEvent evt) {
                    windowsCloseButton.setBackground(new Color(128, 128, 128));
                    windowsCloseButton.setForeground(Color.WHITE);
                }

                @Override
                public void mouseExited(MouseEvent evt) {
                    windowsCloseButton.setBackground(new Color(51, 51, 51));
                    windowsCloseButton.setForeground(new Color(200, 200, 200));
                }
            });

            windowsCloseButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            buttonPanel.add(windowsCloseButton);

        }else{

            // Set up the button panel
            buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 6, 12));
            buttonPanel.setOpaque(false);
            // The macOS sizes fit three 12x12 buttons: 3 x 12 plus four 6-pixel gaps gives 60
            // wide, and 12 plus 12-pixel gaps above and below gives 36 of the 40 high.
            buttonPanel.setSize(new Dimension(60, 40));
            buttonPanel.setMaximumSize(new Dimension(60, 40));

            // Add the close button
            JButton closeBtn = createMacWindowButton("red");
            closeBtn.setToolTipText("Close");
            closeBtn.addActionListener(e -> {
                if(closeListener != null){
                    closeListener.onCloseButtonClicked(e);
                }
            });
            buttonPanel.add(closeBtn);

            // Add the minimise button
            JButton minBtn = createMacWindowButton("yellow");
            minBtn.setToolTipText("Minimise");
            minBtn.addActionListener(e -> frame.setState(Frame.ICONIFIED));
            buttonPanel.add(minBtn);

            // Add the maximise button
            JButton maxBtn = createMacWindowButton("green");
            maxBtn.setToolTipText("Zoom");
            // The callback runs first so that, if it changes the frame's state at once, the
            // rounding test below reads the new state.
            maxBtn.addActionListener(e -> {
                if (maximiseButtonListener != null) {
                    maximiseButtonListener.onMaximiseButtonClicked(e);
                }

                // Rounded only while the frame is not fully maximised; for example, after a
                // maximise the flag becomes false and the close button draws square.
                if (roundedCornerArc > 0) {
                    _rounded = (frame.getExtendedState() & Frame.MAXIMIZED_BOTH) != Frame.MAXIMIZED_BOTH;
                } else {
                    _rounded = false;
                }

                if (windowsCloseButton != null) {
                    windowsCloseButton.setRounded(_rounded);
                }

                repaint();
            });
            buttonPanel.add(maxBtn);

        }

        leftPanel.setOpaque(false);
        leftPanel.setPreferredSize(null);

        // The FlowLayout given here is replaced straight away by a horizontal BoxLayout.
        rightPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        rightPanel.setLayout(new BoxLayout(rightPanel, BoxLayout.X_AXIS));
        rightPanel.setOpaque(false);

        // On macOS the controls go before the separator and label, so they end up at the far left.
        if (isMac()) {
            leftPanel.add(buttonPanel);
        }


        // A 10x10 separator keeps the label apart from the macOS buttons, or from the left edge
        // when there are none.
        glowingLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
        leftPanel.add(new BalfSeparator(10, 10));

        leftPanel.add(glowingLabel);

        // Starts hidden; it holds caller-added buttons in the right panel, to the left of any
        // non-macOS window controls.
        rightButtons = new rightPanelZone(new FlowLayout(FlowLayout.LEFT));
        rightButtons.setBorder(new EmptyBorder(0, 0, 0, 10));
        rightButtons.setOpaque(false);
        rightButtons.setVisible(false);

        rightPanel.add(rightButtons);

        // Non-macOS controls are added after rightButtons, so they stay at the far right.
        if (!isMac()) {
            rightPanel.add(buttonPanel);
        }

        add(leftPanel, BorderLayout.WEST);
        add(rightPanel, BorderLayout.EAST);

        // Simulate dragging and also double click to maximise/unmaximise window.
        enableDragging(this);
        // The label gets dragging but not double-click maximise, so a double click on it only
        // reaches the label listener.
        enableDragging(leftPanel);
        enableDragging(rightPanel);
        enableDragging(glowingLabel);

        // Two left clicks in a row on the bar or either side panel toggle the window through the
        // maximise callback.
        enableMaximise(this, 2);
        enableMaximise(leftPanel, 2);
        enableMaximise(rightPanel, 2);

        // Hide the glowing label if the window is too small for it.
        frame.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                super.componentResized(e);
                // Below 800 pixels only the glow is turned off; GlowingLabel.hide sets a flag, and
                // the label still paints its plain text.
                if(frame.getWidth() < 800){
                    glowingLabel.hide();
                }else{
                    glowingLabel.show();
                }
            }
        });
    }

    /**
     * A plain substring test on the lower-cased os.name property, repeated on every call.
     */
    static boolean isMac(){
        return System.getProperty("os.name").toLowerCase().contains("mac");
    }

    /**
     * Gets null as the event when the maximise comes from a mouse click rather than from the macOS
     * button.
     */
    public interface MaximiseButtonListener {
        void onMaximiseButtonClicked(ActionEvent event);
    }

    /**
     * The maximise actions only call this listener; with none set, they just recompute the
     * rounding flags.
     */
    MaximiseButtonListener maximiseButtonListener;

    public void setMaximiseButtonListener(MaximiseButtonListener maximiseButtonListener) {
        this.maximiseButtonListener = maximiseButtonListener;
    }

    /**
     * Repeats the maximise handling from outside the mouse handlers; as there, the callback runs
     * first, so the rounding flag reflects any change the callback makes.
     */
    void activateMaximise() {
        if (maximiseButtonListener != null) {
            maximiseButtonListener.onMaximiseButtonClicked(null);
        }
        if (roundedCorners > 0) {
            _rounded = (_frame.getExtendedState() & Frame.MAXIMIZED_BOTH) != Frame.MAXIMIZED_BOTH;
            if(windowsCloseButton != null){
                windowsCloseButton.setRounded(_rounded);
            }
        } else {
            _rounded = false;
        }
        repaint();
    }

    /**
     * Image button for the right-hand zone: it paints a 10-pixel rounded rectangle in hoverColour
     * while the pointer is over it, and draws its image centred, two pixels smaller than its
     * natural size.
     */
    public static class rightPanelButton extends JButton {

        Image myImage;
        int height, width;
        rightPanelButton _this = this;
        boolean mouseIn = false;
        Color hoverColour;

        /**
         * The width and height are read once from the original image and kept even when setIcon
         * later swaps in another image.
         */
        public rightPanelButton(ImageIcon image, Color hoverColour) {
            myImage = image.getImage();
            height = myImage.getHeight(null);
            width = myImage.getWidth(null);
            this.hoverColour = hoverColour;

            addMouseListener(new MouseAdapter() {
                @Override
                public void mouseEntered(MouseEvent e) {
                    mouseIn = true;
                    _this.repaint();
                }

                @Override
                public void mouseExited(MouseEvent e) {
                    mouseIn = false;
                    _this.repaint();
                }
            });

        }

        /**
         * Replaces only the stored image that paintComponent draws; non-ImageIcon icons are
         * rendered once into an ARGB image of the icon's own size.
         */
        @Override
        public void setIcon(Icon icon) {
            if (icon instanceof ImageIcon) {
                // If it's already an ImageIcon, use it directly
                this.myImage = ((ImageIcon) icon).getImage();
            } else {
                // Otherwise, paint the Icon into an image
                int w = icon.getIconWidth();
                // A width or height of 0 or less would make the BufferedImage constructor throw.
                int h = icon.getIconHeight();
                BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
                Graphics2D g2 = image.createGraphics();
                icon.paintIcon(null, g2, 0, 0);
                g2.dispose();
                this.myImage = image;
            }
        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            Graphics2D g2d = (Graphics2D) g.create();

            // Enable rendering hints for better quality
            g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                    RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            g2d.setRenderingHint(RenderingHints.KEY_RENDERING,
                    RenderingHints.VALUE_RENDER_QUALITY);
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);

            // The hover fill is inset 1 pixel and trimmed 4, so it leaves 1 pixel on the left and
            // top and 3 on the right and bottom.
            if (mouseIn) {
                g2d.setColor(_this.hoverColour);
                g2d.fillRoundRect(1, 1, this.getWidth() - 2 - 2, this.getHeight() - 2 - 2, 10, 10);
            }

            if (myImage != null) {
                // For example, a 20x20 image in a 30x30 button is drawn 18x18 at (30 - 18) / 2 - 1
                // = 5 on each axis.
                int targetWidth = width - 2;
                int targetHeight = height - 2;

                g2d.drawImage(myImage, ((this.getWidth() - targetWidth) / 2) - 1, ((this.getHeight() - targetHeight) / 2) - 1, targetWidth, targetHeight, null);
            }


            g2d.dispose();
        }
    }

    /**
     * Round macOS-style control: it stretches its image over the whole button and swaps in a
     * darker copy while hovered.
     */
    private class macButton extends JButton {

        Image myImage;
        BufferedImage hoverImage;

        boolean mouseIn = false;

        /**
         * The image is first copied into an ARGB buffer so that RescaleOp, which works on
         * BufferedImages, can produce the darker copy.
         */
        public macButton(ImageIcon image) {
            myImage = image.getImage();

            // Create darkened copy for hover
            BufferedImage original = new BufferedImage(myImage.getWidth(null), myImage.getHeight(null), BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = original.createGraphics();
            g.drawImage(myImage, 0, 0, null);
            g.dispose();

            // Each colour channel is scaled to 70%; for example, a red of 200 becomes 140.
            hoverImage = darkenImage(original, 0.7f);  // 0.7 = 70% brightness

            addMouseListener(new MouseAdapter() {
                @Override
                public void mouseEntered(MouseEvent e) {
                    mouseIn = true;
                    _this.repaint();
                }

                @Override
                public void mouseExited(MouseEvent e) {
                    mouseIn = false;
                    _this.repaint();
                }
            });

        }

        /**
         * Multiplies every sample by darkenFactor with no offset; a factor of 1 returns an
         * unchanged copy.
         */
        public BufferedImage darkenImage(BufferedImage image, float darkenFactor) {
            // darkenFactor < 1.0 darkens, > 1.0 lightens

            RescaleOp op = new RescaleOp(darkenFactor, 0f, null);
            return op.filter(image, null);
        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            Graphics2D g2d = (Graphics2D) g.create();

            // Enable rendering hints for better quality
            g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                    RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            g2d.setRenderingHint(RenderingHints.KEY_RENDERING,
                    RenderingHints.VALUE_RENDER_QUALITY);
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);

            // The image is scaled to the button's current bounds, 12x12 by default, rather than
            // drawn at its natural size.
            if (myImage != null) {
                int targetWidth = getWidth();
                int targetHeight = getHeight();

                Image i = myImage;

                if (mouseIn) {
                    i = hoverImage;
                }

                g2d.drawImage(i, 0, 0, targetWidth, targetHeight, null);
            }
            g2d.dispose();
        }
    }

    /**
     * Adds a click handler that runs the maximise callback and then recomputes rounding. Because
     * && binds before ||, clicks == 1 matches every click of any button, while other counts need
     * that exact count with the left button.
     */
    private void enableMaximise(JComponent c, int clicks) {
        c.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                e.consume();

                // With clicks 2, a triple click has count 3 and does nothing, since the count must
                // match exactly.
                if (e.getClickCount() == clicks && SwingUtilities.isLeftMouseButton(e) || clicks == 1) {
                    if (maximiseButtonListener != null) {
                        maximiseButtonListener.onMaximiseButtonClicked(null);
                    }
                    // Runs after the callback, so the extended state read here already includes
                    // any change the callback made.
                    if (_roundedCornerArc > 0) {
                        _rounded = (_frame.getExtendedState() & Frame.MAXIMIZED_BOTH) != Frame.MAXIMIZED_BOTH;
                    } else {
                        _rounded = false;
                    }

                    if(windowsCloseButton != null){
                        windowsCloseButton.setRounded(_rounded);
                    }
                }
            }
        });
    }

    /**
     * Moves the frame by how far the pointer has moved since the press. Because the component
     * moves with the frame, its local coordinates stay comparable between events.
     */
    private void enableDragging(JComponent t) {
        t.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // Written by whichever registered component was pressed last, since all of them
                // share this one field.
                dragOffset.setLocation(e.getPoint());
            }
        });

        t.addMouseMotionListener(new MouseAdapter() {
            @Override
            public void mouseDragged(MouseEvent e) {

                // Strict equality: any state other than NORMAL, including a half-maximised one,
                // blocks dragging.
                if (_frame.getExtendedState() == JFrame.NORMAL) {

                    // For example, a press at (100, 10) and a drag event at (105, 12) move the
                    // frame 5 right and 2 down.
                    Point framePos = _frame.getLocation();
                    _frame.setLocation(framePos.x + e.getX() - dragOffset.x,
                            framePos.y + e.getY() - dragOffset.y);
                }
            }
        });

    }

    /**
     * Drag handling on the frame's root pane that snaps to maximised near the top of the screen.
     * Unlike enableDragging, it places the window from screen coordinates and restores a maximised
     * frame as soon as a drag begins.
     */
    private void enableSnapToTop(JFrame frame) {

        _frame = frame;

        final Point dragOffset = new Point();
        final int SNAP_THRESHOLD = 5; // px from top to trigger maximisation
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        Rectangle windowBounds = ge.getMaximumWindowBounds();

        // A one-element array, so the anonymous listener can change the flag that this method
        // declares.
        boolean[] wasMaximised = {false};

        // Listeners go on the root pane, so a drag anywhere on it that is not taken by a child
        // component moves the window.
        Component dragArea = frame.getRootPane(); // or your custom title bar component

        dragArea.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                dragOffset.setLocation(e.getPoint());
            }
        });

        dragArea.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseDragged(MouseEvent e) {

                // If window is currently maximised, restore first!
                if ((frame.getExtendedState() & JFrame.MAXIMIZED_BOTH) == JFrame.MAXIMIZED_BOTH) {
                    // The drag offset is reset to the current point after restoring, so the window
                    // is placed relative to where the pointer is now.
                    frame.setExtendedState(JFrame.NORMAL);
                    // Update the drag offset so the window doesn't jump weirdly
                    dragOffset.setLocation(e.getPoint());
                }

                // For example, with the pointer at screen (400, 3) and an offset of (50, 0), the
                // window moves to (350, 3); 3 is at most 5, so it then maximises.
                Point screenPoint = e.getLocationOnScreen();
                int newX = screenPoint.x - dragOffset.x;
                int newY = screenPoint.y - dragOffset.y;

                frame.setLocation(newX, newY);

                // If near top and not already maximised, maximise
                if (newY <= SNAP_THRESHOLD && !wasMaximised[0]) {
                    // Set only once per approach; it is cleared only after the window has gone
                    // back below the threshold.
                    frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
                    wasMaximised[0] = true;
                }
                // If moved away from top and previously maximised, restore
                else if (newY > SNAP_THRESHOLD && wasMaximised[0]) {
                    frame.setExtendedState(JFrame.NORMAL);
                    wasMaximised[0] = false;
                }
            }
        });

    }

    /**
     * Read only by paintComponent; when true, both ends of the gradient use the look-and-feel
     * manager's dark background colour.
     */
    boolean darkMode = false;

    private void enableDarkMode(){
        darkMode = true;
    }

    private void disableDarkMode(){
        darkMode = false;
    }

    /**
     * Text-glyph title button of 40x40 whose hover look comes from HoverColor toggling background
     * and opacity.
     */
    private JButton createWindowsTitleButton(String text) {
        JButton button = new JButton(text);
        button.setFont(new Font("Segoe UI", Font.PLAIN, 24)); // Consistent Windows UI font
        button.setPreferredSize(new Dimension(40, 40));
        button.setFocusPainted(false);
        button.setBorder(BorderFactory.createEmptyBorder());
        button.setOpaque(false);
        button.setForeground(new Color(200, 200, 200));
        button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

        // Hover swaps between mid grey and dark grey and makes the button opaque only while
        // hovered, so its background shows only then.
        button.addMouseListener(
                new HoverColor(button,
                        new Color(128, 128, 128),
                        new Color(51, 51, 51))
        );

        return button;
    }

    /**
     * Loads "/files/<color>MacButton.png" from the class path; requireNonNull turns a missing
     * resource into a NullPointerException here instead of a failure later.
     */
    private JButton createMacWindowButton(String color) {

        JButton button = new macButton(new ImageIcon(Objects.requireNonNull(getClass().getResource("/files/" + color + "MacButton.png"))));

        // 12x12 matches the 60x40 panel sizing in the constructor; the image is scaled to this
        // size when painted.
        button.setPreferredSize(new Dimension(12, 12));
        button.setContentAreaFilled(false);
        button.setFocusPainted(false);
        button.setBorderPainted(false);
        button.setOpaque(false);

        return button;
    }

    /**
     * Mouse listener that sets a component opaque with the hover colour on enter, and transparent
     * with the default colour on exit.
     */
    private static class HoverColor extends MouseAdapter {
        private final javax.swing.JComponent comp;
        private final Color hoverColor;
        private final Color defaultColor;

        public HoverColor(javax.swing.JComponent comp, Color hoverColor, Color defaultColor) {
            this.comp = comp;
            this.hoverColor = hoverColor;
            this.defaultColor = defaultColor;
        }

        @Override
        public void mouseEntered(MouseEvent e) {
            comp.setBackground(hoverColor);
            comp.setOpaque(true);
        }

        @Override
        public void mouseExited(MouseEvent e) {
            comp.setBackground(defaultColor);
            comp.setOpaque(false);
        }
    }

    /**
     * Paints the whole bar by hand: an optional top-rounded clip, a vertical gradient, then the
     * frame title centred across the full bar width, independent of the side panels.
     */
    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        int arc = roundedCorners;
        int width = getWidth();
        int height = getHeight();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        //  Clip to rounded rect only at top and only if not maximized
        boolean isMaximised = false;
        // Rounding is skipped only when this bar sits in a JFrame and _frame is fully maximised.
        Window window = SwingUtilities.getWindowAncestor(this);
        if (window instanceof JFrame) {
            isMaximised = (_frame.getExtendedState() & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH;
        }

        // A rounded rectangle taller than the bar by one arc pushes its lower corners below the
        // bottom edge. Intersecting it with the bar's rectangle leaves only the top corners
        // curved; for example, with arc 10 and height 40 the lower curves fall between 40 and 50.
        if (!isMaximised && arc > 0) {
            //  Clip to square everywhere except top corners
            java.awt.Shape topRounded = new RoundRectangle2D.Double(0, 0, width, height + arc, arc, arc);

            // Clip to both shapes
            java.awt.geom.Area clip = new java.awt.geom.Area(new Rectangle(0, 0, width, height));
            // The line after the gradient fill still uses the same gradient paint, covering the
            // last pixel column and one beyond the width.
            clip.intersect(new java.awt.geom.Area(topRounded));

            g2.setClip(clip);
        }

        //  Draw gradient background
        Color baseColor = mainColor;
        Color lighter = lighterColor;

        // The same colour at both ends makes the gradient a flat fill.
        if (darkMode) {
            baseColor = BalfLafManager.getInstance().getDarkColorBackground();
            lighter = baseColor;
        }

        // Lighter at y = 0 fading to the base colour at the bottom edge.
        GradientPaint gradient = new GradientPaint(0, 0, lighter, 0, height, baseColor);
        g2.setPaint(gradient);
        g2.fillRect(0, 0, width, height);


        //  Right border (thin vertical line)
        g2.fillRect(width - 1, 0, 2, height); // 2px wide starting 1 pixel from right

        //  Center text
        String title = _frame.getTitle();

        // A bold 16-point system font, chosen per platform by the same os.name test as the button
        // layout.
        Font titleFont;
        if (isMac()) {
            titleFont = new Font("San Francisco", Font.BOLD, 16);
        } else {
            titleFont = new Font("Segoe UI", Font.BOLD, 16);
        }

        g2.setFont(titleFont);
        g2.setColor(Color.WHITE);
        FontMetrics fm = g2.getFontMetrics();
        int textWidth = fm.stringWidth(title);
        int textHeight = fm.getAscent();
        // For example, a 200-pixel title on a 1000-pixel bar starts at x = 400.
        int x = (width - textWidth) / 2;
        // Centres the ascent and shifts up by 4; for example, height 40 and ascent 16 give a
        // baseline at 28 - 4 = 24.
        int y = (height + textHeight) / 2 - 4;
        g2.drawString(title, x, y);

        // Clean up
        g2.dispose();

        super.paintComponent(g);
    }

    /**
     * Also pushes the colours to an attached menu. The bar's own painting uses mainColor,
     * lighterColor or the dark-mode colour, not this background.
     */
    public void setThemeColours(Color bg, Color fg) {
        setBackground(bg);
        setForeground(fg);
        if (_menu != null) {
            _menu.setBackground(getBackground());
            _menu.setForeground(getForeground());
        }
    }

    /**
     * Links the menu back to this bar and makes dragging the menu move the window; passing null
     * only clears the stored menu.
     */
    public void attachMenu(BalfMenuBar menu) {
        _menu = menu;
        if (_menu != null) {
            _menu.attachTitleBar(this);

            enableDragging(_menu);
        }
    }

    /**
     * Always zero, so a border set on this panel never moves the children or the painted title.
     */
    @Override
    public java.awt.Insets getInsets() {
        return new Insets(0, 0, 0, 0);
    }

    public String getLabelText() {
        return glowingLabel.getText();
    }

    /**
     * Also re-shows the label and picks a new random glow colour each time the text is set.
     */
    public void setLabelText(String text) {

        glowingLabel.setVisible(true);
        glowingLabel.setText(text);

        // setText has already queued a repaint, which runs later and so picks up the glow colour
        // set below.
        int randomNum = (int)(Math.random() * colors.length);
        Color chosenColor = colors[randomNum];

        glowingLabel.setGlowColor(chosenColor);

    }


    /**
     * Label that paints a blurred, coloured halo behind its text before the normal label text is
     * drawn on top.
     */
    static class GlowingLabel extends JLabel {

        final Font font = new Font("SansSerif", Font.PLAIN, 14);
        private final Color textColor = Color.WHITE;

        private Color glowColor;

        GlowingLabel _this = this;

        /**
         * Only stored; parentWidth is the parent's width at construction, which is 0 until the
         * parent is laid out.
         */
        JPanel parent;
        int parentWidth;


        /**
         * Set and cleared by the hide and show overrides below; it turns off the glow only, not
         * the label itself.
         */
        boolean hidden = false;


        /**
         * White text on a transparent background, so the bar's gradient shows through around the
         * glow.
         */
        public GlowingLabel(Color glowColor, JPanel parent) {

            this.parent = parent;
            this.parentWidth = parent.getWidth();
            this.glowColor = glowColor;
            this.setForeground(Color.white);

            setOpaque(false);
        }

        /**
         * Builds the glow in an off-screen image the size of the label, draws it, and then lets
         * JLabel paint the text over it.
         */
        protected void paintComponent(Graphics g) {

            Graphics2D g2dMain = (Graphics2D) g.create();

            g2dMain.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

            if (!hidden) {
                String text = getText();
                FontMetrics metrics = g2dMain.getFontMetrics(this.getFont());
                int x = 0;
                // Places the text baseline so the font's full height is centred vertically in the
                // label, starting at x = 0.
                int y = (this.getHeight() - metrics.getHeight()) / 2 + metrics.getAscent();


                // A label with zero width or height makes this constructor throw, so painting
                // before layout would fail.
                BufferedImage glowImg = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
                Graphics2D gGlow = glowImg.createGraphics();
                gGlow.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                gGlow.setFont(getFont());
                // Alpha 60 of 255 makes each copy faint; the overlapping copies build up the
                // halo's strength.
                gGlow.setColor(new Color(glowColor.getRed(), glowColor.getGreen(), glowColor.getBlue(), 60));
                int radius = 2; // Increase this for a stronger glow effect.

                // Draws the text at every offset in a 5x5 grid around its own position except the
                // centre, 24 copies in all.
                for (int dx = -radius; dx <= radius; dx++) {
                    for (int dy = -radius; dy <= radius; dy++) {
                        if (dx == 0 && dy == 0) continue; // Exclude drawing at the source position.
                        gGlow.drawString(text, x + dx, y + dy);
                    }
                }
                gGlow.dispose();

                // Apply Gaussian blur to the glow image.
                int blurRadius = 6; // Adjust blurRadius to control the blur effect.
                // The halo is spread further by a blur of radius 6, on top of the 2-pixel offsets.
                BufferedImage blurredImg = blurImage(glowImg, blurRadius);

                // Draw the blurred glow image.
                g2dMain.drawImage(blurredImg, 0, 0, null);

            }

            g2dMain.dispose();
            // Runs after the glow is drawn, so the crisp text lands on top of the halo.
            super.paintComponent(g);

        }


        /**
         * Overrides the Component method so the label stays laid out and visible; only the glow
         * stops.
         */
        public void hide() {
            this.hidden = true;
        }

        public void show() {
            this.hidden = false;
        }

        // Helper method: applies a Gaussian blur to the given BufferedImage as two 1D passes.
        private BufferedImage blurImage(BufferedImage img, int radius) {
            // A separable Gaussian: one horizontal and one vertical 1D pass give the same result
            // as a full 2D kernel at much lower cost.
            float[] kernel = createGaussianKernel(radius);
            BufferedImage tempImg = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_ARGB);
            BufferedImage blurredImg = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_ARGB);

            // Horizontal pass.
            ConvolveOp hOp = new ConvolveOp(new Kernel(kernel.length, 1, kernel), ConvolveOp.EDGE_NO_OP, null);
            // EDGE_NO_OP copies pixels within the kernel radius of each border unchanged, so a
            // halo touching the edges is left unblurred there.
            hOp.filter(img, tempImg);

            // Vertical pass.
            ConvolveOp vOp = new ConvolveOp(new Kernel(1, kernel.length, kernel), ConvolveOp.EDGE_NO_OP, null);
            // Separate output images are needed because ConvolveOp cannot filter an image into
            // itself.
            vOp.filter(tempImg, blurredImg);

            return blurredImg;
        }

        // Creates a 1D Gaussian kernel with the specified radius.
        private float[] createGaussianKernel(int radius) {
            // For radius 6 the kernel has 13 weights, indexed from x = -6 to 6.
            float[] kernel = new float[radius * 2 + 1];
            // Sigma is a third of the radius, so the kernel spans three standard deviations each
            // way; radius 6 gives sigma 2, and the edge weight is exp(-36 / 8), about 0.011 before
            // normalising.
            float sigma = radius / 3.0f;
            float sum = 0;
            for (int i = 0; i < kernel.length; i++) {
                float x = i - radius;
                kernel[i] = (float) Math.exp(-(x * x) / (2 * sigma * sigma));
                sum += kernel[i];
            }
            // Normalise the kernel.
            for (int i = 0; i < kernel.length; i++) {
                // Dividing by the sum makes the weights add up to 1, so the blur keeps the overall
                // brightness; for radius 6 the sum is about 5.01, putting the centre weight near
                // 0.2.
                kernel[i] /= sum;
            }
            return kernel;
        }


        /**
         * Always repaints after changing the text, so callers need no repaint of their own.
         */
        @Override
        public void setText(String text) {
            super.setText(text);

            repaint();
        }

        /**
         * Does not repaint; the new colour shows on the next paint.
         */
        void setGlowColor(Color glowColor) {
            this.glowColor = glowColor;
        }
    }

    /**
     * Non-macOS minimise or maximise button that draws its own glyph on a grey hover square.
     */
    public class WindowControlButton extends JButton {

        /**
         * "min" draws a dash and "max" a square outline; any other value draws only the hover
         * fill.
         */
        private final String type;

        boolean hovered = false;

        public WindowControlButton(String type) {
            this.type = type;
            setOpaque(false);
            setContentAreaFilled(false);
            setBorderPainted(false);
            setFocusPainted(false);
            setPreferredSize(new Dimension(40, 40));
            this.setForeground(new Color(200, 200, 200));
            this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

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
            });

        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);

            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setColor(Color.WHITE);

            int w = getWidth();
            int h = getHeight();

            // The hover shade fills the whole button, so adjacent buttons form one continuous
            // strip.
            if (hovered) {
                g2.setColor(new Color(100, 100, 100));
                g2.fill(new Rectangle(0, 0, this.getWidth(), this.getHeight()));
            }

            g2.setColor(Color.WHITE);

            switch (type) {
                // For a 40x40 button this is a 12-by-1 line at (14, 23), just below the centre.
                case "min" -> g2.fillRect(w / 2 - 6, h / 2 + 3, 12, 1);
                // For a 40x40 button this is a 12x12 outline at (14, 14) with 4-pixel corner
                // rounding.
                case "max" -> g2.drawRoundRect(w / 2 - 6, h / 2 - 6, 12, 12, 4, 4);
                default -> {
                    // nothing should be here!
                }
            }
            g2.dispose();
        }
    }

    /**
     * Close button whose top-right corner can be curved to follow the bar's rounded top while the
     * window is not maximised.
     */
    class WindowsCloseButton extends JButton {

        private boolean rounded;
        boolean hovered = false;

        public WindowsCloseButton(boolean rounded) {
            this.rounded = rounded;
            // HTML text centres the cross glyph within the button.
            this.setText("<html><center>\u2715</center></html>");
            this.setFont(new Font("SansSerif", Font.BOLD, 16));
            this.setFocusable(false);
            this.setBorderPainted(false);
            this.setContentAreaFilled(false);
            this.setOpaque(false);
            // A basic UI delegate keeps the platform look and feel from drawing its own button
            // background or border.
            this.setUI(new BasicButtonUI());
            this.setMargin(new Insets(0, 0, 0, 0));
            this.setBorder(BorderFactory.createEmptyBorder());
            this.setPreferredSize(new Dimension(40, 40));
            this.setForeground(new Color(200, 200, 200));
            this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

            this.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseEntered(MouseEvent e) {
                    hovered = true;
                }

                @Override
                public void mouseExited(MouseEvent e) {
                    hovered = false;
                }
            });

        }

        /**
         * Called whenever the bar recomputes its rounding flag; the repaint makes the corner
         * change show at once.
         */
        public void setRounded(boolean rounded) {
            this.rounded = rounded;
            repaint();
        }

        /**
         * Fills the hover shade in the chosen shape, then lets the basic UI draw the text over it
         * using the same graphics copy.
         */
        @Override
        protected void paintComponent(Graphics g) {

            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

            int width = this.getWidth();
            int height = this.getHeight();
            // Fixed at 10 here, separate from the bar's own roundedCorners arc, which only decides
            // whether the curve is used at all.
            int arc = 10; // rounded corner size for top-right

            Shape shape;

            // Both this button's flag and the outer bar's arc must allow rounding; an arc of 0 or
            // less always gives a plain rectangle.
            if (rounded && roundedCorners > 0) {
                Path2D path = new Path2D.Double();

                // Start top-left
                path.moveTo(0, 0);
                // Top-left to top-right with rounded corner
                path.lineTo(width - arc, 0);
                // A quadratic curve with its control point at the corner joins (width - 10, 0) to
                // (width, 10).
                path.quadTo(width, 0, width, arc); // curve
                // Right side down to bottom-right
                path.lineTo(width, height);
                // Bottom-left
                path.lineTo(0, height);
                // Back up to top-left
                path.closePath();

                shape = path;
            } else {
                // fallback: regular rectangle
                shape = new Rectangle(0, 0, width, height);
            }

            // Without hover nothing is filled, so the bar's gradient shows behind the cross.
            if (hovered) {
                g2.setColor(new Color(100, 100, 100));
                g2.fill(shape);
            }

            super.paintComponent(g2);
            g2.dispose();
        }

    }


    /**
     * Container for the extra right-hand buttons that paints a dark rounded box, with a lighter
     * outline, behind them.
     */
    class rightPanelZone extends JPanel {

        public rightPanelZone(LayoutManager layout) {
            setLayout(layout);
        }

        /**
         * Everything is inset from the size: 10 pixels are taken off the width for the right
         * margin and 2 off the height.
         */
        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

            // Get component size
            int width = this.getWidth() - 10;
            // For example, a 100x40 zone gives a width of 90 and a height of 38, so the fill is 83
            // by 31 at (3, 3).
            int height = this.getHeight() - 2;

            // Define colors
            g2.setColor(new Color(56, 58, 66));

            // Define arc size for rounded corners
            int arc = 8;

            // Set border thickness
            int strokeThickness = 1;

            // Draw filled rounded rectangle
            g2.setColor(new Color(51, 51, 51)); // Fill color
            // The outline below is drawn in this same dark colour, so it blends into the fill.
            g2.fillRoundRect(3, 3, width - strokeThickness - 6, height - strokeThickness - 6, arc, arc);

            // Draw border
            g2.setStroke(new BasicStroke(strokeThickness));
            g2.drawRoundRect(3, 3, width - strokeThickness - 6, height - strokeThickness - 6, arc, arc);

            // The lighter outline is one pixel further out on each side than the fill, giving a
            // visible edge around the box.
            g2.setColor(new Color(106, 107, 112));
            g2.drawRoundRect(2, 2, width - strokeThickness - 4, height - strokeThickness - 4, arc, arc);

            g2.dispose();
        }
    }

    /**
     * Adds a button to the right-hand zone, which is shown from the first button on. The button is
     * sized 30x30, so the zone's flow gaps make it the bar's 40 pixels high, and its own fill and
     * border are turned off, so only its image and hover shade show on the zone.
     */
    public void addRightButton(rightPanelButton button) {
        button.setPreferredSize(new Dimension(30, 30));
        button.setContentAreaFilled(false);
        button.setBorderPainted(false);
        rightButtons.add(button);
        rightButtons.setVisible(true);
        rightButtons.revalidate();
    }
}
