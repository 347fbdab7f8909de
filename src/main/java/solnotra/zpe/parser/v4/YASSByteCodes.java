package solnotra.zpe.parser.v4;

import java.util.HashMap;

/**
 * The symbol table of YASS for the parsing engine. Its numbers agree with the ZPEHelperFunctions
 * classifiers: maths operators 55-60, comparators 34-39, logical operators 42-43, type names
 * 118-125 and values 6-8.
 */
public class YASSByteCodes extends HashMap<String, Byte> {

    private static final long serialVersionUID = 1L;

    /** Symbol numbers of the YASS table. */
    public static final byte STRING = 6, TRUE = 7, FALSE = 8, END = 10, OPEN = 20, CLOSE = 21, BLOCK_OPEN = 22,
            BLOCK_CLOSE = 23, LIST_OPEN = 24, LIST_CLOSE = 25, COMMA = 26, ASSIGN = 27, PAIR = 28, MEMBER = 29,
            EQUAL = 34, NOT_EQUAL = 35, LESS = 36, GREATER = 37, LESS_EQUAL = 38, GREATER_EQUAL = 39, AND = 42,
            OR = 43, NOT = 44, PLUS = 55, MINUS = 56, TIMES = 57, DIVIDE = 58, MODULO = 59, POWER = 60, IF = 100,
            ELSE = 101, WHILE = 102, RETURN = 103, NEW = 104, FUNCTION = 124;

    /**
     * Creates the YASS symbol table.
     */
    public YASSByteCodes() {
        String[] texts = {"\"", "'", "true", "false", "\n", ";", "(", ")", "{", "}", "[", "]", ",", "=", "=>", "->",
                "==", "!=", "<", ">", "<=", ">=", "&&", "||", "!", "+", "-", "*", "/", "%", "^",
                "if", "else", "while", "return", "new", "mixed", "string", "number", "boolean", "list", "map",
                "function", "object"};
        byte[] numbers = {STRING, STRING, TRUE, FALSE, END, END, OPEN, CLOSE, BLOCK_OPEN, BLOCK_CLOSE, LIST_OPEN,
                LIST_CLOSE, COMMA, ASSIGN, PAIR, MEMBER, EQUAL, NOT_EQUAL, LESS, GREATER, LESS_EQUAL, GREATER_EQUAL,
                AND, OR, NOT, PLUS, MINUS, TIMES, DIVIDE, MODULO, POWER, IF, ELSE, WHILE, RETURN, NEW,
                118, 119, 120, 121, 122, 123, FUNCTION, 125};
        for (int i = 0; i < texts.length; i++) {
            put(texts[i], numbers[i]);
        }
    }
}
