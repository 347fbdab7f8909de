/*
 * Creates a dialog with zero insets whose foreground and background follow the manager's dark-mode
 * callbacks: the manager's dark colours when the state is true, and black text on the system
 * window colour when it is false. The dialog is packed once in the constructor, before any content
 * is added to it.
 */
package solnotra.ui;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.JDialog;

public class BalfStyledDialog extends JDialog {

    public BalfStyledDialog(Frame owner){
        super(owner);

        BalfLafManager.getInstance().addListener(e -> {

            if(e){
                setForeground(BalfLafManager.getInstance().getDarkColorForeground());
                setBackground(BalfLafManager.getInstance().getDarkColorComponentBackground());
                getContentPane().setBackground(BalfLafManager.getInstance().getDarkColorComponentBackground());
            }
            else{

                setForeground(Color.BLACK);
                setBackground(SystemColor.window);
                getContentPane().setBackground(SystemColor.window);
            }

        });

        pack();
    }

    @Override
    public Insets getInsets() {
        return new Insets(0, 0, 0, 0);
    }
}
