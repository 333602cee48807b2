package app.layout;

import app.core.CodePointIterator;
import app.core.FilterStream;
import app.core.IntList;
import app.core.StringKeyMap;
import app.core.Utf16;

/**
 * Splits text into runs with proper font assignments.
 *
 */
public final class FontRunResolver {
    public FilterStream context;


    public FontRunResolver(FilterStream context) {
        this.context = context;
    }

    /**
     * Character script types for font selection.
     */
    private static final int TYPE_ASCII = 0;
    private static final int TYPE_HANSI = 1;
    private static final int TYPE_EAST_ASIAN = 2;
    private static final int TYPE_CMPLX_SCRIPT = 3;

    /**
     * Code points up to 0xFFFF fit in one char, so the cast loses nothing; supplementary ones
     * never reach Parse.getCharType.
     */
    public static int classifyCodePoint(int cp) {

        if (cp <= 0xFFFF) {
            return Parse.getCharType((char) cp);
        }
        // Supplementary code points are treated as ASCII
        return TYPE_ASCII;
    }

    /**
     * One array is returned by every call that finds no switches, so writing into it would change
     * later results.
     */
    public static int[] EMPTY_INDICES = new int[0];

    /**
     * Returns indices where font switching is needed.
     */
    public int[] findFontSwitches(String text, CharacterFormat2 context) {
        // Starting at TYPE_CMPLX_SCRIPT makes the first lookup use the default font. The table is
        // fetched again only when the type changes, so a run of same-type code points costs one
        // lookup.
        int currentType = TYPE_CMPLX_SCRIPT;
        CharacterSupportTable currentFont = getFontFor(currentType, context);

        // The list is created only on the first unsupported code point, so text that needs no
        // switch allocates nothing.
        IntList switches = null;
        var it = new CodePointIterator(text);
        while (it.hasNext()) {
            int cp = it.getCurrentCodePoint();
            int cpType = classifyCodePoint(cp);

            if (cpType != currentType) {
                currentType = cpType;
                currentFont = getFontFor(currentType, context);
            }

            if (!currentFont.isCharSupported(cp)) {
                if (switches == null) {
                    switches = new IntList();
                }
                // This records the UTF-16 start index of each unsupported code point, one entry
                // per code point, in ascending order. Two unsupported neighbours give two adjacent
                // indices.
                switches.add(it.getLastStart());
            }
        }

        return switches == null ? EMPTY_INDICES : switches.toArray();
    }

    /**
     * Keyed by font name, so type ids that resolve to the same name share one table. Entries are
     * only ever added.
     */
    public StringKeyMap<CharacterSupportTable> fontCache = new StringKeyMap<CharacterSupportTable>(false);

    /**
     * Returns the cached character support table for the font of the given character type.
     */
    public CharacterSupportTable getFontFor(int charTypeid, CharacterFormat2 context) {
        // Unknown type ids fall back to the ASCII font name.
        String fontName = switch (charTypeid) {
            case TYPE_ASCII -> context.getAsciiFontName();
            case TYPE_HANSI -> context.getHAnsiFontName();
            case TYPE_EAST_ASIAN -> context.getEastAsiaFont();
            case TYPE_CMPLX_SCRIPT -> context.getDefaultFont();
            default -> context.getAsciiFontName();
        };

        CharacterSupportTable font = fontCache.get(fontName);
        if (font == null) {
            // The table is built from the FilterStream field; the CharacterFormat2 argument only chooses
            // the font name.
            font = new CharacterSupportTable(this.context, fontName);
            fontCache.add(fontName, font);
        }
        return font;
    }

    /**
     * Split a string into multiple runs based on character requirements.
     *
     * @param txt the text to split
     * @param runProps the base run properties
     * @return array of runs with appropriate fonts
     */
    public NameValuePair[] splitByFont(String txt, CharacterFormat2 runProps) {
        int[] splitIndices = findFontSwitches(txt, runProps);

        // Fast path: no splitting needed
        if (splitIndices.length == 0) {
            // A single run with no font is returned.
            return new NameValuePair[]{new NameValuePair(txt)};
        }

        // Build split runs
        TextRunBuilder3 runBuilder = new TextRunBuilder3();
        int currentPos = 0;

        // Text between switch points is emitted with a null font, and each unsupported code point
        // becomes its own run. For "aXb" with X unsupported at index 1, the runs are "a" (null),
        // "X" (resolved font) and "b" (null).
        for (int splitIndex : splitIndices) {
            // Adjacent switch indices give splitIndex == currentPos, so no empty segment is
            // appended.
            if (splitIndex > currentPos) {
                String segment = txt.substring(currentPos, splitIndex);
                runBuilder.append(segment, null);  // Use null to inherit font
            }

            // Get character and determine its font
            int cp = Utf16.codePointAt(txt, splitIndex);
            int cpType = classifyCodePoint(cp);
            CharacterSupportTable font = getFontFor(cpType, runProps);
            String actualFont = font.getFontName(cp, context);

            // Create run with specific font (or null for default)
            String charText = Utf16.codePointToString(cp);
            runBuilder.append(charText, actualFont);

            // charText.length() is 2 for a supplementary code point, so both surrogates are
            // skipped.
            currentPos = splitIndex + charText.length();
        }

        // Add remaining text
        if (currentPos < txt.length()) {
            runBuilder.append(txt.substring(currentPos), null);
        }

        return runBuilder.build();
    }

}
