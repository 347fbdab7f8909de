/*
 * Drives the demo window on a real screen. main must dispose of the splash before the demo frame
 * appears with its title, title bar, menu search box, three-item combo box, footer label and dark
 * mode on. The title bar's about, maximise and close controls must all be wired. The helpers find,
 * showing and click come from BalfWindowTest.
 */
package solnotra;

import static org.junit.jupiter.api.Assertions.*;
import static solnotra.ui.BalfWindowTest.*;

import java.awt.*;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.Arrays;
import javax.swing.*;
import org.junit.jupiter.api.Test;
import solnotra.ui.*;

class UIDemoTest {

    static {
        MouseEvent.getMouseModifiersText(0); // as in BalfWindowTest
    }

    @Test
    void mainShowsSplashThenDemoWindow() throws Exception {
        UIDemo.main(new String[0]);
        UIDemo demo = showing(UIDemo.class);
        try {
            // isDisplayable is false only once a window is disposed, so a splash that is merely
            // hidden would fail here.
            assertTrue(Arrays.stream(Window.getWindows())
                    .noneMatch(w -> w instanceof BalfSplashScreen && w.isDisplayable()));
            assertEquals("UI test", demo.getTitle());
            assertEquals("Alex", demo.getTitleBar().getLabelText());
            assertTrue(find(demo.getTitleBar(), BalfTitleBar.rightPanelButton.class).get(0).isShowing());
            assertTrue(find(demo.getMenu(), BalfSearchBox.class).get(0).isShowing());
            assertEquals(3, find(demo.getContentPane(), BalfComboBox.class).get(0).getItemCount());
            assertTrue(find(demo.getFooter(), JLabel.class).stream()
                    .anyMatch(l -> l.getText().equals("Copyright Alex Morgan") && l.isShowing()));
            assertTrue(BalfLafManager.getInstance().isDarkModeEnabled());
        } finally {
            demo.dispose();
        }
    }

    @Test
    void aboutMaximiseAndCloseButtonsAreWired() throws Exception {
        var demo = new UIDemo() {
            int state; // kept here, as Xvfb with no window manager keeps no maximised state

            @Override
            public void setExtendedState(int s) {
                state = s;
            }

            @Override
            public int getExtendedState() {
                return state;
            }
        };
        demo.setVisible(true);
        try {
            BalfRoundedButton about = find(demo.getContentPane(), BalfRoundedButton.class).get(0);
            // The click is queued with invokeLater rather than run with invokeAndWait, which
            // leaves the test thread free to wait for the dialog while the event thread handles
            // the click.
            SwingUtilities.invokeLater(() -> about.dispatchEvent(new MouseEvent(
                    about, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
            JDialog dlg = showing(JDialog.class);
            assertEquals("About ZPE", dlg.getTitle());
            assertEquals("ZPE & YASS", find(dlg.getContentPane(), BalfLabel.class).get(0).getText());
            SwingUtilities.invokeAndWait(dlg::dispose);

            JButton max = find(demo.getTitleBar(), BalfTitleBar.WindowControlButton.class).get(1);
            Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
            // The first click sets MAXIMIZED_BOTH and moves the frame to the usable screen bounds,
            // and the empty invokeAndWait lets queued resizing finish before the bounds are
            // compared.
            click(max, MouseEvent.BUTTON1, 1);
            assertEquals(Frame.MAXIMIZED_BOTH, demo.getExtendedState());
            assertEquals(screen.getLocation(), demo.getLocation());
            SwingUtilities.invokeAndWait(() -> { });
            assertEquals(screen, demo.getBounds());
            click(max, MouseEvent.BUTTON1, 1);
            assertEquals(Frame.NORMAL, demo.getExtendedState());
            // The second click restores an 800 by 600 frame centred in those bounds; for a usable
            // area of 1920 by 1080 at 0,0, that frame sits at x 560, y 240.
            assertEquals(new Rectangle(screen.x + (screen.width - 800) / 2,
                    screen.y + (screen.height - 600) / 2, 800, 600), demo.getBounds());

            // The close listener is private, so reflection checks only that the title bar holds
            // one.
            Field close = BalfTitleBar.class.getDeclaredField("closeListener");
            close.setAccessible(true);
            assertNotNull(close.get(demo.getTitleBar()));
        } finally {
            demo.dispose();
        }
    }
}
