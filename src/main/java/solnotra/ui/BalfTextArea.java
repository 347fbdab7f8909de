/*
 * Shows read-only, transparent text whose colour switches between the manager's dark foreground
 * and the colour given at construction. setEditable is overridden to do nothing, so later calls
 * cannot make the text editable. The constructor uses super.setEditable to bypass this override.
 */
package solnotra.ui;

import java.awt.Color;

import javax.swing.JTextArea;

public class BalfTextArea extends JTextArea {

    Color foreground;

    public BalfTextArea(String text, Color foreground) {
        super(text);
        this.foreground = foreground;
        setOpaque(false);
        setForeground(foreground);
        super.setEditable(false);

        BalfLafManager.getInstance().addListener(e -> {
            if(e){
                setForeground(BalfLafManager.getInstance().getDarkColorForeground());
            }
            else{
                setForeground(foreground);
            }
        });
    }

    @Override
    public void setEditable(boolean editable) {
        // The text area always stays read-only
    }
}
