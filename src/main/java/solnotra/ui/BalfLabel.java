/*
 * A label that shows white text while the manager reports dark mode and the given colour
 * otherwise, with the current state applied as soon as it registers.
 */
package solnotra.ui;

import java.awt.Color;

import javax.swing.JLabel;

public class BalfLabel extends JLabel {
    Color foreground;

    public BalfLabel(String text, Color foreground){
        super(text);
        this.foreground = foreground;
        setForeground(foreground);

        BalfLafManager.getInstance().addListener(enabled -> {
            if(enabled){
                setForeground(Color.white);
            }else{
                setForeground(foreground);
            }
        });
    }



}
