/*
 * Tests the undecorated application window and provides helpers that the other UI tests import: a
 * recursive component search, a synthetic click, a polling wait, a wait for a showing window, and
 * a one-pixel paint probe. The window tests cover the demo main method and the routing of added
 * content into an inner main panel once initialised. They also cover menu placement between the
 * title bar and the content, docking to screen halves, reading bounds and maximise from
 * properties, and resizing from the left edge.
 */
package solnotra.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.*;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.*;
import java.util.function.*;
import javax.swing.*;
import org.junit.jupiter.api.Test;

/**
 * BalfWindow, and small helpers the other window tests share.
 */
public class BalfWindowTest {

    static {
        // Sets up MouseEvent before any window shows: set up later on a test thread, it can
        // deadlock with the X event thread, which needs the class for its first pointer event.
        MouseEvent.getMouseModifiersText(0);
    }

    /** Every component of the type below root, in tree order. */
    public static <T> List<T> find(Container root, Class<T> type) {
        // The search is depth first: a match is added before its own descendants, and containers
        // that match are still searched.
        List<T> found = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) found.add(type.cast(c));
            if (c instanceof Container k) found.addAll(find(k, type));
        }
        return found;
    }

    /** Sends a mouse click to c on the event thread and waits for it. */
    public static void click(Component c, int button, int count) throws Exception {
        // The click is built at (1, 1) and dispatched directly, so no real pointer or focus is
        // needed; invokeAndWait makes listener effects visible when it returns.
        SwingUtilities.invokeAndWait(() -> c.dispatchEvent(
                new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, count, false, button)));
    }

    /** Polls until the supplier gives a value other than null or false. */
    public static <T> T waitFor(Supplier<T> s) throws InterruptedException {
        // Up to 100 polls 50 ms apart, about five seconds, before failing.
        for (int i = 0; i < 100; i++) {
            T v = s.get();
            // Null and Boolean.FALSE mean not yet; any other value, such as Boolean.TRUE or a
            // window, ends the wait and is returned.
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            Thread.sleep(50);
        }
        // fail throws, so its generic return value is never actually used.
        return fail("timed out");
    }

    /** Waits for a showing window of the type. */
    public static <T extends Window> T showing(Class<T> type) throws InterruptedException {
        // Finds the first showing window of the type among all the process's windows; null from
        // orElse keeps waitFor polling.
        return waitFor(() -> Arrays.stream(Window.getWindows())
                .filter(w -> type.isInstance(w) && w.isShowing()).map(type::cast).findFirst().orElse(null));
    }

    /** The colour at (x, y) once the painter has drawn on an image the size of c. */
    public static Color pixel(Component c, int x, int y, Consumer<Graphics> painter) {
        // The image takes the component's current size, so the component must be sized first;
        // BufferedImage rejects a zero width or height.
        var img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
        painter.accept(img.createGraphics());
        // TYPE_INT_RGB keeps no alpha, so the returned Color is always opaque.
        return new Color(img.getRGB(x, y));
    }

    @Test
    void mainShowsTestWindowWithButton() throws Exception {
        BalfWindow.main(new String[0]);
        BalfWindow w = showing(BalfWindow.class);
        try {
            assertEquals("Test", find(w.getContentPane(), JButton.class).get(0).getText());
            // The size is polled, not read once, so a window that reaches 800 by 600 only after it
            // shows still passes.
            waitFor(() -> w.getSize().equals(new Dimension(800, 600)));
            // The demo window that main builds has no title bar.
            assertNull(w.getTitleBar());
        } finally {
            w.dispose();
        }
    }

    @Test
    void initialiseBuildsBarsAndRoutesContentToMainPanel() throws Exception {
        var early = new BalfMenuBar(Color.BLUE, Color.CYAN, Color.WHITE, Color.GRAY, Color.BLACK);
        // Without initialise, setMenu installs the menu as the ordinary JMenuBar.
        var plain = new BalfWindow("Plain");
        plain.setMenu(early);
        assertSame(early, plain.getJMenuBar());

        var w = new BalfWindow("Main", 0, Color.BLUE, Color.CYAN, Color.WHITE);
        var before = new JLabel();
        w.add(before);
        // Before initialise, add puts components straight into the content pane.
        assertSame(w.getContentPane(), before.getParent());
        w.initialise();
        assertEquals("Main", w.getTitle());
        assertTrue(w.isUndecorated());
        var after = new JLabel("content");
        // After initialise, both add and setLayout are redirected to an inner BalfPanel.
        w.add(after);
        Container main = after.getParent();
        assertInstanceOf(BalfPanel.class, main);
        w.setLayout(new FlowLayout());
        assertInstanceOf(FlowLayout.class, main.getLayout());

        var menu = new BalfMenuBar(Color.BLUE, Color.CYAN, Color.WHITE, Color.GRAY, Color.BLACK);
        menu.add(new BalfMenuBar.Menu("File", menu));
        w.setMenu(menu);
        // Once the window is initialised, the menu sits in the same container as the title bar
        // instead of becoming a JMenuBar.
        assertSame(w.getTitleBar().getParent(), menu.getParent());
        assertNull(w.getJMenuBar());
        w.setVisible(true);
        try {
            waitFor(after::isShowing);
            int menuY = menu.getLocationOnScreen().y, mainY = main.getLocationOnScreen().y;
            // The on-screen vertical order is title bar, menu, main panel, footer.
            assertTrue(w.getTitleBar().getLocationOnScreen().y < menuY && menuY < mainY
                    && mainY < w.getFooter().getLocationOnScreen().y);
            List<Object> maximised = new ArrayList<>();
            w.getTitleBar().setMaximiseButtonListener(maximised::add);
            // Of the single click, the double click on the menu and the MAXIMISED property, two
            // reach the maximise listener, as the size check shows.
            click(menu, MouseEvent.BUTTON1, 1);
            click(menu, MouseEvent.BUTTON1, 2);
            var p = new Properties();
            p.put("MAXIMISED", "true");
            SwingUtilities.invokeAndWait(() -> w.readStandardProperties(p));
            assertEquals(2, maximised.size());
        } finally {
            w.dispose();
        }
    }

    @Test
    void dockingFillsHalvesOfTheUsableScreen() {
        Rectangle s = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        var w = new BalfWindow("Dock");
        // Each dock takes half of the usable screen bounds, halved by integer division; a usable
        // width of 1367 gives 683 for each half.
        w.dockLeft();
        assertEquals(new Rectangle(s.x, s.y, s.width / 2, s.height), w.getBounds());
        w.dockRight();
        assertEquals(new Rectangle(s.x + s.width / 2, s.y, s.width / 2, s.height), w.getBounds());
        w.dockTop();
        assertEquals(new Rectangle(s.x, s.y, s.width, s.height / 2), w.getBounds());
        w.dockBottom();
        assertEquals(new Rectangle(s.x, s.y + s.height / 2, s.width, s.height / 2), w.getBounds());
    }

    @Test
    void readStandardPropertiesAppliesEachKeyAlone() {
        var w = new BalfWindow("Props");
        w.setBounds(10, 20, 300, 200);
        // Null properties leave the bounds unchanged.
        w.readStandardProperties(null);
        var p = new Properties();
        p.put("WIDTH", "640.9");
        p.put("XPOS", "-2.5");
        // Only the keys present are applied, and numbers are rounded down: WIDTH 640.9 gives 640
        // and XPOS -2.5 gives -3, while y and height keep 20 and 200.
        w.readStandardProperties(p);
        assertEquals(new Rectangle(-3, 20, 640, 200), w.getBounds());
        p.clear();
        p.put("HEIGHT", "12px");
        p.put("YPOS", "true");
        w.readStandardProperties(p);
        // Values that are not plain numbers still set something: HEIGHT 12px gives 0 and YPOS true
        // gives 1.
        assertEquals(new Rectangle(-3, 1, 640, 0), w.getBounds());
    }

    @Test
    void draggingTheLeftEdgeFollowsThePointer() {
        var w = new BalfWindow("Edge", 0, Color.BLUE, Color.CYAN, Color.WHITE);
        w.initialise();
        w.setBounds(100, 100, 400, 300);
        // With the west-resize cursor set, presses and drags on the pane resize from the left
        // edge.
        w.setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
        Container pane = w.getContentPane();
        // x in the pane, which moves with the frame, then x on screen
        for (int[] e : new int[][] {{MouseEvent.MOUSE_PRESSED, 3, 103}, {MouseEvent.MOUSE_DRAGGED, -7, 93},
                {MouseEvent.MOUSE_DRAGGED, 3, 93}}) {
            // Pressing at screen x 103 and dragging to 93 moves the left edge 10 left and widens
            // the window by 10, to x 90 and width 410. The third event repeats screen x 93 with a
            // different pane x and changes nothing, so the resize follows screen coordinates.
            pane.dispatchEvent(new MouseEvent(pane, e[0], 0, 0, e[1], 50, e[2], 150, 1, false, MouseEvent.BUTTON1));
        }
        assertEquals(new Rectangle(90, 100, 410, 300), w.getBounds());
    }
}
