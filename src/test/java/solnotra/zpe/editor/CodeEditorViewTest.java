package solnotra.zpe.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.util.Map;

import javax.swing.JEditorPane;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.jupiter.api.Test;

class CodeEditorViewTest {

    static final Color KEY = StyleConstants.getForeground(CodeEditorView.DEFAULT_KEYWORD);
    static final Color STR = new Color(0, 130, 0);
    static final Color VAR = new Color(150, 0, 150);

    /** The colour of the first character of the n-th occurrence (from 0) of a token. */
    static Color colour(JEditorPane p, String token, int n) {
        String text = p.getText();
        int at = text.indexOf(token);
        for (int i = 0; i < n; i++) {
            at = text.indexOf(token, at + 1);
        }
        return StyleConstants.getForeground(((StyledDocument) p.getDocument()).getCharacterElement(at).getAttributes());
    }

    @Test
    void stringsVariablesKeywordsAndEditsAreColoured() throws Exception {
        CodeEditorView view = new CodeEditorView(Map.of("if", CodeEditorView.DEFAULT_KEYWORD), "\"'", "$");
        view.setAttributeColor(CodeEditorView.ATTR_TYPE.Normal, Color.red);
        JEditorPane p = view.getEditPane();
        p.setText("iffy if $if \"if 'x\" 'if' \"open\nif");
        assertEquals(Color.red, colour(p, "iffy", 0));
        assertEquals(KEY, colour(p, "if", 1));
        assertEquals(VAR, colour(p, "$if", 0));
        // A delimiter inside the other kind of string, and keywords in strings, stay in the string.
        assertEquals(STR, colour(p, "'x", 0));
        assertEquals(STR, colour(p, "if", 3));
        assertEquals(STR, colour(p, "if", 4));
        // An unclosed string ends with its line.
        assertEquals(STR, colour(p, "open", 0));
        assertEquals(KEY, colour(p, "if", 5));
        // Removing text colours it again: the "if" after the removed quote leaves its string.
        p.getDocument().remove(p.getText().indexOf("\"if"), 1);
        assertEquals(KEY, colour(p, "if", 3));
    }

    @Test
    void gutterGrowsWithTheLines() {
        CodeEditorView view = new CodeEditorView(Map.of(), "\"", "$");
        view.getEditPane().setText("1\n2\n3\n4\n5\n6\n7\n8\n9");
        int narrow = view.getEditor().getPreferredSize().width;
        view.getEditPane().setText("1\n2\n3\n4\n5\n6\n7\n8\n9\n10");
        assertTrue(view.getEditor().getPreferredSize().width > narrow);
        assertEquals(view.getEditPane().getPreferredSize().height, view.getEditor().getPreferredSize().height);
    }
}
