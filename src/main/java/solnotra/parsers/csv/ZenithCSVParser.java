package solnotra.parsers.csv;

import solnotra.zpe.interfaces.ZPEType;
import solnotra.zpe.parser.v4.ZenithParsingEngine;
import solnotra.zpe.types.ZPEList;
import solnotra.zpe.types.ZPEString;

/**
 * This class uses the Zenith Parsing Engine to parse CSV files
 */
public class ZenithCSVParser {

    ZenithParsingEngine parser;

    /**
     * Converts a string in CSV format into a ZPEList
     *
     * Each line of CSV will be a sub-ZPEList.
     */
    public ZPEType CSV_String_To_ZPEList(String data) {
        ZenithCSVParserByteCodes bytecodes = new ZenithCSVParserByteCodes();
        // A new engine is built for every call, so the parser field holds only the latest input.
        parser = new ZenithParsingEngine(data, false, bytecodes);

        ZPEList out = new ZPEList();
        ZPEList current = new ZPEList();

        while(true){
            parser.getNextSymbol();

            // -2: end of input, 12: next record, 11: field delimiter
            if(parser.getCurrentSymbol() == -2){
                break;
            } else if(parser.getCurrentSymbol() == 12){
                out.add(current);
                current = new ZPEList();
                continue;
            } else if(parser.getCurrentSymbol() != 11){
                // Any other symbol becomes a field, using the engine's current word.
                current.add(new ZPEString(parser.getCurrentWord()));
            }
        }

        // A final record is added only if it has fields, so a trailing newline does not produce an
        // empty row.
        if(!current.isEmpty()) {
            out.add(current);
        }
        return out;
    }

    /**
     * Converts a ZPEList to a CSV string. Every member of
     * the list should be a sub list of strings. A quote in a value is doubled.
     */
    public String ZPEList_To_CSV(ZPEList l){
        StringBuilder out = new StringBuilder();
        if(l.isEmpty()){
            return out.toString();
        }

        // The layout is decided by the first element alone. If it is a list, every element is
        // cast, and a non-list element later throws ClassCastException.
        if(l.get(0) instanceof ZPEList){
            for(Object c : l){
                ZPEList current = (ZPEList) c;
                for(Object s : current){
                    out.append("\"").append(s.toString().replace("\"", "\"\"")).append("\",");
                }
                // Drops the row's trailing comma, so ["a","b"] becomes "a","b"; an empty row has none.
                if(!current.isEmpty()) {
                    out = new StringBuilder(out.substring(0, out.length() - 1));
                }
                out.append(System.lineSeparator());
            }
        } else {
            for(Object c : l){
                out.append("\"").append(c.toString().replace("\"", "\"\"")).append("\",");
            }
            out = new StringBuilder(out.substring(0, out.length() - 1));
        }

        return out.toString();
    }

}
