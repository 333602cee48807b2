/*
 * Loads font fallback rules from a bundled XML resource and picks a substitute font for a code
 * point. parse walks the XML and builds one rule per Rule element from its Ranges, FallbackFonts
 * and BaseFonts attributes, using parseRanges and parseFonts. findFallback then tries the rules in
 * list order. It returns the first fallback font whose cmap covers the code point. load runs parse
 * on the bundled stream and closes the stream afterwards.
 */
package app.core;

import java.util.ArrayList;

public final class FallbackSettings {
    public ArrayList<FallbackRule> rules = new ArrayList();
    public static final StringIndexMap TABLE_NAME = new StringIndexMap("FallbackTable");

    public static FallbackSettings parse(OutputPosition stream) throws Exception {
        XmlReader reader = new XmlReader(stream);
        FallbackSettings settings = new FallbackSettings();
        while (reader.containsChild("FontFallbackSettings")) {
            // A child is read as a table only when TABLE_NAME.indexOf maps its text to 0; other
            // children are skipped.
            if (TABLE_NAME.indexOf(reader.getText()) != 0) {
                continue;
            }
            ArrayList rules = new ArrayList();
            while (reader.containsChild("FallbackTable")) {
                if ("Rule".equals(reader.getText())) {
                    FallbackRule rule = new FallbackRule();
                    parseRanges(reader.findAttribute("Ranges", ""), rule);
                    parseFonts(reader.findAttribute("FallbackFonts", ""), rule.getFallbackFonts());
                    parseFonts(reader.findAttribute("BaseFonts", ""), rule.getBaseFonts());
                    ListUtils.addAndGetIndex(rules, rule);
                }
            }
            // Each table replaces the whole rule list, so with several tables only the last
            // table's rules remain.
            settings.rules = rules;
        }
        return settings;
    }

    // Ranges are comma separated, each either a single code point or "from-to".
    public static void parseRanges(String ranges, FallbackRule rule) {
        // A blank or whitespace-only string adds no ranges.
        if (!StringUtils.hasText(Text2.stripWhitespace(ranges))) return;
        {
            for (String range : Text2.splitOnChar(ranges, ',')) {
                if (StringUtils.hasText(Text2.stripWhitespace(range))) {
                    String[] parts = Text2.splitOnChar(range, '-');
                    // One part gives a single-point range, so a value v becomes the pair (v, v).
                    // Two parts give (from, to). A value with two dashes, such as "1-2-3", splits
                    // into three parts and throws.
                    switch (parts.length) {
                        case 1:
                            int codePoint = CharUtil.parseCodePoint(parts[0]);
                            ListUtils.addAndGetIndex(rule.getRanges(), new IntPair2(codePoint, codePoint));
                            break;
                        case 2:
                            ListUtils.addAndGetIndex(rule.getRanges(), new IntPair2(CharUtil.parseCodePoint(parts[0]), CharUtil.parseCodePoint(parts[1])));
                            break;
                        default:
                            throw new IllegalStateException("Invalid fallback ranges format.");
                    }
                }
            }
            return;
        }
    }

    public static void parseFonts(String fonts, ArrayList<String> target) {
        if (StringUtils.hasText(Text2.stripWhitespace(fonts))) {
            for (String font : Text2.splitOnChar(fonts, ',')) {
                if (StringUtils.hasText(Text2.stripWhitespace(font))) {
                    // Entries that are blank after stripWhitespace are skipped, and the stripped
                    // form is what gets stored.
                    ListUtils.addAndGetIndex(target, Text2.stripWhitespace(font));
                }
            }
        }
    }

    public final FontInfo2 findFallback(FontInfo2 font, int codePoint, boolean vertical, FilterStream fontSource) {
        for (FallbackRule rule : this.rules) {
            // A rule is tried only if it matches both the font's family name and the code point.
            // Its fallback fonts are then tried in listed order, skipping any the font source
            // can't find or whose cmap lacks the code point in the given direction. The method
            // returns null when no rule yields a font.
            if (rule.matches(font.getFamilyName(), codePoint)) {
                for (String fallback : rule.getFallbackFonts()) {
                    FontInfo2 fontInfo = fontSource.findFont(fallback, 0);
                    if (fontInfo != null && fontInfo.getCmapTable().contains(codePoint, vertical)) {
                        return fontInfo;
                    }
                }
                continue;
            }
        }
        return null;
    }

    public static FallbackSettings load() {
        try {
            OutputPosition stream = FontUtils2.loadBundledFont("Aspose.Resources.MsOfficeFallbackSetting.xml");
            try {
                FallbackSettings parse = parse(stream);
                return parse;
            } finally {
                // The stream is closed in finally, so it is released whether parse succeeds or
                // throws. Any failure, including one from loading, is rethrown as a
                // RuntimeException.
                if (stream != null) {
                    stream.close();
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
