/*
 * A Swing window for writing, opening, saving, validating and running ZPE script text against a
 * set of objects supplied by the host application. The constructor builds the editor, the menus,
 * an output area and an Execute button. It also redirects standard output into the output area
 * through JTextAreaOutputStream, so whatever a script prints appears there; closing the window
 * puts back the streams captured when the frame was built. Each supplied ZPEObject is highlighted
 * as a keyword and listed in the editor's opening comment, and executeCode hands the same array to
 * the interpreter keyed by id.
 */
package solnotra.zpe.gui;

import solnotra.HelperFunctions;
import solnotra.ui.BalfAboutDialog;
import solnotra.ui.BalfMenuBar;
import solnotra.ui.BalfRoundedButton;
import solnotra.zpe.core.ZPE;
import solnotra.zpe.core.ZPEKit;
import solnotra.zpe.core.ZPEObject;
import solnotra.zpe.core.ZPERuntimeEnvironment;
import solnotra.zpe.editor.CodeEditorView;
import solnotra.zpe.exceptions.BreakPointHalt;
import solnotra.zpe.exceptions.CompileException;
import solnotra.zpe.exceptions.ExitHalt;
import solnotra.zpe.interfaces.ZPEType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.text.SimpleAttributeSet;

/**
 * An interface which allows you to run ZPE code for your application easily from within itself.
 *
 * @see CodeEditorView
 */
@SuppressWarnings("ALL")
public class ZPEMacroInterface extends JFrame
{
    private static final long serialVersionUID = 4508802298090684343L;
    /**
     * Shared by Save As and Open so both choosers offer the .yas filter.
     */
    static FileNameExtensionFilter yassFilter = new FileNameExtensionFilter("YASS files (*.yas)", "yas");
    /**
     * Reference to the frame, used as the parent of dialogs raised from the menu listeners.
     */
    private final ZPEMacroInterface _this = this;
    private final JTextArea outputBox;
    private final JEditorPane mainEditor;
    /**
     * Field initialisers run before the constructor body, so this and originalErr hold the streams
     * in place before the redirect below; windowClosing restores them.
     */
    private final PrintStream originalOut = System.out;
    private final PrintStream originalErr = System.err;
    /**
     * Syntax-highlighting view whose edit pane becomes mainEditor and whose getEditor component is
     * shown as the scroller's row header.
     */
    CodeEditorView mainSyntax;
    /**
     * Environment handed to every interpret call made from executeCode.
     */
    ZPERuntimeEnvironment environment;

    /**
     * Create the frame.
     *
     * @param environment An instance of {@link ZPERuntimeEnvironment} that represents the current script that is executing.
     * @param modifiableObjects A set of {@link ZPEObject} variables that can be modified within the environment of the ZPE interface.
     */
    public ZPEMacroInterface(ZPERuntimeEnvironment environment, ZPEObject[] modifiableObjects)
    {
        outputBox = new JTextArea(4, 40);
        // Sets a static flag on ZPE; nothing in this class resets it, so it stays set for the rest
        // of the process.
        ZPE.IGNORE_STARTUP = true;

        // From here until the window closes, anything written through System.out, including the
        // "Running code" line in executeCode, lands in outputBox.
        solnotra.zpe.core.ZPEHelperFunctions.RedirectSystemOutput(new JTextAreaOutputStream(outputBox));

        // The platform menu shortcut modifier (Command on macOS, Ctrl elsewhere); it is reused by
        // the Save As, Open and Execute accelerators.
        int modifierKey = Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();

        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e)
            {
                // Streams are restored before dispose so that later output from the host
                // application goes back to the console rather than to a discarded text area.
                System.setOut(originalOut);
                System.setErr(originalErr);
                e.getWindow().dispose();
            }
        });

        try
        {
            // Any failure to apply the system look and feel is swallowed, leaving the default one
            // in place.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch (Exception ex)
        {

        }

        this.environment = environment;

        JPanel panel = new JPanel();
        getContentPane().add(panel);
        panel.setLayout(new BorderLayout(0, 0));


        JScrollPane mainScroller = new JScrollPane();
        mainScroller.setBackground(Color.white);
        mainScroller.setEnabled(false);
        mainScroller.setBorder(BorderFactory.createEmptyBorder());
        mainScroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        // Horizontal scrolling is disabled and vertical scrolling is always shown for the code
        // editor.
        mainScroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        // Object ids are put into the map returned here before it is given to CodeEditorView, so
        // those ids are highlighted with the default keyword attributes.
        HashMap<String, SimpleAttributeSet> YASSKeywords = ZPEKit.getKeywordSet();

        StringBuilder editorComment = new StringBuilder();
        // The header is added only when objects exist, but the newline after the loop is always
        // appended, so an empty array leaves editorComment as just "\n".
        if(modifiableObjects.length > 0)
        {
            editorComment.append("// Available predefined objects: ");
        }
        int c = 0;
        for (ZPEObject o : modifiableObjects)
        {
            YASSKeywords.put(o.getId(), CodeEditorView.DEFAULT_KEYWORD);
            editorComment.append(o.getId());
            // c tracks the index, so only the last id gets no separator; with ids a, b and c the
            // line reads "// Available predefined objects: a, b, c".
            if(c != modifiableObjects.length - 1)
            {
                editorComment.append(", ");
            }
            c++;
        }
        editorComment.append("\n");

        mainSyntax = new CodeEditorView(YASSKeywords, "\"'", "$");
        mainSyntax.setAttributeColor(CodeEditorView.ATTR_TYPE.Normal, Color.black);
        mainEditor = mainSyntax.getEditPane();
        mainEditor.setBorder(BorderFactory.createEmptyBorder(10, 5, 5, 5));

        mainScroller.setViewportView(mainEditor);

        // The same platform test chooses the output area's font further down; both use 14 or 13
        // point monospaced faces.
        if (HelperFunctions.isMac())
        {
            mainEditor.setFont(new Font("Consolas", Font.PLAIN, 14));
        }
        else
        {
            mainEditor.setFont(new Font("Courier New", Font.PLAIN, 14));
        }

        mainScroller.setRowHeaderView(mainSyntax.getEditor());

        mainSyntax.setFontSize(14);
        mainSyntax.repaint();

        // With ids a and b the editor opens with two comment lines: the title line and "//
        // Available predefined objects: a, b".
        mainEditor.setText("// ZPE Macro Scripting Interface\n" + editorComment);

        BalfMenuBar menuBar = new BalfMenuBar(
                new Color(200, 200, 200),
                new Color(150, 150, 150),
                new Color(50, 50, 50),
                new Color(100, 100, 100),
                Color.white
        );

        BalfMenuBar.Menu mnFileMenu = new BalfMenuBar.Menu("File", menuBar);

        menuBar.add(mnFileMenu);



        BalfMenuBar.MenuItem mntmSaveAs = new BalfMenuBar.MenuItem("Save As", menuBar);

        mntmSaveAs.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, modifierKey));
        mntmSaveAs.addActionListener(e -> {
            final JFileChooser fc = new JFileChooser();
            fc.addChoosableFileFilter(yassFilter);
            // With the accept-all filter turned off, the save chooser offers only the .yas filter.
            fc.setAcceptAllFileFilterUsed(false);
            int returnVal = fc.showSaveDialog(getContentPane());
            if (returnVal == JFileChooser.APPROVE_OPTION)
            {
                File file = fc.getSelectedFile();
                String extension = "yas";

                try
                {
                    // The final argument is passed as false to writeFile; the written name is the
                    // chosen path with ".yas" appended unless it already ends in it.
                    HelperFunctions.writeFile(file.getAbsolutePath() + (file.getName().endsWith("." + extension) ? "" : "." + extension),mainEditor.getText(),false);
                }
                catch (IOException ioException)
                {
                    // On a write failure the editor text is left untouched and only an error
                    // dialog is shown.
                    JOptionPane.showMessageDialog(mainEditor, "The file could not be saved.", "Error",
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        });

        mnFileMenu.add(mntmSaveAs);

        mnFileMenu.add(new BalfMenuBar.Separator(menuBar));

        BalfMenuBar.MenuItem mntmOpenMenuItem = new BalfMenuBar.MenuItem("Open", menuBar);
        mntmOpenMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, modifierKey));
        mntmOpenMenuItem.addActionListener(e -> {
            final JFileChooser fc = new JFileChooser();
            // Unlike Save As, the accept-all filter stays enabled here, so any file can be chosen
            // and loaded.
            fc.addChoosableFileFilter(yassFilter);
            int returnVal = fc.showOpenDialog(getContentPane());
            if (returnVal == JFileChooser.APPROVE_OPTION)
            {
                File file = fc.getSelectedFile();

                try
                {
                    // The whole editor content is replaced by the file's text; a read failure
                    // leaves the previous text in place.
                    mainEditor.setText(HelperFunctions.readFileAsString(file.getAbsolutePath()));

                    // Queued on the event thread so that it runs after events already pending from
                    // the text change, returning both the caret and the scroll bar to the top.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run()
                        {
                            mainEditor.setCaretPosition(0);
                            mainScroller.getVerticalScrollBar().setValue(0);
                        }
                    });
                }
                catch (IOException ioException)
                {
                    JOptionPane.showMessageDialog(getContentPane(), "The file could not be opened.", "Error",
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        });

        mnFileMenu.add(mntmOpenMenuItem);

        BalfMenuBar.Menu scriptMenu = new BalfMenuBar.Menu("Script", menuBar);
        menuBar.add(scriptMenu);

        BalfMenuBar.MenuItem mntmExecute = new BalfMenuBar.MenuItem("Execute", menuBar);
        scriptMenu.add(mntmExecute);

        // Menu-key plus F5 triggers the same executeCode path as the Execute button.
        mntmExecute.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, modifierKey));
        mntmExecute.addActionListener(e -> {
            executeCode(modifiableObjects);
        });

        scriptMenu.add(new BalfMenuBar.Separator(menuBar));

        BalfMenuBar.MenuItem mntmValidate = new BalfMenuBar.MenuItem("Validate Script", menuBar);
        scriptMenu.add(mntmValidate);

        mntmValidate.addActionListener(e -> {
            try
            {
                // A false result and a CompileException both produce the same "invalid" dialog, so
                // the user never sees the compile message here.
                if (ZPEKit.validateCode(mainEditor.getText()))
                {
                    JOptionPane.showMessageDialog(_this, "Your code is valid", "ZPE Code Validation", JOptionPane.INFORMATION_MESSAGE);
                }
                else
                {
                    JOptionPane.showMessageDialog(_this, "Your code is invalid", "ZPE Code Validation", JOptionPane.ERROR_MESSAGE);
                }
            }
            catch (CompileException ex)
            {
                JOptionPane.showMessageDialog(_this, "Your code is invalid", "ZPE Code Validation", JOptionPane.ERROR_MESSAGE);
            }
        });



        BalfMenuBar.Menu helpMenu = new BalfMenuBar.Menu("Help", menuBar);
        menuBar.add(helpMenu);

        BalfMenuBar.MenuItem mntmAbout = new BalfMenuBar.MenuItem("About ZPE", menuBar);
        helpMenu.add(mntmAbout);

        mntmAbout.addActionListener(e -> {
            String msg = "";
            // The message combines the build number, date and time reported by ZPE.
            msg += "ZPE version 1.13.8." + ZPE.getBuildVersion() + " [Colliergate]\n";
            msg += "Built on: " + ZPE.getBuildDate() + " at " + ZPE.getBuildTime() + "\n";
            msg += "Copyright Alex Example 2011 - 2025";
            msg += "\n\nFor more information visit\nhttps://www.zpe-project.example/projects/zpe/";

            // Opens the ZPE web page.
            BalfRoundedButton btnVisitWebsiteButton = new BalfRoundedButton("Visit website", 15);
            // Any exception from opening the site is caught and reported in a failure dialog,
            // unlike the Help menu item, which catches only two types.
            btnVisitWebsiteButton.addActionListener(event -> {
                try
                {
                    HelperFunctions.openWebsite("https://www.zpe-project.example/projects/zpe/");
                }
                catch (Exception ex)
                {
                    JOptionPane.showMessageDialog(getContentPane(), "Could not open the ZPE website", "Failure", JOptionPane.ERROR_MESSAGE);
                }
            });

            // The logo is loaded from the classpath and scaled to 60 by 60 pixels for both the
            // dialog icon and the frame icon.
            URL imagePath = getClass().getResource("/files/ZPELogoLighter.png");

            assert imagePath != null;

            // Configures the images
            ImageIcon lighterLogoFull = new ImageIcon(imagePath);
            Image newimg = lighterLogoFull.getImage().getScaledInstance(60, 60, java.awt.Image.SCALE_SMOOTH);
            ImageIcon lighterLogo = new ImageIcon(newimg);

            // Sets up the modal option pane for displaying the ZPE details.
            try
            {
                // Each time About opens, the frame's own icon is replaced with the scaled logo;
                // any failure is ignored.
                this.setIconImage(lighterLogo.getImage());
            }
            catch (Exception ex)
            {
            }

            // The about content panel is borrowed from a BalfAboutDialog, and the empty options
            // array leaves the pane with no buttons of its own.
            JOptionPane op = new JOptionPane(
                    new BalfAboutDialog(
                            "ZPE & YASS",
                            msg,
                            btnVisitWebsiteButton
                    ).getContentPane(),
                    JOptionPane.PLAIN_MESSAGE,
                    JOptionPane.CLOSED_OPTION,
                    lighterLogo,
                    new String[]{}
            );

            JDialog dlg = op.createDialog(_this, "About ZPE");
            // Application-modal blocking stops input to every window of the application until the
            // about dialog closes.
            dlg.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            dlg.setVisible(true);
        });

        helpMenu.add(new BalfMenuBar.Separator(menuBar));

        BalfMenuBar.MenuItem mntmVisitWebsite = new BalfMenuBar.MenuItem("Visit the ZPE website", menuBar);
        helpMenu.add(mntmVisitWebsite);

        // A bad address and an I/O failure are both reported with the same message.
        mntmVisitWebsite.addActionListener(e -> {
            try
            {
                HelperFunctions.openWebsite("https://www.zpe-project.example/projects/zpe/");
            }
            catch (URISyntaxException ex)
            {
                JOptionPane.showMessageDialog(_this, "Could not load the website.", "Failure", JOptionPane.ERROR_MESSAGE);
            }
            catch (IOException ex)
            {
                JOptionPane.showMessageDialog(_this, "Could not load the website.", "Failure", JOptionPane.ERROR_MESSAGE);
            }
        });

        // The frame's content pane uses BorderLayout, so the menu bar sits on top while the panel
        // added earlier fills the centre.
        this.add(menuBar, BorderLayout.NORTH);

        this.setSize(new Dimension(600, 400));

        // Bottom-panel counterpart of the Script menu's Execute item; its listener is attached at
        // the end of the constructor.
        BalfRoundedButton executeBtn = new BalfRoundedButton("Execute", -1);
        executeBtn.setPreferredSize(new Dimension(120, 40));

        // Create panel to hold both output and execute button
        JPanel bottomPanel = new JPanel();
        bottomPanel.setLayout(new BorderLayout());
        bottomPanel.setBorder(new EmptyBorder(3, 3, 3, 3));


        outputBox.setEditable(false);
        outputBox.setLineWrap(true);
        outputBox.setWrapStyleWord(true);
        if (HelperFunctions.isMac())
        {
            outputBox.setFont(new Font("Consolas", Font.PLAIN, 13));
        }
        else
        {
            outputBox.setFont(new Font("Courier New", Font.PLAIN, 13));
        }
        // Titled border labels the area that collects redirected output.
        outputBox.setBorder(BorderFactory.createTitledBorder("Immediate Output"));

        // Wrap the output area in a scroll pane
        JScrollPane outputScroll = new JScrollPane(outputBox);
        outputScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        // Add button at the top of bottomPanel
        JPanel topPanel = new JPanel();

        topPanel.add(executeBtn);

        bottomPanel.add(topPanel, BorderLayout.NORTH);
        bottomPanel.add(outputScroll, BorderLayout.CENTER);

        // Create split pane
        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        splitPane.setTopComponent(mainScroller);
        splitPane.setBottomComponent(bottomPanel);
        // The editor starts with 200 pixels of height; everything below goes to the button and
        // output panel.
        splitPane.setDividerLocation(200); // initial split
        // Extra height is shared 85 to 15, so growing the window by 100 pixels gives the editor 85
        // and the output panel 15.
        splitPane.setResizeWeight(0.85); // how resize distributes
        // With continuous layout off, the two panes are laid out again only when a divider drag
        // ends.
        splitPane.setContinuousLayout(false);

        // Add split pane to frame
        panel.add(splitPane, BorderLayout.CENTER);

        // Same handler as the Script menu item, so both clear the output and run the current text.
        executeBtn.addActionListener(e -> {
            executeCode(modifiableObjects);
        });

        this.setTitle("ZPE Macro Interface Editor");
    }

    // Custom OutputStream that writes to a JTextArea
    static class JTextAreaOutputStream extends OutputStream {
        /**
         * Target of every write; each write is handed to the event thread with invokeLater, so
         * output from any thread reaches Swing in the order it was written.
         */
        private final JTextArea textArea;

        public JTextAreaOutputStream(JTextArea textArea)
        {
            this.textArea = textArea;
        }

        /**
         * Each byte value becomes one char, for example 65 appends "A", so this path does no
         * multi-byte decoding.
         */
        @Override
        public void write(int b)
        {
            // Must be done on Event Dispatch Thread
            SwingUtilities.invokeLater(() -> {
                textArea.append(String.valueOf((char) b));
                // Moving the caret to the end keeps the newest output scrolled into view.
                textArea.setCaretPosition(textArea.getDocument().getLength());
            });
        }

        @Override
        public void write(byte[] b, int off, int len)
        {
            // The bytes are decoded with the platform default charset and copied into a String
            // before the hand-off, so a caller reusing its buffer cannot change what gets
            // appended.
            String text = new String(b, off, len);
            SwingUtilities.invokeLater(() -> {
                textArea.append(text);
                textArea.setCaretPosition(textArea.getDocument().getLength());
            });
        }
    }

    /**
     * Runs the current editor text, exposing each supplied object to the script under its id, and
     * reports halts and compile errors in dialogs.
     */
    private void executeCode(ZPEObject[] modifiableObjects)
    {
        // Clears output from earlier runs, so the box starts with the current run's output.
        outputBox.setText("");

        // Keys are object ids; if two objects share an id, the later one in the array replaces the
        // earlier.
        Map<String, ZPEType> vars = new HashMap<>();
        for (ZPEObject o : modifiableObjects)
        {
            vars.put(o.getId(), o);
        }

        try
        {
            // Printed through the redirected stream, so this is the first line in the output box
            // for each run.
            System.out.println("Running code");
            // The editor text runs in the stored environment with the id map as predefined
            // variables; the empty array and both false flags are passed the same way on every
            // run.
            ZPEKit.interpret(environment, mainEditor.getText(), new ZPEType[]{}, false, vars, false);
        }
        catch (CompileException ex)
        {
            JOptionPane.showMessageDialog(this, ex.getMessage());
        }
        catch (BreakPointHalt ex)
        {
            JOptionPane.showMessageDialog(this, ex.getMessage());
        }
        catch (ExitHalt ex)
        {
            JOptionPane.showMessageDialog(this, "Exit Halt: " + ex.getMessage());
            // After the dialog, the halt is wrapped and rethrown, so it leaves executeCode and
            // propagates out of the Execute listener that called it.
            throw new RuntimeException(ex);
        }

    }
}
