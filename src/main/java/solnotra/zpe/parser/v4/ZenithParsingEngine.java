package solnotra.zpe.parser.v4;

import java.util.Map;

/**
 * Splits text into symbols from a symbol table. A table entry that starts with a letter or digit
 * (a keyword) matches a whole word only; any other entry (an operator) matches wherever it starts,
 * the longest first. Quoted text is one word without its quotes; its symbol is the table's number
 * for the quote character, and -1 when the table has none. Any other word has the table's number
 * for it, or -1.
 */
public class ZenithParsingEngine {

    private final String text;
    private final boolean code;
    private final Map<String, Byte> symbols;
    private int maxLength;
    private int position;
    private int line = 1;
    private int currentLine = 1;
    private int symbol = -2;
    private String word = "";

    /**
     * @param text    The text to read
     * @param code    True for code: words also end at white space and quotes, and // starts a
     *                comment to the end of the line; false for data: words run to the next
     *                operator, trimmed of white space
     * @param symbols The symbol table: symbol text to symbol number
     */
    public ZenithParsingEngine(String text, boolean code, Map<String, Byte> symbols) {
        this.text = text;
        this.code = code;
        this.symbols = symbols;
        for (String s : symbols.keySet()) {
            maxLength = Math.max(maxLength, s.length());
        }
    }

    /** Moves to the next symbol. */
    public void getNextSymbol() {
        while (position < text.length()) {
            if (code && text.startsWith("//", position)) {
                int end = text.indexOf('\n', position);
                position = end < 0 ? text.length() : end;
            } else if (operatorAt(position) == null && Character.isWhitespace(text.charAt(position))) {
                line += text.charAt(position++) == '\n' ? 1 : 0;
            } else {
                break;
            }
        }
        currentLine = line;
        if (position >= text.length()) {
            symbol = -2;
            word = "";
            return;
        }
        char c = text.charAt(position);
        int end;
        if (c == '"' || c == '\'') {
            end = text.indexOf(c, position + 1);
            end = end < 0 ? text.length() : end;
            word = text.substring(position + 1, end);
            symbol = symbols.getOrDefault(String.valueOf(c), (byte) -1);
            end = Math.min(end + 1, text.length());
        } else if ((word = operatorAt(position)) != null) {
            symbol = symbols.get(word);
            end = position + word.length();
        } else {
            end = position;
            while (end < text.length() && operatorAt(end) == null
                    && !(code && (Character.isWhitespace(text.charAt(end)) || text.charAt(end) == '"' || text.charAt(end) == '\''))) {
                end++;
            }
            word = text.substring(position, end).trim();
            symbol = symbols.getOrDefault(word, (byte) -1);
        }
        for (int i = position; i < end; i++) {
            line += text.charAt(i) == '\n' ? 1 : 0;
        }
        position = end;
    }

    /** @return The operator of the table that starts at a position, the longest one, or null */
    private String operatorAt(int at) {
        for (int length = Math.min(maxLength, text.length() - at); length > 0; length--) {
            String s = text.substring(at, at + length);
            if (symbols.containsKey(s) && !Character.isLetterOrDigit(s.charAt(0))) {
                return s;
            }
        }
        return null;
    }

    /** @return The number of the current symbol; -2 at the end */
    public int getCurrentSymbol() {
        return symbol;
    }

    /** @return The text of the current symbol */
    public String getCurrentWord() {
        return word;
    }

    /** @return The line the current symbol starts on, counted from 1 */
    public int getCurrentLine() {
        return currentLine;
    }
}
