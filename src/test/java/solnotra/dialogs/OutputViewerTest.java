/*
 * Checks that the output viewer first shows its starting lines, then adds whatever is written to
 * System.out and System.err while still passing the bytes on to the replaced System.out.
 * updateLines replaces the whole view. Both streams are restored afterwards.
 */
package solnotra.dialogs;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.util.List;
import javax.swing.*;
import org.junit.jupiter.api.Test;

class OutputViewerTest {

    /**
     * An empty invokeAndWait lets pending event-thread updates finish, then the text is read from
     * the area inside the first scroll pane.
     */
    static String shown(OutputViewer v) throws Exception {
        SwingUtilities.invokeAndWait(() -> { });
        JScrollPane pane = (JScrollPane) v.getContentPane().getComponent(0);
        return ((JTextArea) pane.getViewport().getView()).getText();
    }

    @Test
    void showsInitialLinesThenCapturedOutput() throws Exception {
        PrintStream out = System.out, err = System.err;
        var echo = new ByteArrayOutputStream();
        System.setOut(new PrintStream(echo, true));
        try {
            var v = new OutputViewer(List.of("first", "second"));
            System.out.println("to out");
            System.err.println("to err");
            // Text without a line end is held back: partial appears only once \r\n arrives, and
            // the blank println adds no line to the view, though the echo keeps every byte.
            System.out.print("partial");
            assertEquals("first\nsecond\nto out\nto err\n", shown(v));
            System.out.print("\r\n");
            System.out.println();
            assertEquals("first\nsecond\nto out\nto err\npartial\n", shown(v));
            assertEquals("to out\nto err\npartial\r\n\n", echo.toString());
            v.updateLines(List.of("only"));
            assertEquals("only\n", shown(v));
            v.dispose();
            assertEquals("", shown(new OutputViewer(null)));
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
    }
}
