package solnotra.dialogs;

import java.awt.Font;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * A window for diagnostic messages that can be displayed to the users
 */
public class OutputViewer extends JFrame {

    private final JTextArea textArea;
    private final List<String> outputLines;

    /**
     *
     * @param outputLines the lines to prepopulate the array with
     */
    public OutputViewer(List<String> outputLines) {
        setTitle("Output Stream Viewer");
        setSize(600, 400);
        setLocationRelativeTo(null);

        textArea = new JTextArea();
        textArea.setEditable(false);
        textArea.setFont(new Font("Monospaced", Font.PLAIN, 12));

        JScrollPane scrollPane = new JScrollPane(textArea);
        add(scrollPane);

        this.outputLines = Collections.synchronizedList(new ArrayList<>());

        // A null list is treated as empty.
        if(outputLines == null){
            outputLines = new ArrayList<>();
        }

        updateLines(outputLines);

        redirectSystemOut(this);
    }

    /**
     * Completely clears the lines from the output window and replaces them with the new list
     * @param lines the lines to populate the viewer with
     */
    public void updateLines(List<String> lines) {
        outputLines.clear();
        outputLines.addAll(lines);

        // The text area is rebuilt on the event thread from a copy of the list taken now, as lines
        // added before it runs reach the text area through addLine.
        List<String> copy = new ArrayList<>(outputLines);
        SwingUtilities.invokeLater(() -> {
            textArea.setText("");
            for (String line : copy) {
                textArea.append(line + "\n");
            }
        });
    }

    /**
     * Redirects the standard output and error streams to the viewer,
     * still echoing everything to the original output stream
     * @param viewer the viewer to redirect to
     */
    private static void redirectSystemOut(OutputViewer viewer) {
        OutputStream customOut = new OutputStream() {
            private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            // This is captured before System.setOut, so the echo goes to the previous stdout
            // instead of back into this stream.
            private final OutputStream orgOut = System.out;
            @Override
            public void write(int b) throws IOException {
                char c = (char) b;
                orgOut.write(c);
                buffer.write(b);
                if (c == '\n') {
                    flushBuffer();
                }
            }

            private void flushBuffer() {
                // Strips one trailing "\n" or "\r\n". Lines that are empty after this are not
                // shown.
                String line = buffer.toString().replaceAll("\\r?\\n$", "");
                if (!line.isEmpty()) {
                    viewer.addLine(line);
                }
                buffer.reset();
            }

            @Override
            public void flush() {
                flushBuffer();
            }

            @Override
            public void close() {
                flush();
            }
        };

        // Without autoflush, which would flush after every print, a line ends only at a newline.
        // Text from print without a newline waits until the next newline or flush.
        PrintStream ps = new PrintStream(customOut, false);
        System.setOut(ps);
        // stderr shares this stream, so its text is mixed in with stdout and also echoed to the
        // original stdout.
        System.setErr(ps);
    }

    /**
     * Adds a line to the viewer
     * @param line the line to add to display
     */
    public void addLine(String line) {
        outputLines.add(line);
        // addLine can be called from any thread. The text area is only touched on the event
        // thread.
        SwingUtilities.invokeLater(() -> {
            textArea.append(line + "\n");
        });
    }
}
