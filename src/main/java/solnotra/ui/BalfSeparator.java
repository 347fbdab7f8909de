package solnotra.ui;

import javax.swing.JComponent;

public class BalfSeparator extends JComponent {
    public BalfSeparator(int width, int height) {
        throw new UnsupportedOperationException("not yet");
    }
}
