package solnotra.zpe.editor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * A YASS code editor. The text is coloured again on each edit: keywords with their style from the
 * keyword map, strings and variables with their own colours, the rest with the Normal colour.
 */
public class CodeEditorView {

    /** The style of keywords. */
    public static final SimpleAttributeSet DEFAULT_KEYWORD = new SimpleAttributeSet();

    /** The kinds of text the editor colours. */
    public enum ATTR_TYPE { Normal }

    private static final SimpleAttributeSet STRING = new SimpleAttributeSet();
    private static final SimpleAttributeSet VARIABLE = new SimpleAttributeSet();

    static {
        StyleConstants.setForeground(DEFAULT_KEYWORD, new Color(0, 0, 190));
        StyleConstants.setBold(DEFAULT_KEYWORD, true);
        StyleConstants.setForeground(STRING, new Color(0, 130, 0));
        StyleConstants.setForeground(VARIABLE, new Color(150, 0, 150));
    }

    private final SimpleAttributeSet normal = new SimpleAttributeSet();
    private final Map<String, SimpleAttributeSet> keywords;
    private final String stringDelimiters;
    private final String variablePrefix;
    private final Pattern token;
    private final JTextPane pane;
    private final JComponent gutter;

    /**
     * @param keywords         The words to colour, each with its style
     * @param stringDelimiters The characters that open and close a string
     * @param variablePrefix   The text that starts a variable name
     */
    public CodeEditorView(Map<String, SimpleAttributeSet> keywords, String stringDelimiters, String variablePrefix) {
        this.keywords = keywords;
        this.stringDelimiters = stringDelimiters;
        this.variablePrefix = variablePrefix;
        StringBuilder regex = new StringBuilder();
        for (char d : stringDelimiters.toCharArray()) {
            // A string ends at its closing delimiter or at the end of its line.
            regex.append('\\').append(d).append("[^\\").append(d).append("\\n]*\\").append(d).append("?|");
        }
        token = Pattern.compile(regex.append(Pattern.quote(variablePrefix)).append("?\\w+").toString());
        pane = new JTextPane(new DefaultStyledDocument() {
            @Override
            public void insertString(int offset, String text, AttributeSet a) throws BadLocationException {
                super.insertString(offset, text, a);
                colour();
            }

            @Override
            public void remove(int offset, int length) throws BadLocationException {
                super.remove(offset, length);
                colour();
            }
        });
        gutter = new JComponent() {
            @Override
            public Dimension getPreferredSize() {
                FontMetrics fm = getFontMetrics(pane.getFont());
                int lines = pane.getDocument().getDefaultRootElement().getElementCount();
                return new Dimension(fm.stringWidth(String.valueOf(lines)) + 12, pane.getPreferredSize().height);
            }

            @Override
            protected void paintComponent(Graphics g) {
                g.setFont(pane.getFont());
                g.setColor(Color.gray);
                int ascent = g.getFontMetrics().getAscent();
                Element root = pane.getDocument().getDefaultRootElement();
                for (int i = 0; i < root.getElementCount(); i++) {
                    try {
                        Rectangle2D r = pane.modelToView2D(root.getElement(i).getStartOffset());
                        if (r != null) {
                            g.drawString(String.valueOf(i + 1), 6, (int) r.getY() + ascent);
                        }
                    } catch (BadLocationException ignored) {
                    }
                }
            }
        };
    }

    /** Colours the whole text again. */
    private void colour() {
        DefaultStyledDocument doc = (DefaultStyledDocument) pane.getDocument();
        try {
            String text = doc.getText(0, doc.getLength());
            doc.setCharacterAttributes(0, text.length(), normal, true);
            Matcher m = token.matcher(text);
            while (m.find()) {
                String word = m.group();
                AttributeSet style = stringDelimiters.indexOf(word.charAt(0)) >= 0 ? STRING
                        : keywords.containsKey(word) ? keywords.get(word)
                        : word.startsWith(variablePrefix) ? VARIABLE : null;
                if (style != null) {
                    doc.setCharacterAttributes(m.start(), word.length(), style, false);
                }
            }
        } catch (BadLocationException ignored) {
        }
        gutter.revalidate();
        gutter.repaint();
    }

    /**
     * Sets the colour of a kind of text.
     *
     * @param type  The kind of text: Normal, everything that is not a keyword, string or variable
     * @param color The colour
     */
    public void setAttributeColor(ATTR_TYPE type, Color color) {
        StyleConstants.setForeground(normal, color);
        colour();
    }

    /**
     * @return The pane the code is edited in
     */
    public JEditorPane getEditPane() {
        return pane;
    }

    /**
     * @return The line-number gutter, to be the row header of the editor's scroll pane
     */
    public JComponent getEditor() {
        return gutter;
    }

    /**
     * Sets the size of the editor's font, and so of the line numbers.
     */
    public void setFontSize(int size) {
        pane.setFont(pane.getFont().deriveFont((float) size));
        gutter.revalidate();
    }

    /**
     * Repaints the editor and its gutter.
     */
    public void repaint() {
        pane.repaint();
        gutter.repaint();
    }
}
