/*
 * Static lookup tables that convert the string values of document settings to integer codes and
 * back. Each parse method falls back to a fixed code for unknown strings, and each name method
 * falls back to a fixed string for unknown codes. The symbol tables are filled in the static
 * block, which runs before any static method can be called. View types use a position table with
 * mappings written out by hand in both directions.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.SymbolTable3;
import app.core.CharUtil;

public final class OptionTables {

    public static SymbolTable3 protectionTypes;
    public static SymbolTable3 punctuationModes;
    public static SymbolTable3 zoomTypes;
    public static SymbolTable3 paperTypes;
    public static SymbolTable3 htmlVersions;
    public static SymbolTable3 styleAttributes;
    public static SymbolTable3 insertModes;
    public static SymbolTable3 signModes;
    public static SymbolTable3 editPermissions;
    public static SymbolTable3 navigationModes;
    public static final StringIndexMap viewTypes;
    /**
     * The web settings' target screen sizes, by position; 3 (800x600) is the default.
     */
    public static final StringIndexMap screenSizes = new StringIndexMap("544x376", "640x480", "720x512", "800x600",
            "1024x768", "1152x882", "1152x900", "1280x1024", "1600x1200", "1800x1440", "1920x1200");

    /**
     * Unknown or missing sizes give the default, 3.
     */
    public static int parseScreenSize(String value) {
        int index = screenSizes.indexOf(value);
        // For example, "1024x768" gives 4, and an empty string gives 3.
        return index < 0 ? 3 : index;
    }

    /**
     * The name of a target screen size; sizes outside the table give the default, 800x600.
     */
    public static String getScreenSizeName(int value) {
        // For example, 11 is past the last index, 10, and gives "800x600".
        return value >= 0 && value < screenSizes.keys.length ? screenSizes.keys[value] : screenSizes.keys[3];
    }

    public static int parseNavigation(String value) {
        // Empty and unknown strings both give 2, which is also the code stored for "".
        return navigationModes.lookupCode(value, 2);
    }

    public static int parseEditPermission(String value) {
        // Unknown strings give 0, the same code as the empty string.
        return editPermissions.lookupCode(value, 0);
    }

    public static int parseSign(String value) {
        return signModes.lookupCode(value, 0);
    }

    public static int parseInsertMode(String value) {
        return insertModes.lookupCode(value, 0);
    }

    public static int parseHtmlVersion(String value) {
        return htmlVersions.lookupCode(value, 0);
    }

    public static int parseDocumentType(String value) {
        return paperTypes.lookupCode(value, 0);
    }

    public static int parseZoom(String value) {
        return zoomTypes.lookupCode(value, 0);
    }

    public static int parseViewType(String value) {
        // Positions in viewTypes map to codes: normal (1) gives 4, outline (3) and masterPages (4)
        // give 3, and web (5) gives 5. Clean, print and unknown strings give 1. getLayoutViewName
        // maps 3 back to masterPages and has no name for 1.
        switch (viewTypes.indexOf(value)) {
            case 1:
                return 4;
            case 3:
            case 4:
                return 3;
            case 5:
                return 5;
            default:
                return 1;
        }
    }

    public static int isClean(String view) {
        // Only "clean" gives 1; clean needs its own flag because parseViewType folds it into the
        // default code.
        return viewTypes.indexOf(view) == 0 ? 1 : 0;
    }

    public static int parsePunctuation(String value) {
        return punctuationModes.lookupCode(value, 0);
    }

    public static int parseProtection(String value) {
        // 0xFFFFFFFF is −1 as an int, the code stored for "none", so an unknown string reads as no
        // protection.
        return protectionTypes.lookupCode(value, 0xFFFFFFFF);
    }

    public static int parseRelativeValue(String value, ParseState ih) {
        // value must be non-empty, because charAt(0) throws otherwise. A leading digit selects a
        // numeric code. Any other string is a style attribute name: ensureLevelOne is called on
        // the parse state first, and unknown names give 2, the code of "default".
        if (Character.isDigit(value.charAt(0))) {
            return CharUtil.toDigitCode(value);
        } else {
            ih.ensureLevelOne();
            return styleAttributes.lookupCode(value, 2);
        }
    }

    static {
        // The codes do not follow name order, and two tables include an empty-string name:
        // editPermissions stores it as 0 and navigationModes as 2.
        protectionTypes = new SymbolTable3();
        punctuationModes = new SymbolTable3();
        zoomTypes = new SymbolTable3();
        paperTypes = new SymbolTable3();
        htmlVersions = new SymbolTable3();
        styleAttributes = new SymbolTable3();
        insertModes = new SymbolTable3();
        signModes = new SymbolTable3();
        editPermissions = new SymbolTable3();
        navigationModes = new SymbolTable3();
        viewTypes = new StringIndexMap("clean", "normal", "print", "outline", "masterPages", "web");
        zoomTypes.put("none", 0);
        zoomTypes.put("fullPage", 1);
        zoomTypes.put("bestFit", 2);
        zoomTypes.put("textFit", 3);
        paperTypes.put("letter", 1);
        paperTypes.put("eMail", 2);
        punctuationModes.put("compressPunctuation", 1);
        punctuationModes.put("compressPunctuationAndJapaneseKana", 2);
        punctuationModes.put("doNotCompress", 0);
        protectionTypes.put("trackedChanges", 0);
        protectionTypes.put("comments", 1);
        protectionTypes.put("forms", 2);
        protectionTypes.put("readOnly", 3);
        protectionTypes.put("none", 0xFFFFFFFF);
        htmlVersions.put("W3C XHTML+CSS1", 1);
        htmlVersions.put("W3C HTML4+CSS1", 2);
        htmlVersions.put("W3C XHTML+CSS2", 3);
        htmlVersions.put("W3C HTML4+CSS2", 4);
        styleAttributes.put("basedOn", 4);
        styleAttributes.put("font", 3);
        styleAttributes.put("name", 0);
        styleAttributes.put("priority", 1);
        styleAttributes.put("type", 5);
        styleAttributes.put("default", 2);
        insertModes.put("after", 1);
        insertModes.put("before", 0);
        insertModes.put("repeat", 2);
        signModes.put("+-", 1);
        signModes.put("-+", 2);
        signModes.put("--", 0);
        editPermissions.put("", 0);
        editPermissions.put("administrators", 1);
        editPermissions.put("contributors", 2);
        editPermissions.put("current", 3);
        editPermissions.put("editors", 4);
        editPermissions.put("everyone", 5);
        editPermissions.put("none", 6);
        editPermissions.put("owners", 7);
        navigationModes.put("next", 0);
        navigationModes.put("prev", 1);
        navigationModes.put("", 2);
    }

    public static String getProtectionName(int protection) {
        return protectionTypes.getNameOrDefault(protection, "none");
    }

    public static String getPunctuationName(int value) {
        return punctuationModes.getNameOrDefault(value, "DontCompress");
    }

    public static String getCleanViewName(int view) {
        // Only 1, the value isClean returns for "clean", has a name.
        switch (view) {
            case 1:
                return "clean";
            default:
                return "";
        }
    }

    public static String getLayoutViewName(int view) {
        // The reverse of parseViewType for codes 3, 4 and 5 only; code 1 and every other code give
        // the empty string.
        switch (view) {
            case 3:
                return "masterPages";
            case 4:
                return "normal";
            case 5:
                return "web";
            default:
                return "";
        }
    }

    public static String getStyleAttributeName(int value) {
        return styleAttributes.getNameOrDefault(value, "default");
    }

    public static String getZoomName(int value) {
        return zoomTypes.getNameOrDefault(value, "none");
    }

    public static String getDocumentTypeName(int value) {
        return paperTypes.getNameOrDefault(value, "");
    }

    public static String getHtmlVersionName(int value) {
        return htmlVersions.getNameOrDefault(value, "");
    }

    public static String getInsertModeName(int value) {
        return insertModes.getNameOrDefault(value, "");
    }

    public static String getSignName(int value) {
        return signModes.getNameOrDefault(value, "");
    }

    public static String getEditPermissionName(int value) {
        return editPermissions.getNameOrDefault(value, "");
    }

    public static String getNavigationName(int value) {
        return navigationModes.getNameOrDefault(value, "");
    }
}
