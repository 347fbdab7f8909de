/*
 * Drives the Swing window that the example program opens, working through its real components.
 * Before each test the example's main is invoked and the event queue is drained. The showing
 * ZPEMacroInterface is then picked out, along with its first editor pane and text area. After each
 * test the frame is disposed and System.out and System.err are restored. Buttons and menu items
 * are pressed on the event thread. When a press opens a modal dialog it is queued with invokeLater
 * instead, so the test thread stays free to poll for the dialog, read or fill it, and dispose it.
 */
package solnotra.zpe.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import solnotra.zpe.editor.CodeEditorView;

/** Drives the window the example program opens over its $counter object. */
class ZPEMacroInterfaceTest {

    /**
     * Captured when the class loads, before any window can redirect the streams, so close and the
     * closing test can compare against them.
     */
    static final PrintStream OUT = System.out, ERR = System.err;
    ZPEMacroInterface frame;
    JEditorPane editor;
    JTextArea box;

    static <T> T find(Container c, Class<T> type, Predicate<T> p) {
        // A JMenu keeps its items in its popup menu rather than among its children, so
        // getMenuComponents is used to reach them. The search is depth-first and returns the first
        // match, or null.
        for (Component k : c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents()) {
            if (type.isInstance(k) && p.test(type.cast(k))) {
                return type.cast(k);
            }
            T t = k instanceof Container ? find((Container) k, type, p) : null;
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    @BeforeEach
    void open() throws Exception {
        // Called by reflection because the example sits in the unnamed package, which a class in a
        // named package cannot import.
        Class.forName("MacroInterfaceExample").getMethod("main", String[].class).invoke(null, (Object) new String[0]);
        // An empty task run with invokeAndWait returns only after everything queued before it, so
        // by now the window is built and showing.
        SwingUtilities.invokeAndWait(() -> { });
        // If more than one ZPEMacroInterface is showing, the last one in the list wins.
        for (Window w : Window.getWindows()) {
            if (w instanceof ZPEMacroInterface && w.isShowing()) {
                frame = (ZPEMacroInterface) w;
            }
        }
        editor = find(frame, JEditorPane.class, e -> true);
        box = find(frame, JTextArea.class, e -> true);
    }

    @AfterEach
    void close() throws Exception {
        SwingUtilities.invokeAndWait(frame::dispose);
        System.setOut(OUT);
        System.setErr(ERR);
    }

    /** Sets the code, presses Execute in some way, and returns the output. */
    String run(String code, Runnable press) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            editor.setText(code);
            press.run();
        });
        // A second drain lets any work the press queued on the event thread finish before the box
        // is read.
        SwingUtilities.invokeAndWait(() -> { });
        return box.getText();
    }

    /** Clicks a menu item. */
    void click(String text) {
        find(frame, JMenuItem.class, x -> text.equals(x.getText())).doClick();
    }

    /** Clicks later, so a modal dialog may open. */
    void clickLater(String text) {
        SwingUtilities.invokeLater(() -> click(text));
    }

    /** Waits for the showing dialog with a title, then returns it. */
    static JDialog dialog(String title) throws Exception {
        // Polls up to 100 times at 50 ms, about five seconds, before failing.
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
                    return (JDialog) w;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog " + title);
    }

    /** Closes the message dialog with a title and returns its message. */
    static String answer(String title) throws Exception {
        JDialog d = dialog(title);
        String message = String.valueOf(find(d, JOptionPane.class, x -> true).getMessage());
        SwingUtilities.invokeAndWait(d::dispose);
        return message;
    }

    /** Approves the file chooser dialog with a file. */
    static void choose(String title, File file) throws Exception {
        JFileChooser fc = find(dialog(title), JFileChooser.class, x -> true);
        SwingUtilities.invokeAndWait(() -> {
            fc.setSelectedFile(file);
            fc.approveSelection();
        });
    }

    @Test
    void executeRunsAScriptOnTheHostObject() throws Exception {
        String out = run("$counter->value = 10\n$counter->increment(5)\nprint(\"Counter: \" + $counter->value)",
                () -> find(frame, JButton.class, x -> "Execute".equals(x.getText())).doClick());
        assertTrue(out.contains("Counter: 15"), out);
    }

    @Test
    void editorColoursKeywordsAndHostIds() throws Exception {
        SwingUtilities.invokeAndWait(() -> editor.setText("while ($counter->value < 3) { }"));
        StyledDocument doc = (StyledDocument) editor.getDocument();
        Color keyword = StyleConstants.getForeground(CodeEditorView.DEFAULT_KEYWORD);
        assertEquals(keyword, StyleConstants.getForeground(doc.getCharacterElement(0).getAttributes()));
        assertEquals(keyword, StyleConstants.getForeground(doc.getCharacterElement(7).getAttributes()));
        // Character 17 is the v of value, after ->, and it stays in the normal colour. The keyword
        // at 0 and $counter at 7 take the keyword colour.
        assertEquals(Color.black, StyleConstants.getForeground(doc.getCharacterElement(17).getAttributes()));
    }

    @Test
    void shortcutMenuErrorsHaltsAndClosing() throws Exception {
        // The menu shortcut mask with F5 means Ctrl+F5, or Command+F5 on macOS, delivered straight
        // to the editor.
        assertTrue(run("print(1 + 1)", () -> editor.dispatchEvent(new KeyEvent(editor, KeyEvent.KEY_PRESSED, 0,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx(), KeyEvent.VK_F5, KeyEvent.CHAR_UNDEFINED))).contains("2"));
        // The box is cleared for each run, and errors reach it too.
        String out = run("$counter->missing()", () -> click("Execute"));
        // The absence of "2" shows the box was cleared before this run.
        assertTrue(!out.contains("2") && out.contains("error"), out);
        SwingUtilities.invokeLater(() -> editor.setText("print(("));
        clickLater("Execute");
        // A syntax error is reported in a dialog titled Message rather than in the box.
        assertTrue(answer("Message").contains("line 1"));
        SwingUtilities.invokeLater(() -> editor.setText("exit()"));
        clickLater("Execute");
        assertTrue(answer("Message").startsWith("Exit Halt: "));
        // Closing the window is expected to put System.out and System.err back to what they were.
        SwingUtilities.invokeAndWait(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
        assertSame(OUT, System.out);
        assertSame(ERR, System.err);
    }

    @Test
    void validateSaysValidOrInvalid() throws Exception {
        SwingUtilities.invokeAndWait(() -> editor.setText("if (1 < 2) { print(\"yes\") }"));
        clickLater("Validate Script");
        assertEquals("Your code is valid", answer("ZPE Code Validation"));
        SwingUtilities.invokeAndWait(() -> editor.setText("if (1 < 2 { print(\"yes\") }"));
        clickLater("Validate Script");
        assertEquals("Your code is invalid", answer("ZPE Code Validation"));
    }

    @Test
    void saveAsWritesYasAndOpenLoadsIt(@TempDir Path dir) throws Exception {
        SwingUtilities.invokeAndWait(() -> editor.setText("print(\"saved\")"));
        clickLater("Save As");
        choose("Save", dir.resolve("macro").toFile());
        SwingUtilities.invokeAndWait(() -> { });
        // The chosen name had no extension, so .yas is expected to be added.
        assertEquals("print(\"saved\")", Files.readString(dir.resolve("macro.yas")));
        SwingUtilities.invokeAndWait(() -> editor.setText(""));
        clickLater("Open");
        choose("Open", dir.resolve("macro.yas").toFile());
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals("print(\"saved\")", editor.getText());
        clickLater("Open");
        choose("Open", dir.resolve("missing.yas").toFile());
        assertEquals("The file could not be opened.", answer("Error"));
        clickLater("Save As");
        // The directory "no" does not exist, so the write fails and an error dialog follows.
        choose("Save", dir.resolve("no/macro").toFile());
        assertEquals("The file could not be saved.", answer("Error"));
    }

    @Test
    void aboutShowsTheLogoAndTheWebsiteFailsPolitely() throws Exception {
        clickLater("About ZPE");
        JDialog about = dialog("About ZPE");
        assertNotNull(find(about, JOptionPane.class, x -> true).getIcon());
        // The button click goes through invokeLater because it opens a further modal dialog.
        SwingUtilities.invokeLater(() -> find(about, JButton.class, x -> "Visit website".equals(x.getText())).doClick());
        assertEquals("Could not open the ZPE website", answer("Failure"));
        SwingUtilities.invokeAndWait(about::dispose);
        clickLater("Visit the ZPE website");
        assertEquals("Could not load the website.", answer("Failure"));
    }
}
