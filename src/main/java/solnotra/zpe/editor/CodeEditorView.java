package solnotra.zpe.editor;

import java.awt.Color;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.text.SimpleAttributeSet;

/**
 * A YASS code editor.
 */
public class CodeEditorView {

    /** The style of keywords. */
    public static final SimpleAttributeSet DEFAULT_KEYWORD = new SimpleAttributeSet();

    /** The kinds of text the editor colours. */
    public enum ATTR_TYPE { Normal }

    public CodeEditorView(Map<String, SimpleAttributeSet> keywords, String stringDelimiters, String variablePrefix) {
        throw new UnsupportedOperationException("not yet");
    }

    public void setAttributeColor(ATTR_TYPE type, Color color) {
        throw new UnsupportedOperationException("not yet");
    }

    public JEditorPane getEditPane() {
        throw new UnsupportedOperationException("not yet");
    }

    public JComponent getEditor() {
        throw new UnsupportedOperationException("not yet");
    }

    public void setFontSize(int size) {
        throw new UnsupportedOperationException("not yet");
    }

    public void repaint() {
        throw new UnsupportedOperationException("not yet");
    }
}
