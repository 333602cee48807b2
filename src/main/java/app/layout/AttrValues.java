/*
 * Converts layout attribute keywords to integer codes and back, using static SymbolTable3 tables
 * built once when the class loads. Each parse method looks a keyword up in one table and passes a
 * fallback code as the second argument of lookupCode. Each format method turns a code back into
 * its keyword, or an empty string if the table has no name for it. Each isValid method reports
 * whether findCode knows the keyword at all. List forms split the text on single spaces, convert
 * every part in order, and join their results with spaces before trimming.
 */
package app.layout;

import app.core.ClassId;
import app.core.CharUtil;
import app.core.ComponentLocator;
import app.core.Formatter;
import app.core.StringUtils;
import app.core.Text2;
import app.core.SymbolTable3;
import app.core.XmlReader;

public final class AttrValues {
    /**
     * Each name pairs with the code at the same position in the int array, so both arrays must
     * change together; here parOf is 0 and unknownRelationship is 3.
     */
    public static SymbolTable3 relationType = KeyValueMaps.createMap(new String[]{"parOf","presOf","presParOf","unknownRelationship"},
        new int[]{0,1,2,3});
    /**
     * Codes do not follow list order: node is 2, asst 0, doc 1, pres 4, parTrans 3 and sibTrans 5.
     */
    public static SymbolTable3 nodeKind =
        KeyValueMaps.createMap(new String[]{"node","asst","doc","pres","parTrans","sibTrans"},
            new int[]{2,0,1,4,3,5});
    public static SymbolTable3 alignBT = KeyValueMaps.createMap(new String[]{"b","t"}, new int[]{0,1});
    public static SymbolTable3 connectorStyle =
        KeyValueMaps.createMap(new String[]{"composite","conn","cycle","hierChild","hierRoot","lin","pyra","snake","sp","tx"},
            new int[]{0,1,2,3,4,5,6,7,8,9});
    public static SymbolTable3 relativeAxis =
        KeyValueMaps.createMap(new String[]{"ancst","ancstOrSelf","ch","des","desOrSelf","follow","followSib","none","par","preced","precedSib","root","self"},
            new int[]{0,1,2,3,4,5,6,7,8,9,10,11,12});
    public static SymbolTable3 nodeFilter =
        KeyValueMaps.createMap(new String[]{"all","asst","doc","node","nonAsst","nonNorm","norm","parTrans","pres","sibTrans"},
            new int[]{0,1,2,3,4,5,6,7,8,9});
    /**
     * Here none is 0, while equ, gte and lte take 1 to 3.
     */
    public static SymbolTable3 comparison =
        KeyValueMaps.createMap(new String[]{"equ","gte","lte","none"}, new int[]{1,2,3,0});
    public static SymbolTable3 childAxis =
        KeyValueMaps.createMap(new String[]{"ch","des","self"}, new int[]{0,1,2});
    public static SymbolTable3 direction =
        KeyValueMaps.createMap(new String[]{"norm","rev"}, new int[]{0,1});
    /**
     * Codes are out of list order: l is 0, r 1, hang 2, std 3 and init 4.
     */
    public static SymbolTable3 hangStyle =
        KeyValueMaps.createMap(new String[]{"hang","init","l","r","std"}, new int[]{2,4,0,1,3});
    /**
     * Here none is 0, one 1 and branch 2.
     */
    public static SymbolTable3 branchMode =
        KeyValueMaps.createMap(new String[]{"branch","none","one"}, new int[]{2,0,1});
    /**
     * Here none is 0, lvl 1 and ctr 2.
     */
    public static SymbolTable3 levelMode =
        KeyValueMaps.createMap(new String[]{"ctr","lvl","none"}, new int[]{2,1,0});
    public static SymbolTable3 matchMode =
        KeyValueMaps.createMap(new String[]{"exact","rel"}, new int[]{0,1});
    public static SymbolTable3 counterKind =
        KeyValueMaps.createMap(new String[]{"cnt","depth","maxDepth","pos","posEven","posOdd","revPos","var"},
            new int[]{0,1,2,3,4,5,6,7});
    /**
     * Because none takes code 0, animLvl through orgChart move up to codes 1 to 8, and
     * resizeHandles is 9.
     */
    public static SymbolTable3 orgChartOption =
        KeyValueMaps.createMap(new String[]{"animLvl","animOne","bulEnabled","chMax","chPref","dir","hierBranch","none","orgChart","resizeHandles"},
            new int[]{1,2,3,4,5,6,7,0,8,9});
    public static SymbolTable3 comparator =
        KeyValueMaps.createMap(new String[]{"equ","gt","gte","lt","lte","neq"}, new int[]{0,1,2,3,4,5});
    public static SymbolTable3 loopMode =
        KeyValueMaps.createMap(new String[]{"cycle","repeat","span"}, new int[]{0,1,2});
    /**
     * Here ccw is 0 and cw 1.
     */
    public static SymbolTable3 rotation =
        KeyValueMaps.createMap(new String[]{"cw","ccw"}, new int[]{1,0});
    public static SymbolTable3 horizontalAlign =
        KeyValueMaps.createMap(new String[]{"ctr","l","r"}, new int[]{0,1,2});
    public static SymbolTable3 verticalAlign =
        KeyValueMaps.createMap(new String[]{"b","mid","t"}, new int[]{0,1,2});
    public static SymbolTable3 dimension =
        KeyValueMaps.createMap(new String[]{"1D","2D"}, new int[]{0,1});
    public static SymbolTable3 alignH =
        KeyValueMaps.createMap(new String[]{"ctr","l","none","r"}, new int[]{0,1,2,3});
    public static SymbolTable3 alignV =
        KeyValueMaps.createMap(new String[]{"b","mid","none","t"}, new int[]{0,1,2,3});
    public static SymbolTable3 spacingMode =
        KeyValueMaps.createMap(new String[]{"bal","endCnv","fixed"}, new int[]{0,1,2});
    public static SymbolTable3 centering =
        KeyValueMaps.createMap(new String[]{"ctr","off"}, new int[]{0,1});
    public static SymbolTable3 flowDirection =
        KeyValueMaps.createMap(new String[]{"revDir","sameDir"}, new int[]{0,1});
    /**
     * Here grav is 1 and upr is 2, the reverse of their list order.
     */
    public static SymbolTable3 gravity =
        KeyValueMaps.createMap(new String[]{"none","upr","grav"}, new int[]{0,2,1});
    public static SymbolTable3 horizontalPos = KeyValueMaps.createMap(new String[]{"l","ctr","r"}, new int[]{0,1,2});
    public static SymbolTable3 centerMode = KeyValueMaps.createMap(new String[]{"ctr","none"}, new int[]{0,1});
    public static SymbolTable3 verticalPos = KeyValueMaps.createMap(new String[]{"b","mid","t"}, new int[]{0,1,2});
    public static SymbolTable3 orientation = KeyValueMaps.createMap(new String[]{"horz","vert"}, new int[]{0,1});
    /**
     * Codes follow a different order from the names: b is 2, begMarg 3, begPad 4, bendDist 5,
     * connDist 8, primFontSz 22 and r 24.
     */
    public static SymbolTable3 shapeProperty =
        KeyValueMaps.createMap(new String[]{"none","alignOff","begMarg","bendDist","begPad","b","bMarg","bOff","ctrX","ctrXOff","ctrY","ctrYOff","connDist","diam","endMarg","endPad","h","hArH","hOff","l","lMarg","lOff","r","rMarg","rOff","primFontSz","pyraAcctRatio","secFontSz","sibSp","secSibSp","sp","stemThick","t","tMarg","tOff","userA","userB","userC","userD","userE","userF","userG","userH","userI","userJ","userK","userL","userM","userN","userO","userP","userQ","userR","userS","userT","userU","userV","userW","userX","userY","userZ","w","wArH","wOff"},
            new int[]{0,1,3,5,4,2,6,7,9,10,11,12,8,13,14,15,16,17,18,19,20,21,24,25,26,22,23,27,29,28,30,31,32,33,34,35,36,37,38,39,40,41,42,43,44,45,46,47,48,49,50,51,52,53,54,55,56,57,58,59,60,61,62,63});
    /**
     * Reads the horizontalPos table (l 0, ctr 1, r 2), so unknown text yields 1, the code of ctr.
     */
    public static int parseNodeKind(String value) {
        return horizontalPos.lookupCode(value,1);
    }
    /**
     * Reads the gravity table, so unknown text yields 2, the code of upr.
     */
    public static int parseRelation(String value) {
        return gravity.lookupCode(value,2);
    }
    public static int parseNodeFilter(String value) {
        return nodeFilter.lookupCode(value,0);
    }
    /**
     * Converts each space-separated part through relativeAxis, using 7 (the code of none) for
     * parts the table lacks; "ch self" gives {2, 12}.
     */
    public static int[] parseIntList(String value) {
        String[] parts = Text2.splitOnChar(value,' ');
        int[] codes = new int[parts.length];
        for(int i = 0; i < parts.length; i = i + 1) {
            String part = parts[i];
            codes[i] = relativeAxis.lookupCode(part,7);
        }
        return codes;
    }
    public static int parseConnector(String value) {
        // Falls back to 0, the code of composite.
        return connectorStyle.lookupCode(value,0);
    }
    public static int parseAlignBT(String value) {
        return alignBT.lookupCode(value,0);
    }
    public static int parseTransition(String value) {
        // Reads nodeKind with fallback 2, the code of node, so an unknown type is treated as node.
        return nodeKind.lookupCode(value,2);
    }
    public static int parseRelationType(String value) {
        return relationType.lookupCode(value,0);
    }
    // A plain integer becomes an id value; any other text is kept as a named reference.
    public static BaseValue parseValue(String value) {
        // Null or textless input returns null instead of a value object.
        if(!StringUtils.hasText(value)) {
            return null;
        }
        // parseIntOrMin reports failure as Integer.MIN_VALUE, so text such as "ref1" becomes a
        // ClassId wrapper while "42" becomes an IdValue; the text of Integer.MIN_VALUE itself also
        // takes the named branch.
        int i = StyleUtils.parseIntOrMin(value);
        if(i == java.lang.Integer.MIN_VALUE) {
            return new ValueWrapper(new ClassId(value));
        }
        return new IdValue(i);
    }
    /**
     * Each space-separated part goes through CharUtil.parseIntValue, so "3 7" gives {3, 7}.
     */
    public static int[] parseIntArray(String value) {
        String[] parts = Text2.splitOnChar(value,' ');
        int[] values = new int[parts.length];
        for(int i = 0; i < parts.length; i = i + 1) {
            int parsed = CharUtil.parseIntValue(parts[i]);
            values[i] = parsed;
        }
        return values;
    }
    /**
     * Each part goes through XmlReader.parseBoolean, keeping the order of the text.
     */
    public static boolean[] parseBoolArray(String value) {
        String[] parts = Text2.splitOnChar(value,' ');
        boolean[] flags = new boolean[parts.length];
        for(int i = 0; i < parts.length; i = i + 1) {
            boolean parsed = XmlReader.parseBoolean(parts[i]);
            flags[i] = parsed;
        }
        return flags;
    }
    public static int parseFlowDirection(String value) {
        // Falls back to 1, the code of sameDir.
        return flowDirection.lookupCode(value,1);
    }
    public static int parseCentering(String value) {
        // Falls back to 1, the code of off.
        return centering.lookupCode(value,1);
    }
    public static int parseSpacingMode(String value) {
        // Falls back to 1, the code of endCnv.
        return spacingMode.lookupCode(value,1);
    }
    public static int parseAlignH(String value) {
        // Falls back to 2, the code of none in alignH; parseAlignV does the same with alignV.
        return alignH.lookupCode(value,2);
    }
    public static int parseAlignV(String value) {
        return alignV.lookupCode(value,2);
    }
    public static int parseDimension(String value) {
        return dimension.lookupCode(value,0);
    }
    public static int parseVerticalAlign(String value) {
        return verticalAlign.lookupCode(value,0);
    }
    public static int parseHorizontalAlign(String value) {
        return AttrValues.horizontalAlign.lookupCode(value,0);
    }
    public static int parseRotation(String value) {
        // Falls back to 1, the code of cw.
        return rotation.lookupCode(value,1);
    }
    public static int parseLoopMode(String value) {
        // Falls back to 2, the code of span.
        return loopMode.lookupCode(value,2);
    }
    public static int parseComparator(String value) {
        return comparator.lookupCode(value,0);
    }
    public static int parseOrgChartOption(String value) {
        return orgChartOption.lookupCode(value,0);
    }
    public static int parseCounter(String value) {
        return counterKind.lookupCode(value,0);
    }
    public static boolean isValidMatch(String value) {
        // Uses findCode, which has no fallback, so only names in matchMode pass; isValidLevel,
        // isValidKind, isValidHang and isValidDirection follow the same pattern with their own
        // tables.
        return !SymbolTable3.isMissing(matchMode.findCode(value));
    }
    public static int parseMatchMode(String value) {
        // Falls back to 1, the code of rel.
        return matchMode.lookupCode(value,1);
    }
    public static String formatNodeFilters(int[] codes) {
        // Appends each filter name followed by a space and then trims the result, so {0, 3}
        // becomes "all node".
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < codes.length; i = i + 1) {
            Formatter.appendNonNull(sb,formatNodeFilter(codes[i]));
            sb.append(' ');
        }
        return Text2.stripWhitespace(sb.toString());
    }
    public static boolean isValidLevel(String value) {
        return !SymbolTable3.isMissing(levelMode.findCode(value));
    }
    public static String formatShapeStyles(int[] codes) {
        // Names come from relativeAxis, the same table parseIntList reads, so {2, 12} gives "ch
        // self" and parses back to {2, 12}.
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < codes.length; i = i + 1) {
            Formatter.appendNonNull(sb,relativeAxis.getNameOrDefault(codes[i],""));
            sb.append(' ');
        }
        return Text2.stripWhitespace(sb.toString());
    }
    public static int parseLevelMode(String value) {
        return levelMode.lookupCode(value,0);
    }
    public static String formatInts(int[] values) {
        // Writes each number followed by a space and then trims, so {1, 2} becomes "1 2".
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < values.length; i = i + 1) {
            sb.append(values[i]);
            sb.append(' ');
        }
        return Text2.stripWhitespace(sb.toString());
    }
    public static boolean isValidKind(String value) {
        // Checks against branchMode, the table parseBranchMode reads.
        return !SymbolTable3.isMissing(branchMode.findCode(value));
    }
    public static String formatShapeProperty(int code) {
        return shapeProperty.getNameOrDefault(code,"");
    }
    public static int parseBranchMode(String value) {
        // Falls back to 1, the code of one.
        return branchMode.lookupCode(value,1);
    }
    public static String formatRotation(int code) {
        return rotation.getNameOrDefault(code,"");
    }
    public static boolean isValidHang(String value) {
        return !SymbolTable3.isMissing(hangStyle.findCode(value));
    }
    public static String formatLoopMode(int code) {
        return loopMode.getNameOrDefault(code,"");
    }
    public static int parseHang(String value) {
        // Falls back to 3, the code of std.
        return hangStyle.lookupCode(value,3);
    }
    public static String formatComparator(int code) {
        return comparator.getNameOrDefault(code,"");
    }
    public static boolean isValidDirection(String value) {
        return !SymbolTable3.isMissing(direction.findCode(value));
    }
    public static String formatOrgChartOption(int code) {
        return orgChartOption.getNameOrDefault(code,"");
    }
    public static int parseDirection(String value) {
        // Falls back to 0, the code of norm.
        return direction.lookupCode(value,0);
    }
    public static String formatCounter(int code) {
        return counterKind.getNameOrDefault(code,"");
    }
    public static int parseChildAxis(String value) {
        // Falls back to 2, the code of self.
        return childAxis.lookupCode(value,2);
    }
    public static String formatMatchMode(int code) {
        return matchMode.getNameOrDefault(code,"");
    }
    public static int parseComparison(String value) {
        // Falls back to 0, which is none in the comparison table.
        return comparison.lookupCode(value,0);
    }
    public static String formatLevelMode(int code) {
        return levelMode.getNameOrDefault(code,"");
    }
    public static int[] parseNodeFilters(String value) {
        // Each part goes through parseNodeFilter, so unknown parts become 0, the code of all.
        String[] parts = Text2.splitOnChar(value,' ');
        int[] codes = new int[parts.length];
        for(int i = 0; i < parts.length; i = i + 1) {
            String part = parts[i];
            codes[i] = parseNodeFilter(part);
        }
        return codes;
    }
    public static String formatBranchMode(int code) {
        return branchMode.getNameOrDefault(code,"");
    }
    public static String formatBooleans(boolean[] flags) {
        // Writes "true" or "false" for each flag, separated by spaces, so {true, false} gives
        // "true false".
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < flags.length; i = i + 1) {
            Formatter.appendNonNull(sb,flags[i]?"true":"false");
            sb.append(' ');
        }
        return Text2.stripWhitespace(sb.toString());
    }
    public static String formatHierBranch(int code) {
        // Reads hangStyle, so code 3 gives std.
        return hangStyle.getNameOrDefault(code,"");
    }
    public static String formatDirection(int code) {
        return direction.getNameOrDefault(code,"");
    }
    public static String formatChildAxis(int code) {
        return childAxis.getNameOrDefault(code,"");
    }
    public static String formatComparison(int code) {
        return comparison.getNameOrDefault(code,"");
    }
    public static String formatNodeFilter(int code) {
        return nodeFilter.getNameOrDefault(code,"");
    }
    public static String formatConnector(int code) {
        return connectorStyle.getNameOrDefault(code,"");
    }
    public static String formatAlignBT(int code) {
        return alignBT.getNameOrDefault(code,"");
    }
    public static String formatNodeKind(int code) {
        return nodeKind.getNameOrDefault(code,"");
    }
    public static String formatRelation(int code) {
        // Reads relationType, so code 2 gives presParOf.
        return relationType.getNameOrDefault(code,"");
    }
    // Id values are written as is, named references in upper case between braces.
    public static String formatValue(BaseValue ref) {
        // Looks for an IdValue first, so a reference that carries both forms is written as a
        // number.
        IdValue idValue = ComponentLocator.<IdValue>find(ref,IdValue.class);
        if(idValue != null) {
            return idValue.toString();
        }
        ValueWrapper wrapper = ComponentLocator.<ValueWrapper>find(ref,ValueWrapper.class);
        if(wrapper != null) {
            return "{"+(wrapper.toString().toUpperCase())+"}";
        }
        // If neither form is found, the result is an empty string.
        return "";
    }
    public static int parseShapeProperty(String value) {
        return shapeProperty.lookupCode(value,0);
    }
    public static int parseOrientation(String value) {
        // Falls back to 0, the code of horz.
        return orientation.lookupCode(value,0);
    }
    public static int parseAlignSide(String value) {
        // Reads verticalPos (b 0, mid 1, t 2) and falls back to 1, the code of mid.
        return verticalPos.lookupCode(value,1);
    }
    public static int parseCenterMode(String value) {
        // Falls back to 1, the code of none in centerMode.
        return centerMode.lookupCode(value,1);
    }
    /**
     * The id of a diagram point or connection, as written in the data model.
     */
    public static StyleRef parseRefId(String value) {
        return new StyleRef(value);
    }
}
