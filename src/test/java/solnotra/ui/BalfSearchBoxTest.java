/*
 * Drives a search box holding three suggestions. Typed text is trimmed and matched without regard
 * to case to fill a popup list, and arrow keys move the selection within the list's bounds. Enter,
 * or a click on the list, reports the chosen suggestion's second field to suggestion listeners.
 * Enter with no popup instead reports the raw text to key-press listeners.
 */
package solnotra.ui;

import static org.junit.jupiter.api.Assertions.*;
import static solnotra.ui.BalfWindowTest.click;

import java.awt.event.*;
import java.util.*;
import javax.swing.*;
import org.junit.jupiter.api.Test;

class BalfSearchBoxTest {

    static {
        MouseEvent.getMouseModifiersText(0); // as in BalfWindowTest
    }

    final BalfSearchBox box = new BalfSearchBox(10);
    final List<String> chosen = new ArrayList<>(), typed = new ArrayList<>();

    BalfSearchBoxTest() {
        box.addSuggestion(new BalfSearchBox.SearchSuggestion("Java", "Java language"));
        box.addSuggestion(new BalfSearchBox.SearchSuggestion("JavaScript", "JS"));
        box.addSuggestion(new BalfSearchBox.SearchSuggestion("Python", "Py"));
        box.addSearchSuggestionListener(chosen::add);
        box.addKeyPressListener(typed::add);
    }

    /**
     * The text is set on the event thread and the call waits, so the popup has settled before the
     * next assertion.
     */
    void type(String text) throws Exception {
        SwingUtilities.invokeAndWait(() -> box.setText(text));
    }

    /**
     * Calls the box's first key listener directly with a synthetic key release on the event
     * thread, instead of posting a real key event.
     */
    void key(int code) throws Exception {
        var e = new KeyEvent(box, KeyEvent.KEY_RELEASED, 0, 0, code, KeyEvent.CHAR_UNDEFINED);
        SwingUtilities.invokeAndWait(() -> box.getKeyListeners()[0].keyReleased(e));
    }

    @Test
    void suggestionsFilterAndReportTheChoice() throws Exception {
        var frame = new JFrame();
        frame.add(box);
        frame.pack();
        frame.setVisible(true);
        try {
            BalfWindowTest.waitFor(box::isShowing);
            type(" zz ");
            // No suggestion contains zz, so the popup stays hidden and the following Enter goes to
            // key-press listeners.
            assertFalse(box.suggestionPopup.isVisible());
            key(KeyEvent.VK_ENTER);
            assertEquals(List.of(" zz "), typed);

            type(" JA ");
            assertTrue(box.suggestionPopup.isVisible());
            assertEquals(2, box.suggestionList.getModel().getSize());
            assertEquals("JS", box.suggestionList.getModel().getElementAt(1));
            // The first match is selected as soon as the list fills.
            assertEquals(0, box.suggestionList.getSelectedIndex());
            key(KeyEvent.VK_DOWN);
            key(KeyEvent.VK_DOWN);
            // Two downs stop at the last index and two ups stop at the first, so the selection is
            // clamped rather than wrapping.
            assertEquals(1, box.suggestionList.getSelectedIndex());
            key(KeyEvent.VK_UP);
            key(KeyEvent.VK_UP);
            assertEquals(0, box.suggestionList.getSelectedIndex());
            // Enter with the popup open picks the selected suggestion and does not reach key-press
            // listeners.
            key(KeyEvent.VK_ENTER);
            box.suggestionList.setSelectedIndex(1);
            // A single left click on the list reports the second suggestion and closes the popup.
            click(box.suggestionList, MouseEvent.BUTTON1, 1);
            assertEquals(List.of("Java language", "JS"), chosen);
            assertFalse(box.suggestionPopup.isVisible());
            assertEquals(List.of(" zz "), typed);
            type("jaz");
            // jaz matches nothing, so Enter reaches only the key-press listeners.
            key(KeyEvent.VK_ENTER);
            assertEquals(List.of("Java language", "JS"), chosen);
            assertEquals(List.of(" zz ", "jaz"), typed);
        } finally {
            frame.dispose();
        }
    }
}
