/*
 * Turns layered formatting attributes into readable, comma-separated descriptions of run and
 * paragraph formatting, converting lengths from twips to centimetres and points. describeRun
 * combines a revision's style name, character effects, the paragraph text from describeParagraph
 * over the same attribute set, and frame position. Each section is built in its own StringBuilder
 * through appendItem, which drops empty pieces and inserts ", " separators, so a section whose
 * attributes are all absent vanishes from the result. Attributes are looked up by integer key with
 * hasKey and getRaw and cast to the type each key holds. Colors, borders and shading patterns go
 * through the shared helpers describeColor, describeBorder and shadingPatternName.
 */
package app.layout;

import app.core.CacheUtil;
import app.core.Color2;
import app.core.DictionaryUtil;
import app.core.MathUtil;
import app.core.MathUtils;
import app.core.Formatter;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;
import java.util.HashMap;

public final class FormatDescriber
{
    /**
     * Divides by twips per millimetre, then by 10, and passes the result to
     * MathUtils.roundToDigits with 2; for example, 1440 twips gives 25.4 mm and 2.54 cm.
     */
    public final static double twipsToCm(final int twips)
    {
        // 56.69... twips per millimetre, then millimetres to centimetres
        var cm = twips / 56.69291338582678;
        return MathUtils.roundToDigits(cm / 10, 2);
    }

    /**
     * Maps exact RGB values to display names for describeColor; it is public, static and mutable,
     * so entries added anywhere change every later description.
     */
    public static HashMap<Color2, String> colorNames = new HashMap<>();
    /**
     * The position of each name in this list is what the switch in describeColor turns into a
     * label, so reordering or inserting names shifts every label after the change.
     */
    public static final StringIndexMap themeColorNames = 
        new StringIndexMap("accent1", "accent2", "accent3", 
        "accent4", "accent5", "accent6", "text1", "text2", "background1", 
        "background2");

    static
    {
        // Filled once when the class initialises; addUnique is applied to each fixed color.
        DictionaryUtil.addUnique(colorNames, Color2.rgb(0xC0, 0x00, 0x00), "Dark Red");
        DictionaryUtil.addUnique(colorNames, Color2.rgb(0xFF, 0xFF, 0x00), "Yellow");
        DictionaryUtil.addUnique(colorNames, Color2.rgb(0xFF, 0x00, 0x00), "Red");
        DictionaryUtil.addUnique(colorNames, Color2.rgb(0x00, 0xB0, 0x50), "Green");
        DictionaryUtil.addUnique(colorNames, Color2.rgb(0x92, 0xD0, 0x50), "Light Green");
        DictionaryUtil.addUnique(colorNames, Color2.rgb(0x70, 0x30, 0xA0), "Purple");
        DictionaryUtil.addUnique(colorNames, Color2.rgb(0x00, 0x20, 0x60), "Dark Blue");
        DictionaryUtil.addUnique(colorNames, Color2.rgb(0x00, 0x70, 0xC0), "Blue");
        DictionaryUtil.addUnique(colorNames, Color2.rgb(0xFF, 0xC0, 0x00), "Orange");
        DictionaryUtil.addUnique(colorNames, Color2.rgb(0x00, 0x00, 0x00), "Black");
    }

    /**
     * The theme name wins: when themeColorName is non-null the rgb argument is ignored, and
     * otherwise rgb must be a non-null Color2.
     */
    public final static String describeColor(
        final Object rgb, final Object themeColorName)
    {
        if (themeColorName == null)
        {
            var c = (Color2)rgb;

            // Transparent colors read as "Auto" before any table lookup.
            if (c.isTransparent())
                return "Auto";

            var rgbName = CacheUtil.getValue(colorNames, c);

            // Only exact matches in colorNames get a name; any other value falls through to its
            // components, so RGB 18,52,86 gives "Custom Color(RGB(18,52,86))".
            if (StringUtils.hasText(rgbName))
                return rgbName;

            return Text2.format("Custom Color(RGB({0},{1},{2}))", 
                c.red(), c.green(), c.blue());
        }

        // The cast requires a String, and any index outside 0 to 9 lands in default and yields an
        // empty string, which appendItem later drops.
        switch (themeColorNames.indexOf((String)themeColorName))
        {
            case 0: return "Accent 1";
            case 1: return "Accent 2";
            case 2: return "Accent 3";
            case 3: return "Accent 4";
            case 4: return "Accent 5";
            case 5: return "Accent 6";

            case 6: return "Text 1";
            case 7: return "Text 2";

            case 8: return "Background 1";
            case 9: return "Background 2";

            default:
                return "";
        }
    }

    /**
     * Skips pieces without text and puts ", " before every piece but the first, so appending
     * "Left", then "", then "Bold" to an empty builder yields "Left, Bold". Because the separator
     * depends only on the builder's current length, a builder reused for another section must be
     * emptied first.
     */
    public final static void appendItem(
        final StringBuilder sb, final String s)
    {
        if (StringUtils.hasText(s) == false) return;

        if (sb.length() > 0)
            Formatter.appendNonNull(sb, ", ");

        Formatter.appendNonNull(sb, s);
    }

    /**
     * Returns false when either side is null, so describeParagraph reports a Box only when all
     * four sides exist. Otherwise it compares style, width through MathUtil.areEqual, kind,
     * visibility, the dotted flag and the three names.
     */
    public final static boolean sameBorder(
        final BorderSpec2 a, final BorderSpec2 b)
    {
        return a != null && b != null &&
            a.getStyle() == b.getStyle() &&
            MathUtil.areEqual(a.getWidthValue(), b.getWidthValue()) &&
            a.getKind().equals(b.getKind()) &&
            a.isVisible() == b.isVisible() &&
            a.isDotted() == b.isDotted() &&
            Text2.equalsNullSafe(a.getColorName(), b.getColorName()) &&
            Text2.equalsNullSafe(a.getStyleName(), b.getStyleName()) &&
            Text2.equalsNullSafe(a.getLabel(), b.getLabel());
    }

    /**
     * A null border gives an empty string, which appendItem skips. Otherwise the side label comes
     * first, a dotted border adds "Shadowed " before the style name, and style codes not listed
     * leave the style slot empty; for example, style 6 on side "Top" starts "Top: (Dotted, ".
     */
    public final static String describeBorder(
        final String side, final BorderSpec2 b)
    {
        if (b == null)
            return "";

        return Text2.format("{0}: ({1}{2}, {3}, {4} pt Line width)", 
            side,
            (b.isDotted() ? "Shadowed ": ""),
            switch (b.getStyle()) 
            {
                case 1 -> "Single solid line";
                case 6 -> "Dotted";
                case 7 -> "Dashed (large gap)";
                case 9 -> "Dash dot dot";
                case 10 -> "Triple solid lines";
                case 21 -> "Double wavy";
                case 22 -> "Dashed (small gap)";
                case 23 -> "Dash dot (stroked)";
                default -> "";
            }, describeColor(b.getKind(), b.getColorName()),
            b.getWidthValue());
    }

    /**
     * Only the key's presence matters: the stored value is never read, so any value under the key
     * prints the fixed label.
     */
    public final static void appendIfSet(
        final StringBuilder sb, final LayeredAttributes rm, 
        final int key, final String value)
    {
        if (rm.hasKey(key))
            appendItem(sb, value);
    }

    /**
     * Reads paragraph keys in a fixed order (alignment, indents, numbering, tab stops, spacing,
     * line spacing, on/off flags, borders, shading) and joins the ones present with appendItem.
     * Only the numbering part uses doc, to resolve the list definition.
     */
    public final static String describeParagraph(
        final LayeredAttributes rm, final Document3 doc)
    {
        var r = new StringBuilder();

        if (rm.hasKey(1020))
        {
            var align = (Integer)rm.getRaw(1020);
            // Alignment codes 0 to 2 get names, and any other code prints "?" instead of being
            // dropped.
            appendItem(r, switch (align)
            {
                case 0 -> "Left";
                case 1 -> "Centered";
                case 2 -> "Right";
                default -> "?";
            });
        }

        {
            // Indent parts gather in their own builder so they appear once under a single
            // "Indent:" prefix, or not at all.
            var i = new StringBuilder();

            if (rm.hasKey(1160))
            {
                // The left indent shown is key 1160 plus the signed first-line value under 1170;
                // for example, 1440 and -720 give 720 twips, shown as 1.27 cm.
                var totalLeftIndent = 
                    (Integer)rm.getRaw(1160) +
                    (Integer)rm.getOrDefault(1170);

                appendItem(i, Text2.format("Left: {0} cm",
                    twipsToCm(totalLeftIndent)));
            }

            if (rm.hasKey(1150))
            {
                appendItem(i, Text2.format("Right: {0} cm",
                    twipsToCm((Integer)rm.getRaw(1150))));
            }

            if (rm.hasKey(1170))
            {
                var indentChars = 
                    (Integer)rm.getRaw(1170);

                // The sign of 1170 picks the label and its magnitude the distance: -720 gives
                // "Hanging: 1.27 cm", and 0 adds nothing.
                if (indentChars != 0)
                {
                    var typ = indentChars > 0 ? "First Line" : "Hanging";
                    var s = Text2.format("{0}: {1} cm", 
                        typ, twipsToCm(Math.abs(indentChars)));

                    appendItem(i, s);
                }
            }

            var indentText = i.toString();

            if (StringUtils.hasText(indentText))
                appendItem(r, Text2.format("Indent: {0}", indentText));
        }

        if (rm.hasKey(1120))
        {
            // Key 1120 holds the list id and 1110 the zero-based level; an id of 0 prints that
            // numbering is off.
            int numID = (Integer)rm.getRaw(1120);
            int numLevel = (Integer)rm.getOrDefault(1110);

            var n = "";

            if (numID == 0)
                n = "No bullets or numbering";
            else
            {
                // Walks from the document's relationships to the list with this id, resolves it,
                // and takes the properties of the current level by index.
                var numLevelProps = doc.
                    getRelationships().
                    getListById(numID).
                    resolveList().getProperties().
                    get(numLevel);

                // The aligned-at position adds the level's 1160 and 1170 values, like the
                // paragraph left indent above, while indent-at below uses 1160 alone.
                var alignAt = 
                    (Integer)numLevelProps.getLineFormat().get(1160) +
                    (Integer)numLevelProps.getLineFormat().get(1170);

                var sb = new StringBuilder();

                // Parts are joined with " + " directly instead of through appendItem, so the whole
                // numbering text is a single item; the level prints one-based, so level 0 shows as
                // 1.
                Formatter.appendNonNull(sb, Text2.format("Numbered + Level: {0} + ", 
                    numLevel + 1));

                Formatter.appendNonNull(sb, Text2.format("Numbering Style: {0} + ", 
                    switch (numLevelProps.getFontCode())
                    {
                        case 0 -> "1, 2, 3, ...";
                        case 1 -> "I, II, III, ...";
                        case 23 -> "Bullet";
                        default -> "";
                    }));

                Formatter.appendNonNull(sb, Text2.format("Aligned at: {0} cm + ", 
                    twipsToCm(alignAt)));

                // A tab-after distance is shown only when the level's header holds exactly one tab
                // stop; none or several leave it out.
                if (numLevelProps.getLineFormat().getHeader() != null && 
                    numLevelProps.getLineFormat().
                        getHeader().size() == 1)
                {
                    Formatter.appendNonNull(sb, Text2.format("Tab after: {0} cm + ", 
                        twipsToCm(
                        numLevelProps.getLineFormat().
                        getHeader().
                        getTabStop(0).
                        getTwips())));
                }

                Formatter.appendNonNull(sb, Text2.format("Indent at: {0} cm", 
                    twipsToCm((Integer)numLevelProps.getLineFormat().
                    get(1160))));

                n = sb.toString();
            }

            appendItem(r, n);
        }

        var tabStops = new StringBuilder();

        if (rm.hasKey(1140))
        {
            var stops = 
                (TabStopList)rm.getRaw(1140);

            for (var i=0; i<stops.size(); i++)
            {
                var ts = stops.getTabStop(i);
                Object[] params;
                String a;

                // Each stop becomes one item: special stops read "Not at X cm", and others give
                // position and kind, with unlisted kinds shown as Left; for example, kind 2 at
                // 1440 twips gives "2.54 cm, Right".
                if (ts.isSpecialKind())
                {
                    a = "Not at {0} cm";
                    params = new Object[] {
                        twipsToCm(ts.getTwips())
                    };
                }
                else
                {
                    a = "{0} cm, {1}";
                    params = new Object[] {
                        twipsToCm(ts.getTwips()),
                        switch (ts.getKind())
                        {
                            case 2 -> "Right";
                            case 6 -> "List";
                            default -> "Left";
                        }
                    };
                }

                appendItem(tabStops, Text2.format(a, params));
            }

            if (tabStops.length() > 0)
                appendItem(r, Text2.format("Tab stops: {0}", tabStops));
        }

        // The tabStops builder is reused for spacing, and clearing it keeps the tab text out and
        // stops appendItem from adding a leading separator.
        tabStops.setLength(0);

        if (rm.hasKey(1200))
        {
            // Spacing is stored in twentieths of a point and divided as integers, so 250 prints 12
            // pt with the remainder dropped.
            appendItem(tabStops, Text2.format("Before: {0} pt",
                (Integer)rm.getRaw(1200)/20));
        }

        if (rm.hasKey(1220))
        {
            appendItem(tabStops, Text2.format("After: {0} pt",
                (Integer)rm.getRaw(1220)/20));
        }

        if (tabStops.length() > 0)
            appendItem(r, Text2.format("Space {0}", tabStops));

        if (rm.hasKey(1650))
        {
            var ls = (LineSpacing)rm.getRaw(1650);

            // Rule 2 counts multiples of 240: 240 is Single, 480 is Double, and 360 prints 1.5
            // lines. Under any other rule the value is in twentieths of a point shown with a
            // fraction, as Exactly for rule 1 and At least otherwise, so 270 gives 13.5 pt.
            var lsText = ls.getRule() == 2
                ? (ls.getValue() == 240 ? "Single" : 
                    (ls.getValue() == 480 ? "Double" : 
                    Text2.format("{0} lines", ls.getValue()/240.0)))
                : Text2.format("{0} {1} pt", 
                    (ls.getRule() == 1 ? 
                        "Exactly" : "At least"), 
                    ls.getValue()/20.0);

            appendItem(r, Text2.format("Line spacing: {0}", lsText));
        }

        // Each flag key holds a Boolean and prints one of two fixed phrases; a null value prints
        // nothing, so only flags that are set appear.
        appendBoolFlag(r, rm, 1270,
            "Automatically adjust right indent when grid is defined",
            "Don't automatically adjust right indent when grid is defined");

        appendBoolFlag(r, rm, 1022,
            "Don't add space between paragraphs of the same style",
            "Add space between paragraphs of the same style");

        appendBoolFlag(r, rm, 1470,
            "Widow/orphan control",
            "No widow/orphan control");

        appendBoolFlag(r, rm, 1060,
            "Page break before",
            "No page break before");

        appendBoolFlag(r, rm, 1050,
            "Keep with next",
            "Don't keep with next");

        appendBoolFlag(r, rm, 1040,
            "Keep lines together",
            "Don't keep lines together");

        appendBoolFlag(r, rm, 1130,
            "Suppress line numbers",
            "Don't suppress line numbers");

        appendBoolFlag(r, rm, 1410,
            "Don't hyphenate",
            "Hyphenate");

        appendBoolFlag(r, rm, 1070,
            "Use Asian rules to control first and last character",
            "Don't use Asian rules to control first and last character");      

        appendBoolFlag(r, rm, 1080,
            "Don't allow text to wrap in the middle of a word",
            "Allow text to wrap in the middle of a word");   

        appendBoolFlag(r, rm, 1090,
            "Allow hanging punctuation",
            "Don't allow hanging punctuation");

        appendBoolFlag(r, rm, 1240,
            "Adjust space between Latin and Asian text",
            "Don't adjust space between Latin and Asian text");

        appendBoolFlag(r, rm, 1250,
            "Adjust space between Asian text and numbers",
            "Don't adjust space between Asian text and numbers");

        appendBoolFlag(r, rm, 1260,
            "Snap to grid",
            "Don't snap to grid");

        appendBoolFlag(r, rm, 1145,
            "Don't swap indents on facing pages",
            "Not Don't swap indents on facing pages");

        appendBoolFlag(r, rm, 1100,
            "Compress initial punctuation",
            "Don't compress initial punctuation");

        // Cleared again so the border section starts empty.
        tabStops.setLength(0);

        // Entered when any of the six border keys exists; all six are then read, and the ones that
        // are null describe as empty and are skipped.
        if (rm.hasKey(1360) ||
            rm.hasKey(1380) ||
            rm.hasKey(1350) ||
            rm.hasKey(1400) ||
            rm.hasKey(1390) ||
            rm.hasKey(1370))
        {
            var border = new StringBuilder();

            var between = (BorderSpec2)rm.getRaw(1390);
            var bar = (BorderSpec2)rm.getRaw(1400);

            // Between and Bar always come before the four sides.
            appendItem(border, describeBorder("Between", between));
            appendItem(border, describeBorder("Bar", bar));

            var left = (BorderSpec2)rm.getRaw(1360);
            var right = (BorderSpec2)rm.getRaw(1380);
            var top = (BorderSpec2)rm.getRaw(1350);
            var bottom = (BorderSpec2)rm.getRaw(1370);

            // The left side stands for all four when sameBorder matches it against right, top and
            // bottom; otherwise the sides are listed top, bottom, left, right, each only when set.
            if (left != null && 
                sameBorder(left, right) && 
                sameBorder(left, top)
                &&
                sameBorder(left, bottom))
            {
                appendItem(border, describeBorder("Box", left));
            }
            else
            {
                appendItem(border, describeBorder("Top", top));
                appendItem(border, describeBorder("Bottom", bottom));
                appendItem(border, describeBorder("Left", left));
                appendItem(border, describeBorder("Right", right));
            }

            appendItem(tabStops, border.toString());
        }

        if (tabStops.length() > 0)
            appendItem(r, Text2.format("Border: {0}", tabStops));

        if (rm.hasKey(1460))
        {
            var shading = (InheritableAttributes)rm.getRaw(1460);

            var shadeText = new StringBuilder();

            // Level 1 shows the font-side color alone, level 0 the paragraph-side color alone, and
            // any other level both, as foreground and background; the same level also picks the
            // pattern name.
            if (shading.getLevel() == 1)
            {
                appendItem(shadeText, Text2.format("Pattern: {0} ({1})",
                    shadingPatternName(shading.getLevel()),
                    describeColor(shading.getFontSpec(), shading.getStyleName())));
            }
            else if (shading.getLevel() == 0)
            {
                appendItem(shadeText, Text2.format("Pattern: {0} ({1})",
                    shadingPatternName(shading.getLevel()),
                    describeColor(shading.getParaSpec(), shading.getNextStyle())));
            }
            else
            {
                appendItem(shadeText, Text2.format("Pattern: {0} ({1} Foreground, {2} Background)",
                    shadingPatternName(shading.getLevel()),
                    describeColor(shading.getFontSpec(), shading.getStyleName()),
                    describeColor(shading.getParaSpec(), shading.getNextStyle())));
            }

            appendItem(r, shadeText.toString());
        }

        return r.toString();
    }

    /**
     * Unlike appendBoolFlag, the value is a BoolEx, and false is phrased by putting "Not " in
     * front, as in "Not Bold"; null adds nothing.
     */
    public final static void appendFlag(
        final StringBuilder r, final LayeredAttributes rm, 
        final int name, final String yes)
    {
        var v = (BoolEx)rm.getRaw(name);

        if (v == null)
            return;

        appendItem(r, v.booleanValue() ? yes : Text2.format("Not {0}", yes));
    }

    public final static void appendBoolFlag(
        final StringBuilder r, final LayeredAttributes rm, 
        final int name, final String onTrue, final String onFalse)
    {
        // The cast means a key holding anything other than a Boolean or null fails here.
        var v = (Boolean)rm.getRaw(name);

        if (v == null)
            return;

        appendItem(r, v ? onTrue : onFalse);
    }

    /**
     * Builds the run description from the revision's attribute set: style name, then character
     * effects, then describeParagraph over the same attributes, then frame position, each added as
     * one comma-separated item.
     */
    public final static String describeRun(
        final RevisionAuthor s, final Document3 doc)
    {
        var r = new StringBuilder();
        var rm = s.getRevisionProperties();

        if (rm.hasKey(1000))
        {
            // Key 1000 holds a style id, which is looked up through the document's style access.
            var styleId = (Integer)rm.getRaw(1000);
            var styleName = 
                doc.getStyleAccess().
                findStyleById(styleId, false);

            appendItem(r, styleName.getName());
        }

        var effects = new StringBuilder();

        {
            // Latin font name, size, bold and italic are gathered first so they print together
            // under "Font:".
            var fontName = new StringBuilder();

            if (rm.hasKey(230))
            {
                var latinFont = (StringEncoder)rm.getRaw(230);
                var latinFontName = StringEncoder.resolveName(latinFont, 
                    doc.getContentNode());

                if (latinFont.isThemeFont())
                {
                    // Bits 16 to 23 of the theme-font value pick the label, with 1 there meaning
                    // headings and any other value body; for example, 0x10003 masks to 0x10000 and
                    // reads "+Headings (name)".
                    if ((latinFont.getThemeFont() & (255 << 16)) == 0x10000)
                    {
                        latinFontName = Text2.format("+Headings ({0})", 
                            latinFontName);
                    }
                    else
                    {
                        latinFontName = Text2.format("+Body ({0})", 
                            latinFontName);
                    }
                }

                // When key 270 is present as well, "(Default)" is put before the latin name.
                if (rm.hasKey(270))
                    latinFontName = Text2.format("(Default) {0}", latinFontName);

                appendItem(fontName, latinFontName);
            }

            if (rm.hasKey(190))
            {
                // The size is in half-points divided as integers, so 23 prints 11 pt.
                appendItem(fontName, 
                    Text2.format("{0} pt", (Integer)rm.getRaw(190)/2));
            }

            appendFlag(fontName, rm, 60, "Bold");
            appendFlag(fontName, rm, 70, "Italic");

            if (fontName.length() > 0)
                appendItem(effects, Text2.format("Font: {0}", fontName));
        }

        if (rm.hasKey(140))
        {
            var underLine = "";

            var v = (Integer)rm.getRaw(140);

            // Codes missing from the switch leave underLine empty, which appendItem drops.
            switch (v)
            {
                case 1: underLine = "Underline"; break;
                case 3: underLine = "Double underline"; break;
                case 6: underLine = "Thick underline"; break;
                case 4: underLine = "Dotted underline"; break;
                case 7: underLine = "Dashed underline"; break;
                case 9: underLine = "Dot-dash underline"; break;
                case 10: underLine = "Dot-dot-dash underline"; break;
                case 11: underLine = "Wave underline"; break;
                case 43: underLine = "Wave double underline"; break;
            }

            appendItem(effects, underLine);
        }

        if (rm.hasKey(450))
        {
            // Each color pairs an RGB key with a theme-name key, and a theme name, when present,
            // takes precedence in describeColor.
            appendItem(effects, Text2.format("Underline color: {0}", 
                describeColor(
                    rm.getRaw(450),
                    rm.getRaw(521))));
        }

        if (rm.hasKey(160))
        {
            appendItem(effects, Text2.format("Font color: {0}", 
                describeColor(
                    rm.getRaw(160),
                    rm.getRaw(500))));
        }

        var complexScriptFont = new StringBuilder();

        if (rm.hasKey(270))
        {
            var csFont = (StringEncoder)rm.getRaw(270);
            var csFontName = StringEncoder.resolveName(csFont, doc.getContentNode());

            if (csFont.isThemeFont())
            {
                if ((csFont.getThemeFont() & (255 << 16)) == 0x10000)
                {
                    csFontName = Text2.format("+Headings ({0})", csFontName);
                }
                else
                {
                    csFontName = Text2.format("+Body ({0})", csFontName);
                }
            }

            appendItem(complexScriptFont, csFontName);
        }

        if (rm.hasKey(350))
        {
            appendItem(complexScriptFont, 
                Text2.format("{0} pt", (Integer)rm.getRaw(350)/2));
        }

        appendFlag(complexScriptFont, 
            rm, 250, "Bold");

        appendFlag(complexScriptFont, 
            rm, 260, "Italic");

        if (complexScriptFont.length() > 0)
        {
            appendItem(effects, Text2.format("Complex Script Font: {0}", 
                complexScriptFont));
        }

        appendFlag(effects, rm, 80, "Strikethrough");
        appendFlag(effects, rm, 300, 
            "Double strikethrough");

        if (rm.hasKey(210))
        {
            var v = (Integer)rm.getRaw(210);
            var baseLineType = "";

            // Codes other than 0, 1 and 2 leave an empty string that adds nothing.
            if (v == 0) baseLineType = "Baseline";
            else if (v == 1) baseLineType = "Superscript";
            else if (v == 2) baseLineType = "Subscript";

            appendItem(effects, baseLineType);
        }

        appendFlag(effects, rm, 110, "Small caps");

        if (rm.hasKey(290))
        {
            appendItem(effects, 
                Text2.format("Character scale: {0}%", 
                    (Integer)rm.getRaw(290)));
        }

        if (rm.hasKey(150))
        {
            // Expansion is in twentieths of a point, while raise and kern below use half-points;
            // all three divide as integers and drop the remainder.
            appendItem(effects, 
                Text2.format("Expanded by {0} pt",
                    (Integer)rm.getRaw(150) / 20));
        }

        if (rm.hasKey(200))
        {
            appendItem(effects, 
                Text2.format("Raised by {0} pt",
                    (Integer)rm.getRaw(200) / 2));
        }

        if (rm.hasKey(220))
        {
            appendItem(effects, 
                Text2.format("Kern at {0} pt",
                    (Integer)rm.getRaw(220) / 2));
        }

        if (rm.hasKey(360))
        {
            appendItem(effects, 
                Text2.format("Border: {0}",
                    describeBorder("", (BorderSpec2)rm.getRaw(360))));
        }

        // Highlight prints on presence only; its value is not read.
        appendIfSet(effects, rm, 20, "Highlight");

        var textEffects = new StringBuilder();

        // Text effects print on presence only and are grouped after a single "Text" prefix, as in
        // "Text Outline, Glow".
        appendIfSet(textEffects, rm, 825, "Outline");
        appendIfSet(textEffects, rm, 810, "Glow");
        appendIfSet(textEffects, rm, 820, "Reflection");
        appendIfSet(textEffects, rm, 830, "Fill");
        appendIfSet(textEffects, rm, 840, "Bevel");

        if (textEffects.length() > 0)
            appendItem(effects, Text2.format("Text {0}", textEffects));

        appendItem(r, effects.toString());              

        // Paragraph keys are read from the same run attribute set, so a revision carrying both
        // kinds is described in one string.
        var paragraph = describeParagraph(rm, doc);
        appendItem(r, paragraph);

        var Position = new StringBuilder();

        // Frame position and size values are twips shown in centimetres, in the order left, right,
        // top, bottom, width, height.
        if (rm.hasKey(2280))
        {
            appendItem(Position, 
                Text2.format("Left: {0} cm", 
                    twipsToCm((Integer)rm.getRaw(2280))));
        }

        if (rm.hasKey(2290))
        {
            appendItem(Position, 
                Text2.format("Right: {0} cm", 
                    twipsToCm((Integer)rm.getRaw(2290))));
        }

        if (rm.hasKey(2300))
        {
            appendItem(Position,
                Text2.format("Top: {0} cm",
                    twipsToCm((Integer)rm.getRaw(2300))));
        }

        if (rm.hasKey(2310))
        {
            appendItem(Position,
                Text2.format("Bottom: {0} cm",
                    twipsToCm((Integer)rm.getRaw(2310))));
        }

        if (rm.hasKey(2260))
        {
            appendItem(Position,
                Text2.format("Width: {0} cm",
                    twipsToCm((Integer)rm.getRaw(2260))));
        }

        if (rm.hasKey(2270))
        {
            appendItem(Position,
                Text2.format("Height: {0} cm",
                    twipsToCm((Integer)rm.getRaw(2270))));
        }

        appendItem(r, Position.toString());           

        return r.toString();
    }

    /**
     * Pattern codes not listed give an empty name, which leaves an empty slot in the shading text.
     */
    public final static String shadingPatternName(final int p)
    {
        return switch (p)
        {
            case 0 -> "Clear";
            case 1 -> "Solid (100%)";
            case 4 -> "20%";
            case 14 -> "Dk Horizontal";
            case 18 -> "Dk Grid";
            case 37 -> "12.5%";
            case 51 -> "62.5%";
            case 24 -> "Lt Grid";
            case 25 -> "Lt Trellis";
            default -> "";
        };
    }
}
