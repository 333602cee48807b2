/*
 * Writes a run's character formatting as a w:rPr element, in the ooxml dialect or an older
 * dialect, chosen by cursor.isEmpty(). writeRunProperties walks the keyed property list once,
 * keeps each value in a local and counts the keys that should cause output. If nothing counts and
 * the caller does not force output, it writes nothing and returns false; otherwise it opens w:rPr,
 * writes every collected value in a fixed order and leaves the element open for the caller to
 * close with endElement. writeRun and writeMathRun call it, and when a run carries a tracked
 * format change they make a second call wrapped in w:rPrChange. Subclasses supply the math test
 * and the tab style writing through isMath and writeStyle.
 */
package app.layout;

import app.core.Color2;
import app.core.StringUtils;

public abstract class RunPropertyWriter
{
    /**
     * Gives a name only for a theme font spec, while explicitFont covers the other case, so for
     * one spec at most one of the two is non-null and both are null for a null spec.
     */
    public static String themeFont(StringEncoder fontSpec)
    {
        if (fontSpec != null && fontSpec.isThemeFont())
            return ValueParser.themeFontName(fontSpec.getThemeFont());
        return null;
    }

    public static String explicitFont(StringEncoder fontSpec)
    {
        if (fontSpec != null && !fontSpec.isThemeFont())
            return fontSpec.getName();
        else
            return null;
    }

    /**
     * Both paths pass includeStyle false, so a style key (50) is never written as w:rStyle from
     * this method.
     */
    public static void writeRun(
        TextProperties2 textProperties,
        IndexedObjectStore styleSet,
        DocumentCursor cursor)
        throws Exception
    {
        // A null property set writes nothing at all.
        if (textProperties == null)
            return;

        if (textProperties.getContext() != null)
        {
            // The run carries a tracked format change: the earlier properties
            // are written under w:rPrChange.
            TextProperties2 oldProperties = (TextProperties2) textProperties.getContext().getRevisionProperties();
            oldProperties.reset();
            // forceWrite is true here, so w:rPr is opened even when no revision property counts,
            // which gives the change element a parent.
            writeRunProperties(
                oldProperties,
                styleSet,
                false,
                false,
                true,
                cursor,
                false);
            // This path writes the change element with position 0, while writeMathRun passes
            // cursor.getPosition().
            cursor.getWriter().writeHyperlinkContent(
                textProperties.getContext(),
                "w:rPrChange",
                0);
            // forceAttributes is true for the run's own properties, so keys 12 to 15 count and the
            // table, shape, run and field nodes are not written inside the change; endElement runs
            // only if this call opened an element.
            if (writeRunProperties(
                textProperties,
                styleSet,
                false,
                false,
                false,
                cursor,
                true))
            {
                cursor.getWriter().endElement();
            }
            // writeBody and the last endElement finish the change markup whatever the inner call
            // returned.
            cursor.getWriter().writeBody();
            cursor.getWriter().endElement();
        }
        else
        {
            // No tracked format change.
            if (writeRunProperties(
                textProperties,
                styleSet,
                false,
                false,
                false,
                cursor,
                false))
            {
                cursor.getWriter().endElement();
            }
        }
    }

    /**
     * Returns true when it has opened w:rPr, preceded by w:pPr when writeStartRun is set, and the
     * caller must then close the element. The store is passed to every BoolEx evaluation and, when
     * it is a DocumentElement, also enables the node writing after the loop.
     */
    public static boolean writeRunProperties(
        TextProperties2 properties,
        IndexedObjectStore hyperlinks,
        boolean includeStyle,
        boolean writeStartRun,
        boolean forceWrite,
        DocumentCursor cursor,
        boolean forceAttributes)
        throws Exception
    {
        if (properties == null)
            return false;

        // Every dialect choice below depends on this flag: ooxml names such as w:eastAsia and
        // w:bCs when true, and older names such as w:fareast and w:b-cs when false.
        boolean ooxml = cursor.isEmpty();

        // Only an ooxml cursor at depth 2 counts as a paragraph mark, and this decides how w:w is
        // formatted further down.
        boolean isParagraphMark =
            ooxml &&
                cursor.getDepth() == 2;

        // The theme styles are used only in the older dialect, where StringEncoder.resolveName
        // turns theme fonts into names.
        ThemeStyles themeStyles = cursor.getStyle().getContentNode();

        boolean oMath = false;
        int propertyCount = 0;

        Object bold = null;
        String styleName = null;
        StringEncoder asciiFont = null;
        StringEncoder hAnsiFont = null;
        StringEncoder eastAsiaFont = null;
        StringEncoder complexFont = null;
        String hint = null;
        Object boldComplex = null;
        Object italic = null;
        Object italicComplex = null;
        Object caps = null;
        Object smallCaps = null;
        Object strike = null;
        Object dstrike = null;
        Object outline = null;
        Object shadow = null;
        Object emboss = null;
        Object imprint = null;
        Object noProofing = null;
        Object snapToGrid = null;
        Object vanish = null;
        Object webHidden = null;
        Object color = null;
        Object themeColor = null;
        Object themeShade = null;
        Object themeTint = null;
        Object spacing = null;
        Object widthSpacing = null;
        Object kerning = null;
        Object position = null;
        Object size = null;
        Object sizeComplex = null;
        String highlight = null;
        String underline = null;
        String underlineColor = null;
        String effect = null;
        BorderSpec2 border = null;
        InheritableAttributes shading = null;
        Object fitText = null;
        String vertAlign = null;
        Object rightToLeft = null;
        Object complexScript = null;
        String emphasis = null;
        String hyphenRule = null;
        String language = null;
        String eastAsiaLanguage = null;
        String bidiLanguage = null;
        ItemState asianLayout = null;
        Object specVanish = null;

        // Properties that are read but not written are not counted.
        for (int i = 0; i < properties.getCount(); i++)
        {
            int byteRef = properties.keyAt(i);
            Object tolerance = properties.getValue(i);
            // Each key is counted here first; a case ending in break falls through to the
            // decrement below, and one ending in continue keeps the count. Example: keys 45 and 60
            // leave a count of 1, because 45 breaks and 60 continues.
            ++propertyCount;

            switch (byteRef)
            {
            // Toggle-style values go through convert, which casts them to BoolEx and evaluates
            // them against the store and the key, so a value of any other type throws
            // ClassCastException.
            case 10:
                specVanish = convert(tolerance, hyperlinks, byteRef);
                continue;

            case 20:
                // The highlight colour is turned into a name here, with the dialect flag passed
                // along.
                highlight = ValueParser.highlightName(
                    (Color2) tolerance,
                    ooxml);
                continue;

            case 45:
            case 470:
                break;

            case 50:
                // With includeStyle set, the style index is looked up as a name and counted;
                // without it the style is cleared and not counted.
                if (includeStyle)
                {
                    styleName = cursor.getNameAt((Integer) tolerance);
                    continue;
                }

                styleName = null;
                break;

            case 60:
                bold = convert(tolerance, hyperlinks, byteRef);
                continue;

            case 70:
                italic = convert(tolerance, hyperlinks, byteRef);
                continue;

            case 80:
                strike = convert(tolerance, hyperlinks, byteRef);
                continue;

            case 90:
                outline = convert(tolerance, hyperlinks, byteRef);
                continue;

            case 100:
                shadow = convert(tolerance, hyperlinks, byteRef);
                continue;

            case 110:
                smallCaps = convert(tolerance, hyperlinks, byteRef);
                continue;

            case 120:
                caps = convert(tolerance, hyperlinks, byteRef);
                continue;

            case 130:
                vanish = convert(tolerance, hyperlinks, byteRef);
                continue;

            case 132:
                webHidden = convert(tolerance, hyperlinks, byteRef);
                continue;

            case 140:
                // Underline, effect, emphasis, hint and vertical alignment arrive as Integer codes
                // and are turned into names here, so their values must be Integers.
                underline = ValueParser.underlineName((Integer) tolerance, ooxml);
                continue;

            case 150:
                // Spacing, colour, size, position, kerning and width spacing are kept as raw
                // objects and written unchanged later.
                spacing = tolerance;
                continue;

            case 160:
                color = tolerance;
                continue;

            case 170:
                emboss = convert(tolerance, hyperlinks, byteRef);
                continue;

            case 180:
                imprint = convert(tolerance, hyperlinks, byteRef);
                continue;

            case 190:
                size = tolerance;
                continue;

            case 200:
                position = tolerance;
                continue;

            case 210:
                vertAlign = ValueParser.vertAlignName((Integer) tolerance);
                continue;

            case 220:
                kerning = tolerance;
                continue;

            // In the older format a theme font is not counted, but the value stays set and is
            // still written through StringEncoder.resolveName if other keys count.
            case 230:
                asciiFont = (StringEncoder) tolerance;

                if (!ooxml && asciiFont.isThemeFont())
                    break;
                continue;

            case 235:
                eastAsiaFont = (StringEncoder) tolerance;

                if (!ooxml && eastAsiaFont.isThemeFont())
                    break;
                continue;

            case 240:
                hAnsiFont = (StringEncoder) tolerance;

                if (!ooxml && hAnsiFont.isThemeFont())
                    break;
                continue;

            case 250:
                boldComplex = convert(tolerance, hyperlinks, byteRef);
                continue;

            case 260:
                italicComplex = convert(tolerance, hyperlinks, byteRef);
                continue;

            case 265:
                rightToLeft = convert(tolerance, hyperlinks, byteRef);
                continue;

            case 268:
                complexScript = convert(tolerance, hyperlinks, byteRef);
                continue;

            case 270:
                complexFont = (StringEncoder) tolerance;

                if (!ooxml && complexFont.isThemeFont())
                    break;
                continue;

            case 290:
                widthSpacing = tolerance;
                continue;

            case 300:
                dstrike = convert(tolerance, hyperlinks, byteRef);
                continue;

            case 310:
                effect = ValueParser.effectName(
                    (Integer) tolerance,
                    ooxml);
                continue;

            case 330:
                snapToGrid = convert(tolerance, hyperlinks, byteRef);
                continue;

            case 340:
                // An empty language tag stays in its local but is not counted, so on its own it
                // cannot open w:rPr; keys 380 and 390 behave the same way.
                bidiLanguage = hintValue((Integer) tolerance, ooxml);

                if (!StringUtils.hasText(bidiLanguage))
                    break;
                continue;

            case 350:
                sizeComplex = tolerance;
                continue;

            case 360:
                border = (BorderSpec2) tolerance;

                // A border that has a parent border is not counted, but it stays set and is still
                // written as w:bdr if other keys open the element; shading at key 370 follows the
                // same rule.
                if (border.hasParentBorder())
                    break;
                continue;

            case 370:
                shading = (InheritableAttributes) tolerance;

                if (shading.hasParent())
                    break;
                continue;

            case 380:
                language = hintValue((Integer) tolerance, ooxml);

                if (!StringUtils.hasText(language))
                    break;
                continue;

            case 390:
                eastAsiaLanguage = hintValue((Integer) tolerance, ooxml);

                if (!StringUtils.hasText(eastAsiaLanguage))
                    break;
                continue;

            case 400:
                hint = ValueParser.hintName((Integer) tolerance, ooxml);
                continue;

            case 440:
                noProofing = convert(tolerance, hyperlinks, byteRef);
                continue;

            case 450:
                underlineColor = ShapeIds.colorToHex((Color2) tolerance);
                continue;

            case 460:
                // The hyphen rule exists only in the older dialect; in ooxml this key is dropped
                // and not counted.
                if (!ooxml)
                {
                    hyphenRule = ValueParser.hyphenRuleName((Integer) tolerance);
                    continue;
                }
                break;

            case 500:
                // Theme colour, shade and tint count only in ooxml, where they become attributes
                // of w:color.
                if (ooxml)
                {
                    themeColor = tolerance;
                    continue;
                }
                break;

            case 510:
                if (ooxml)
                {
                    themeShade = tolerance;
                    continue;
                }
                break;

            case 520:
                if (ooxml)
                {
                    themeTint = tolerance;
                    continue;
                }
                break;

            case 760:
                // Key 760 stores no value and only sets the flag for w:oMath, which is written in
                // ooxml alone.
                oMath = true;
                continue;

            case 770:
                emphasis = ValueParser.emphasisName(
                    (Integer) tolerance,
                    ooxml);
                continue;

            case 780:
                asianLayout = (ItemState) tolerance;
                continue;

            // These keys count toward opening w:rPr, but this method writes no element for them.
            case 810:
            case 815:
            case 820:
            case 825:
            case 830:
            case 835:
            case 840:
            case 850:
            case 855:
            case 860:
            case 865:
            case 870:
            case 10010:
                continue;

            case 880:
                // The value is cast to IntPoint when written, so key 880 must hold one.
                fitText = tolerance;
                continue;

            case 12:
            case 13:
            case 14:
            case 15:
                // Keys 12 to 15 count when forceAttributes is set or the store is a
                // DocumentElement, the same test that decides the node writing after the loop.
                if (!forceAttributes && !(hyperlinks instanceof DocumentElement))
                    break;
                continue;

            case 521:
            case 522:
            case 523:
                // Keys 521 to 523 count only in ooxml and store nothing.
                if (!ooxml)
                    break;
                continue;

            default:
                break;
            }
            --propertyCount;
        }

        // With forceWrite the element is opened even for an empty list or one where nothing
        // counted; without it, a count of 0 returns false before anything is written.
        if (propertyCount == 0 && forceWrite == false)
            return false;


        AttributeWriter state =
            cursor.getWriter();

        if (writeStartRun)
            state.writeLabeled("w:pPr");

        state.writeLabeled("w:rPr");

        // The table, shape, run and field nodes come first inside w:rPr, and only when attributes
        // are not forced and the store is a DocumentElement.
        if (forceAttributes == false &&
            hyperlinks instanceof DocumentElement)
        {
            if (properties.hasTableNode())
            {
                state.writeParagraphContent(
                    properties.getTableNode(),
                    cursor.getPosition());
            }

            if (properties.hasShapeNode())
            {
                state.writeParagraphContent(
                    properties.getShapeNode(),
                    cursor.getPosition());
            }

            if (properties.hasRunNode())
            {
                state.writeTableContent(
                    properties.getRunNode(),
                    cursor.getPosition());
            }

            if (properties.hasFieldNode())
            {
                state.writeTableContent(
                    properties.getFieldNode(),
                    cursor.getPosition());
            }
        }

        state.writeNonEmptyValue(
            "w:rStyle",
            styleName);

        if (ooxml)
        {
            // In ooxml each font slot gets either an explicit name or a theme name attribute,
            // never both, because explicitFont and themeFont split on isThemeFont.
            state.writeElementIfAttributes(
                "w:rFonts",
                "w:ascii",
                explicitFont(asciiFont),
                "w:eastAsia",
                explicitFont(eastAsiaFont),
                "w:hAnsi",
                explicitFont(hAnsiFont),
                "w:asciiTheme",
                themeFont(asciiFont),
                "w:eastAsiaTheme",
                themeFont(eastAsiaFont),
                "w:hAnsiTheme",
                themeFont(hAnsiFont),
                "w:cs",
                explicitFont(complexFont),
                "w:cstheme",
                themeFont(complexFont),
                "w:hint",
                hint);
        }
        else
        {
            // The older dialect has no theme font attributes, so resolveName turns a theme font
            // into a name using the theme styles.
            state.writeElementIfAttributes(
                "w:rFonts",
                "w:ascii",
                StringEncoder.resolveName(asciiFont, themeStyles),
                "w:fareast",
                StringEncoder.resolveName(eastAsiaFont, themeStyles),
                "w:h-ansi",
                StringEncoder.resolveName(hAnsiFont, themeStyles),
                "w:cs",
                StringEncoder.resolveName(complexFont, themeStyles),
                "w:hint",
                hint);
        }

        // The writes below follow a fixed order, and that order becomes the child order inside
        // w:rPr.
        state.writeValueObject(
            "w:b",
            bold);

        state.writeValueObject(
            ooxml ? "w:bCs" : "w:b-cs",
            boldComplex);

        state.writeValueObject(
            "w:i",
            italic);

        state.writeValueObject(
            ooxml ? "w:iCs" : "w:i-cs",
            italicComplex);

        state.writeValueObject(
            "w:caps",
            caps);

        state.writeValueObject(
            "w:smallCaps",
            smallCaps);

        state.writeValueObject(
            "w:strike",
            strike);

        state.writeValueObject(
            "w:dstrike",
            dstrike);

        state.writeValueObject(
            "w:outline",
            outline);

        state.writeValueObject(
            "w:shadow",
            shadow);

        state.writeValueObject(
            "w:emboss",
            emboss);

        state.writeValueObject(
            "w:imprint",
            imprint);

        state.writeValueObject(
            "w:noProof",
            noProofing);

        state.writeValueObject(
            "w:snapToGrid",
            snapToGrid);

        state.writeValueObject(
            "w:vanish",
            vanish);

        state.writeValueObject(
            "w:webHidden",
            webHidden);

        if (ooxml)
        {
            // In ooxml the colour value and its theme colour, shade and tint share one w:color
            // element.
            state.writeElementIfAttributes(
                "w:color",
                "w:val",
                color,
                "w:themeColor",
                themeColor,
                "w:themeShade",
                themeShade,
                "w:themeTint",
                themeTint);
        }
        else
            state.writeValueObject(
                "w:color",
                color);

        state.writeValueObject(
            "w:spacing",
            spacing);

        // At a paragraph mark the width value must be an Integer, which percentString formats;
        // elsewhere it is written as it is.
        if (widthSpacing != null && isParagraphMark)
            state.writeNonEmptyValue(
                "w:w",
                AttributeWriter.percentString(((Integer) widthSpacing).intValue()));
        else
            state.writeValueObject(
                "w:w",
                widthSpacing);

        state.writeValueObject(
            "w:kern",
            kerning);

        state.writeValueObject(
            "w:position",
            position);

        state.writeValueObject(
            "w:sz",
            size);

        state.writeValueObject(
            ooxml ? "w:szCs" : "w:sz-cs",
            sizeComplex);

        state.writeValueObject(
            "w:highlight",
            highlight);

        state.writeElementIfAttributes(
            "w:u",
            "w:val",
            underline,
            "w:color",
            underlineColor);

        state.writeNonEmptyValue(
            "w:effect",
            effect);

        state.writeChildIfPresent(
            "w:bdr",
            border);

        state.writeSettings(shading);

        // The IntPoint's x becomes w:val and its y becomes w:id.
        if (fitText != null)
            state.writeElementIfAttributes(
                "w:fitText",
                "w:val",
                ((IntPoint) fitText).getX(),
                "w:id",
                ((IntPoint) fitText).getY());

        state.writeNonEmptyValue(
            "w:vertAlign",
            vertAlign);

        state.writeValueObject(
            "w:rtl",
            rightToLeft);

        state.writeValueObject(
            "w:cs",
            complexScript);

        state.writeNonEmptyValue(
            "w:em",
            emphasis);

        if (ooxml == false)
            state.writeElementIfAttributes(
                "w:hyphen",
                "w:val",
                null,
                "w:rule",
                hyphenRule);

        // The East Asian language attribute is named w:fareast in the older dialect and w:eastAsia
        // in ooxml.
        state.writeElementIfAttributes(
            "w:lang",
            "w:val",
            language,
            !ooxml ?
                "w:fareast" :
                "w:eastAsia",
            eastAsiaLanguage,
            "w:bidi",
            bidiLanguage);

        // The layout state's level, active, locked and selected values become the id, vert,
        // vertical compress and combine attributes, and its count picks the brackets name.
        if (asianLayout != null)
            state.writeElementIfAttributes(
                ooxml ? "w:eastAsianLayout" : "w:asianLayout",
                "w:id",
                asianLayout.getLevel(),
                "w:vert",
                asianLayout.isActive(),
                ooxml ? "w:vertCompress" : "w:vert-compress",
                asianLayout.isLocked(),
                "w:combine",
                asianLayout.isSelected(),
                ooxml ?
                    "w:combineBrackets" :
                    "w:combine-brackets",
                ValueParser.bracketsName(asianLayout.getCount()));

        state.writeValueObject(
            "w:specVanish",
            specVanish);

        if (ooxml)
            state.writeFlagIfTrue(
                "w:oMath",
                oMath);

        // The cursor merges the properties after all w:rPr children are written and before the
        // older dialect's wx entries.
        cursor.merge(
            cursor,
            properties);

        if (ooxml == false)
        {
            state.writeValueObject(
                "wx:font",
                null);

            state.writeElementIfAttributes(
                "wx:sym",
                "wx:font",
                null,
                "wx:char",
                null);
        }

        // Returns true with w:rPr still open for the caller to close.
        return true;
    }

    /**
     * Example: hintValue(0, true) gives "x-none". Any other value, and 0 outside ooxml, goes
     * through ValueParser.toLanguageTag.
     */
    public static String hintValue(int value, boolean ooxml)
    {
        if (ooxml && value == 0)
            return "x-none";
        else
            return ValueParser.toLanguageTag(value, ooxml);
    }

    /**
     * Casts the stored value to BoolEx and evaluates it for the given key, so a value of any other
     * type throws ClassCastException.
     */
    public static Object convert(
        Object toleranceStoreObject,
        IndexedObjectStore styleSet,
        int byteRef)
    {
        return ((BoolEx) toleranceStoreObject)
            .evaluate(
                styleSet,
                byteRef);
    }

    /**
     * Writes a math run's m:rPr first when the run has local toggles and isMath accepts the
     * cursor, then the w:rPr as writeRun does but with the run style included. Returns true when a
     * w:rPr was written and ended here, and always in the tracked change path.
     */
    public final boolean writeMathRun(
        TextProperties2 properties,
        IndexedObjectStore styleSet,
        boolean writePropertiesElement,
        DocumentCursor cursor)
        throws Exception
    {
        AttributeWriter state =
            cursor.getWriter();

        if (properties.hasLocalToggles() &&
            isMath(cursor))
        {
            AttributeWriter mathState =
                cursor.getWriter();

            // An empty property list writes no m:rPr even in math mode.
            if (properties.getCount() > 0)
            {
                mathState.writeLabeled("m:rPr");

                // Keys 700 and 750 hold Boolean values for m:lit and m:aln, each passed to
                // writeFlagIfTrue.
                mathState.writeFlagIfTrue(
                    "m:lit",
                    (Boolean) properties.getOrDefault(
                        700));

                mathState.writeFlagIfTrue(
                    "m:nor",
                    properties.isComplexBold());

                int language =
                    properties.getNumberingLevel();

                // Script 0 (key 720, as the m:scr reader sets it) writes no m:scr.
                if (language != 0)
                    mathState.writeNonEmptyValue(
                        "m:scr",
                        EnumParser.mathScriptName(language));

                int textDirection =
                    properties.getTextDirection();

                // A text direction of 2 writes no m:sty, and any other value is mapped to a style
                // name.
                if (textDirection != 2)
                    mathState.writeNonEmptyValue(
                        "m:sty",
                        EnumParser.mathStyleName(textDirection));

                // Tabs, when present, are written by the subclass through writeStyle.
                if (properties.getTabs() != null)
                    writeStyle(
                        properties.getTabs(),
                        mathState);

                mathState.writeFlagIfTrue(
                    "m:aln",
                    (Boolean) properties.getOrDefault(
                        750));

                mathState.endElement();
            }
        }

        if (properties.getContext() != null)
        {
            // The run carries a tracked format change: the earlier properties
            // are written under w:rPrChange.

            TextProperties2 oldProperties = (TextProperties2) properties.getContext().getRevisionProperties();
            oldProperties.reset();
            // Unlike writeRun, includeStyle is true here, and the caller's writeStartRun is passed
            // on for the revision properties.
            writeRunProperties(
                oldProperties,
                styleSet,
                true,
                writePropertiesElement,
                true,
                cursor,
                false);
            state.writeHyperlinkContent(
                properties.getContext(),
                "w:rPrChange",
                cursor.getPosition());

            // writeStartRun is false for the run's own properties inside the change, so only the
            // first call can open w:pPr.
            if (writeRunProperties(
                properties,
                styleSet,
                true,
                false,
                false,
                cursor,
                true))
            {
                state.endElement();
            }
            state.writeBody();
            state.endElement();
            return true;
        }
        else
        {
            // No tracked format change.
            if (writeRunProperties(
                properties,
                styleSet,
                true,
                writePropertiesElement,
                false,
                cursor,
                false))
            {
                state.endElement();
                return true;
            }
        }

        // Reached only in the untracked path when writeRunProperties wrote nothing.
        return false;
    }

    public abstract void writeStyle(
        AlignmentProp tabs,
        AttributeWriter state);

    public abstract boolean isMath(DocumentCursor cursor);
}
