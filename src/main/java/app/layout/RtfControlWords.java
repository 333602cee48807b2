/*
 * Static lookup tables that pair RTF table control words with integer codes, filled once in the
 * class initializer, plus helpers that translate codes to words and words to codes. Most helpers
 * take a perRow flag that picks between the cell table and the row table for the same concept. The
 * paired tables use the same codes, so one code translates to either the cell spelling or the row
 * spelling.
 */
package app.layout;

import app.core.SymbolTable3;

/**
 * Tables that map table-related RTF control words (cell/row alignment,
 * text direction, shading, conditional formatting, border placement)
 * to numeric codes and back.
 */

public final class RtfControlWords {

    public static SymbolTable3 cellVAlign = new SymbolTable3();
    public static SymbolTable3 rowVAlign = new SymbolTable3();
    public static SymbolTable3 textDirection = new SymbolTable3();
    public static SymbolTable3 cellShadingFill = new SymbolTable3();
    public static SymbolTable3 rowShadingFill = new SymbolTable3();
    public static SymbolTable3 tableConditionals = new SymbolTable3();
    public static SymbolTable3 cellBorderSides = new SymbolTable3();
    public static SymbolTable3 rowBorderSides = new SymbolTable3();
    
      static
      {
        // Codes 0 to 2 follow the t, c and b endings of the words, the same as in rowVAlign.
        cellVAlign.put("\\clvertalt", Integer.valueOf(0));
        cellVAlign.put("\\clvertalc", Integer.valueOf(1));
        cellVAlign.put("\\clvertalb", Integer.valueOf(2));

        rowVAlign.put("\\tsvertalt", Integer.valueOf(0));
        rowVAlign.put("\\tsvertalc", Integer.valueOf(1));
        rowVAlign.put("\\tsvertalb", Integer.valueOf(2));

        // The codes are not in word order, and 2 has no entry.
        textDirection.put("\\cltxlrtb", Integer.valueOf(0));
        textDirection.put("\\cltxbtlr", Integer.valueOf(3));
        textDirection.put("\\cltxtbrl", Integer.valueOf(1));
        textDirection.put("\\cltxlrtbv", Integer.valueOf(4));
        textDirection.put("\\cltxtbrlv", Integer.valueOf(5));


        // Codes 20 to 25 are the plain patterns and 14 to 19 the dk forms; rowShadingFill repeats
        // the same codes.
        cellShadingFill.put("\\clbghoriz", Integer.valueOf(20));
        cellShadingFill.put("\\clbgvert", Integer.valueOf(21));
        cellShadingFill.put("\\clbgfdiag", Integer.valueOf(22));
        cellShadingFill.put("\\clbgbdiag", Integer.valueOf(23));
        cellShadingFill.put("\\clbgcross", Integer.valueOf(24));
        cellShadingFill.put("\\clbgdcross", Integer.valueOf(25));

        cellShadingFill.put("\\clbgdkhoriz", Integer.valueOf(14));
        cellShadingFill.put("\\clbgdkvert", Integer.valueOf(15));
        cellShadingFill.put("\\clbgdkfdiag", Integer.valueOf(16));
        cellShadingFill.put("\\clbgdkbdiag", Integer.valueOf(17));
        cellShadingFill.put("\\clbgdkcross", Integer.valueOf(18));
        cellShadingFill.put("\\clbgdkdcross", Integer.valueOf(19));



        // Same codes as the cell table, although the dark horizontal word here ends in dkhor
        // rather than dkhoriz.
        rowShadingFill.put("\\tsbghoriz", Integer.valueOf(20));
        rowShadingFill.put("\\tsbgvert", Integer.valueOf(21));
        rowShadingFill.put("\\tsbgfdiag", Integer.valueOf(22));
        rowShadingFill.put("\\tsbgbdiag", Integer.valueOf(23));
        rowShadingFill.put("\\tsbgcross", Integer.valueOf(24));
        rowShadingFill.put("\\tsbgdcross", Integer.valueOf(25));

        rowShadingFill.put("\\tsbgdkhor", Integer.valueOf(14));
        rowShadingFill.put("\\tsbgdkvert", Integer.valueOf(15));
        rowShadingFill.put("\\tsbgdkfdiag", Integer.valueOf(16));
        rowShadingFill.put("\\tsbgdkbdiag", Integer.valueOf(17));
        rowShadingFill.put("\\tsbgdkcross", Integer.valueOf(18));
        rowShadingFill.put("\\tsbgdkdcross", Integer.valueOf(19));


        // Codes run from 1 to 12 in the order listed.
        tableConditionals.put("\\tscbandhorzodd", Integer.valueOf(1));
        tableConditionals.put("\\tscbandvertodd", Integer.valueOf(2));
        tableConditionals.put("\\tscbandhorzeven", Integer.valueOf(3));
        tableConditionals.put("\\tscbandverteven", Integer.valueOf(4));
        tableConditionals.put("\\tscfirstcol", Integer.valueOf(5));
        tableConditionals.put("\\tscfirstrow", Integer.valueOf(6));
        tableConditionals.put("\\tsclastcol", Integer.valueOf(7));
        tableConditionals.put("\\tsclastrow", Integer.valueOf(8));
        tableConditionals.put("\\tscnecell", Integer.valueOf(9));
        tableConditionals.put("\\tscnwcell", Integer.valueOf(10));
        tableConditionals.put("\\tscsecell", Integer.valueOf(11));
        tableConditionals.put("\\tscswcell", Integer.valueOf(12));
        tableConditionals.put("", Integer.valueOf(0));


        // These codes are shared with rowBorderSides, so perRow picks the spelling for a code; the
        // two diagonal words take 3150 and 3160.
        cellBorderSides.put("\\clbrdrl", Integer.valueOf(3120));
        cellBorderSides.put("\\clbrdrr", Integer.valueOf(3140));
        cellBorderSides.put("\\clbrdrt", Integer.valueOf(3110));
        cellBorderSides.put("\\clbrdrb", Integer.valueOf(3130));
        cellBorderSides.put("\\cldgll", Integer.valueOf(3160));
        cellBorderSides.put("\\cldglu", Integer.valueOf(3150));

        rowBorderSides.put("\\tsbrdrl", Integer.valueOf(3120));
        rowBorderSides.put("\\tsbrdrr", Integer.valueOf(3140));
        rowBorderSides.put("\\tsbrdrt", Integer.valueOf(3110));
        rowBorderSides.put("\\tsbrdrb", Integer.valueOf(3130));
        rowBorderSides.put("\\tsbrdrdgr", Integer.valueOf(3160));
        rowBorderSides.put("\\tsbrdrdgl", Integer.valueOf(3150));
        // Only the row table has 3200 and 3210, so borderName with perRow false has no word for
        // them.
        rowBorderSides.put("\\tsbrdrh", Integer.valueOf(3200));
        rowBorderSides.put("\\tsbrdrv", Integer.valueOf(3210));
      }

    public static String tableConditionName(int index) {
        // Uses getName rather than findName and takes no perRow flag, since there is only one
        // conditional table.
        return tableConditionals.getName(index);
    }

    public static String textDirectionName(int index) {
        return textDirection.findName(index);
    }
    
    public static int textDirectionCode(String cc) {
        return textDirection.findCode(cc);
    }

    public static String borderName(int index, boolean perRow) {
        // perRow true selects the ts table and false the cl table; the code is looked up in that
        // table alone.
        return (perRow ? rowBorderSides : cellBorderSides).findName(index);
    }

    public static String shadingName(int index, boolean perRow) {
        return (perRow ? rowShadingFill : cellShadingFill).findName(index);
    }

    public static String verticalAlignName(int index, boolean perRow) {
        return (perRow ? rowVAlign : cellVAlign).findName(index);
    }

    public static int verticalAlignCode(String cc, boolean perRow) {
        // Reverse lookup from a control word, including its leading backslash, to its code in the
        // chosen table.
        return (perRow ? rowVAlign : cellVAlign).findCode(cc);
    }
    
}
