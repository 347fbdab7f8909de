package solnotra.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * An About dialog whose content pane shows a bold title above a read-only message and, when one is
 * given, a button below it. The content pane may be shown on its own, for example as the message
 * of a JOptionPane.
 */
public class BalfAboutDialog extends BalfStyledDialog {

    /**
     * Builds the content; the text turns white and the background dark while dark mode is on.
     *
     * @param title   the heading shown at the top
     * @param message the text shown below the heading; new lines start new lines
     * @param button  a button shown at the bottom, or null for none
     */
    public BalfAboutDialog(String title, String message, JButton button) {
        super(null);
        JPanel content = (JPanel) getContentPane();
        content.setLayout(new BorderLayout(0, 10));
        content.setBorder(new EmptyBorder(10, 10, 10, 10));

        BalfLabel titleLabel = new BalfLabel(title, Color.BLACK);
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD, 18f));
        content.add(titleLabel, BorderLayout.NORTH);
        content.add(new BalfTextArea(message, Color.BLACK), BorderLayout.CENTER);

        if (button != null) {
            JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
            buttonPanel.setOpaque(false);
            buttonPanel.add(button);
            content.add(buttonPanel, BorderLayout.SOUTH);
        }
    }
}
