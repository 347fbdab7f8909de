/*
 * Draws a button as a rounded rectangle with its own fill and one-pixel outline in place of the
 * look-and-feel border, then lets JButton paint the label and icon on top. A mouse listener keeps
 * the hovered flag current and repaints. On each paint, paintComponent reads that flag together
 * with focus, the manager's darkMode state and the allowDarkMode and jbButtons flags to pick its
 * colours. A listener registered with the shared BalfLafManager resets the foreground whenever the
 * mode changes. Once disableDarkMode is called, both that listener and the painting stay on the
 * light colours.
 */
package solnotra.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.JButton;
import javax.swing.border.EmptyBorder;

public class BalfRoundedButton extends JButton {

    /**
     * Corner arc in pixels, used for both arc width and arc height. The value -1 makes the arc
     * equal to the current height, so the ends become full semicircles.
     */
    int rounding;
    private boolean hovered = false;
    /**
     * When true, hovering paints a diagonal two-colour gradient band around an inner fill, in
     * place of a flat fill with a thin outline.
     */
    private boolean jbButtons = false;
    /**
     * Cleared only by disableDarkMode. While it is false, every dark-mode branch below falls back
     * to the light colours.
     */
    private boolean allowDarkMode = true;

    public BalfRoundedButton(String text, int rounding) {
        super();

        this.setText(text);
        this.rounding = rounding;

        // The preferred size is assigned only when none is reported, so an existing preferred size
        // is left as it is.
        setMinimumSize(new Dimension(200, 140));
        if(getPreferredSize()==null) {
            setPreferredSize(new Dimension(200, 140));
        }

        setFocusPainted(false);
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        // Opaque, content-area and border painting are turned off so only the rounded shape drawn
        // in paintComponent shows. The empty border still gives 12 by 20 pixels of padding around
        // the text.
        setOpaque(false);
        setContentAreaFilled(false);
        setBorderPainted(false);
        setBorder(new EmptyBorder(12, 20, 12, 20));
        setForeground(Color.BLACK);

        // Hover is tracked here rather than through the button model, and each change forces a
        // repaint so the fill and border update at once.
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                super.mouseEntered(e);
                hovered = true;
                repaint();
            }

            @Override
            public void mouseExited(MouseEvent e) {
                super.mouseExited(e);
                hovered = false;
                repaint();
            }
        });

        // Runs on every mode change reported by the manager. The foreground is first reset to
        // black, and it is replaced with the manager's dark foreground only when the new state is
        // dark and dark mode is still allowed.
        BalfLafManager.getInstance().addListener(e -> {

            if(allowDarkMode) {
                setForeground(Color.BLACK);
                if (e) {
                    setForeground(BalfLafManager.getInstance().getDarkColorForeground());
                }
            }
            else{
                setForeground(Color.BLACK);
            }
            repaint();
        });
    }
    /**
     * Nothing sets allowDarkMode back to true, so the text stays black through later mode changes.
     */
    public void disableDarkMode(){
        allowDarkMode = false;
        setForeground(Color.BLACK);
        repaint();
    }

    /**
     * The flag is only stored and takes effect at the next paint, since no repaint is requested
     * here.
     */
    public void useJBStyle(boolean s){
        jbButtons = s;
    }

    /**
     * Works on a copy of the graphics context so the hints and stroke set here do not carry over
     * to the caller's context. The copy is disposed at the end.
     */
    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        Graphics2D g2 = (Graphics2D) g.create();

        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);

        int arcWidth;
        int arcHeight;

        // Example: with rounding -1 and a 40 pixel tall button, the arc is 40 by 40 and the ends
        // are fully rounded. Any other value is used as given.
        if (rounding == -1) {
            arcWidth = getHeight();
            arcHeight = getHeight();
        }
        else {
            arcWidth = rounding;
            arcHeight = rounding;
        }

        // The one-pixel inset keeps the one-pixel outline inside the component bounds, so its
        // right and bottom edges are not clipped.
        int inset = 1;

        int width = getWidth();
        int height = getHeight();

        // Hover overrides the base colour. In both cases the dark variant wins when the manager is
        // in dark mode and this button allows it.
        Color fillColor = Color.WHITE;
        if(BalfLafManager.getInstance().darkMode && allowDarkMode){
            fillColor = BalfLafManager.getInstance().getDarkColorComponentBackground();
        }
        if (hovered) {
            fillColor = new Color(235, 235, 235);
            if(BalfLafManager.getInstance().darkMode && allowDarkMode){
                fillColor = BalfLafManager.getInstance().getDarkColorComponentBackground().darker();
            }
        }

        if (!jbButtons) {
            g2.setColor(fillColor);
        }

        else {
            // In the alternate style with hover, the whole shape is first filled with a gradient
            // from the top-left corner to the bottom-right. The inner fill drawn later leaves only
            // a band of that gradient visible.
            if(hovered) {
                Point2D start = new Point2D.Float(0, 0);
                Point2D end = new Point2D.Float(getWidth(), getHeight());
                float[] dist = { 0.0f, 1.0f };
                Color[] colors = { new Color(0xFFA600), new Color(0xCC0FD8) };

                LinearGradientPaint p = new LinearGradientPaint(start, end, dist, colors);
                g2.setPaint(p);
            }
            else{
                g2.setColor(fillColor);
            }
        }

        g2.fillRoundRect(inset, inset, width - inset * 2, height - inset * 2, arcWidth, arcHeight);

        // The border colour is chosen in rising priority: default, then focus, then hover. A
        // focused button under the mouse therefore shows the hover colour.
        Color borderColor = new Color(220, 220, 220);

        if(BalfLafManager.getInstance().darkMode && allowDarkMode){
            borderColor = new Color(19, 23, 43);
        }

        if (hasFocus()) {
            borderColor = new Color(255,128,0);

            if(BalfLafManager.getInstance().darkMode && allowDarkMode){
                borderColor = new Color(0x2E0D50);
            }
        }

        if(hovered){
            borderColor = new Color(200,200,200);
            if(BalfLafManager.getInstance().darkMode && allowDarkMode){
                borderColor = new Color(17, 31, 64);
            }
        }

        g2.setColor(borderColor);
        g2.setStroke(new BasicStroke(1f));

        if(!jbButtons) {
            g2.drawRoundRect(inset, inset, width - inset * 2, height - inset * 2, arcWidth, arcHeight);
        }
        else{
            // In the alternate style no outline is drawn. The fill colour is painted again over an
            // area shrunk by 3 more pixels per side, so the first fill shows as a 3 pixel band.
            // For a 200 by 140 button, the inner area is 192 by 132 at offset 4.
            g2.setColor(fillColor);

            int borderThickness = 3;

            int innerX = inset + borderThickness;
            int innerY = inset + borderThickness;
            int innerWidth = width - (inset + borderThickness) * 2;
            int innerHeight = height - (inset + borderThickness) * 2;

            g2.fillRoundRect(innerX, innerY, innerWidth, innerHeight, arcWidth, arcHeight);
        }

        super.paintComponent(g);  // Finally, paint the text and icon

        g2.dispose();
    }
}
