package solnotra.ui;

import java.awt.Component;

import javax.swing.JScrollPane;

public class BalfScrollbar extends JScrollPane {
    public BalfScrollbar() {
        throw new UnsupportedOperationException("not yet");
    }

    public BalfScrollbar(Component view) {
        throw new UnsupportedOperationException("not yet");
    }
}
