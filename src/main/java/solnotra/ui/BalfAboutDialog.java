package solnotra.ui;

import javax.swing.JButton;

public class BalfAboutDialog extends BalfStyledDialog {
    public BalfAboutDialog(String title, String message, JButton button) {
        super(null);
        throw new UnsupportedOperationException("not yet");
    }
}
