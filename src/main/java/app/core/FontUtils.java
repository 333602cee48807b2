/*
 * Maps font names to charset codes, encoding names and rough character widths, and shifts
 * symbol-font text into and out of the U+F0xx range. Three static tables filled by the static
 * block drive the lookups: code page to charset code, charset code to encoding name, and trailing
 * family-name word to charset code. getFontCharset chains them and falls back to the trailing-word
 * lookup in getCharsetCode. The width tables are built lazily, under lock, on the first
 * getCharWidth call. loadFanwoodFont reads a bundled TrueType resource into a fallback FontInfo2.
 */
package app.core;

public final class FontUtils
{
    public static String[] standardFontNames = new String[] {"Arial", "Times New Roman", "Courier New", "Symbol", "Wingdings"};
    public static String[] knownFontNames = new String[] {"Times New Roman", "Verdana", "Calibri", "Calibri Light", "Arial", "Arabic Typesetting", "Cambria"};
    /**
     * Null until the first getCharWidth call fills it; values are widths per 1000 units of font
     * size for bold text.
     */
    public static StringDictionary2 boldWidths;
    public static StringDictionary2 regularWidths;
    /**
     * Guards only the lazy creation of boldWidths and regularWidths; the lookups that follow run
     * outside it.
     */
    public static Object lock = new Object();
    /**
     * Windows code page to charset code, filled in the static block and read by getFontCharset.
     */
    public static CharMap charsetTable = new CharMap();
    /**
     * Charset code to encoding name; getFontCharset searches it by name and getEncodingName by
     * code.
     */
    public static SymbolTable3 encodingNames = new SymbolTable3();
    /**
     * Trailing family-name word, such as "CE" in "Arial CE", to charset code; used by
     * stripStyleSuffix and getCharsetCode.
     */
    public static StringDictionary2 charsetByFamilyName = new StringDictionary2();
    /**
     * getCharsetCode looks up the upper-cased last word of a name here: index 0 gives 129 and
     * index 1 gives 128.
     */
    public static final StringIndexMap batangFont = new StringIndexMap("BATANG", "\u660e\u671d");

    public static StringEncoder tryLoadFont(String name)
    {
        try
        {
            // Only the IllegalArgumentException for an unknown name becomes null; any other
            // exception propagates.
            return StringEncoder.getEncodingByName(name);
        }
        catch (IllegalArgumentException ignored)
        {
            return null;
        }
    }

    public static boolean isKnownFontName(String text)
    {
        int count = knownFontNames.length;
        return ArrayUtils2.indexOfObject(knownFontNames, text, count) != -1;
    }

    public static boolean isStandardFont(String text)
    {
        int count = standardFontNames.length;
        return ArrayUtils2.indexOfObject(standardFontNames, text, count) != -1;
    }

    public static String stripStyleSuffix(String text)
    {
        // Takes the text after the last space, or the whole text when there is no space; a null
        // text throws NullPointerException.
        String styleName = text.substring(text.lastIndexOf(" ") + 1);

        if (StringUtils.hasText(styleName) && charsetByFamilyName.containsKey(styleName))
        {
            int styleNameLength = styleName.length();
            int length = text.length();

            // Needs at least one character before the separating space, so "CE" or " CE" comes
            // back unchanged.
            if (length - 1 > styleNameLength)
            {
                // Drops the suffix and its space: "Arial CE" has length 8 and suffix length 2, so
                // substring(0, 5) leaves "Arial".
                text = text.substring(0, (length - styleNameLength - 1) + 0);
            }
        }

        return text;
    }

    public static int getCharsetCode(String fontName)
    {
        String styleName = fontName.substring(fontName.lastIndexOf(" ") + 1);

        if (charsetByFamilyName.containsKey(styleName))
        {
            // For example, "Times New Roman Cyr" gives 204.
            return charsetByFamilyName.get(styleName);
        }
        else
        {
            // "Batang" has no space, so the whole name becomes "BATANG", index 0, giving 129, the
            // code the static block registers for ks_c-5601-1987.
            switch (batangFont.indexOf(styleName.toUpperCase()))
            {
                case 0: return 129;
                case 1: return 128;
                default: return -1;
            }
        }
    }

    /**
     * Characters outside 0x20..0xFF are copied as they are.
     */
    public static String toSymbolArea(String text)
    {
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < text.length(); i++)
        {
            char ch = text.charAt(i);
            ch = FontUtils.mapToPrivateUse(ch);
            builder.append(ch);
        }

        return builder.toString();
    }

    /**
     * Undoes toSymbolArea only for text that had no characters in U+F020..U+F0FF beforehand, since
     * those would also be shifted down here.
     */
    public static String fromSymbolArea(String text)
    {
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < text.length(); i++)
        {
            char ch = text.charAt(i);
            ch = FontUtils.unmapPrivateUse(ch);
            builder.append(ch);
        }

        return builder.toString();
    }

    public static String normalizeFontName(String text)
    {
        // Any other name, null included, is returned as is, because each comparison calls equals
        // on the literal.
        if ("Helv".equals(text))
        {
            return "Arial";
        }
        else if ("Tms Rmn".equals(text))
        {
            return "Times New Roman";
        }
        else if ("MS Serif".equals(text))
        {
            return "Times New Roman";
        }
        else if ("MS Sans Serif".equals(text))
        {
            return "Microsoft Sans Serif";
        }
        else
        {
            return "Courier".equals(text) ? "Courier New" : text;
        }
    }

    public static FontInfo2 loadFanwoodFont()
    {
        try
        {
            // Every call reads and parses the resource again; nothing is cached.
            OutputPosition stream = FontUtils2.loadBundledFont("Aspose.Resources.Fanwood.ttf");

            try
            {
                byte[] data = StreamUtils2.toByteArray(stream);
                TrueTypeSubsetter subsetter = new TrueTypeSubsetter();
                FontInfo2 font = subsetter.openFont(data, null);
                font.setFallbackFont(true);
                return font;
            }
            finally
            {
                // Closes the resource stream whether parsing succeeds or throws.
                if (stream != null)
                    stream.close();
            }
        }
        catch (Exception ex)
        {
            // Any checked or unchecked failure reaches the caller as a RuntimeException wrapping
            // the cause.
            throw new RuntimeException(ex);
        }
    }

    public static int getFontCharset(String fontName, String name2)
    {
        // -1 means no charset found yet and triggers the fallback to name2 at the end; when
        // StringUtils.hasText rejects fontName it goes straight there.
        int charsetCode = -1;

        if (StringUtils.hasText(fontName))
        {
            // fontName is treated as an encoding name and searched among the names registered in
            // encodingNames.
            charsetCode = encodingNames.findCode(fontName);

            if (SymbolTable3.isMissing(charsetCode))
            {
                StringEncoder encoder = FontUtils.tryLoadFont(fontName);

                if (encoder != null)
                {
                    // For example, an encoder with code page 1251 gives 204; a code page not in
                    // charsetTable gives 0.
                    int codepage = encoder.getCodePage();
                    int mapped = charsetTable.lookup(codepage);
                    charsetCode = CharMap.isUnmapped(mapped) ? 0 : mapped;
                }
                else
                {
                    // An unknown encoding name leaves -1, so name2 decides.
                    charsetCode = -1;
                }
            }
        }

        // For example, with no usable fontName and name2 "Arial Greek", the result is 161.
        return charsetCode != -1 ? charsetCode : FontUtils.getCharsetCode(name2);
    }

    public static String getEncodingName(int charsetCode)
    {
        // Codes never registered give the empty string, not null.
        return encodingNames.getNameOrDefault(charsetCode, "");
    }

    public static int getCharWidth(int fontSize, String fontName, boolean isBold)
    {
        synchronized (lock)
        {
            // Built inside the lock, so concurrent first calls create each table only once.
            if (FontUtils.boldWidths == null)
            {
                FontUtils.boldWidths = new StringDictionary2();
                FontUtils.boldWidths.put("Courier New", 600);
                FontUtils.boldWidths.put("Consolas", 550);
                FontUtils.boldWidths.put("Lucida Console", 575);
                FontUtils.boldWidths.put("Arial", 100);
                FontUtils.boldWidths.put("Century", 100);
                FontUtils.boldWidths.put("Century Gothic", 100);
                FontUtils.boldWidths.put("SimSun", 500);
                FontUtils.boldWidths.put("Verdana", 288);
            }

            if (FontUtils.regularWidths == null)
            {
                FontUtils.regularWidths = new StringDictionary2();
                FontUtils.regularWidths.put("Times New Roman", 195);
                FontUtils.regularWidths.put("Courier New", 500);
                FontUtils.regularWidths.put("Consolas", 500);
                FontUtils.regularWidths.put("Lucida Console", 500);
                FontUtils.regularWidths.put("Arial", 210);
                FontUtils.regularWidths.put("Century", 175);
                FontUtils.regularWidths.put("Century Gothic", 125);
                FontUtils.regularWidths.put("SimSun", 500);
                FontUtils.regularWidths.put("Verdana", 275);
            }
        }

        // An unknown font name keeps width 0, so the result is 0.
        int width = 0;

        if (isBold)
        {
            if (FontUtils.boldWidths.containsKey(fontName))
            {
                width = FontUtils.boldWidths.get(fontName);
            }
        }
        else
        {
            if (FontUtils.regularWidths.containsKey(fontName))
            {
                width = FontUtils.regularWidths.get(fontName);
            }
        }

        // Integer division truncates: fontSize 12 with regular Arial (210) gives 2520 / 1000 = 2,
        // while bold Arial (100) gives 1.
        return fontSize * width / 1000;
    }

    public static boolean isEastAsianFont(FilterStream stream, String fontName) throws Exception
    {
        return stream.loadFont(fontName, 0).isEastAsian();
    }

    public static boolean isSymbolFont(String name)
    {
        // Case-sensitive substring match, so "Wingdings 2" counts but "symbol" does not.
        return name.indexOf("Symbol") >= 0 || name.indexOf("Webdings") >= 0 || name.indexOf("Wingdings") >= 0 || name.indexOf("Dingbats") >= 0;
    }

    // Shifts characters 0x20..0xFF into the symbol font range U+F020..U+F0FF
    public static char mapToPrivateUse(char ch)
    {
        // For example, 'A' (0x41) becomes U+F041; characters below 0x20 or above 0xFF are
        // unchanged.
        return ((ch >= 32) && (ch <= 255)) ? (char)(61440 + ch) : ch;
    }

    // Reverses mapToPrivateUse
    public static char unmapPrivateUse(char ch)
    {
        return ((ch >= '\uf020') && (ch <= '\uf0ff')) ? (char)(ch - '\uf000') : ch;
    }

    public static int clampWidth(int width)
    {
        // Traced cases: 40000 or -40000 give 24; 0 and 1 give 2; -5 and 5000 give 3276; 2 through
        // 3276 pass unchanged.
        if (width < -31681 || width > 31681)
            width = 24;
        else if (width < 2 && width >= 0)
            width = 2;
        else if (width < 0 || width > 3276)
            width = 3276;

        return width;
    }

    public static boolean isOutOfRange(int width)
    {
        // True exactly when clampWidth would change the value.
        return width < 2 || width > 3276;
    }

    static
    {
        // Code page to charset code pairs, read through charsetTable.lookup in getFontCharset.
        FontUtils.charsetTable.add(1252, 0);
        FontUtils.charsetTable.add(932, 128);
        FontUtils.charsetTable.add(949, 129);
        FontUtils.charsetTable.add(936, 134);
        FontUtils.charsetTable.add(950, 136);
        FontUtils.charsetTable.add(1253, 161);
        FontUtils.charsetTable.add(1254, 162);
        FontUtils.charsetTable.add(1258, 163);
        FontUtils.charsetTable.add(1255, 177);
        FontUtils.charsetTable.add(1256, 178);
        FontUtils.charsetTable.add(1257, 186);
        FontUtils.charsetTable.add(1251, 204);
        FontUtils.charsetTable.add(874, 222);
        FontUtils.charsetTable.add(1250, 238);
        // Charset code to encoding name pairs; 77 and 130 have names here but no code page in
        // charsetTable.
        FontUtils.encodingNames.register(0, "iso-8859-1");
        FontUtils.encodingNames.register(77, "macintosh");
        FontUtils.encodingNames.register(128, "shift_jis");
        FontUtils.encodingNames.register(129, "ks_c-5601-1987");
        FontUtils.encodingNames.register(130, "KS C-5601-1992");
        FontUtils.encodingNames.register(134, "GBK");
        FontUtils.encodingNames.register(136, "Big5");
        FontUtils.encodingNames.register(161, "windows-1253");
        FontUtils.encodingNames.register(162, "iso-8859-9");
        FontUtils.encodingNames.register(163, "windows-1258");
        FontUtils.encodingNames.register(177, "windows-1255");
        FontUtils.encodingNames.register(178, "windows-1256");
        FontUtils.encodingNames.register(186, "windows-1257");
        FontUtils.encodingNames.register(204, "windows-1251");
        FontUtils.encodingNames.register(222, "windows-874");
        FontUtils.encodingNames.register(238, "windows-1250");
        // Keys must match the whole trailing word, so "(Arabic)" includes its parentheses.
        FontUtils.charsetByFamilyName.put("(Arabic)", 178);
        FontUtils.charsetByFamilyName.put("CE", 238);
        FontUtils.charsetByFamilyName.put("Cyr", 204);
        FontUtils.charsetByFamilyName.put("(Vietnamese)", 163);
        FontUtils.charsetByFamilyName.put("Western", 0);
        FontUtils.charsetByFamilyName.put("(Hebrew)", 177);
        FontUtils.charsetByFamilyName.put("Tur", 162);
        FontUtils.charsetByFamilyName.put("Greek", 161);
        FontUtils.charsetByFamilyName.put("Baltic", 186);
        FontUtils.charsetByFamilyName.put("(Thai)", 222);
    }
}
