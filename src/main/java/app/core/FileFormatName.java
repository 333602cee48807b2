/*
 * Turns a numeric file format code into its display name, with no lookup beyond a single switch.
 */
package app.core;

/**
 * Maps file format codes to format name strings.
 */
public final class FileFormatName{
    /**
     * Codes 0 to 42 each map to one name, so nameOf(13) returns "Docx". Any other value, including
     * negatives, falls to the default.
     */
    public static String nameOf(int format) {
        switch (format) {
            // Code 0 gives "Unknown", which differs from the default text. Callers can therefore
            // tell a known unknown code from an unmapped one.
            case 0: return "Unknown";
            case 1: return "Xml";
            case 2: return "Emf";
            case 3: return "Wmf";
            case 4: return "Pict";
            case 5: return "Jpeg";
            case 6: return "Png";
            case 7: return "Bmp";
            case 8: return "Tiff";
            case 9: return "Gif";
            case 10: return "DocPreWord97";
            case 11: return "Doc";
            case 12: return "Dot";
            case 13: return "Docx";
            case 14: return "Docm";
            case 15: return "Dotx";
            case 16: return "Dotm";
            case 17: return "WordML";
            case 18: return "FlatOpc";
            case 19: return "FlatOpcMacroEnabled";
            case 20: return "FlatOpcTemplate";
            case 21: return "FlatOpcTemplateMacroEnabled";
            case 22: return "Odt";
            case 23: return "Ott";
            case 24: return "Rtf";
            case 25: return "Html";
            case 26: return "HtmlFixed";
            case 27: return "Mhtml";
            case 28: return "Mobi";
            case 29: return "Epub";
            case 30: return "Txt";
            case 31: return "Pdf";
            case 32: return "Xps";
            case 33: return "OpenXps";
            case 34: return "Svg";
            case 35: return "XamlFixed";
            case 36: return "XamlFlow";
            case 37: return "XamlFlowPack";
            case 38: return "Ps";
            case 39: return "Pcl";
            case 40: return "Mov";
            case 41: return "Ico";
            case 42: return "Odttf";
            // Values that are not mapped return a message string instead of throwing.
            default: return "Unknown FileFormat value.";
        }
    }
}
