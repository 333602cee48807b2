/*
 * Writes a theme, or a theme override, as DrawingML XML through the exporter's TextWriter2.
 * writeTheme sets the order of the output: colour scheme, font scheme through writeFontScheme,
 * then format scheme through writeFormatScheme. For a full theme it then writes the object
 * defaults through writeStyleDefaults, the other source elements copied by copyThemeContent, and
 * the extension list. Elements are opened with writeLabeled and closed with endLine, so the
 * nesting of the output follows the exact order of these calls.
 */
package app.layout;

import app.core.StringUtils;
import app.core.Text2;
import app.core.TextWriter2;
import app.core.XmlReader;
import java.util.Map;

public final class ThemeWriter 
{
    //#region Fields

    // Order in which the colors are saved.
    public static int[] colorIndexOrder = { 
        0, 1, 2, 
        3, 4, 5, 
        6, 7, 8, 
        9, 14, 15, 
        10, 11, 12, 
        13 
    }; 
    //#endregion Fields

    //#region Writing methods

    public static void copyThemeContent(AbstractDocxExporter context, ThemeStyles theme) throws Exception
    {
        TextWriter2 writer = context.getWriter();

        app.core.Part part = theme.getThemePart();
        part.getDocument().writeLong(0);

        XmlReader reader = new XmlReader(theme.getThemePart().getDocument());

        // Prefixes are converted only when the stored theme's namespace test and the export's
        // depth-2 test disagree. If exactly one is true a CaseTransform is built; if both match,
        // null is passed and the text is copied unchanged.
        boolean fSuffix1 = Text2.equalsNullSafe(reader.getValue(), NamespaceUris2.getUri(6, true));
        boolean fSuffix2 = context.getDepth() == 2;
            
        boolean fUseTransitionalDrawingML = fSuffix1 != fSuffix2;

        CaseTransform xmlPrefixes = (fUseTransitionalDrawingML) ? new CaseTransform(fSuffix2) : null;
        String strElName = reader.getText();

        // Each child of the root is read with readString, with prefixes converted when xmlPrefixes
        // is set, before the name check decides whether it is written.
        reader.containsChild(strElName);
        while (!reader.isNamed(strElName))
        {
            String strLocal = reader.getText();
            String strElText = reader.readString(xmlPrefixes, null);
            
            // These elements are written separately.
            if (!"themeElements".equals(strLocal)
                && !"objectDefaults".equals(strLocal)
                && !"extLst".equals(strLocal))
            {
                writer.writeString(strElText, true);
            }
        }
    }

    public static void writeTheme(AbstractDocxExporter context, ThemeStyles theme, boolean override) throws Exception
    {
        TextWriter2 writer = context.getWriter();
        String nodeName = (override) ? "a:themeOverride" : "a:theme";
        writer.setMode(true);
        writer.writeLabeled(nodeName);
        // The namespace follows the same depth-2 test that copyThemeContent uses to decide on
        // prefix conversion.
        writer.writeAttribute("xmlns:a", NamespaceUris2.getUri(6, context.getDepth() == 2));

        // Only a full theme gets a name and an a:themeElements wrapper. The endLine under the
        // later !override check closes that wrapper, after the format scheme.
        if (!override)
        {
            writer.writeAttribute("name", theme.getNameValue());
            writer.writeLabeled("a:themeElements");
        }

        //// Color Scheme
        FormattingSet colorCollection = theme.getFontCache();

        writer.writeLabeled("a:clrScheme");
        writer.writeAttribute("name", colorCollection.getName());
        for (int colorIdx : colorIndexOrder)
        {
            // Slots 12 to 15 are never written, and an empty slot is left out rather than written
            // as an empty element.
            if (colorIdx != 14
                && colorIdx != 15
                && colorIdx != 12
                && colorIdx != 13)
            {
                Paint2 currentColor = colorCollection.getSlot(colorIdx);
                if (currentColor != null)
                {
                    writer.writeLabeled("a:" + SchemeColors.schemeName(colorIdx));

                    // Type 0 is written as srgbClr with its content as val, and type 6 as sysClr
                    // with val and lastClr. Any other type stops the whole write with an
                    // exception.
                    switch (currentColor.getType())
                    {
                        case 0:
                            TextValue3 rgb = (TextValue3)currentColor;
                            writer.writeLabeled("a:srgbClr");
                            writer.writeAttribute("val", rgb.getContent());
                            writer.endElement();
                            break;

                        case 6:
                            SysColorNode systemColor = (SysColorNode)currentColor;
                            writer.writeLabeled("a:sysClr");
                            writer.writeAttribute("val", systemColor.getText());
                            writer.writeAttribute("lastClr", systemColor.getSuffix());
                            writer.endLine();
                            break;

                        default:
                            throw new IllegalStateException("Unexpected color type.");
                    }

                    SchemeColors.schemeName(colorIdx);
                    // Closes the scheme colour element opened above, such as a:dk1, after its
                    // colour child.
                    writer.endLine();
                }
            }
        }
        
        writer.endLine();

        //// FontScheme

        writer.writeLabeled("a:fontScheme");
        writer.writeAttribute("name", theme.getThemeName());
        writer.writeLabeled("a:majorFont");
        // Major and minor fonts share writeFontScheme, and each wrapper is closed right after it.
        writeFontScheme(writer, theme.getMajorSchemeValue());
        writer.endLine();
        
        writer.writeLabeled("a:minorFont");
        writeFontScheme(writer, theme.getMinorScheme());
        writer.endLine();
        
        writer.endLine();

        //// FormatScheme

        writeFormatScheme(context, theme.getFontScheme());

        //// Other members

        if (!override)
        {
            writer.endLine();
            // spDef, lnDef and txDef are written in that order from the secondary, tertiary and
            // primary entries. A null AnchorSet leaves a:objectDefaults empty, and
            // writeStyleDefaults drops any null entry.
            AnchorSet objectDefaults = theme.getFormatScheme();

            TextWriter2 xmlWriter = context.getWriter();
            xmlWriter.writeLabeled("a:objectDefaults");
            if (objectDefaults != null)
            {
                writeStyleDefaults(context, objectDefaults.getSecondary(), "a:spDef");
                writeStyleDefaults(context, objectDefaults.getTertiary(), "a:lnDef");
                writeStyleDefaults(context, objectDefaults.getPrimary(), "a:txDef");
            }

            xmlWriter.endLine();

            // The copied source content and the extension list follow objectDefaults, so they end
            // up after themeElements inside the root.
            copyThemeContent(context, theme);
            ExtensionListWriter.writeExtLst(theme.getExtensions(), context);
        }
        
        writer.endLine();
        // The root element is closed by the endLine just above, before the writer is finished and
        // flushed.
        writer.finish();
        writer.flushWriter();
    }
    
    public static void writeStyleDefaults(AbstractDocxExporter context, ParagraphContext2 beginDefinition, String nodeName) throws Exception
    {
        // A null definition writes nothing at all, not even an empty element.
        if (beginDefinition == null)
        {
            return;
        }

        TextWriter2 writer = context.getWriter();
        writer.writeLabeled(nodeName);

        // Each of the four parts is optional and is written in this fixed order: shape properties,
        // body properties, list style, then style elements.
        if (beginDefinition.getLayoutOptions() != null)
        {
            ShapeXmlWriter.writeShapeProperties("a", beginDefinition.getLayoutOptions(), context);
        }

        if (beginDefinition.getTextStyle() != null)
        {
            DrawingMlWriter.writeBodyPr("a:bodyPr", beginDefinition.getTextStyle(), context);
        }

        if (beginDefinition.getParagraphStyle() != null)
        {
            DrawingMlWriter.writeListStyle(beginDefinition.getParagraphStyle(), context);
        }

        if (beginDefinition.getNumbering() != null)
        {
            DmlStyleWriter.writeStyleElements("a", beginDefinition.getNumbering(), context);
        }

        writer.endLine();
    }

    public static void writeFormatScheme(AbstractDocxExporter context, ShapeBundle formatScheme) throws Exception
    {
        TextWriter2 writer = context.getWriter();
        writer.writeLabeled("a:fmtScheme");
        // The name attribute is left out when the scheme name has no text.
        if (StringUtils.hasText(formatScheme.getName()))
        {
            writer.writeAttribute("name", formatScheme.getName());
        }

        //// Fill Styles
        writer.writeLabeled("a:fillStyleLst");
        // Fill styles come from the end items and background fills from the start items. An empty
        // collection still writes its list element.
        for (int i = 0; i < formatScheme.getEndItemCount(); i++)
        {
            DmlFillWriter.writeFill(formatScheme.endItemAt(i), context, false);
        }
        writer.endLine();

        //// Line Styles
        writer.writeLabeled("a:lnStyleLst");
        for (int i = 0; i < formatScheme.getMarkerCount(); i++)
        {
            LineStyleWriter.writeOutline("a:ln", formatScheme.markerAt(i), context);
        }
        writer.endLine();

        //// Effect Style
        writer.writeLabeled("a:effectStyleLst");
        for (int i = 0; i < formatScheme.getRuleCount(); i++)
        {
            StyleProperties5 effectList = formatScheme.ruleAt(i);

            TextWriter2 xmlWriter = context.getWriter();
            xmlWriter.writeLabeled("a:effectStyle");
            // The effect list is written for every entry; scene and chart properties are added
            // only when they are present.
            DmlEffectWriter.writeEffectList(effectList.getSectionProps(), context, true);

            if (effectList.getCharacterProps() != null)
            {
                ChartWriter2.writeSceneProps("a", effectList.getCharacterProps(), context, true);
            }

            if (effectList.getParagraphProps() != null)
            {
                ChartWriter2.writeChartProps("a", effectList.getParagraphProps(), context, true);
            }

            xmlWriter.endLine();
        }
        writer.endLine();

        //// Background fill styles
        writer.writeLabeled("a:bgFillStyleLst");
        for (int i = 0; i < formatScheme.getStartItemCount(); i++)
        {
            DmlFillWriter.writeFill(formatScheme.startItemAt(i), context, false);
        }
        writer.endLine();
        // The first of these two endLine calls closes bgFillStyleLst and the second closes
        // fmtScheme.
        writer.endLine();
    }

    public static void writeFontScheme(TextWriter2 writer, StyleSpec scheme) 
    {
        // latin, ea and cs take the tertiary, secondary and primary values, in that order.
        writer.writeLabeled("a:latin");
        writer.writeAttribute("typeface", scheme.getTertiaryValue());
		writer.endLine();
        
        writer.writeLabeled("a:ea");
        writer.writeAttribute("typeface", scheme.getSecondaryValue());
        writer.endLine();
        
        writer.writeLabeled("a:cs");
        writer.writeAttribute("typeface", scheme.getPrimaryValue());
        writer.endLine();

        // One a:font per script entry follows, in the map's iteration order, with the script name
        // and the typeface of its NameRef.
        for (Map.Entry<String, NameRef> currentScript : scheme.getValueMap().entrySet())
        {
            String script = currentScript.getKey();

            String typeface = currentScript.getValue().getValue();
            
            writer.writeLabeled("a:font");
            writer.writeAttribute("script", script);
            writer.writeAttribute("typeface", typeface);
            writer.endLine();
        }
    }

    //#endregion Writing methods
}
