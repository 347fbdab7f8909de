/*
 * Converts CSV text to a ZPEList of row lists and back. Quotes are dropped on read, so a quoted
 * comma stays inside its field. On write every field is quoted, and each row ends with the
 * platform line separator.
 */
package solnotra.parsers.csv;

import org.junit.jupiter.api.Test;
import solnotra.zpe.types.ZPEList;
import solnotra.zpe.types.ZPEString;

import static org.junit.jupiter.api.Assertions.*;

class ZenithCSVParserTest {

    @Test
    void csvTextToListsAndBack() {
        ZenithCSVParser parser = new ZenithCSVParser();
        ZPEList rows = (ZPEList) parser.CSV_String_To_ZPEList("name,city\n\"Ann\",New York\nBob,\"Leeds, UK\"\n");
        assertEquals("[[name, city], [Ann, New York], [Bob, Leeds, UK]]", rows.toString());
        // Leeds, UK stays one field, so this row has two entries even though it prints like three.
        assertEquals(2, ((ZPEList) rows.get(2)).size());
        String n = System.lineSeparator();
        assertEquals("\"name\",\"city\"" + n + "\"Ann\",\"New York\"" + n + "\"Bob\",\"Leeds, UK\"" + n, parser.ZPEList_To_CSV(rows));
    }

    @Test
    void fieldsAreTrimmedAndCrLfEndsARow() {
        assertEquals("[[a, b c], [d]]", new ZenithCSVParser().CSV_String_To_ZPEList(" a ,  b c \r\nd").toString());
    }

    @Test
    void emptyRowsQuotesAndFlatListsGiveWellFormedCsv() {
        ZenithCSVParser parser = new ZenithCSVParser();
        ZPEList rows = (ZPEList) parser.CSV_String_To_ZPEList("\nx\n\n");
        ((ZPEList) rows.get(1)).add(new ZPEString("say \"hi\""));
        String n = System.lineSeparator();
        // Empty lines become empty rows, written as bare separators, and an inner quote is
        // doubled; a flat list gives a single line with no trailing separator.
        assertEquals(n + "\"x\",\"say \"\"hi\"\"\"" + n + n, parser.ZPEList_To_CSV(rows));
        assertEquals("\"x\",\"say \"\"hi\"\"\"", parser.ZPEList_To_CSV((ZPEList) rows.get(1)));
    }
}
