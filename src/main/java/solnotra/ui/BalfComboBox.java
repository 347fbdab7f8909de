package solnotra.ui;

import javax.swing.JComboBox;

public class BalfComboBox extends JComboBox<String> {
    public BalfComboBox(String[] items) {
        throw new UnsupportedOperationException("not yet");
    }
}
