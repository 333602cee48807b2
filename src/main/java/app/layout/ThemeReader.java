/*
 * Reads theme XML into a ThemeStyles through the pull reader returned by reader.getNumbering().
 * readTheme finds the theme part related to the current part and reads its themeElements.
 * writeTheme and writeDefaultTheme read a whole theme element through readThemeContent on an
 * XmlPartWriter. Every reading method follows one pattern: take the current element name and call
 * containsChild on it in a loop to visit each child. Each child name is mapped to an Element
 * constant through ELEMENT_NAMES, and anything not handled is skipped so the reader stays in step.
 * Attributes are dispatched the same way through hasDeclaredAttributes.
 */
package app.layout;

import app.core.Part;
import app.core.ResourceRef;
import app.core.StringIndexMap;
import app.core.StringUtils;

public final class ThemeReader extends BaseEffectReader
{
    // indexes in ELEMENT_NAMES
    private interface Element
    {
        /**
         * Each constant must equal the position of its name in ELEMENT_NAMES, so inserting a name
         * there shifts every later index.
         */
        static final int THEME_ELEMENTS = 0, EXT_LST = 1, OBJECT_DEFAULTS = 2, CUST_CLRLST = 3, EXTRA_COLOR_SCHEME_LST = 4,
            SP_DEF = 5, LN_DEF = 6, TX_DEF = 7, SP_PR = 8, BODY_PR = 9, LST_STYLE = 10, STYLE = 11,
            FONT_SCHEME = 12, COLOR_SCHEME = 13, FMT_SCHEME = 14, BG_FILL_STYLE_LST = 15, FILL_STYLE_LST = 16, LN_STYLE_LST = 17,
            EFFECT_STYLE_LST = 18, EFFECT_LST = 19, SCENE3D = 20, SP3D = 21, EFFECT_DAG = 22, ACCENT1 = 23, ACCENT2 = 24,
            ACCENT3 = 25, ACCENT4 = 26, ACCENT5 = 27, ACCENT6 = 28, DK1 = 29, DK2 = 30, FOL_HLINK = 31, HLINK = 32, LT1 = 33,
            LT2 = 34, MAJOR_FONT = 35, MINOR_FONT = 36, CS = 37, EA = 38, LATIN = 39, FONT = 40, CHARSET = 41,
            PANOSE = 42, PITCH_FAMILY = 43, TYPEFACE = 44, SCRIPT = 45;
    }

    /**
     * Attribute names such as typeface, script, charset, panose and pitchFamily share this table
     * with the element names.
     */
    public static final StringIndexMap ELEMENT_NAMES = new StringIndexMap(
        // themeElements, clrScheme, fmtScheme, fontScheme, majorFont minorFont, ea, latin, cs, font,
        // bgFillStyleLst, fillStyleLst, lnStyleLst, effectStyleLst, effectLst, effectDag, scene3d, sp3d,
        // dk1, lt1, dk2, lt2, accent1, accent2, accent3, accent4, accent5, accent6, hlink, folHlink,
        // charset, panose, pitchFamily, typeface, script, spDef, lnDef, txDef
        "themeElements", "extLst",
        "objectDefaults", "custClrLst", "extraClrSchemeLst", "spDef", "lnDef",
        "txDef", "spPr", "bodyPr", "lstStyle", "style", "fontScheme", "clrScheme", "fmtScheme", "bgFillStyleLst",
        "fillStyleLst", "lnStyleLst", "effectStyleLst", "effectLst", "scene3d", "sp3d", "effectDag",
        "accent1", "accent2", "accent3", "accent4", "accent5", "accent6", "dk1", "dk2", "folHlink", "hlink",
        "lt1", "lt2", "majorFont", "minorFont", "cs", "ea", "latin",
        "font", "charset", "panose", "pitchFamily", "typeface", "script");

    public DocumentParser reader;

    /**
     * Returns null when the theme relationship of the current part does not resolve to a part.
     * Otherwise it pushes a cursor for the theme part, so readThemeElements runs with that part
     * current, and popContext removes the cursor afterwards.
     */
    public static ThemeStyles readTheme(DocumentParser reader) throws Exception
    {
        ThemeStyles target;
        RelationshipTypes styles = reader.getStylesCache();
        String id = styles.theme();
        Part part = ((XmlCursor)reader.getNumbering()).getPart();
        part = reader.findRelatedPart(part, id);
        if (part == null)
            target = null;
        else
        {
            XmlCursor context = new XmlCursor(part, reader.getEnvironment().getHandlerB(), 2, reader.getBuilderFactory());
            reader.pushContext(context);
            target = new ThemeStyles();
            target.setScriptSettings(reader.getStyles().getLists().sizeSpec);
            target.setThemePart(context.getPart(), context.getPartName());
            // Relations whose isEnabled is true are skipped. Each other relation is resolved
            // through its relative target and stored by identifier in getPartsByName.
            for (ResourceRef rel : context.getPart().getRelations())
            {
                if (rel.isEnabled())
                    continue;

                part = reader.getPartByName(
                    context.getPart().getRelativeTarget(rel));
                target.getPartsByName().put(rel.getIdentifier(), part);
            }
            // Only themeElements content is read here, starting from the element that is current
            // after the push. The full theme element, with objectDefaults and extLst, is handled
            // only by readThemeContent.
            new ThemeReader(reader).readThemeElements(target);
            reader.popContext();
        }

        return target;
    }

    /**
     * Reads from whatever context is current on the writer and pops it afterwards, so the caller
     * must have made the theme context current.
     */
    public static ThemeStyles writeDefaultTheme(XmlPartWriter writer) throws Exception
    {
        ThemeStyles target = new ThemeStyles();
        target.setScriptSettings(writer.getDocument().getLists().sizeSpec);
        new ThemeReader(writer).readThemeContent(target);
        writer.popContext();

        return target;
    }

    /**
     * Does nothing when the environment is disabled or the theme part cannot be opened. The new
     * ThemeStyles is attached to the document before it is filled.
     */
    public static void writeTheme(XmlPartWriter writer) throws Exception
    {
        if (writer.getEnvironment().isDisabled())
            return;
        RelationshipTypes styles = writer.getStylesCache();
        XmlCursor context = writer.openPart(styles.theme());
        if (context == null)
            return;

        ThemeStyles target = new ThemeStyles();
        writer.getDocument().setStyleSheetLayout(target);
        target.setScriptSettings(writer.getDocument().getLists().sizeSpec);
        target.setThemePart(context.getPart(), context.getPartName());

        // Relations are filtered and stored here in the same way as in readTheme.
        for (ResourceRef rel : context.getPart().getRelations())
        {
            if (rel.isEnabled())
                continue;

            Part part = writer.getPartByName(context.getPart().getRelativeTarget(rel));
            target.getPartsByName().put(rel.getIdentifier(), part);
        }

        new ThemeReader(writer).readThemeContent(target);
        writer.popContext();
    }

    public ThemeReader(DocumentParser reader)
    {
        this.reader = reader;
    }

    /**
     * ct is the name of the element being read; the loop ends when containsChild reports no
     * further child of it.
     */
    public final void readThemeElements(ThemeStyles target) throws Exception
    {
        String ct = this.reader.getNumbering().getText();
        while (this.reader.getNumbering().containsChild(ct))
        {
        	switch (ThemeReader.ELEMENT_NAMES.indexOf(this.reader.getNumbering().getText()))
        	{
            // The scheme name goes to setThemeName, and majorFont and minorFont each become a
            // StyleSpec through readFontSet.
            case ThemeReader.Element.FONT_SCHEME:
                target.setThemeName(this.reader.getNumbering().findAttribute("name", ""));
                while (this.reader.getNumbering().containsChild("fontScheme"))
                {
                	switch (ThemeReader.ELEMENT_NAMES.indexOf(this.reader.getNumbering().getText()))
                	{
                    case ThemeReader.Element.MAJOR_FONT:
                        target.setMajorScheme(this.readFontSet());
                        break;
                    case ThemeReader.Element.MINOR_FONT:
                        target.setMinorScheme(this.readFontSet());
                        break;
                    // An extLst for which hasValue is true is not read further; otherwise it is
                    // skipped to its end. Every extLst case in this class works the same way,
                    // except the one under theme in readThemeContent.
                    case ThemeReader.Element.EXT_LST:
                    	if (!this.reader.getNumbering().hasValue())
                    		BaseEffectReader.skipToEnd(this.reader.getNumbering());
                    	break;
                    default:
                        BaseEffectReader.skipUnknownElement(this.reader.getNumbering());
                        break;
                	}
                }
                break;
            case ThemeReader.Element.COLOR_SCHEME:
                // The colour scheme name is stored on the object returned by getFontCache, and
                // that object also receives the colours.
                target.getFontCache().setName(this.reader.getNumbering().findAttribute("name", ""));
                while (this.reader.getNumbering().containsChild("clrScheme"))
                {
                    // The name is captured before containsChild moves the reader into the colour
                    // element, because the name later picks the slot.
                    String name = this.reader.getNumbering().getText();
                    Paint2 paint;
                    paint = null;
                    switch (ThemeReader.ELEMENT_NAMES.indexOf(this.reader.getNumbering().getText()))
                    {
                    case ThemeReader.Element.DK1:
                    case ThemeReader.Element.LT1:
                    case ThemeReader.Element.DK2:
                    case ThemeReader.Element.LT2:
                    case ThemeReader.Element.ACCENT1:
                    case ThemeReader.Element.ACCENT2:
                    case ThemeReader.Element.ACCENT3:
                    case ThemeReader.Element.ACCENT4:
                    case ThemeReader.Element.ACCENT5:
                    case ThemeReader.Element.ACCENT6:
                    case ThemeReader.Element.HLINK:
                    case ThemeReader.Element.FOL_HLINK:
                    {
                        XmlTokenReader numbering = this.reader.getNumbering();
                        ParseState colorContext = this.reader.getBuilderFactory();
                        // A colour element with no child leaves paint null, and nothing is stored
                        // for that slot.
                        if (numbering.containsChild(numbering.getText()))
                            paint = EffectParser.parseColor(numbering, colorContext);
                        break;
                    }
                    case ThemeReader.Element.EXT_LST:
                    	if (!this.reader.getNumbering().hasValue())
                    		BaseEffectReader.skipToEnd(this.reader.getNumbering());
                    	break;
                    default:
                        BaseEffectReader.skipUnknownElement(this.reader.getNumbering());
                        break;
                    }

                    // The slot comes from the element name, not from document order, so accent3
                    // goes to its own slot even if it is listed first.
                    if (paint != null)
                        target.getFontCache().setSlot(paint, SchemeColors.schemeIndex(name));
                }
                break;
            case ThemeReader.Element.FMT_SCHEME:
                // The format scheme name and all four style lists go to the same ShapeBundle
                // returned by getFontScheme.
                target.getFontScheme().setName(this.reader.getNumbering().findAttribute("name", ""));
                while (this.reader.getNumbering().containsChild("fmtScheme"))
                {
                	switch (ThemeReader.ELEMENT_NAMES.indexOf(this.reader.getNumbering().getText()))
                	{
                    // Background fills are added through addStartItem, and the plain fills below
                    // through addEndItem. Both read each child with FillReader.readFillChoice.
                    case ThemeReader.Element.BG_FILL_STYLE_LST:
                    {
                        ShapeBundle styles = target.getFontScheme();
                        while (this.reader.getNumbering().containsChild("bgFillStyleLst"))
                        {
                            Element2 fill = FillReader.readFillChoice(this.reader);
                            // Null fills are dropped, so positions shift: if the second fill
                            // yields null, the third one is stored second.
                            if (fill != null)
                                styles.addStartItem(fill);
                        }

                        break;
                    }
                    case ThemeReader.Element.FILL_STYLE_LST:
                    {
                        ShapeBundle styles = target.getFontScheme();
                        while (this.reader.getNumbering().containsChild("fillStyleLst"))
                        {
                            Element2 fill = FillReader.readFillChoice(this.reader);
                            if (fill != null)
                                styles.addEndItem(fill);
                        }

                        break;
                    }
                    case ThemeReader.Element.LN_STYLE_LST:
                    {
                        ShapeBundle styles = target.getFontScheme();
                        while (this.reader.getNumbering().containsChild("lnStyleLst"))
                        {
                            DrawingShape2 line = LinePropertiesParser.parseLine(this.reader);
                            // Lines that parse to null are dropped in the same way.
                            if (line != null)
                                styles.addMarker(line);
                        }

                        break;
                    }
                    case ThemeReader.Element.EFFECT_STYLE_LST:
                    {
                        ShapeBundle styles = target.getFontScheme();
                        while (this.reader.getNumbering().containsChild("effectStyleLst"))
                        {
                            // Each child of effectStyleLst, whatever its name, gets its own
                            // StyleProperties5. It is added even when it holds no recognised
                            // child.
                            StyleProperties5 rule = new StyleProperties5();
                            while (this.reader.getNumbering().containsChild("effectStyle"))
                            {
                            	switch (ThemeReader.ELEMENT_NAMES.indexOf(this.reader.getNumbering().getText()))
                            	{
                                case ThemeReader.Element.EFFECT_LST:
                                    // effectLst and effectDag both set the section properties and
                                    // differ only in the last argument, so when both occur the
                                    // later one wins.
                                    rule.setSectionProps(ShapeEffectReader.readEffectList(this.reader, true, false));
                                    break;
                                case ThemeReader.Element.SCENE3D:
                                    rule.setCharacterProps(Scene3dParser.parseScene3d(this.reader, true, this.reader.getBuilderFactory()));
                                    break;
                                case ThemeReader.Element.SP3D:
                                    rule.setParagraphProps(Scene3dParser.parseShape3dBody(this.reader, true, this.reader.getBuilderFactory()));
                                    break;
                                case ThemeReader.Element.EFFECT_DAG:
                                    rule.setSectionProps(ShapeEffectReader.readEffectList(this.reader, true, true));
                                    break;
                                default:
                                    BaseEffectReader.skipUnknownElement(this.reader.getNumbering());
                                    break;
                            	}
                            }
                            styles.addRule(rule);
                        }
                        break;
                    }
                    default:
                        BaseEffectReader.skipUnknownElement(this.reader.getNumbering());
                        break;
                	}
                }
                break;
            case ThemeReader.Element.EXT_LST:
            	if (!this.reader.getNumbering().hasValue())
            		BaseEffectReader.skipToEnd(this.reader.getNumbering());
            	break;
            default:
                BaseEffectReader.skipUnknownElement(this.reader.getNumbering());
                break;
        	}
        }
    }

    /**
     * Reads a full theme element: its name attribute and value first, then its themeElements,
     * extLst and objectDefaults children. The two extra colour lists are skipped without being
     * kept.
     */
    public final void readThemeContent(ThemeStyles target) throws Exception
    {
        target.setName(this.reader.getNumbering().findAttribute("name", ""));
        // The current element's getValue result is stored as the namespace URI.
        target.setNamespaceUri(this.reader.getNumbering().getValue());
       
    			while (this.reader.getNumbering().containsChild("theme"))
    			{
    				switch (ThemeReader.ELEMENT_NAMES.indexOf(this.reader.getNumbering().getText()))
    				{
    				case ThemeReader.Element.THEME_ELEMENTS:
    					this.readThemeElements(target);
    					break;
    				case ThemeReader.Element.EXT_LST:
    					target.setExtensions(ExtListReader.readExtensions(this.reader));
    					break;
    				case ThemeReader.Element.OBJECT_DEFAULTS:
	                    AnchorSet objectDefaults = null;
	                    // When hasValue is true, no children are read and null is passed to
	                    // setFormatScheme.
	                    if (!this.reader.getNumbering().hasValue())
	                    {
	                    	objectDefaults = new AnchorSet();
	                        String ct = this.reader.getNumbering().getText();
	                        while (this.reader.getNumbering().containsChild(ct))
	                        {
	                            switch (ThemeReader.ELEMENT_NAMES.indexOf(this.reader.getNumbering().getText()))
	                            {
	                            case ThemeReader.Element.SP_DEF:
	                                // spDef goes to the secondary slot, lnDef to the tertiary slot
	                                // and txDef to the primary slot.
	                                objectDefaults.setSecondary(this.readDefaultStyle());
	                                break;
	                            case ThemeReader.Element.LN_DEF:
	                                objectDefaults.setTertiary(this.readDefaultStyle());
	                                break;
	                            case ThemeReader.Element.TX_DEF:
	                                objectDefaults.setPrimary(this.readDefaultStyle());
	                                break;
	                            case ThemeReader.Element.EXT_LST:
	                        		if (!this.reader.getNumbering().hasValue())
	                        			BaseEffectReader.skipToEnd(this.reader.getNumbering());
	                        		break;
	                            default:
	                                BaseEffectReader.skipUnknownElement(this.reader.getNumbering());
	                                break;
	                            }
	                        }
	                    }

	                    // This call runs for every objectDefaults element, so a later one replaces
	                    // the result of an earlier one.
	                    target.setFormatScheme(objectDefaults);

	                    break;
    				case ThemeReader.Element.CUST_CLRLST:
    				case ThemeReader.Element.EXTRA_COLOR_SCHEME_LST:
    					// custClrLst and extraClrSchemeLst are skipped whole, and nothing from
    					// them is kept.
    					this.reader.getNumbering().skipElement();
    					break;
	                default:
	                    BaseEffectReader.skipUnknownElement(this.reader.getNumbering());
	                    break;
    				}

    			}
    }

    /**
     * Builds a ParagraphContext2 from an spDef, lnDef or txDef element. spPr, bodyPr and lstStyle
     * each get a fresh object that the matching parser fills, so a repeated child replaces the
     * earlier one.
     */
    public final ParagraphContext2 readDefaultStyle() throws Exception
    {
    	ParagraphContext2 target = new ParagraphContext2();
        String ct = this.reader.getNumbering().getText();
        while (this.reader.getNumbering().containsChild(ct))
        {
            switch (ThemeReader.ELEMENT_NAMES.indexOf(this.reader.getNumbering().getText()))
            {
            case ThemeReader.Element.SP_PR:
                target.setLayoutOptions(new ParagraphState());
                DrawingPropertiesParser.parseShapeProperties(this.reader, target.getLayoutOptions());
                break;
            case ThemeReader.Element.BODY_PR:
                target.setTextStyle(new TextBodyProps());
                TextBodyParser.parseBodyProperties(this.reader, target.getTextStyle(), this.reader.getBuilderFactory());
                break;
            case ThemeReader.Element.LST_STYLE:
                target.setParagraphStyle(new ListStyle());
                TextBodyParser.parseListStyles(this.reader, target.getParagraphStyle());
                break;
            case ThemeReader.Element.STYLE:
                target.setNumbering(ShapeStyleReader.parseStyle(this.reader.getNumbering(), this.reader.getBuilderFactory()));
                break;
            case ThemeReader.Element.EXT_LST:
            	if (!this.reader.getNumbering().hasValue())
            		BaseEffectReader.skipToEnd(this.reader.getNumbering());
        		break;
            default:
                BaseEffectReader.skipUnknownElement(this.reader.getNumbering());
                break;
            }
        }

        return target;
    }

    /**
     * Reads a majorFont or minorFont element. latin goes to primaryValue, cs to secondaryValue and
     * ea to tertiaryValue, each built by readTextFormat from that element's attributes.
     */
    public final StyleSpec readFontSet()
    {
    	StyleSpec target = new StyleSpec();
        String ct = this.reader.getNumbering().getText();
        while (this.reader.getNumbering().containsChild(ct))
        {
            switch (ThemeReader.ELEMENT_NAMES.indexOf(this.reader.getNumbering().getText()))
            {
            case ThemeReader.Element.CS:
                target.secondaryValue = this.readTextFormat();
                break;
            case ThemeReader.Element.EA:
                target.tertiaryValue = this.readTextFormat();
                break;
            case ThemeReader.Element.LATIN:
                target.primaryValue = this.readTextFormat();
                break;
            case ThemeReader.Element.FONT:
            {
                String scriptName = null;
                String typeface = null;
                // A font entry is read only from its attributes, with typeface and script both
                // taken through getPrefix.
                while (this.reader.getNumbering().hasDeclaredAttributes())
                {
                    switch (ThemeReader.ELEMENT_NAMES.indexOf(this.reader.getNumbering().getText()))
                    {
                    case ThemeReader.Element.TYPEFACE:
                        typeface = this.reader.getNumbering().getPrefix();
                        break;
                    case ThemeReader.Element.SCRIPT:
                        scriptName = this.reader.getNumbering().getPrefix();
                        break;
                    default:
                        BaseEffectReader.skipUnknownValue(this.reader.getNumbering());
                        break;
                    }
                }

                // An entry without script text is dropped; otherwise it is stored under the
                // NameRef's name.
                if (StringUtils.hasText(scriptName))
                {
                    NameRef fontName = new NameRef(scriptName, typeface);
                    target.getValueMap().put(fontName.getName(), fontName);
                }
                break;
            }
            case ThemeReader.Element.EXT_LST:
    			if (!this.reader.getNumbering().hasValue())
    				BaseEffectReader.skipToEnd(this.reader.getNumbering());
    			break;
            default:
                BaseEffectReader.skipUnknownElement(this.reader.getNumbering());
                break;
            }
        }

        return target;
    }

    /**
     * Reads the attributes of a latin, ea or cs element. Unknown attributes go through
     * skipUnknownValue, so the attribute loop keeps going.
     */
    public final RunProperties4 readTextFormat()
    {
    	RunProperties4 target = new RunProperties4();

        while (this.reader.getNumbering().hasDeclaredAttributes())
        {
            switch (ThemeReader.ELEMENT_NAMES.indexOf(this.reader.getNumbering().getText()))
            {
            case ThemeReader.Element.TYPEFACE:
                target.setName(this.reader.getNumbering().getPrefix());
                break;
            case ThemeReader.Element.PITCH_FAMILY:
                // pitchFamily is read as an int and stored through setLevel.
                target.setLevel(this.reader.getNumbering().readIntValue());
                break;
            case ThemeReader.Element.CHARSET:
                target.setCharset(this.reader.getNumbering().readIntValue());
                break;
            case ThemeReader.Element.PANOSE:
                // The panose text goes through ShapeIds.decodeBytes10 before it is stored.
                target.setPanose(ShapeIds.decodeBytes10(this.reader.getNumbering().getPrefix()));
                break;
            default:
                BaseEffectReader.skipUnknownValue(this.reader.getNumbering());
                break;
            }
        }

        return target;
    }
}
