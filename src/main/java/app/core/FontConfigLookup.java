/*
 * Runs the fc-match command with a pattern built from a font name, a style and an optional weight
 * and charset. From each output line whose first field ends in ".ttf" it keeps the quoted value
 * after the colon. findFontFiles does this work and caches each non-empty result under its full
 * argument string. findFont passes the values in order to a FontResolver2 and returns the first
 * hit, and isAvailable probes with "Arial" to check that fc-match runs and answers.
 */
package app.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Resolves a font name to file-related values by running fc-match, caching the results per fc-match
 * argument string.
 */
public final class FontConfigLookup
{
    /**
     * Maps an fc-match argument string to its parsed values; only non-empty results are stored, so
     * failures and empty answers are tried again on the next call.
     */
    public HashMap<String, String[]> cache;

    // Copies characters after the leading quote up to the closing quote.
    public static String readQuotedValue(StringBuilder sb, String s)
    {
        // Starts at index 1 to skip the opening quote, which is assumed rather than checked; with
        // no closing quote it copies to the end of s, and anything already in sb stays in front of
        // the result.
        for (int index = 1; index < s.length(); index++)
        {
            char ch = s.charAt(index);
            if (ch == '"')
                break;
            sb.append(ch);
        }

        return sb.toString();
    }

    public static String[] parseFontFiles(String data)
    {
        StringBuilder sb = new StringBuilder();
        ArrayList list = new ArrayList();
        String lines[] = Text2.splitOnChar(data, '\n');
        for (String line : lines)
        {
            String parts[] = Text2.splitOnChar(line, ':');
            if (parts[0].endsWith(".ttf"))
            {
                // Clears the builder shared by all lines; without this each value would carry the
                // earlier ones as a prefix.
                sb.setLength(0);
                // For the line arial.ttf: "Arial" "Regular", parts[1] stripped is "Arial"
                // "Regular" and the quoted read yields Arial.
                String s2 = Text2.stripWhitespace(parts[1]);
                s2 = readQuotedValue(sb, s2);
                if (!Text2.isNullOrEmpty(s2))
                    ListUtils.addAndGetIndex(list, s2);
            }
        }

        return (String[])list.toArray(new String[0]);
    }

    public final boolean isAvailable()
    {
        String fontFiles[] = findFontFiles("Arial", 0, null);
        return fontFiles != null && fontFiles.length > 0;
    }

    public final FontInfo2 findFont(String fontName, int style, CompositeKey key, FontResolver2 fontResolver)
    {
        String fontFiles[] = findFontFiles(fontName, style, key);
        if (fontFiles == null)
            return null;
        for (String file : fontFiles)
        {
            FontInfo2 font = fontResolver.lookup(file, style);
            if (font != null)
                return font;
        }

        return null;
    }

    public final String[] findFontFiles(String fontName, int style, CompositeKey key)
    {
        if (!StringUtils.hasText(fontName))
            return null;
        StringBuilder argsBuilder = new StringBuilder();
        Formatter.appendNonNull(argsBuilder, fontName);
        // For example "Arial" with style 1 and a key whose getY() is 700 and getX() is 0 gives
        // Arial:style=1:weight=700; a getX() of -1 or 0 adds no charset.
        Formatter.appendObject(Formatter.appendNonNull(argsBuilder, ":style="), style);
        if (key != null)
        {
            if (key.getY() != 0)
                Formatter.appendNonNull(argsBuilder, ":weight=").append(key.getY());
            if (key.getX() != -1 && key.getX() != 0)
                Formatter.appendNonNull(argsBuilder, ":charset=").append(key.getX());
        }
        String args = argsBuilder.toString();
        // The cache is keyed by the full fc-match argument string, so style and key are part of the lookup.
        if (cache.containsKey(args))
            return cache.get(args);
        String output;
        try
        {
            output = PlatformUtils.runProcess("fc-match", "-s", args);
        }
        catch(Exception e)
        {
            // Any failure to run the process yields null and leaves no cache entry.
            return null;
        }
        // Output with no colon cannot hold a "name: value" line, so it counts as no match.
        if (!output.contains(":"))
            return null;

        String fontFiles[] = parseFontFiles(output);
        if (fontFiles.length == 0)
            return null;
        DictionaryUtil.addUnique(cache, args, fontFiles);
        return fontFiles;
    }

    public FontConfigLookup()
    {
        cache = new HashMap();
    }
}
