package solnotra.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Taskbar;
import java.awt.geom.RoundRectangle2D;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.Timer;

public class BalfSplashScreen extends JWindow {

    /**
     * Loading text without dots, from which the timer rebuilds the label each time.
     */
    String loadingText;

    final JLabel loading;

    public BalfSplashScreen(String appName, String name, String copyright, String loadingMessage, ImageIcon logo, Color backgroundColour, ImageIcon appIcon) {

        // Sets process-wide system properties that Java on macOS reads for the application name
        // and appearance. They affect the whole JVM, not just this window.
        System.setProperty("apple.awt.application.name", appName);
        System.setProperty("apple.awt.application.appearance", "system");

        if(appIcon!=null){

            setIconImage(appIcon.getImage());

            // Taskbar access can throw on some platforms. A failure skips only the taskbar icon,
            // since the window icon above is already set.
            try{
                if (Taskbar.isTaskbarSupported()) {
                    Taskbar taskbar = Taskbar.getTaskbar();
                    taskbar.setIconImage(appIcon.getImage());
                }
            }
            catch(Exception e){
                // Taskbar icon is optional on unsupported platforms
            }
        }

        var content = new JPanel();
        content.setBackground(backgroundColour);
        content.setLayout(new BorderLayout(10, 10));

        loadingText = loadingMessage;

        JLabel logoLabel=null;

        if(logo!=null) {
            // The logo is scaled to 64 by 64 whatever its aspect ratio.
            Image scaledImage = logo.getImage().getScaledInstance(64, 64, Image.SCALE_SMOOTH);
            logoLabel = new JLabel(new ImageIcon(scaledImage), SwingConstants.CENTER);
            logoLabel.setHorizontalAlignment(SwingConstants.CENTER);
        }

        JLabel title = new JLabel(name, SwingConstants.CENTER);
        title.setFont(new Font("Segoe UI", Font.BOLD, 26));
        title.setForeground(Color.WHITE);

        loading = new JLabel(loadingMessage, SwingConstants.CENTER);
        loading.setFont(new Font("Segoe UI", Font.PLAIN, 14));
        loading.setForeground(Color.LIGHT_GRAY);

        content.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));

        if(logo!=null) {
            content.add(logoLabel, BorderLayout.NORTH);
        }

        JPanel mainContent = new JPanel(new BorderLayout());

        JLabel copyrightLbl = new JLabel(copyright, SwingConstants.CENTER);
        copyrightLbl.setFont(new Font("Segoe UI", Font.PLAIN, 12));
        copyrightLbl.setForeground(Color.WHITE);
        mainContent.setSize(getWidth(), 50);
        mainContent.setPreferredSize(getSize());

        mainContent.add(title, BorderLayout.NORTH);
        mainContent.add(copyrightLbl, BorderLayout.CENTER);
        mainContent.setOpaque(false);

        content.add(mainContent, BorderLayout.CENTER);
        content.add(loading, BorderLayout.SOUTH);

        setContentPane(content);
        // The window is 350 by 220 and is centred on the screen by passing null. The shape must be
        // set after sizing, because it is built from the current width and height.
        setSize(350, 220);
        setLocationRelativeTo(null);



        // Clips the window to a rounded rectangle with 30 pixel corner arcs.
        setShape(new RoundRectangle2D.Double(0, 0, getWidth(), getHeight(), 30, 30));

        // Cycles the trailing dots of the loading message
        final Timer timer = new Timer(600, (e) -> {

            // Suffixes are checked from longest to shortest, since text ending in three dots also
            // ends in one or two. "Loading" becomes "Loading.", then "Loading..", then
            // "Loading...", and then "Loading" again, every 600 ms.
            if (loading.getText().endsWith("...")) {
                loading.setText(loadingText);
            } else if (loading.getText().endsWith("..")) {
                loading.setText(loadingText + "...");
            } else if (loading.getText().endsWith(".")) {
                loading.setText(loadingText + "..");
            } else {
                loading.setText(loadingText + ".");
            }
        });
        timer.start();
    }

    /**
     * Blocks the calling thread for the whole period. An interrupt ends the wait early and prints
     * the stack trace, and the window is still hidden and disposed.
     */
    public void showFor(int milliseconds) {
        setVisible(true);
        try {
            Thread.sleep(milliseconds);
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }

        setVisible(false);
        dispose();
    }

}
