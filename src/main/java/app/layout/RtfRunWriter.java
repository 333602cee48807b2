/*
 * Writes a text run's character formatting as RTF control words. writeRun handles a run with child
 * values by writing a reset clone of the run, then a revision author and date, then the reduced
 * clone inside a \*\oldcprops group. writeRunProperties registers a missing East Asian theme font,
 * writes the charset and font attributes, picks and references the run's font, and then emits one
 * control per text item. The fields hold writer state shared by these calls, including the theme
 * fonts this writer has already registered.
 */
package app.layout;

import java.util.ArrayList;

public final class RtfRunWriter
{
    public ReaderContext context;
    public RtfWriter2 rtfWriter;
    public FontAttributeWriter charWriter;
    public CharsetTagWriter sectionWriter;
    public RunProperties3 currentRun;
    public boolean charStyleEnabled;
    /**
     * Theme fonts this writer has already added to the document's font table, so no theme font is
     * added twice.
     */
    public ArrayList<StringEncoder> writtenFonts = new ArrayList<StringEncoder>();

    public RtfRunWriter(ReaderContext context)
    {
        this.context = context;
        rtfWriter = context.getCharMap();
        charWriter = new FontAttributeWriter(context);
        sectionWriter = new CharsetTagWriter(context);
        writtenFonts.clear();
    }

    public final void writeRun(TextProperties2 run) throws Exception
    {
        TextProperties2 oldProps,  newProps;

        // A run with child values is written twice: a reset clone goes out as plain properties,
        // and a second clone, with the first clone's defaults removed, goes inside the
        // \*\oldcprops group.
        if (run.hasChildValues())
        {
            oldProps = (TextProperties2) run.cloneDetached();
            oldProps.reset();
            writeRunProperties(oldProps, true);
            newProps = (TextProperties2) run.cloneDetached();
            newProps.removeDefaultsOf(oldProps);
            // Author and date come from the reduced clone's context and are written before the
            // group: the author as an index from internAuthor, the date through
            // RtfWordTables.encodeDateTime.
            NamedType author = newProps.getContext();
            rtfWriter.writeControlText("\\crauth", context.getFontState().internAuthor(author.getText()));
            rtfWriter.writeControlText("\\crdate", RtfWordTables.encodeDateTime(author.getType2()));
            rtfWriter.newline();
            rtfWriter.openNamedGroup("\\*\\oldcprops");
            writeRunProperties(newProps, true);
            rtfWriter.closeGroup();
        }
        else
            writeRunProperties(run, true);

    }

    public final void writeRunProperties(TextProperties2 props, boolean ignoreStyles) throws Exception
    {
        int itemState;
        String fontFamily;

        // add referenced EastAsian theme font (if not yet listed)
        StringEncoder fontObj = props.getEastAsiaFontObject();
        // A theme East Asian font is resolved to a family name and added only when that name is
        // non-empty and the font table lacks it. fontObj is recorded only after an add, so a theme
        // font whose family is already in the table is checked again on later runs.
        if (fontObj.isThemeFont() && (!writtenFonts.contains(fontObj)))
        {
            ThemeStyles theme = context.getDocumentModel().getContentNode();
            String themeFontFamily = StringEncoder.resolveName(fontObj, theme);
            if (app.core.StringUtils.hasText(themeFontFamily) && (context.getDocumentModel().getAttributes()
                    .findFont(themeFontFamily) == null))
            {
                RunProperties4 fontDefObject = new RunProperties4(themeFontFamily);
                // The low byte of maxSize chooses the charset: 4 gives 134, 17 gives 128, 18 gives
                // 129 and anything else gives 0; e.g. maxSize 0x111 has low byte 17 and gives 128.
                SizeSpec attrib = theme.getScriptSettings();
                // map the theme's script charset to the font charset
                switch (attrib.maxSize & 255)
                {
                    case 4:
                        fontDefObject.setCharset(134);
                        break;
                    case 17:
                        fontDefObject.setCharset(128);
                        break;
                    case 18:
                        fontDefObject.setCharset(129);
                        break;
                    default:
                        fontDefObject.setCharset(0);
                        break;
                }
                context.getDocumentModel().getAttributes().addFont(fontDefObject);
                app.core.ListUtils.addAndGetIndex(writtenFonts, fontObj);
            }

        }


        // currentRun and charStyleEnabled must be set before the item loop, which reads both.
        this.currentRun = new RunProperties3(props, context.getDocumentModel().getContentNode());
        charStyleEnabled = ignoreStyles;

        // In compact output the charset state is reset instead of applied from the run,
        // so the font pick below sees the reset state.
        if (context.getDocument().isHidden6())
        {
            charWriter.writeRun(currentRun, true);
            sectionWriter.reset();
        }
        else
        {
            charWriter.writeRun(currentRun, false);
            sectionWriter.apply(currentRun);
        }

        // The charset state left by sectionWriter decides which font currentRun picks. The pick is
        // written as \f with its font-table index and also updates the context's code page.
        itemState = sectionWriter.getState();
        fontFamily = currentRun.pickFont(itemState);

        writeFontRef(context, false, fontFamily);
        context.updateCodePage(fontFamily);

        // Every text item must have a listed index; any other index throws IllegalStateException,
        // so a new attribute needs its own case here. Each case casts the value to the type that
        // index carries, so a value of another type throws ClassCastException.
        for (IndexedValue wordItem : currentRun.getTextItems())
        {
            TypedCopy md;
            switch (wordItem.getIndex())
            {
                case 780:
                    rtfWriter.writeControl(CharFormatTables.buildHorzVertCode((ItemState) wordItem.getValue()));
                    break;
                case 880:
                    // \fittext gets -1 when the context has lines, otherwise the x of the item's
                    // IntPoint, and writeIfChanged gets 0 as its last argument.
                    rtfWriter.writeIfChanged("\\fittext", (context.hasLines()
                            ? -1
                            : ((IntPoint) (wordItem.getValue())).getX()), 0);
                    break;
                case 13:
                case 15:
                    // Indexes 13 and 15 carry a TypedCopy. Type 1 writes \revised plus move
                    // controls ending in \mvt, type 0 writes \deleted plus move controls and
                    // deletion author and date. Each uses the interned author and encoded date,
                    // and a null value or another type writes nothing.
                    md = (TypedCopy) wordItem.getValue();
                    if (md != null)
                    {
                        int authorNo = context.getFontState()
                                .internAuthor(md.getText());
                        int dateVal = RtfWordTables.encodeDateTime(md.getType2());
                        switch (md.getType())
                        {
                            case 1:
                                rtfWriter.writeControl("\\revised");
                                rtfWriter.writeControlText("\\revauth", authorNo);
                                rtfWriter.writeControlText("\\revdttm", dateVal);
                                rtfWriter.writeControlText("\\mvauth", authorNo);
                                rtfWriter.writeControlText("\\mvdate", dateVal);
                                rtfWriter.writeControl("\\mvt");
                                break;
                            case 0:
                                rtfWriter.writeControl("\\deleted");
                                rtfWriter.writeControlText("\\mvauth", authorNo);
                                rtfWriter.writeControlText("\\mvdate", dateVal);
                                rtfWriter.writeControl("\\mvf");
                                rtfWriter.writeControlText("\\revauthdel", authorNo);
                                rtfWriter.writeControlText("\\revdttmdel", dateVal);
                                break;
                        }
                    }
                    break;
                case 45:
                    rtfWriter.writeIfChanged("\\lbr", app.core.ShortConverter.toInt(wordItem.getValue()), 0);
                    break;
                case 50:
                    // \cs is written only when charStyleEnabled is true; it is set from
                    // ignoreStyles, and writeRun always passes true.
                    if (charStyleEnabled)
                        rtfWriter.writeControlText("\\cs", (Integer) wordItem.getValue());
                    break;
                case 290:
                    rtfWriter.writeControlText("\\charscalex", (Integer) wordItem.getValue());
                    break;
                case 160:
                    // Colors are written as indexes from context.getColorIndex, not as color
                    // values.
                    rtfWriter.writeControlText("\\cf", context.getColorIndex((app.core.Color2) wordItem.getValue()));
                    break;
                case 20:
                    app.core.Color2 backg = (app.core.Color2) wordItem.getValue();

                    // A highlight color is snapped to the nearest palette entry before its index
                    // is looked up, so any input color ends up as a palette color.
                    backg = ColorPalette.paletteColor(ColorPalette.nearestPaletteIndex(backg));
                    rtfWriter.writeControlText("\\highlight", context.getColorIndex(backg));
                    break;
                case 150:
                    // Expansion writes two controls: \expnd with the value converted by
                    // unitsToTwipsAlt and cast to int, and \expndtw with the raw value.
                    rtfWriter.writeControlText("\\expnd",
                            (int) RtfWordTables.unitsToTwipsAlt(((Integer) wordItem.getValue())
                                    .intValue()));
                    rtfWriter.writeControlText("\\expndtw", (Integer) wordItem.getValue());
                    break;
                case 140:
                    rtfWriter.writeControl(CharFormatTables.underlineName((Integer) wordItem.getValue()));
                    break;
                case 360:
                    rtfWriter.writeControl("\\chbrdr");
                    BorderWriter.writeBorderIfPresent(context, (BorderSpec2) wordItem.getValue());
                    break;
                case 100:
                    // These toggles pass their BoolEx as a boolean to writeOptionalGroup; \noproof
                    // and \webhidden use writeBoolFlag, and \striked uses writeBoolField.
                    rtfWriter.writeOptionalGroup("\\shad", ((BoolEx) wordItem.getValue()).booleanValue());
                    break;
                case 180:
                    rtfWriter.writeOptionalGroup("\\impr", ((BoolEx) wordItem.getValue()).booleanValue());
                    break;
                case 170:
                    rtfWriter.writeOptionalGroup("\\embo", ((BoolEx) wordItem.getValue()).booleanValue());
                    break;
                case 90:
                    rtfWriter.writeOptionalGroup("\\outl", ((BoolEx) (wordItem.getValue())).booleanValue());
                    break;
                case 120:
                    rtfWriter.writeOptionalGroup("\\caps", ((BoolEx) (wordItem.getValue())).booleanValue());
                    break;
                case 110:
                    rtfWriter.writeOptionalGroup("\\scaps", ((BoolEx) (wordItem.getValue())).booleanValue());
                    break;
                case 130:
                    rtfWriter.writeOptionalGroup("\\v", ((BoolEx) (wordItem.getValue())).booleanValue());
                    break;
                case 440:
                    rtfWriter.writeBoolFlag("\\noproof", ((BoolEx) wordItem.getValue()).booleanValue());
                    break;
                case 132:
                    rtfWriter.writeBoolFlag("\\webhidden", ((BoolEx) wordItem.getValue()).booleanValue());
                    break;
                case 80:
                    rtfWriter.writeOptionalGroup("\\strike", ((BoolEx) wordItem.getValue()).booleanValue());
                    break;
                case 300:
                    rtfWriter.writeBoolField("\\striked", ((BoolEx) wordItem.getValue()).booleanValue());
                    break;
                case 210:
                    // A value of 1 writes \super and 2 writes \sub; any other value writes
                    // nothing.
                    switch (((Integer) wordItem.getValue()).intValue())
                    {
                        case 1:
                            rtfWriter.writeControl("\\super");
                            break;
                        case 2:
                            rtfWriter.writeControl("\\sub");
                            break;
                    }
                    break;
                case 200:
                    int shift = (Integer) wordItem.getValue();
                    if (shift > 0)
                        rtfWriter.writeControlText("\\up", shift);
                    else if (shift < 0)
                        rtfWriter.writeControlText("\\dn", -shift);
                    break;
                case 220:
                    rtfWriter.writeControlText("\\kerning", (Integer) wordItem.getValue());
                    break;
                case 310:
                    rtfWriter.writeControlText("\\animtext", app.core.ShortConverter.toInt(wordItem.getValue()));
                    break;
                case 12:
                    // Indexes 12 and 14 both go through writeRevisionMark.
                    writeRevisionMark((PropertyValue2) wordItem.getValue());
                    break;
                case 14:
                    writeRevisionMark((PropertyValue2) wordItem.getValue());
                    break;
                case 40:
                    rtfWriter.writeControlText("\\insrsid", (Integer) wordItem.getValue());
                    break;
                case 30:
                    rtfWriter.writeControlText("\\charrsid", (Integer) wordItem.getValue());
                    break;
                case 370:
                    InheritableAttributes idValue = (InheritableAttributes) wordItem.getValue();
                    // Shading is written through CellBorders2 with the character shading control
                    // names and a pattern name chosen by the value's level.
                    CellBorders2.writeBorders(context, idValue, "\\chshdng", "\\chcbpat", "\\chcfpat",
                            CharFormatTables.shadingName(idValue.getLevel()));
                    break;
                case 770:
                    // itemState is reused for the color-mode value; pickFont has already read its
                    // earlier value before the loop starts.
                    itemState = (Integer) (wordItem.getValue());
                    rtfWriter.writeControl(CharFormatTables.colorName(itemState));
                    break;

                case 450:
                    rtfWriter.writeControlText("\\ulc", context.getColorIndex((app.core.Color2) wordItem.getValue()));
                    break;
                case 10:
                    // Index 10 writes \spv without reading the item's value.
                    rtfWriter.writeControl("\\spv");
                    break;
                default:
                    throw new IllegalStateException("Unexpected attribute is encountered.");
            }
        }
    }

    public final void writeRevisionMark(PropertyValue2 mark) throws Exception
    {
        // A null mark writes nothing. Type 0 writes \revised with author and date, type 1 writes
        // \deleted with deletion author and date, and any other type writes nothing.
        if (mark == null) return;
        switch (mark.getType())
        {
            case 0:
                rtfWriter.writeControl("\\revised");
                rtfWriter.writeControlText("\\revauth", context.getFontState().internAuthor(mark.getText()));
                rtfWriter.writeControlText("\\revdttm", RtfWordTables.encodeDateTime(mark.getType2()));
                break;
            case 1:
                rtfWriter.writeControl("\\deleted");
                rtfWriter.writeControlText("\\revauthdel", context.getFontState().internAuthor(mark.getText()));
                rtfWriter.writeControlText("\\revdttmdel", RtfWordTables.encodeDateTime(mark.getType2()));
                break;
        }
    }

    public static void writeFontRef(ReaderContext context, boolean isNonASCII, String fontFamily) throws Exception
    {
        // A null family writes nothing; otherwise \af when isNonASCII is true or \f when it is
        // false, followed by the family's font-table index, written to the context's char map.
        if (fontFamily != null)
            context.getCharMap().writeControlText((isNonASCII ? "\\af" : "\\f"), context.getFontIndex(fontFamily));
    }
}
