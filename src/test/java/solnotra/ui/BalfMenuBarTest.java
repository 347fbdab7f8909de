/*
 * Tests the custom menu bar and its Menu, MenuItem, CheckBoxMenuItem and Separator types.
 * Converting the bar gives a standard Swing JMenuBar whose items still drive the originals and
 * follow later changes to them. Further checks cover hover colours derived from the bar's colours,
 * where the search box lands, recolouring, and item text in dark mode.
 */
package solnotra.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.*;
import java.util.List;
import java.util.*;
import javax.swing.*;
import org.junit.jupiter.api.Test;

class BalfMenuBarTest {

    /**
     * The colours go in as passed; the fourth, gray, is the one the hover colour is derived from.
     */
    final BalfMenuBar bar = new BalfMenuBar(Color.BLUE, Color.CYAN, Color.WHITE, Color.GRAY, Color.BLACK);

    @Test
    void toJMenuBarCopiesMenusAndStaysLinked() {
        var file = new BalfMenuBar.Menu("File", bar);
        bar.add(file);
        List<String> opened = new ArrayList<>();
        var open = new BalfMenuBar.MenuItem("Open", bar);
        open.addActionListener(e -> opened.add("open"));
        file.add(open);
        file.add(new BalfMenuBar.Separator(bar));
        var wrap = new BalfMenuBar.CheckBoxMenuItem("Wrap", bar);
        wrap.setSelected(true);
        file.add(wrap);
        var recent = new BalfMenuBar.Menu("Recent", bar);
        file.add(recent);
        recent.add(new BalfMenuBar.MenuItem("a.yas", bar));
        // The search box is added, but getMenuCount below is 1, so the search box does not count
        // as a menu in the conversion.
        bar.addSearchBox();

        JMenuBar converted = bar.toJMenuBar();
        assertEquals(1, converted.getMenuCount());
        JMenu jFile = converted.getMenu(0);
        // The four entries are the item, the separator, the check box and the nested Recent menu,
        // in insertion order.
        assertEquals(4, jFile.getMenuComponentCount());
        JMenuItem jOpen = (JMenuItem) jFile.getMenuComponent(0);
        // Clicking the Swing copy runs the listener attached to the original item.
        jOpen.doClick();
        assertEquals(List.of("open"), opened);
        assertInstanceOf(JSeparator.class, jFile.getMenuComponent(1));
        JCheckBoxMenuItem jWrap = (JCheckBoxMenuItem) jFile.getMenuComponent(2);
        assertTrue(jWrap.isSelected());
        // Toggling the copy clears the original's selection, so the two share one selected state.
        jWrap.doClick();
        assertFalse(wrap.isSelected());
        assertEquals("a.yas", ((JMenu) jFile.getMenuComponent(3)).getItem(0).getText());

        // Changes to the original menu after conversion show in the copy, including an item added
        // as plain text, which becomes the fifth entry.
        file.setText("Files");
        file.add("Close");
        assertEquals("Files", jFile.getText());
        assertEquals(5, jFile.getMenuComponentCount());
        assertEquals("Close", jFile.getItem(4).getText());
    }

    @Test
    void hoverColoursSearchBoxAndColourChanges() {
        // A dark fourth colour gives a hover colour brightened twice; a white one gives it
        // darkened twice.
        assertEquals(Color.GRAY.brighter().brighter(), bar.hoverColor);
        var light = new BalfMenuBar(Color.BLUE, Color.CYAN, Color.WHITE, Color.WHITE, Color.BLACK);
        assertEquals(Color.WHITE.darker().darker(), light.hoverColor);

        var top = new BalfMenuBar.Menu("Top", bar);
        bar.add(top);
        var sub = new BalfMenuBar.Menu("Sub", bar);
        top.add(sub);
        top.getModel().setRollover(true);
        sub.getModel().setRollover(true);
        // Under rollover a top-level menu takes the third colour, white, while a nested menu takes
        // the fifth, black.
        assertEquals(Color.WHITE, top.getForeground());
        assertEquals(Color.BLACK, sub.getForeground());

        BalfSearchBox box = bar.addSearchBox();
        Component[] parts = bar.getComponents();
        // The search box is second to last; the last component is a 10 by 30 filler placed after
        // it.
        assertSame(box, parts[parts.length - 2]);
        assertEquals(new Dimension(10, 30), parts[parts.length - 1].getPreferredSize());

        bar.setColours(Color.RED, Color.ORANGE, Color.YELLOW);
        // With rollover still on, the top menu now shows the third colour passed to setColours.
        assertEquals(Color.YELLOW, top.getForeground());
    }

    @Test
    void toJMenuBarKeepsItemsAddedAsTextOrPlainSwingItems() {
        var file = new BalfMenuBar.Menu("File", bar);
        bar.add(file);
        List<String> saved = new ArrayList<>();
        // add(String) returns the item it creates, so a listener can be attached in the same
        // expression.
        file.add("Save").addActionListener(e -> saved.add("save"));
        // Plain Swing items survive conversion as well as the bar's own types.
        file.add(new JMenuItem("Plain"));
        JMenu jFile = bar.toJMenuBar().getMenu(0);
        assertEquals(2, jFile.getMenuComponentCount());
        jFile.getItem(0).doClick();
        assertEquals(List.of("save"), saved);
        assertEquals("Plain", jFile.getItem(1).getText());
    }

    @Test
    void itemTextStaysWhiteInDarkModeAfterHover() {
        // The manager is shared, so dark mode is switched off again in finally for the tests that
        // follow.
        BalfLafManager.getInstance().toggleDarkMode(true);
        try {
            var dark = new BalfMenuBar(Color.BLUE, Color.CYAN, Color.WHITE, Color.GRAY, Color.BLACK);
            var item = new BalfMenuBar.MenuItem("Open", dark);
            var sub = new BalfMenuBar.Menu("Recent", dark);
            // Hovering and then leaving must leave the text white in dark mode, for plain items
            // and submenus alike.
            for (AbstractButton b : List.of(item, sub)) {
                b.getModel().setRollover(true);
                b.getModel().setRollover(false);
                assertEquals(Color.WHITE, b.getForeground());
            }
        } finally {
            BalfLafManager.getInstance().toggleDarkMode(false);
        }
    }
}
