/*
 * Maps a font name to an ordered list of substitute font names, read from a bundled XML table;
 * there is one loader for each platform table. Each loader opens its resource, passes the stream
 * to parse and closes it in a finally block, even if parsing throws. parse walks the settings
 * element, reads the OriginalFont attribute and the comma-separated SubstituteFonts attribute of
 * each Item, and fills a fresh map. findSubstitute then tries each substitute in list order
 * through a resolver and returns the first font the resolver finds.
 */
package app.core;

import java.util.ArrayList;

public final class FontSubstitutionTable
{
    public static final StringIndexMap TAG = new StringIndexMap("SubstitutesTable");

    /**
     * Filled by parse; a table created with new stays empty until this field is replaced.
     */
    public StringKeyMap<ArrayList<String>> substitutes = new StringKeyMap<ArrayList<String>>(false);

    public static FontSubstitutionTable loadWinTable() throws Exception
    {
        OutputPosition stream = FontUtils2.loadBundledFont("Aspose.Resources.TableSubstitutionWin.xml");
        try
        {
            return parse(stream);
        }
        finally
        {
            if (stream != null)
            {
                stream.close();
            }
        }
    }

    public static FontSubstitutionTable loadLinuxTable() throws Exception
    {
        OutputPosition stream = FontUtils2.loadBundledFont("Aspose.Resources.TableSubstitutionLinux.xml");
        try
        {
            return parse(stream);
        }
        finally
        {
            if (stream != null)
            {
                stream.close();
            }
        }
    }

    public static FontSubstitutionTable loadAndroidTable() throws Exception
    {
        OutputPosition stream = FontUtils2.loadBundledFont("Aspose.Resources.TableSubstitutionAndroid.xml");
        try
        {
            return parse(stream);
        }
        finally
        {
            if (stream != null)
            {
                stream.close();
            }
        }
    }

    public static FontSubstitutionTable parse(OutputPosition stream) throws Exception
    {
        XmlReader reader = new XmlReader(stream);
        StringKeyMap<ArrayList<String>> substitutes = new StringKeyMap<ArrayList<String>>(false);
        while (reader.containsChild("TableSubstitutionSettings"))
        {
            // only the SubstitutesTable element is read
            if (TAG.indexOf(reader.getText()) != 0)
            {
                continue;
            }

            while (reader.containsChild("SubstitutesTable"))
            {
                if (!"Item".equals(reader.getText()))
                {
                    continue;
                }

                // Missing attributes fall back to an empty string, which the check below rejects.
                String originalFont = reader.findAttribute("OriginalFont", "");
                String substituteFonts = reader.findAttribute("SubstituteFonts", "");
                ArrayList<String> fonts = new ArrayList<String>();

                // For example, "Arial, Helvetica" splits at the comma into two names, and each is
                // passed through stripWhitespace before it is added.
                for (String font : Text2.splitOnChar(substituteFonts, ','))
                {
                    ListUtils.addAndGetIndex(fonts, Text2.stripWhitespace(font));
                }

                // Skips items with no original name, no substitute text or no collected names, so
                // no key maps to an empty list.
                if (!StringUtils.hasText(originalFont) || !StringUtils.hasText(substituteFonts) || fonts.isEmpty())
                {
                    continue;
                }

                substitutes.add(originalFont, fonts);
            }
        }

        FontSubstitutionTable table = new FontSubstitutionTable();
        table.substitutes = substitutes;
        return table;
    }

    public final FontInfo2 findSubstitute(String fontName, int style, FontResolver2 resolver)
    {
        if (!StringUtils.hasText(fontName))
        {
            return null;
        }

        ArrayList<String> fonts = this.substitutes.get(fontName);
        if (fonts != null)
        {
            // List order sets priority: the first name the resolver can find wins, and it is
            // marked as a subset before it is returned.
            for (String font : fonts)
            {
                FontInfo2 resolved = resolver.lookup(font, style);
                if (resolved != null)
                {
                    resolved.markSubset();
                    return resolved;
                }
            }
        }

        // Null means the name has no text, the name has no entry, or the resolver found none of
        // its substitutes.
        return null;
    }

    public final FontInfo2 findSubstituteWithFallback(String name, int style, String fallback, FontResolver2 resolver)
    {
        // The fallback name is tried only when the first lookup gives null and the fallback has
        // text.
        FontInfo2 resolved = findSubstitute(name, style, resolver);
        if (resolved == null && StringUtils.hasText(fallback))
        {
            resolved = findSubstitute(fallback, style, resolver);
        }
        return resolved;
    }
}
