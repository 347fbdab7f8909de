/*
 * Builds a demonstration window from the Balf UI components. main shows a splash screen, then
 * creates and shows the window. The constructor sets up the custom title bar, a menu bar with a
 * search box, a centre panel with a combo box and an About button, and a footer. Maximising is
 * done by hand, sizing the window to the default screen less its insets.
 */
package solnotra;

import solnotra.ui.BalfAboutDialog;
import solnotra.ui.BalfComboBox;
import solnotra.ui.BalfContextMenu;
import solnotra.ui.BalfLafManager;
import solnotra.ui.BalfMenuBar;
import solnotra.ui.BalfRoundedButton;
import solnotra.ui.BalfScrollbar;
import solnotra.ui.BalfSplashScreen;
import solnotra.ui.BalfTitleBar;
import solnotra.ui.BalfWindow;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Objects;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

class UIDemo extends BalfWindow {
    private final JFrame _frame;

    /**
     * The default screen's bounds are read once, as the window is built, and maximiseButtonClicked
     * sizes the maximised window from them.
     */
    GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
    GraphicsDevice device = env.getDefaultScreenDevice();
    Rectangle bounds = device.getDefaultConfiguration().getBounds();


    public static void main(String[] args){
       

        BalfSplashScreen ss = new BalfSplashScreen("Demo App", "Demo App", "Copyright Alex Morgan", "Loading Demo App", null, new Color(40, 75, 99), null);
        ss.showFor(1000);


        
        UIDemo demo = new UIDemo();
        demo.setVisible(true);
    }

    public UIDemo(){
        // With DO_NOTHING_ON_CLOSE the standard close action is ignored, and the title bar's close
        // listener below shows a message and then ends the process.
        super("UIDemo", JFrame.DO_NOTHING_ON_CLOSE, new Color(40, 75, 99), new Color(40, 75, 99), Color.WHITE);
        initialise();
        // _frame is this same window, used as the About dialog's owner and as the window that
        // maximiseButtonClicked resizes.
        this._frame = this;
        
        BalfScrollbar sb = new BalfScrollbar();
        this.setTitle("UI test");
        this.setSize(new Dimension(800, 600));
       

        getTitleBar().setLabelText("Alex");
        getTitleBar().setMaximiseButtonListener(event -> maximiseButtonClicked());
        getTitleBar().setCloseListener(event -> {
            JOptionPane.showMessageDialog(null, "Close button clicked!");
            System.exit(0);
        });

        BalfLafManager.getInstance().toggleDarkMode(true);
        
        BalfMenuBar menuBar = new BalfMenuBar(new Color(40, 75, 99), new Color(40, 75, 99), Color.WHITE, Color.green, Color.black);
        BalfMenuBar.Menu file = new BalfMenuBar.Menu("", menuBar);
        BalfMenuBar.MenuItem open = new BalfMenuBar.MenuItem("New", menuBar);
        file.add(open);
        BalfMenuBar.Menu edit = new BalfMenuBar.Menu("", menuBar);
        setMenu(menuBar);
        menuBar.add(file);
        // The edit menu is added inside the file menu, not to the bar, so only file sits at the
        // top level.
        file.add(edit);

        // requireNonNull throws a NullPointerException during construction if the button image is
        // not on the classpath.
        BalfTitleBar.rightPanelButton test = new BalfTitleBar.rightPanelButton(new ImageIcon(Objects.requireNonNull(getClass().getResource("/files/greenMacButton.png"))), new Color(128, 128, 128));
        getTitleBar().addRightButton(test);

        JPanel center = new JPanel(new FlowLayout(FlowLayout.LEFT));
        this.getMenu().addSearchBox();

        BalfRoundedButton about = new BalfRoundedButton("About", 10);
        about.useJBStyle(true);
        add(center, BorderLayout.CENTER);
        String[] items = {"Option 1", "Option 2", "Option 3"};
        center.add(new BalfComboBox(items));
        center.add(about);

        about.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Each click switches dark mode on again before the message is built.
                BalfLafManager.getInstance().toggleDarkMode(true);
                String msg = "";
                msg += "ZPE version\n";
                msg += "Built on: \n";

                msg += "Copyright Alex Morgan";
                msg += "\n\nFor more information visit\nhttps://www.zpe-project.example/projects/zpe/";

                BalfAboutDialog a = new BalfAboutDialog("ZPE & YASS", msg, null);

                // The options array is empty, so the pane shows the About dialog's content with no
                // buttons of its own; the dialog is application-modal and owned by the window.
                JOptionPane op = new JOptionPane(a.getContentPane(), JOptionPane.PLAIN_MESSAGE, JOptionPane.DEFAULT_OPTION, null, new String[]{});
                JDialog dlg = op.createDialog(_frame, "About ZPE");
                dlg.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
                dlg.setVisible(true);
            }
        });

        

        
        BalfContextMenu bpm = new BalfContextMenu(new Color(40, 75, 99), new Color(40, 75, 99), Color.WHITE, Color.green);
       

        this.getFooter().setText("Copyright Alex Morgan");
    }

    private void maximiseButtonClicked() {
        // A maximised window is restored to 800 by 600 and centred; otherwise it is maximised and
        // fitted to the usable screen area.
        if (_frame.getExtendedState() == JFrame.MAXIMIZED_BOTH) {
            _frame.setExtendedState(JFrame.NORMAL);
            _frame.setSize(800, 600);
            _frame.setLocationRelativeTo(null);
        } else {
            _frame.setExtendedState(JFrame.MAXIMIZED_BOTH);

            Insets screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(this.getGraphicsConfiguration());

            // The usable area is the screen bounds less the insets, so a 1920x1080 screen at 0,0
            // with a 40-pixel bottom inset gives bounds 0, 0, 1920, 1040.
            int x = bounds.x + screenInsets.left;
            int y = bounds.y + screenInsets.top;
            int width = bounds.width - screenInsets.left - screenInsets.right;
            int height = bounds.height - screenInsets.top - screenInsets.bottom;
            _frame.setBounds(x, y, width, height);

            // A null shape clears any custom window shape, so the maximised window is a plain
            // rectangle.
            _frame.setShape(null);
        }

        _frame.getContentPane().revalidate();
        _frame.getContentPane().repaint();
        // validate runs immediately and again on the event thread after the revalidate and repaint
        // above, laying the window out at the bounds set here without resizing it.
        SwingUtilities.invokeLater(_frame::validate);
        validate();
    }


}
