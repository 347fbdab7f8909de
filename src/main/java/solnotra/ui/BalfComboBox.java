package solnotra.ui;

import java.awt.Color;

import javax.swing.JComboBox;

/**
 * A drop-down list of text items whose colours follow the manager's dark mode: the dark input
 * background and foreground when it is on, and the combo box's own colours when it is off.
 */
public class BalfComboBox extends JComboBox<String> {

    /**
     * Lists the items in the given order, with the first one selected.
     *
     * @param items the items to choose from
     */
    public BalfComboBox(String[] items) {
        super(items);
        Color background = getBackground();
        Color foreground = getForeground();

        BalfLafManager.getInstance().addListener(e -> {
            setBackground(e ? BalfLafManager.getInstance().getDarkColorInputBackground() : background);
            setForeground(e ? BalfLafManager.getInstance().getDarkColorForeground() : foreground);
        });
    }
}
