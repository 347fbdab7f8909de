/*
 * A singleton that holds the application-wide dark-mode flag and dark palette and notifies
 * registered listeners. addListener calls the new listener at once with the current flag, so
 * components set themselves up as they register. toggleDarkMode stores the flag and then calls
 * each listener in the order it was added. The colour setters only store values and notify no one;
 * components see them on their next paint or toggle.
 */
package solnotra.ui;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.UIManager;

public class BalfLafManager extends UIManager.LookAndFeelInfo {

    private BalfLafManager() {
        super("BalfLafManager", "balflaf");
    }

    public interface DarkModeListener {
        void onDarkModeChanged(boolean enabled);
    }

    boolean darkMode = false;

    private Color darkColorForeground = Color.WHITE;
    private Color darkColorBackground = new Color(21, 21, 21);
    private Color darkColorComponentBackground = new Color(60, 60, 60);
    private Color darkColorInputBackground = Color.DARK_GRAY;

    private Color darkColorMenuHoverBackground = new Color(120, 120, 120);

    static BalfLafManager instance;

    /**
     * Created lazily on the first call and reused after that.
     */
    public static BalfLafManager getInstance() {
        if (instance == null) {
            instance = new BalfLafManager();
        }
        return instance;
    }

    /**
     * Held strongly: a registered component stays referenced until removeListener is passed the
     * same listener object.
     */
    private final List<DarkModeListener> listeners = new ArrayList<>();

    public void addListener(DarkModeListener listener) {
        listeners.add(listener);
        // Called right away with the current flag, so a listener never waits for the next toggle.
        listener.onDarkModeChanged(darkMode);
    }

    public void removeListener(DarkModeListener listener) {
        listeners.remove(listener);
    }

    public void toggleDarkMode(boolean enabled) {
        darkMode = enabled;
        // A listener that adds or removes listeners during this loop makes the ArrayList iterator
        // throw ConcurrentModificationException.
        for (DarkModeListener l : listeners) {
            l.onDarkModeChanged(enabled);
        }
    }


    public void setDarkColorForeground(Color c) {
        darkColorForeground = c;
    }

    public void setDarkColorBackground(Color c) {
        darkColorBackground = c;
    }

    public void setDarkColorInputBackground(Color c) {
        darkColorInputBackground = c;
    }

    public void setDarkColorComponentBackground(Color c) {
        darkColorComponentBackground = c;
    }

    public void setDarkColorMenuHoverBackground(Color c) {
        darkColorMenuHoverBackground = c;
    }

    public Color getDarkColorForeground() {
        return darkColorForeground;
    }

    public Color getDarkColorBackground() {
        return darkColorBackground;
    }

    public Color getDarkColorInputBackground() {
        return darkColorInputBackground;
    }

    public Color getDarkColorComponentBackground() {
        return darkColorComponentBackground;
    }

    public Color getDarkColorMenuHoverBackground() {
        return darkColorMenuHoverBackground;
    }

    public boolean isDarkModeEnabled(){
        return this.darkMode;
    }

}
