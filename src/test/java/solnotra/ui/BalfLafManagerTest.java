/*
 * Exercises the shared dark-mode manager. Listeners registered on it hear the current state at
 * once and then every toggle. The library's components switch between their own light colours and
 * the manager's dark palette in step with it. Both the colours components report and, through
 * BalfWindowTest.pixel, the colours they actually paint are checked. The manager is a single
 * shared instance, so each test first forces light mode to start from a known state.
 */
package solnotra.ui;

import static org.junit.jupiter.api.Assertions.*;
import static solnotra.ui.BalfWindowTest.pixel;

import java.awt.*;
import java.util.List;
import java.util.*;
import javax.swing.JFrame;
import org.junit.jupiter.api.Test;

class BalfLafManagerTest {

    /**
     * One instance for the whole process, so state set by one test carries into the next unless
     * reset.
     */
    final BalfLafManager m = BalfLafManager.getInstance();

    @Test
    void listenersHearTheStateAtOnceAndOnEveryToggle() {
        // Starting in light mode makes the first value a new listener hears known: false.
        m.toggleDarkMode(false);
        List<Boolean> heard = new ArrayList<>();
        BalfLafManager.DarkModeListener l = heard::add;
        m.addListener(l);
        m.toggleDarkMode(true);
        // A toggle to the state already set still notifies, which is why true appears twice in the
        // expected list.
        m.toggleDarkMode(true);
        m.removeListener(l);
        // The listener was removed, so this false never reaches it and the list ends at three
        // entries.
        m.toggleDarkMode(false);
        assertEquals(List.of(false, true, true), heard);
    }

    @Test
    void componentsFollowDarkMode() {
        m.toggleDarkMode(false);
        var label = new BalfLabel("l", Color.BLUE);
        var area = new BalfTextArea("t", Color.BLUE);
        var panel = new BalfPanel();
        var combo = new BalfComboBox(new String[] {"a"});
        var scroll = new BalfScrollbar();
        var dialog = new BalfStyledDialog(null);
        var button = new BalfRoundedButton("b", 10);
        var lightOnly = new BalfRoundedButton("c", 10);
        // This button opts out of dark mode, so its foreground stays black after the toggle.
        lightOnly.disableDarkMode();
        var footer = new BalfFooter("f", Color.BLUE, Color.WHITE);
        var menu = new BalfMenuBar(Color.BLUE, Color.BLUE, Color.WHITE, Color.GRAY, Color.BLACK);
        var bar = new BalfTitleBar(new JFrame(""), 0, Color.BLUE, Color.BLUE);
        footer.setSize(100, 20);
        button.setSize(100, 40);
        menu.setSize(100, 20);
        bar.setSize(100, 40);
        Color panelLight = panel.getBackground(), comboLight = combo.getBackground();
        Color viewLight = scroll.getViewport().getBackground();
        // The painted colour is read from an off-screen image; in light mode the footer paints the
        // blue it was given.
        assertEquals(Color.BLUE, pixel(footer, 5, 5, footer::paintComponent));

        m.toggleDarkMode(true);
        Color darkBg = m.getDarkColorBackground();
        assertEquals(Color.WHITE, label.getForeground());
        assertEquals(m.getDarkColorForeground(), area.getForeground());
        // A panel's dark background is the manager's background made brighter, not the background
        // itself.
        assertEquals(darkBg.brighter(), panel.getBackground());
        assertEquals(m.getDarkColorInputBackground(), combo.getBackground());
        assertEquals(m.getDarkColorForeground(), combo.getForeground());
        assertEquals(m.getDarkColorComponentBackground(), scroll.getViewport().getBackground());
        assertEquals(m.getDarkColorComponentBackground(), dialog.getContentPane().getBackground());
        assertEquals(m.getDarkColorForeground(), button.getForeground());
        assertEquals(Color.BLACK, lightOnly.getForeground());
        assertEquals(darkBg, pixel(footer, 5, 5, footer::paintComponent));
        assertEquals(m.getDarkColorComponentBackground(), pixel(button, 50, 5, button::paintComponent));
        assertEquals(darkBg, pixel(menu, 5, 5, menu::paintComponent));
        assertEquals(darkBg, pixel(bar, 5, 35, bar::paintComponent));

        // Switching back restores the light colours captured before the toggle, and sets the
        // dialog's content pane to the system window colour.
        m.toggleDarkMode(false);
        assertEquals(Color.BLUE, label.getForeground());
        assertEquals(Color.BLUE, area.getForeground());
        assertEquals(panelLight, panel.getBackground());
        assertEquals(comboLight, combo.getBackground());
        assertEquals(viewLight, scroll.getViewport().getBackground());
        assertEquals(SystemColor.window, dialog.getContentPane().getBackground());
        assertEquals(Color.BLACK, button.getForeground());
        assertEquals(Color.BLUE, pixel(menu, 5, 5, menu::paintComponent));
        assertEquals(Color.BLUE, pixel(bar, 5, 35, bar::paintComponent));
    }
}
