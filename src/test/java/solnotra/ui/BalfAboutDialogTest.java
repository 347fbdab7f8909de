/*
 * Lays out the about dialog's content and checks that the title sits above the message, which sits
 * above the panel holding the extra button. That panel must be a direct child of the content, and
 * a null button must add no button.
 */
package solnotra.ui;

import static org.junit.jupiter.api.Assertions.*;
import static solnotra.ui.BalfWindowTest.find;

import java.awt.Container;
import javax.swing.*;
import org.junit.jupiter.api.Test;

class BalfAboutDialogTest {

    @Test
    void contentStacksTitleMessageAndAnyButton() {
        var visit = new JButton("Visit");
        Container content = new BalfAboutDialog("ZPE & YASS", "line 1\nline 2", visit).getContentPane();
        // Sizing to the preferred size and calling doLayout gives the components real positions
        // without showing a window.
        content.setSize(content.getPreferredSize());
        content.doLayout();
        BalfLabel title = find(content, BalfLabel.class).get(0);
        BalfTextArea message = find(content, BalfTextArea.class).get(0);
        assertEquals("ZPE & YASS", title.getText());
        assertTrue(title.getY() < message.getY() && message.getY() < visit.getParent().getY());
        assertSame(content, visit.getParent().getParent());

        assertTrue(find(new BalfAboutDialog("T", "M", null).getContentPane(), JButton.class).isEmpty());
    }
}
