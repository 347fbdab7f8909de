/*
 * Switches this panel's background between the colour it had when built and a dark colour, each
 * time the shared look-and-feel manager reports a dark-mode change. Both constructors record that
 * starting background and register the same listener.
 */
package solnotra.ui;

import java.awt.Color;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 *
 * BalfPanel
 *
 * Balf customised panel.
 *
 */
public class BalfPanel extends JPanel{

  Color orgBackground;
  Color darkColour = BalfLafManager.getInstance().getDarkColorBackground().brighter();

  public BalfPanel(){
    super();
    orgBackground = super.getBackground();

    BalfLafManager.getInstance().addListener((darkMode) -> {

      if (darkMode) {
        //Enable dark mode
        enableDarkMode();
      } else {
        //Disable dark mode
        disableDarkMode();
      }

    });

  }

  public BalfPanel(LayoutManager lm){
    super(lm);
    orgBackground = super.getBackground();

    BalfLafManager.getInstance().addListener((darkMode) -> {

      if (darkMode) {
        //Enable dark mode
        enableDarkMode();
      } else {
        //Disable dark mode
        disableDarkMode();
      }

    });
  }

  /**
   * Takes effect only at the next switch into dark mode; an already dark panel keeps its current
   * background.
   */
  public void setDarkColour(Color colour){
    darkColour = colour;
  }

  private void enableDarkMode() {
    this.setBackground(darkColour);
  }

  private void disableDarkMode() {
    this.setBackground(orgBackground);
  }

}
