/*
 * Checks that showFor shows the splash screen, fires its window-opened event once and disposes it
 * before returning. Its loading label keeps cycling from one to three dots and back to none.
 */
package solnotra.ui;

import static org.junit.jupiter.api.Assertions.*;
import static solnotra.ui.BalfWindowTest.waitFor;

import java.awt.Color;
import java.awt.event.*;
import javax.swing.*;
import org.junit.jupiter.api.Test;

class BalfSplashScreenTest {

    @Test
    void showForShowsThenDisposesWhileTheDotsCycle() throws Exception {
        var s = new BalfSplashScreen("App", "App", "(c)", "Loading", null, Color.BLUE, null);
        int[] opened = {0};
        s.addWindowListener(new WindowAdapter() {
            @Override
            public void windowOpened(WindowEvent e) {
                opened[0]++;
            }
        });
        s.showFor(300);
        // An empty event-thread task flushes queued window events so the opened count can be read.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(1, opened[0]);
        assertFalse(s.isDisplayable());

        waitFor(() -> s.loading.getText().equals("Loading."));
        // Each step is worked out from the label's current text, so setting the text by hand moves
        // the cycle to the step after it.
        SwingUtilities.invokeAndWait(() -> s.loading.setText("Loading..."));
        waitFor(() -> s.loading.getText().equals("Loading"));
        SwingUtilities.invokeAndWait(() -> s.loading.setText("Loading.."));
        waitFor(() -> s.loading.getText().equals("Loading..."));
    }
}
