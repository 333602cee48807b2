/*
 * Converts numbering-type, tab-leader and justification names to int codes and back, using static
 * tables filled once when the class loads. Unknown names fall back to fixed defaults and unknown
 * codes to the empty string.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.SymbolTable3;

public final class TabAndAlignCodes {

    public static SymbolTable3 tabLeaders;
    public static SymbolTable3 numberingTypes;
    public static final StringIndexMap ALIGNMENTS;

    static {
        numberingTypes = new SymbolTable3();
        numberingTypes.put("singleLevel", 0);
        numberingTypes.put("multilevel", 1);
        numberingTypes.put("hybridMultilevel", 2);
        tabLeaders = new SymbolTable3();
        tabLeaders.put("tab", 0);
        tabLeaders.put("space", 1);
        tabLeaders.put("nothing", 2);
        ALIGNMENTS = new StringIndexMap("left", "start", "center", "right", "end");
    }

    /**
     * Unknown names give 2, the same code as "hybridMultilevel".
     */
    public static int findNumberingType(String key) {
        return numberingTypes.lookupCode(key, 2);
    }

    /**
     * Unknown names give 0, the same code as "tab".
     */
    public static int findTabLeader(String key) {
        return tabLeaders.lookupCode(key, 0);
    }

    public static String getNumberingName(int code) {
        return numberingTypes.getNameOrDefault(code, "");
    }

    public static String getTabLeaderName(int code) {
        return tabLeaders.getNameOrDefault(code, "");
    }

    /**
     * Code 0 gives "left", or "start" when rtl; code 2 gives "right", or "end". Any code other
     * than 0, 1 or 2 gives "".
     */
    public static String getAlignmentName(int code, boolean rtl) {
        switch (code) {
            case 0:
                return rtl ? "start" : "left";
            case 1:
                return "center";
            case 2:
                return rtl ? "end" : "right";
            default:
                return "";
        }
    }

    /**
     * "start" and "end" call ensureLevelOne on the context before returning 0 and 2. "center"
     * gives 1 and "right" gives 2, while "left" and unmatched values give 0.
     */
    public static int resolveJustify(String value, ParseState context) {
        switch (ALIGNMENTS.indexOf(value)) {
            case 1:
                context.ensureLevelOne();
                return 0;
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                context.ensureLevelOne();
                return 2;
        }
        return 0;
    }
}
