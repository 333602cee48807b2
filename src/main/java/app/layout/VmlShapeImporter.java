/*
 * Reads VML markup from the token reader that a PartStore hands out and turns it into
 * DrawingElement attribute sets, keyed by integer attribute numbers. importShapeElement dispatches
 * on the element name: it either stores a shapetype's attributes in the context, or builds a shape
 * and passes it to importShape. importShape reads the element's XML attributes first, then derives
 * line bounds and merges shape-type data, then walks the child elements, handing each to a
 * sub-importer (path, stroke, textpath, handles, formulas, lock, callout, wrap, borders). Every
 * dispatch goes through attributeKeys.indexOf, so each case number is a position in that token
 * list. collectRuns drives the whole process for a picture container and returns the top-level
 * elements.
 */
package app.layout;

import java.util.ArrayList;
import app.core.Color2;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;
import app.core.MathUtil;
import app.core.UnitConverter2;
import app.core.ListUtils;
import app.core.StringEncoder;
import app.core.DataDecoder;
import app.core.XmlReader;
import app.core.ObjectList;
import app.core.RegexUtils;
import app.core.CharUtil;
import app.core.MathUtils;
import app.core.LongBits;
import app.core.LongPacker;

/**
 * Imports VML shapes and their attributes.
 */
public final class VmlShapeImporter extends AttributeWriter2 implements RunCollector
{
    /**
     * Delimiters for connectlocs lists in importPathData, so "x1,y1;x2,y2" and "x1,y1,x2,y2" split
     * into the same four tokens.
     */
    public static char[] separators = new char[]{',', ';'};

    /**
     * The position of each token in this list is meaningful: the indices returned by
     * lookups are used by the switch statements below.
     */
    public static final StringIndexMap attributeKeys = new StringIndexMap("dxaOrig", "dyaOrig", "binData", "background", "bgcolor", "shapetype",
            "group", "shape", "polyline", "image", "rect", "roundrect", "line", "oval", "scriptAnchor", "arc", "curve",
            "ocx", "control", "OLEObject", "language", "args", "scriptText", "id", "spid", "spt", "type", "editas",
            "alt", "style", "ole", "bordertopcolor", "borderleftcolor", "borderbottomcolor", "borderrightcolor",
            "allowincell", "allowoverlap", "coordorigin", "coordsize", "adj", "path", "points", "preferrelative",
            "fill", "filled", "fillcolor", "dgmlayout", "dgmnodekind", "connectortype", "stroked", "strokecolor",
            "strokeweight", "insetpen", "href", "target", "title", "bullet", "button", "oleicon", "bwmode", "bwpure",
            "bwnormal", "hr", "hrstd", "hrnoshade", "hrpct", "hralign", "from", "to", "arcsize", "wrapcoords",
            "equationxml", "gfxdata", "ink", "stroke", "imagedata", "imageData", "signatureline", "shadow", "extrusion",
            "formulas", "textpath", "handles", "lock", "textbox", "diagram", "callout", "wrap", "anchorlock",
            "bordertop", "borderleft", "borderbottom", "borderright", "addlxml", "allowcomments", "ext",
            "issignatureline", "provid", "showsigndate", "signinginstructions", "signinginstructionsset", "sigprovurl",
            "suggestedsigner", "suggestedsigner2", "suggestedsigneremail", "text-align", "top", "margin-top", "left",
            "margin-left", "width", "height", "rotation", "flip", "visibility", "z-index", "mso-wrap-edited",
            "mso-wrap-distance-left", "mso-wrap-distance-top", "mso-wrap-distance-right", "mso-wrap-distance-bottom",
            "mso-position-horizontal", "mso-position-horizontal-relative", "mso-position-vertical",
            "mso-position-vertical-relative", "mso-wrap-style", "position", "v-text-anchor", "mso-left-percent",
            "mso-top-percent", "mso-width-percent", "mso-height-percent", "mso-width-relative", "mso-height-relative",
            "i", "annotation", "src", "joinstyle", "dashstyle", "linestyle", "endcap", "startarrow", "startarrowwidth",
            "startarrowlength", "endarrow", "endarrowwidth", "endarrowlength", "opacity", "color", "color2", "filltype",
            "on", "pict", "croptop", "cropbottom", "cropleft", "cropright", "chromakey", "gain", "blacklevel", "gamma",
            "grayscale", "bilevel", "embosscolor", "recolortarget", "f", "xcenter", "ycenter", "xlimo", "ylimo",
            "lineDrawn", "pixelLineWidth", "pixelWidth", "pixelHeight", "emuWidth", "emuHeight", "emuWidth2",
            "emuHeight2", "arrowok", "fillok", "strokeok", "shadowok", "extrusionok", "gradientshapeok", "textpathok",
            "limo", "connecttype", "connectlocs", "connectangles", "textboxrect", "v", "fitshape", "trim", "fitpath",
            "xscale", "string", "font-family", "font-size", "font-style", "font-weight", "font-variant",
            "text-decoration", "mso-text-shadow", "v-text-align", "v-text-spacing-mode", "v-text-spacing",
            "v-text-kern", "v-text-reverse", "v-same-letter-heights", "v-rotate-letters", "underline", "line-through",
            "h", "switch", "polar", "map", "radiusrange", "xrange", "yrange", "topLeft", "bottomRight", "center",
            "aspectratio", "verticies", "text", "grouping", "inset", "layout-flow", "mso-layout-flow-alt",
            "mso-fit-shape-to-text", "mso-next-textbox", "gap", "angle", "drop", "distance", "length", "accentbar",
            "textborder", "minusx", "minusy", "dropauto", "lengthspecified", "side", "anchorx", "anchory");

    /**
     * Reads the attributes of a textpath element into d, including its CSS-like style attribute,
     * whose font and spacing declarations are matched against the same attributeKeys table.
     */
    public static void importTextPath(DrawingElement d, XmlTokenReader treader)
    {
        // Keys 241 and 245 default to true before the attributes are read, so "on" (241) and
        // "fitshape" (245) stay true unless the element sets them explicitly.
        Boolean on = Boolean.TRUE;
        d.set(241, on);
        d.set(245, on);
        while (treader.hasDeclaredAttributes())
        {
            String local_value = treader.getPrefix();
            switch (attributeKeys.indexOf(treader.getText()))
            {
                // Cases 191 to 195 are fitshape, trim, fitpath, xscale and string; string is
                // stored as the raw attribute text.
                case 191:
                    setTrueFalse(d, 245, local_value);
                    break;
                case 192:
                    setTrueFalse(d, 246, local_value);
                    break;
                case 193:
                    setTrueFalse(d, 247, local_value);
                    break;
                case 194:
                    setTrueFalse(d, 249, local_value);
                    break;
                case 195:
                    d.set(192, local_value);
                    break;
                case 151: // on
                    setTrueFalse(d, 241, local_value);
                    break;
                case 29: // style
                    // Declarations come back already trimmed, and empty ones are dropped, so each
                    // pair has a non-empty name and value.
                    StringPair[] style_decls_pairs = parseStyleDeclarations(local_value);
                    for (int i = 0; i < style_decls_pairs.length; i++)
                    {
                        String stylesValue = style_decls_pairs[i].getSecond();
                        switch (attributeKeys.indexOf(style_decls_pairs[i].getFirst()))
                        {
                            // font-family: both double and single quotes are stripped from the
                            // value before it is stored.
                            case 196:
                                d.set(197, Text2.stripChars(stylesValue, new char[]{'"', '\''}));
                                break;
                            case 197:
                                // font-size: values that are not a distance fall back to 36.0, and
                                // isPixel is false, so a unitless number is not treated as pixels.
                                d.set(195, UnitConverter2.toFixed16(parseLength(stylesValue, 36.0, false)));
                                break;
                            case 198:
                                setEnumAttr(d, 251, "italic", "normal", stylesValue);
                                break;
                            case 199:
                                setEnumAttr(d, 250, "bold", "normal", stylesValue);
                                break;
                            case 200:
                                setEnumAttr(d, 254, "small-caps", "normal", stylesValue);
                                break;
                            case 201:
                                // text-decoration only recognises underline and line-through; any
                                // other value, including "none", leaves both flags unset instead
                                // of clearing them.
                                switch (attributeKeys.indexOf(stylesValue))
                                {
                                    case 210:
                                        d.set(252, Boolean.TRUE);
                                        break;
                                    case 211:
                                        d.set(255, Boolean.TRUE);
                                        break;
                                }
                                break;
                            case 202:
                                setEnumAttr(d, 253, "auto", "normal", stylesValue);
                                break;
                            case 203:
                                d.set(194, ShapeEnumTables.parseTextAlignment(stylesValue));
                                break;
                            case 204:
                                setEnumAttr(d, 244, "tightening", "tracking", stylesValue);
                                break;
                            case 205:
                                setWrappedValue(d, 196, stylesValue);
                                break;
                            case 206:
                                setTrueFalse(d, 243, stylesValue);
                                break;
                            case 207:
                                setTrueFalse(d, 240, stylesValue);
                                break;
                            case 208:
                                setTrueFalse(d, 248, stylesValue);
                                break;
                            case 209:
                                setTrueFalse(d, 242, stylesValue);
                                break;
                        }
                    }
                    break;
                default:
                    // Unknown attributes are reported as an event and skipped; reading continues
                    // with the next attribute.
                    treader.reportEvent(0x10000, 4, Text2.format("Import of element '{0}' is not supported upon VML import by Aspose.Words.", treader.getText()));
                    break;
            }
        }
    }

    /**
     * Reads the attributes of a path child element, mostly "...ok" boolean flags, and the limo,
     * connection and text-box-rectangle geometry.
     */
    public static void importPathData(DrawingElement d, XmlTokenReader treader)
    {
        while (treader.hasDeclaredAttributes())
        {
            String local_value = treader.getPrefix();
            switch (attributeKeys.indexOf(treader.getText()))
            {
                case 178:
                    setTrueFalse(d, 507, local_value);
                    break;
                case 179:
                    setTrueFalse(d, 383, local_value);
                    break;
                case 180:
                    setTrueFalse(d, 380, local_value);
                    break;
                case 181:
                    setTrueFalse(d, 378, local_value);
                    break;
                case 182:
                    setTrueFalse(d, 379, local_value);
                    break;
                case 183:
                    setTrueFalse(d, 382, local_value);
                    break;
                case 184:
                    setTrueFalse(d, 381, local_value);
                    break;
                case 185:
                    // limo: a missing second number stores 0 for key 340, so "5400" gives 339 =
                    // 5400 and 340 = 0. These keys are the ones parseFormulaOperand returns for
                    // xlimo and ylimo.
                    int [] limo = CssUtil.parseFloatArray(local_value);
                    d.set(339, (limo.length > 0) ? limo[0] : 0);
                    d.set(340, (limo.length > 1) ? limo[1] : 0);
                    break;
                case 186:
                    d.set(344, ShapeEnumTables.parseGeometryKind(local_value));
                    break;
                case 187:
                    // connectlocs: tokens are paired in order. An odd trailing token is dropped,
                    // so "0,0;10,5;20" yields two points.
                    String[] locations = Text2.splitOnChars(local_value, separators);
                    Point [] connect_locs = new Point[locations.length / 2];
                    for (int i = 0; i < (locations.length / 2); i++)
                    {
                        connect_locs[i] = new Point(PatternParser.toValue(locations[(i * 2)]), PatternParser.toValue(locations[((i * 2) + 1)]));
                    }
                    d.set(337, connect_locs);
                    break;
                case 188:
                    String[] angleStr = Text2.splitOnChar(local_value, ',');
                    int [] angles = new int[angleStr.length];
                    for (int i = 0; i < angleStr.length; i++)
                    {
                        // Each angle goes through parseInt, which returns 0 for any value that
                        // MeasureValue does not read as degrees.
                        angles[i] = parseInt(angleStr[i]);
                    }
                    d.set(338, angles);
                    break;
                case 189:
                    // textboxrect: rectangles are separated by ';'. A rectangle with anything
                    // other than exactly four comma-separated numbers stays a default CodeTables,
                    // but it still takes its slot so the indices match the input.
                    String[] con_segments = Text2.splitOnChar(local_value, ';');
                    int con_segments_count = con_segments.length;
                    CodeTables [] con_segments_parsed = new CodeTables[con_segments_count];
                    for (int i = 0; i < con_segments_count; i++)
                    {
                        String[] con_segment = Text2.splitOnChar(con_segments[i], ',');
                        CodeTables con = new CodeTables();
                        if (con_segment.length == 4)
                        {
                            con.firstTable = PatternParser.toValue(con_segment[0]);
                            con.secondTable = PatternParser.toValue(con_segment[1]);
                            con.thirdTable = PatternParser.toValue(con_segment[2]);
                            con.fourthTable = PatternParser.toValue(con_segment[3]);
                        }
                        con_segments_parsed[i] = con;
                    }
                    d.set(343, con_segments_parsed);
                    break;
                case 190:
                    // v (the path string) goes through importPath, which writes the same keys
                    // 325/326 as the shape-level path and points attributes, so whichever is read
                    // later wins.
                    importPath(d, local_value);
                    break;
                default:
                    treader.reportEvent(0x10000, 4, Text2.format("Import of element '{0}' is not supported upon VML import by Aspose.Words.", treader.getText()));
                    break;
            }
        }
    }

    /**
     * A type reference that starts with "#image" maps straight to shape type 100. Anything else is
     * reduced to its trailing number by importIntAttribute.
     */
    public static void importImageReference(DrawingElement d, String styleId) throws Exception
    {
        if (styleId.startsWith("#image"))
        {
            d.set(4155, 100);
        }
        else
        {
            importIntAttribute(d, 4155, styleId);
        }
    }

    /**
     * The value is kept only when a trailing number is found (MIN_VALUE means none was). For key
     * 4155 the number must also have a name in ShapeTypeCache, so unknown shape-type ids are
     * silently dropped. Other keys accept any number.
     */
    public static void importIntAttribute(DrawingElement d, int key, String value) throws Exception
    {
        int styleId = ShapeIdParser.parseTrailingNumber(value);
        if ((styleId != Integer.MIN_VALUE) && ((key != 4155) || (ShapeTypeCache.getShapeTypeName(styleId) != null)))
        {
            d.set(key, styleId);
        }
    }

    /**
     * Empty or blank paths are ignored, so an earlier 325/326 value survives. Otherwise
     * PatternParser's command tokens go to 326 and its coordinate values to 325.
     */
    public static void importPath(DrawingElement d, String rawValue)
    {
        if (!StringUtils.hasText(rawValue))
        {
            return;
        }

        PatternParser pp = new PatternParser(rawValue);
        d.set(326, pp.getTokens());
        d.set(325, pp.getValues());
    }

    /**
     * Reads the textbox attributes and returns whether the shape is a known part of the context.
     */
    public static boolean importTextBox(PartStore context, DrawingElement d) throws Exception
    {
        // The reader is positioned on the textbox element, and only its style and inset attributes
        // are used; other attributes are passed over without a report.
        XmlReader treader = context.getNumbering();
        while (treader.hasDeclaredAttributes())
        {
            switch (attributeKeys.indexOf(treader.getText()))
            {
                case 29: // style
                    StringPair [] styles = parseStyleDeclarations(treader.getPrefix());
                    String mode = null;
                    String flowAlt = null;

                    for (int i = 0; i < styles.length; i++)
                    {
                        String value = styles[i].getSecond();
                        switch (attributeKeys.indexOf(styles[i].getFirst()))
                        {
                            case 227:
                                mode = value;
                                break;
                            case 228:
                                flowAlt = value;
                                break;
                            case 229:
                                setTrueFalse(d, 190, value);
                                break;
                            case 230:
                                d.set(142, Text2.stripChar(value, '#'));
                                break;
                        }
                    }
                    // layout-flow only takes effect when present. vertical combined with
                    // mso-layout-flow-alt bottom-to-top is the one case mapped directly to 2;
                    // every other combination is left to parseTextDirection.
                    if (mode != null)
                    {
                        if ("vertical".equals(mode) && "bottom-to-top".equals(flowAlt))
                        {
                            d.set(136, 2);
                        }
                        else
                        {
                            d.set(136, ShapeEnumTables.parseTextDirection(mode));
                        }
                    }
                    break;

                case 226: // inset
                    String[] modes = Text2.splitOnChar(treader.getPrefix(), ',');
                    // Inset values fill keys 129 to 132 in order, and the loop stops when the
                    // values run out or after four. "0.1in,0.05in" sets only 129 and 130; a fifth
                    // value is never read.
                    for (int spos = 129, ii = 0, lim = (modes.length - 1); spos <= 132; spos++)
                    {
                        setToggleAttr(d, spos, modes[ii]);
                        if (++ii > lim)
                        {
                            break;
                        }
                    }
                    break;
            }
        }
        // The returned flag becomes gotoNext in importShape: true makes the child loop handle the
        // current token again without advancing the reader. containsPart is only true if the shape
        // was registered earlier, which importShape does when it reads z-index.
        return context.containsPart(d);
    }

    /**
     * Converts a length through MeasureValue. When isPixel is set, a unitless value such as "72"
     * is read as "72px". A value that is not a distance, such as "auto", returns defaultValue.
     */
    public static double parseLength(String value, double defaultValue, boolean isPixel)
    {
        MeasureValue mv = new MeasureValue(value);
        if (isPixel && !StringUtils.hasText(mv.getUnit()))
        {
            mv.setUnit("px");
        }
        if (mv.isDistance())
        {
            return mv.toDistance();
        }
        else
        {
            return defaultValue;
        }
    }

    /**
     * Picks the coordinate at index from a from/to list. A null list, a missing index or a
     * non-distance entry returns the supplied default. In pixel mode the distance is rounded to an
     * int; otherwise toDimension supplies the value.
     */
    public static IntBoolPair getCoordinate(MeasureValue [] values, int value, int index, boolean isPixel)
    {
        if ((values != null) && (index <= (values.length - 1)))
        {
            MeasureValue v = values[index];
            if (v.isDistance() == false)
            {
                return new IntBoolPair(value);
            }
            else
            {
                if (isPixel == true)
                {
                    return new IntBoolPair(MathUtil.toRoundedInt(v.toDistance()));
                }
                else
                {
                    return values[index].toDimension();
                }
            }
        }
        else
        {
            return new IntBoolPair(value);
        }
    }

    /**
     * Builds the start (from) or end (to) point of a line. Missing coordinates fall back to the
     * shape's own left/top (start) or right/bottom edge (end), but only when the matching keys
     * 4129 to 4132 are present; otherwise they fall back to 0 for the start, or to 1000 in pixel
     * mode, or the twentieths value of 50.0, for the end.
     */
    public static Point getCoordinatePair(MeasureValue [] values, boolean isStartPoint, boolean isPixel, DrawingElement d)
    {
        int defaultYPoint = isPixel ? 1000 : UnitConverter2.toTwentieths(50.0);
        if (isStartPoint == true)
        {
            defaultYPoint = 0;
        }

        int defaultXPoint;
        if (isStartPoint == true)
        {
            // getLeft is converted to twentieths here even in pixel mode; importShape later
            // divides by 20 only in non-pixel mode.
            if (d.getAttributes().hasKey(4129))
            {
                defaultXPoint = UnitConverter2.toTwentieths(d.getLeft());
            }
            else
            {
                defaultXPoint = defaultYPoint;
            }
        }
        else
        {
            if (d.getAttributes().hasKey(4129) && d.getAttributes().hasKey(4131))
            {
                defaultXPoint = UnitConverter2.toTwentieths(d.getLeft() + d.getWidth());
            }
            else
            {
                defaultXPoint = defaultYPoint;
            }
        }

        IntBoolPair xPoint = getCoordinate(values, defaultXPoint, 0, isPixel);

        if (isStartPoint == true)
        {
            if (d.getAttributes().hasKey(4130))
            {
                defaultYPoint = UnitConverter2.toTwentieths(d.getTop2());
            }
        }
        else
        {
            if (d.getAttributes().hasKey(4130) && d.getAttributes().hasKey(4132))
            {
                defaultYPoint = UnitConverter2.toTwentieths(d.getTop2() + d.getHeight());
            }
        }

        IntBoolPair yPoint = getCoordinate(values, defaultYPoint, 1, isPixel);

        return new Point(xPoint, yPoint);
    }

    /**
     * Reads a border child element into the BorderSpec2 stored locally under targetKey, reusing
     * one created earlier by the matching border...color attribute (parseBorderColor), so color
     * and style end up in one object.
     */
    public static void importLineStyle(DrawingElement d, int targetKey, XmlTokenReader treader)
    {
        LayeredAttributes attrs = d.getAttributes();
        BorderSpec2 b = (BorderSpec2)(attrs.getLocal(targetKey));
        if (b == null)
        {
            b = new BorderSpec2();
            attrs.setLocal(targetKey, b);
        }
        while (treader.hasDeclaredAttributes())
        {
            String local_value = treader.getPrefix();
            switch (attributeKeys.indexOf(treader.getText()))
            {
                case 78:

                    // Only the exact value "t" sets dotted; any other value clears it.
                    b.setDotted("t".equals(local_value));

                    break;
                case 26:

                    b.setStyle(ShapeEnumTables.parseBorderStyle(local_value));

                    break;
                case 110:

                    // The width is the number divided by 8, so "12" gives 1.5.
                    b.setWidth(CharUtil.parseDoubleValue(local_value) / 8.0);

                    break;
            }
        }
    }

    /**
     * Imports one shape element: its attributes first, then the derived line geometry, shape-type
     * inheritance and id handling, then its child elements until endToken closes. endToken is
     * captured before any reading so the child loop knows which element ends the shape.
     */
    public static void importShape(PartStore context, DrawingElement d) throws Exception
    {
        XmlTokenReader treader = context.getNumbering();
        String endToken = treader.getText();

        // from/to lists are only kept for line shapes (state 20, the value importShapeElement
        // passes for line elements) and are used after the attribute loop.
        MeasureValue [] csv = null, cev = null;
        String shapeId = null;
        String shapeSpId = null;
        String shapeTypeValue = null;
        String shapeTypeRef = null;
        while (treader.hasDeclaredAttributes())
        {
            String local_value = treader.getPrefix();
            switch (attributeKeys.indexOf(treader.getText()))
            {
                // id, spid, spt and type are held in locals because their handling depends on each
                // other and runs after all attributes are read.
                case 23:
                    shapeId = local_value;
                    break;
                case 24:
                    shapeSpId = local_value;
                    break;
                case 25:
                    shapeTypeValue = local_value;
                    break;
                case 26:
                    shapeTypeRef = local_value;
                    break;
                case 27:
                    d.set(1280, ShapeEnumTables.parseDiagramType(local_value));
                    break;
                case 28:
                    d.set(897, local_value);
                    break;
                case 29:  // style

                    StringPair [] shapeStyles = parseStyleDeclarations(local_value);
                    // isInline stays true unless a "position:absolute" declaration is found, in
                    // which case key 4097 becomes 3; otherwise 4097 is forced to 0 after the loop.
                    // A shape with no style attribute leaves 4097 untouched here.
                    boolean isInline = true;

                    for (int i = 0; i < shapeStyles.length; i++)
                    {
                        String name = shapeStyles[i].getFirst();
                        String value = shapeStyles[i].getSecond();

                        if ("position".equals(name) && "absolute".equals(value))
                        {
                            d.set(4097, 3);
                            isInline = false;
                        }
                        switch (attributeKeys.indexOf(name))
                        {
                            // text-align and position have no case of their own; position is
                            // handled by the check above, and this entry only stops it from being
                            // reported as unsupported.
                            case 105:
                            case 126:
                                {
                                    break;
                                }
                            case 106:
                            case 107:
                                {
                                    // top and margin-top both set the top edge, and left and
                                    // margin-left both set the left edge; a later declaration
                                    // overrides an earlier one. isPixel is the negation of
                                    // context.isClosed(), so unitless values count as pixels only
                                    // outside a closed container.
                                    d.setTop(parseLength(value, 0.0, !context.isClosed()));
                                    break;
                                }
                            case 108:
                            case 109:
                                {
                                    d.setLeft(parseLength(value, 0.0, !context.isClosed()));
                                    break;
                                }
                            case 110:
                                {
                                    // A width or height that is not a distance defaults to 50.25
                                    // rather than 0.
                                    d.setWidthNoRefresh(parseLength(value, 50.25, !context.isClosed()));
                                    break;
                                }
                            case 111:
                                {
                                    d.setHeightNoRefresh(parseLength(value, 50.25, !context.isClosed()));
                                    break;
                                }
                            case 112:
                                {
                                    d.set(4, parseInt(value));
                                    break;
                                }
                            case 113:
                                {
                                    d.set(4096, ShapeEnumTables.parseDimension(value));
                                    break;
                                }
                            case 114:
                                {
                                    setEnumAttr(d, 958, "hidden", "visible", value);
                                    break;
                                }
                            case 115:
                                {
                                    int zIndex;
                                    // "auto" counts as z-index 0, so it never sets the
                                    // negative-index flag 954.
                                    if (StringUtils.equalsNormalized(value, "auto") == true)
                                        zIndex = 0;
                                    else
                                        zIndex = CharUtil.parseIntValue(value);

                                    if (zIndex < 0)
                                    {
                                        d.set(954, Boolean.TRUE);
                                    }

                                    // WordDocumentParser contexts keep the raw z-index; other
                                    // contexts pass it through ShadowOffsetMath with the wrap
                                    // state. The shape is registered with context.addPart only on
                                    // this path, which is what importTextBox's containsPart later
                                    // checks.
                                    if (!(context instanceof WordDocumentParser))
                                    {
                                        zIndex = ShadowOffsetMath.adjustOffset(zIndex, d.isWrapText());
                                    }
                                    d.setSubType(zIndex);
                                    context.addPart(d);
                                    break;
                                }
                            case 116:
                                {
                                    setTrueFalse(d, 953, value);
                                    break;
                                }
                            case 117:
                                {
                                    setToggleAttr(d, 900, value);
                                    break;
                                }
                            case 118:
                                {
                                    setToggleAttr(d, 901, value);
                                    break;
                                }
                            case 119:
                                {
                                    setToggleAttr(d, 902, value);
                                    break;
                                }
                            case 120:
                                {
                                    setToggleAttr(d, 903, value);
                                    break;
                                }
                            case 121:
                                {
                                    d.set(911, PositionParser.parseHorizontal(value));
                                    break;
                                }
                            case 122:
                                {
                                    d.set(912, PositionParser.parseHorizontalRelative(value));
                                    break;
                                }
                            case 123:
                                {
                                    d.set(913, PositionParser.parseVertical(value));
                                    break;
                                }
                            case 124:
                                {
                                    d.set(914, PositionParser.parseVerticalRelative(value));
                                    break;
                                }
                            case 125:
                                {
                                    d.set(133, ShapeEnumTables.parseWrapType(value));
                                    break;
                                }
                            case 127:
                                {
                                    d.set(135, ShapeEnumTables.parseTextAnchor(value));
                                    break;
                                }
                            case 128:
                                {
                                    d.set(1986, CharUtil.parseIntValue(value));
                                    break;
                                }
                            case 129:
                                {
                                    d.set(1987, CharUtil.parseIntValue(value));
                                    break;
                                }
                            case 130:
                                {
                                    d.set(1984, CharUtil.parseIntValue(value));
                                    break;
                                }
                            case 131:
                                {
                                    d.set(1985, CharUtil.parseIntValue(value));
                                    break;
                                }
                            case 132:
                                {
                                    d.set(1988, PositionParser.parseWidthRelative(value));
                                    break;
                                }
                            case 133:
                                {
                                    d.set(1989, PositionParser.parseHeightRelative(value));
                                    break;
                                }
                            default:
                                // An unknown style declaration reports the current attribute's
                                // name (style), not the declaration name.
                                treader.reportEvent(0x10000, 4, Text2.format("Import of element '{0}' is not supported upon VML import by Aspose.Words.", treader.getText()));
                                break;
                        }
                    }
                    if (isInline)
                    {
                        d.set(4097, 0);
                    }

                    break;

                case 30:
                    break;
                case 31:
                    d.set(4106, parseBorderColor(local_value));
                    break;
                case 32:
                    d.set(4107, parseBorderColor(local_value));
                    break;
                case 33:
                    d.set(4108, parseBorderColor(local_value));
                    break;
                case 34:
                    d.set(4109, parseBorderColor(local_value));
                    break;
                case 35:
                    setTrueFalse(d, 944, local_value);
                    break;
                case 36:
                    setTrueFalse(d, 950, local_value);
                    break;
                case 37:
                    if (StringUtils.hasText(local_value))
                    {
                        // coordorigin: missing components default to 0, and a blank value leaves
                        // the packed offset unchanged.
                        int[] origin = CssUtil.parseFloatArray(local_value);
                        d.setPackedOffset(LongBits.pack((origin.length > 0) ? origin[0] : 0,
                            (origin.length > 1) ? origin[1] : 0));
                    }
                    break;
                case 38:
                    if (StringUtils.hasText(local_value))
                    {
                        int[] localtg = CssUtil.parseFloatArray(local_value);
                        // coordsize: missing components default to 0, but a blank value falls back
                        // to 1000 x 1000.
                        d.setPackedLocal(LongPacker.packLongs(
                            (localtg.length > 0) ? localtg[0] : 0,
                            (localtg.length > 1) ? localtg[1] : 0));
                    }
                    else
                    {
                        d.setPackedLocal(LongPacker.packLongs(1000, 1000));
                    }
                    break;
                case 39:
                    if (StringUtils.hasText(local_value))
                    {
                        // adj: the i-th value goes to key 327 + i and empty slots are skipped but
                        // still counted, so "5400,,300" sets 327 and 329 and leaves 328 alone.
                        // parseFormulaOperand maps "#i" to the same 327 + i.
                        String[] adj = Text2.splitOnChar(local_value, ',');
                        for (int i = 0; i < adj.length; i++)
                        {
                            String s = adj[i];
                            if (!"".equals(s))
                            {
                                d.set(i + 327, CharUtil.parseIntValue(s));
                            }
                        }
                    }
                    break;
                case 40:
                    importPath(d, local_value);
                    break;
                case 41:
                    if (StringUtils.hasText(local_value))
                    {
                        // points: values are paired into Points stored under 325; an odd trailing
                        // value is dropped.
                        MeasureValue[] fds = splitValues(local_value);
                        int fds_pairs = (fds.length / 2);
                        Point[] vePairs = new Point[fds_pairs];
                        for (int i = 0; i < fds_pairs; i++)
                        {
                            vePairs[i] = new Point(fds[(i * 2)].toDimension(), fds[((i * 2) + 1)].toDimension());
                        }
                        d.set(325, vePairs);

                        // Builds a polyline command list of 2 * pairs + 1 entries: a leading
                        // (2,0), then (172,0) at odd and (0,1) at even positions, ending with
                        // (4,0). With 3 points that is
                        // (2,0),(172,0),(0,1),(172,0),(0,1),(172,0),(4,0).
                        PathCommand [] arcs = new PathCommand[(fds_pairs * 2) + 1];
                        arcs[0] = new PathCommand(2, 0);
                        for (int i = 1; i < arcs.length - 1; i++)
                        {
                            if (MathUtil.isOdd(i))
                            {
                                arcs[i] = new PathCommand(172, 0);
                            }
                            else
                            {
                                arcs[i] = new PathCommand(0, 1);
                            }
                        }
                        arcs[arcs.length - 1] = new PathCommand(4, 0);

                        d.set(326, arcs);
                    }
                    break;

                case 42:
                    setTrueFalse(d, 827, local_value);
                    break;
                case 43:
                // fill and filled both map to key 443.
                case 44:
                    setTrueFalse(d, 443, local_value);
                    break;
                case 45:
                    d.set(385, ColorFormat.parseColor(local_value));
                    break;
                case 46:
                    d.set(777, treader.readUnsignedValue());
                    break;
                case 47:
                    d.set(778, treader.readUnsignedValue());
                    break;

                case 48:
                    d.set(771, ShapeEnumTables.parseConnectorType(local_value));
                    break;
                case 49:
                    setTrueFalse(d, 508, local_value);
                    break;
                case 50:
                    d.set(448, ColorFormat.parseColor(local_value));
                    break;
                case 51:
                    MeasureValue mv = new MeasureValue(local_value);
                    // strokeweight: a plain number without a unit is stored as an int of its
                    // distance; a value with a unit goes through setWrappedToggle.
                    if (mv.isUnitEmpty())
                    {
                        d.set(459, (int)mv.toDistance());
                    }
                    else
                    {
                        setWrappedToggle(d, 459, mv);
                    }
                    break;

                case 52:
                    setTrueFalse(d, 505, local_value);
                    break;
                case 53:
                    d.set(898, local_value);
                    break;
                case 54:
                    d.set(4120, local_value);
                    break;
                case 55:
                    d.set(909, local_value);
                    break;
                case 56:
                    setTrueFalse(d, 945, local_value);
                    break;
                case 57:
                    setTrueFalse(d, 956, local_value);
                    break;
                case 58:
                    setTrueFalse(d, 826, local_value);
                    break;

                case 59:
                    d.set(772, ShapeEnumTables.parseColorMode(local_value));
                    break;
                case 60:
                    d.set(773, ShapeEnumTables.parseColorMode(local_value));
                    break;
                case 61:
                    d.set(774, ShapeEnumTables.parseColorMode(local_value));
                    break;
                case 62:
                    setTrueFalse(d, 948, local_value);
                    break;
                case 63:
                    setTrueFalse(d, 946, local_value);
                    break;
                case 64:
                    setTrueFalse(d, 947, local_value);
                    break;
                case 65:
                    setOptionalNumber(d, 915, local_value);
                    break;
                case 66:
                    d.set(916, ShapeEnumTables.parseAlignment(local_value));
                    break;
                case 67:
                    if (d.getState() == 20)
                    {
                        csv = splitValues(local_value);
                    }
                    break;
                case 68:
                    if (d.getState() == 20)
                    {
                        cev = splitValues(local_value);
                    }
                    break;
                case 69:
                    // arcsize scales key 327 by getPaddingLeft. A percent is divided by 100 and a
                    // fixed value by 65536, so with padding 21600 both "50%" and "32768f" give
                    // 10800. Any other form leaves the attribute unset.
                    MeasureValue wc = new MeasureValue(local_value);
                    double hFactor;
                    double hTopLimit;
                    if (wc.isPercent())
                    {
                        hTopLimit = wc.toPercent();
                        hFactor = 100.0;
                    }
                    else if (wc.isFixed())
                    {
                        hTopLimit = wc.toFixed();
                        hFactor = 65536.0;
                    }
                    else
                    {
                        break;
                    }

                    d.set(327, MathUtil.toRoundedInt(hTopLimit / hFactor * d.getPaddingLeft()));
                    break;

                case 70:
                    String coords = treader.getPrefix();
                    // wrapcoords: every signed integer in the text is collected regardless of
                    // separators, then paired; an odd trailing number is dropped, and when no pair
                    // is formed key 899 is not set.
                    ObjectList all = new RegexUtils("-?\\d+").findAll(coords);
                    String[] cc = new String[all.getCount()];
                    for (int i = 0; i < all.getCount(); i++)
                    {
                        cc[i] = all.getItem(i).getMatchedText();
                    }

                    Point [] cp = new Point[cc.length / 2];
                    for (int i = 0; i < cp.length; i++)
                    {
                        cp[i] = new Point(PatternParser.toValue(cc[i * 2]), PatternParser.toValue(cc[i * 2 + 1]));
                    }
                    if (cp.length == 0)
                    {
                        cp = null;
                    }

                    if (cp != null)
                    {
                        d.set(899, cp);
                    }
                    break;
                case 71:
                    // equationxml is kept as bytes from the default encoder; gfxdata is decoded,
                    // and a NumberFormatException only produces an event while the rest of the
                    // shape still imports.
                    d.set(780, StringEncoder.getDefault().getBytes(local_value));
                    break;
                case 72:
                    try
                    {
                        d.set(781, DataDecoder.decode(local_value));
                    }
                    catch (NumberFormatException ex)
                    {
                        treader.reportEvent(0x10000, 4, "GFX data is corrupted, ignored.");
                    }
                    break;

                default:

                    treader.reportEvent(0x10000, 4, Text2.format("Import of element '{0}' is not supported upon VML import by Aspose.Words.", treader.getText()));

                    break;
            }
        }

        // Lines take their bounds from the from/to points.
        boolean isClosedContainer = context.isClosed();
        // For a line, bounds come from the smaller x and y of the two end points, and width/height
        // from their absolute differences. Outside a closed container, values are in twentieths
        // and are divided by 20.
        if (d.getState() == 20)
        {
            Point [] sv = (Point[])(d.getRawValue(325));
            if ((sv == null) || (sv.length < 2))
            {
                sv = new Point[2];
            }
            Point si = getCoordinatePair(csv, true, isClosedContainer, d);
            Point ei = getCoordinatePair(cev, false, isClosedContainer, d);

            // xti holds the smaller y and yli the smaller x; the names do not follow their roles.
            IntBoolPair xti = (si.getY().getValue() < ei.getY().getValue()) ? si.getY() : ei.getY();
            IntBoolPair yli = (si.getX().getValue() < ei.getX().getValue()) ? si.getX() : ei.getX();

            int topCoord = xti.getValue();
            int lineCoord = yli.getValue();

            d.setLeft(isClosedContainer ? lineCoord : (lineCoord / 20d));
            d.setTop(isClosedContainer ? topCoord : (topCoord / 20d));

            int xDiff = ei.getX().getValue() - si.getX().getValue();
            d.setWidthNoRefresh(Math.abs((isClosedContainer) ? (double)xDiff : (xDiff / 20d)));
            int yDiff = ei.getY().getValue() - si.getY().getValue();
            d.setHeightNoRefresh(Math.abs((isClosedContainer) ? (double)yDiff : (yDiff / 20d)));

            // Endpoint geometry in a 0..21600 box: a positive direction gives (0,0) to
            // (21600,21600). xDiff < 0 with yDiff >= 0 gives (21600,0) to (0,21600). Only reversed
            // lines store this under 325, so a normal line keeps whatever 325 already held.
            sv[0] = new Point((xDiff < 0) ? 21600 : 0, (yDiff < 0) ? 21600 : 0);
            sv[1] = new Point((xDiff >= 0) ? 21600 : 0, (yDiff < 0) ? 0 : 21600);
            if ((xDiff < 0) || (yDiff < 0))
            {
                d.set(325, sv);
            }
        }

        // spt wins over type. A type reference whose stored attributes already hold key 4155
        // passes only that key on. Otherwise its whole attribute set is merged under the shape's
        // own.
        if (StringUtils.hasText(shapeTypeValue))
        {
            importImageReference(d, shapeTypeValue);
        }
        else if (StringUtils.hasText(shapeTypeRef))
        {
            // 1) lookup attributes of the referenced shape type;
            LayeredAttributes ola = context.getProperties(shapeTypeRef);
            if ((ola != null) && (ola.hasKey(4155)))
            {
                // importShapeElement removes 4155 from a stored shape type when its 325 length
                // disagrees with the cached default, and that sends such references to the merge
                // branch below.
                d.set(4155, ola.getRaw(4155));
            }
            else
            {
                // 2) merge the shape type attributes with the own ones
                if (ola != null)
                {
                    StyleDefaults sd = new StyleDefaults();
                    ola.copyAttributesTo(sd);

                    // Writing the current attributes after those, gotten from the shape type.
                    d.getAttributes().copyAttributesTo(sd);

                    d.setAttributes(sd);
                }
                // Runs even when no stored type was found, so a bare reference can still set 4155
                // from its trailing number.
                importImageReference(d, shapeTypeRef);
            }
        }

        // When both spid and id are present, spid supplies the numeric key 4124 and id becomes the
        // shape name; with only id, id supplies 4124. Either way, a non-empty id registers the
        // shape in the context under that id.
        if (StringUtils.hasText(shapeSpId))
        {
            importIntAttribute(d, 4124, shapeSpId);
            if (StringUtils.hasText(shapeId))
            {
                d.setName(shapeId);
            }
        }
        else if (StringUtils.hasText(shapeId))
        {
            importIntAttribute(d, 4124, shapeId);
        }

        if (StringUtils.hasText(shapeId))
        {
            context.storePart(shapeId, d);
        }

        boolean gotoNext = false;
        // The loop advances to the next child only when gotoNext is false; the textbox case sets
        // it and uses continue, which skips the reset at the bottom.
        while ((gotoNext ? true : treader.containsChild(endToken)))
        {
            switch (attributeKeys.indexOf(treader.getText()))
            {
                // A binData child makes the context flush.
                case 2:
                    context.flush();
                    break;

                case 40:
                    importPathData(d, treader);
                    break;

                case 43:
                    ShapeAttributeImporter.importShapeAttributes(d, context);
                    break;

                case 73:
                    XmlReader inkReader = context.getNumbering();
                    while (inkReader.hasDeclaredAttributes())
                    {
                        String value = inkReader.getPrefix();
                        switch (attributeKeys.indexOf(inkReader.getText()))
                        {
                            case 134:
                                // ink: the "i" attribute is decoded data, and annotation is true
                                // only for the exact value "t".
                                d.set(1792, DataDecoder.decode(value));
                                break;
                            case 135:
                                d.set(1855, "t".equals(value));
                                break;
                        }
                    }
                    break;

                case 74:
                    XmlTokenReader strokeReader = context.getNumbering();
                    while (strokeReader.hasDeclaredAttributes())
                    {
                        String value = strokeReader.getPrefix();
                        switch (attributeKeys.indexOf(strokeReader.getText()))
                        {
                            case 23:
                            case 136:
                                // stroke: id and src both resolve to bytes through the context.
                                d.set(4111, context.readBytes(value));
                                break;
                            case 55:
                                // stroke title is applied only if the shape has no local title
                                // under 454 yet, so an earlier value is kept.
                                if (d.getAttributes().getLocal(454) == null)
                                {
                                    d.set(454, value);
                                }
                                break;
                            case 137:
                                d.set(470, ShapeEnumTables.parseLineJoin(value));
                                break;
                            case 138:
                                d.set(462, ShapeEnumTables.parseDashStyle(value));
                                break;
                            case 139:
                                d.set(461, ShapeEnumTables.parseCompoundLine(value));
                                break;
                            case 140:
                                d.set(471, ShapeEnumTables.parseLineCap(value));
                                break;
                            case 141:
                                d.set(464, ShapeEnumTables.parseArrowType(value));
                                break;
                            case 142:
                                d.set(466, ShapeEnumTables.parseLineWidth(value));
                                break;
                            case 143:
                                d.set(467, ShapeEnumTables.parseArrowLength(value));
                                break;
                            case 144:
                                d.set(465, ShapeEnumTables.parseArrowType(value));
                                break;
                            case 145:
                                d.set(468, ShapeEnumTables.parseLineWidth(value));
                                break;
                            case 146:
                                d.set(469, ShapeEnumTables.parseArrowLength(value));
                                break;
                            case 147:
                                setWrappedValue(d, 449, value);
                                break;
                            case 148:
                                d.set(448, ColorFormat.parseColor(value));
                                break;
                            case 149:
                                d.set(450, ColorFormat.parseColor(value));
                                break;
                            case 150:
                                d.set(452, ShapeEnumTables.parseBlipTileMode(value));
                                break;
                            // stroke "on" writes the same key 508 as the shape-level stroked
                            // attribute, overriding it.
                            case 151:
                                d.set(508, strokeReader.readBoolean());
                                break;
                            default:
                                strokeReader.reportEvent(0x10000, 4, Text2.format("Import of element '{0}' is not supported upon VML import by Aspose.Words.", strokeReader.getText()));
                                break;
                        }
                    }
                    break;

                case 75:
                case 76:
                    // imagedata and imageData are skipped entirely for shapes where
                    // isSpecialMinus1 is true.
                    if (d.isSpecialMinus1())
                    {
                        break;
                    }

                    DrawingShape ds = (DrawingShape)d;
                    XmlTokenReader sreader = context.getNumbering();
                    // Presence of id and src is checked before the attribute loop, because pict
                    // must only be used when neither is present, and attribute order cannot be
                    // relied on.
                    boolean rIdPresent = sreader.findAttribute("id", null) != null;
                    boolean rSrcPresent = sreader.findAttribute("src", null) != null;

                    while (sreader.hasDeclaredAttributes())
                    {
                        String local_value = sreader.getPrefix();
                        switch (attributeKeys.indexOf(sreader.getText()))
                        {
                            case 23:
                                // id is only treated as a relationship when it carries the "r"
                                // namespace prefix.
                                if ("r".equals(sreader.getNamespace()))
                                {
                                    importRelationship(context, local_value, ds);
                                }
                                break;
                            case 53:
                                ds.set(4104, context.resolveName(local_value));
                                break;
                            case 55:
                                ds.set(4103, local_value);
                                break;
                            case 136:
                                importRelationship(context, local_value, ds);
                                break;
                            case 152:
                                if (!(rIdPresent || rSrcPresent))
                                {
                                    importRelationship(context, local_value, ds);
                                }
                                break;

                            case 153:
                                setWrappedValue(ds, 256, local_value);
                                break;
                            case 154:
                                setWrappedValue(ds, 257, local_value);
                                break;
                            case 155:
                                setWrappedValue(ds, 258, local_value);
                                break;
                            case 156:
                                setWrappedValue(ds, 259, local_value);
                                break;
                            case 157:
                                ds.set(263, ColorFormat.parseColor(local_value));
                                break;
                            case 158:
                                setWrappedValue(ds, 264, local_value);
                                break;
                            case 159:
                                setWrappedValue(ds, 265, local_value);
                                break;
                            case 160:
                                setWrappedValue(ds, 266, local_value);
                                break;
                            case 161:
                                setTrueFalse(ds, 317, local_value);
                                break;
                            case 162:
                                setTrueFalse(ds, 318, local_value);
                                break;
                            case 163:
                                ds.set(268, ColorFormat.parseColor(local_value));
                                break;
                            case 164:
                                Color2 color = ColorFormat.parseColor(local_value);
                                // recolortarget is packed with red in the low byte, then green,
                                // then blue: pure red (255,0,0) gives 255 and pure blue gives
                                // 16711680.
                                ds.set(282, (color.blue() << 16) + (color.green() << 8) + (color.red()));
                                break;
                            default:
                                sreader.reportEvent(0x10000, 4, Text2.format("Import of element '{0}' is not supported upon VML import by Aspose.Words.", sreader.getText()));
                                break;
                        }
                    }

                    // A shape in state 0 whose image data filled the text body becomes shape type
                    // 100, the same value as a "#image" type reference.
                    if (ds.hasTextBodyContent() == true && d.getState() == 0)
                    {
                        d.set(4155, 100);
                    }
                    break;

                case 77:
                    // signatureline: key 1980 is set to true before the attributes are read, and
                    // the showsigndate case writes the same key, so that attribute can override
                    // it. ext is accepted and ignored.
                    d.set(1980, Boolean.TRUE);
                    while (treader.hasDeclaredAttributes())
                    {
                        switch (attributeKeys.indexOf(treader.getText()))
                        {
                            case 23:
                                d.set(1921, treader.getPrefix());
                                break;
                            case 93:
                                d.set(1927, treader.getPrefix());
                                break;
                            case 94:
                                d.set(1981, treader.readBoolean());
                                break;
                            case 95:
                                break;
                            case 96:
                                d.set(1983, treader.readBoolean());
                                break;
                            case 97:
                                d.set(1922, treader.getPrefix());
                                break;
                            case 98:
                                d.set(1980, treader.readBoolean());
                                break;
                            case 99:
                                d.set(1926, treader.getPrefix());
                                break;
                            case 100:
                                d.set(1982, treader.readBoolean());
                                break;
                            case 101:
                                d.set(1928, treader.getPrefix());
                                break;
                            case 102:
                                d.set(1923, treader.getPrefix());
                                break;
                            case 103:
                                d.set(1924, treader.getPrefix());
                                break;
                            case 104:
                                d.set(1925, treader.getPrefix());
                                break;
                            default:
                                // Unknown signature-line attributes use a different event code and
                                // message than the other unsupported-attribute reports.
                                treader.reportEvent(0x1000000, 4, Text2.format("Tag or attribute with name '{0}' is unexpected.", treader.getText()));
                                break;
                        }
                    }
                    break;
                case 78:
                    ShadowImporter.importShadow(d, treader);
                    break;
                case 79:
                    VmlImporter.importElements(d, treader);
                    break;
                case 80:
                    ArrayList<Formula2> formulas = new ArrayList<>();
                    // Only "f" children are parsed; any other child is skipped. Key 342 is always
                    // set, to an empty array when no formula has a non-empty eqn.
                    while (treader.containsChild("formulas"))
                    {
                        if (attributeKeys.indexOf(treader.getText()) != 165)
                        {
                            treader.skipElement();
                            continue;
                        }

                        String equation = treader.findAttribute("eqn", "");
                        if (StringUtils.hasText(equation))
                        {
                            // The eqn is split on single spaces: the operation, then up to three
                            // operands. A non-numeric operand sets flag 0x20, 0x40 or 0x80 and is
                            // resolved by parseFormulaOperand. "sum @0 #1 10" gives first 1024,
                            // second 328, third 10 and flags 0x60.
                            String[] operands = Text2.splitOnChar(equation, ' ');
                            Formula2 eq = new Formula2();
                            eq.operation = ShapeEnumTables.parseFormulaOp(operands[0]);
                            if (operands.length > 1)
                            {
                                String v = operands[1];
                                if (!CharUtil.isNumericValue(v))
                                {
                                    eq.flags |= 0x20;
                                    eq.first = parseFormulaOperand(v);
                                }
                                else
                                {
                                    eq.first = CharUtil.parseNumericValue(v);
                                }
                            }
                            if (operands.length > 2)
                            {
                                String v = operands[2];
                                if (!CharUtil.isNumericValue(v))
                                {
                                    eq.flags |= 0x40;
                                    eq.second = parseFormulaOperand(v);
                                }
                                else
                                {
                                    eq.second = CharUtil.parseNumericValue(v);
                                }
                            }
                            if (operands.length > 3)
                            {
                                String v = operands[3];
                                if (!CharUtil.isNumericValue(v))
                                {
                                    eq.flags |= 0x80;
                                    eq.third = parseFormulaOperand(v);
                                }
                                else
                                {
                                    eq.third = CharUtil.parseNumericValue(v);
                                }
                            }
                            ListUtils.addAndGetIndex(formulas, eq);
                        }
                    }
                    d.set(342, formulas.toArray(new Formula2[0]));
                    break;
                case 81:
                    importTextPath(d, treader);
                    break;
                case 82:
                    importHandlesList(d, treader);
                    break;
                case 83:
                    importLock(d, treader);
                    break;
                case 84:
                    gotoNext = importTextBox(context, d);
                    continue; // the current token is processed again when the textbox asks for it
                case 85:
                    DiagramReader.readDiagram(d, treader);
                    break;
                case 86:
                    importCallout(d, treader);
                    break;
                case 87:
                    importWrap(d, treader);
                    break;
                case 88:
                    d.set(4099, Boolean.TRUE);
                    break;
                case 89:
                    importLineStyle(d, 4106, treader);
                    break;
                case 90:
                    importLineStyle(d, 4107, treader);
                    break;
                case 91:
                    importLineStyle(d, 4108, treader);
                    break;
                case 92:
                    importLineStyle(d, 4109, treader);
                    break;
                default:
                    // Children not handled above are only imported as nested shapes when the
                    // parent is in state -1. The context is set read-only while the nested element
                    // is read and cleared afterwards; any other parent skips the element.
                    if (d.getState() == -1)
                    {
                        context.setReadOnly(true);
                        DrawingElement ode = importShapeElement(context);
                        if (ode != null)
                        {
                            d.appendChild(ode);
                        }
                        context.setReadOnly(false);
                        break;
                    }
                    treader.skipElement();
                    break;
            }

            gotoNext = false;
        }

        // Shapes with multiple paths reset their layout to their bounds after all children have
        // been read.
        if (d.isHasMultiPath())
        {
            d.resetLayoutToBounds();
        }
    }

    /**
     * If the context knows the relationship id, only the resolved name is stored under 4104.
     * Otherwise the bytes read for that id go into the shape's text body.
     */
    public static void importRelationship(PartStore context, String relId, DrawingShape ds) throws Exception
    {
        if (context.exists(relId))
        {
            ds.set(4104, context.resolveName(relId));
            return;
        }
        ds.getTextBody().setBytes(context.readBytes(relId));
    }

    /**
     * Builds one handle from an "h" element. Range fields start at MIN_VALUE (lower ends) and
     * MAX_VALUE (upper ends), so a range the element does not give reads as unbounded.
     */
    public static StyleFlags parseHandle(XmlTokenReader treader)
    {
        StyleFlags hi = new StyleFlags();
        hi.spacingProps = new IntBoolPair(Integer.MIN_VALUE);
        hi.indentProps = new IntBoolPair(Integer.MAX_VALUE);
        hi.alignProps = new IntBoolPair(Integer.MIN_VALUE);
        hi.lineProps = new IntBoolPair(Integer.MAX_VALUE);
        while (treader.hasDeclaredAttributes())
        {
            String value = treader.getPrefix();
            switch (attributeKeys.indexOf(treader.getText()))
            {
                // position: both halves of "x,y" go through parseConnectPoint and become topBorder
                // and bottomBorder.
                case 126:
                    String[] pair = Text2.splitOnChar(value, ',');

                    CoordinatePair cp = new CoordinatePair(parseConnectPoint(pair[0]), parseConnectPoint(pair[1]));
                    hi.topBorder = cp.getX();
                    hi.bottomBorder = cp.getY();

                    break;
                case 213:
                    hi.flagStrike = true;
                    break;
                // polar and map share fontProps/colorProps, so whichever comes later wins. xrange and
                // radiusrange likewise share spacingProps/indentProps.
                case 214:
                    hi.flagUnderline = true;
                    Point ranges = parseAdjustmentPair(value);
                    hi.fontProps = ranges.getX();
                    hi.colorProps = ranges.getY();
                    break;
                case 215:
                    hi.flagBold = true;
                    ranges = parseAdjustmentPair(value);
                    hi.fontProps = ranges.getX();
                    hi.colorProps = ranges.getY();
                    break;
                case 216:
                    hi.flagHighlight = true;
                    ranges = parseAdjustmentPair(value);
                    hi.spacingProps = ranges.getX();
                    hi.indentProps = ranges.getY();
                    break;
                case 217:
                    hi.flagItalic = true;
                    ranges = parseAdjustmentPair(value);
                    hi.spacingProps = ranges.getX();
                    hi.indentProps = ranges.getY();
                    break;
                // yrange sets the same italic flag as xrange but fills alignProps/lineProps
                // instead.
                case 218:
                    hi.flagItalic = true;
                    ranges = parseAdjustmentPair(value);
                    hi.alignProps = ranges.getX();
                    hi.lineProps = ranges.getY();
                    break;
            }
        }
        return hi;
    }

    /**
     * Splits "name:value;name:value" into trimmed pairs, dropping entries without a colon or with
     * an empty side. Only the first two ':' parts are used, so a value containing a colon is cut
     * at it. " width:10pt;;height: 5pt;x:" yields two pairs.
     */
    public static StringPair [] parseStyleDeclarations(String constraints)
    {
        String[] styleDecs = Text2.splitOnChar(constraints, ';');
        int resultCount = styleDecs.length;
        StringPair [] styleDecsSplitted = new StringPair[resultCount];
        for (int sdsi = 0; sdsi < styleDecs.length; sdsi++)
        {
            StringPair nSplitted = null;
            String[] res = Text2.splitOnChar(styleDecs[sdsi], ':');
            if (res.length >= 2)
            {
                String key = Text2.stripWhitespace(res[0]);
                String value = Text2.stripWhitespace(res[1]);
                if (StringUtils.hasText(key) && StringUtils.hasText(value))
                {
                    nSplitted = new StringPair(key, value);
                }
            }
            styleDecsSplitted[sdsi] = nSplitted;
        }

        // Cleaning the array from nulls.
        int nonNullCount = 0;
        // Compacts the non-null pairs to the front of the same array, then copies them into one of
        // exact size.
        for (int sdsi = 0; sdsi < resultCount; sdsi++)
        {
            if (styleDecsSplitted[sdsi] != null)
            {
                styleDecsSplitted[nonNullCount] = styleDecsSplitted[sdsi];
                nonNullCount++;
            }
        }

        // Shrinking the array.
        StringPair [] result = new StringPair[nonNullCount];
        for (int i = 0; i < nonNullCount; i++)
        {
            result[i] = styleDecsSplitted[i];
        }

        return result;
    }

    /**
     * Only degree values produce a number; anything MeasureValue does not read as degrees returns
     * 0.
     */
    public static int parseInt(String value)
    {
        MeasureValue mv = new MeasureValue(value);
        if (mv.isDegrees())
        {
            return mv.toDegrees();
        }
        else
        {
            return 0;
        }
    }

    /**
     * Wraps a parsed color in a new BorderSpec2; importLineStyle later reuses this object from the
     * same key.
     */
    public static BorderSpec2 parseBorderColor(String value)
    {
        BorderSpec2 bi = new BorderSpec2();
        bi.setKind(ColorFormat.parseColor(value));
        return bi;
    }

    public static CharsetCode parseConnectPoint(String value)
    {
        switch (attributeKeys.indexOf(value))
        {
            case 219:
                return new CharsetCode(1, 0);
            case 220:
                return new CharsetCode(2, 0);
            case 221:
                return new CharsetCode(3, 0);
            default:
                if (value.startsWith("@"))
                {
                    return new CharsetCode(4, CharUtil.parseIntValue(Text2.stripLeadingChar(value, '@')));
                }
                else if (value.startsWith("#"))
                {
                    return new CharsetCode(5, CharUtil.parseIntValue(Text2.stripLeadingChar(value, '#')));
                }
                else
                {
                    return new CharsetCode(6, CharUtil.parseIntValue(value));
                }
        }
    }

    public static IntBoolPair parseAdjustment(String value)
    {
        switch (attributeKeys.indexOf(value))
        {
            case 219:
                return new IntBoolPair(0, true);
            case 220:
                return new IntBoolPair(1, true);
            case 221:
                return new IntBoolPair(2, true);
            default:
                if (value.startsWith("@"))
                {
                    return new IntBoolPair(CharUtil.parseIntValue(Text2.stripLeadingChar(value, '@')) + 3, true);
                }
                else if (value.startsWith("#"))
                {
                    return new IntBoolPair(CharUtil.parseIntValue(Text2.stripLeadingChar(value, '#')) + 256, true);
                }
                else
                {
                    return new IntBoolPair(CharUtil.parseIntValue(value), false);
                }
        }
    }

    public static Point parseAdjustmentPair(String value)
    {
        String[] vals = Text2.splitOnChar(value, ',');
        // Expects "a,b"; each half is decoded by parseAdjustment.
        return new Point(parseAdjustment(vals[0]), parseAdjustment(vals[1]));
    }

    public static int parseFormulaOperand(String value)
    {
        switch (attributeKeys.indexOf(value))
        {
            case 110:
                return 322;
            case 111:
                return 323;
            case 166:
                return 320;
            case 167:
                return 321;
            case 168:
                return 339;
            case 169:
                return 340;
            case 170:
                return 508;
            case 171:
                return 1271;
            case 172:
                return 1272;
            case 173:
                return 1273;
            case 174:
                return 1276;
            case 175:
                return 1277;
            case 176:
                return 1278;
            case 177:
                return 1279;
            default:
                if (value.startsWith("@"))
                {
                    return CharUtil.parseIntValue(Text2.stripLeadingChar(value, '@')) + 1024;
                }
                if (!value.startsWith("#"))
                {
                    throw new IllegalStateException("Unrecognized operand value in the formula.");
                }
                return CharUtil.parseIntValue(Text2.stripLeadingChar(value, '#')) + 327;
        }
    }

    public static void importWrap(DrawingElement d, XmlTokenReader treader)
    {
        while (treader.hasDeclaredAttributes())
        {
            String value = treader.getPrefix();
            switch (attributeKeys.indexOf(treader.getText()))
            {
                case 26:
                    int wrapType = ShapeEnumTables.parseWrapType(value);
                    // A wrap type of 0 only overrides key 4097 when the style did not already set
                    // it, so "position:absolute" (3) is not reset by a zero wrap type.
                    if (wrapType != 0 || !d.getAttributes().hasKey(4097))
                    {
                        d.set(4097, wrapType);
                    }
                    break;

                case 242:
                    d.set(4098, ShapeEnumTables.parseTextFrameSide(value));
                    break;
            }
        }
    }

    /**
     * Reads a callout element's attributes; ext is accepted and ignored, and anything not listed
     * is reported.
     */
    public static void importCallout(DrawingElement d, XmlTokenReader treader)
    {
        while (treader.hasDeclaredAttributes())
        {
            String value = treader.getPrefix();
            switch (attributeKeys.indexOf(treader.getText()))
            {
                case 26:
                    d.set(832, ShapeEnumTables.parseConnectorSegment(value));
                    break;
                case 95:
                    break;
                case 151:
                    setTrueFalse(d, 889, value);
                    break;
                case 231:
                    setToggleAttr(d, 833, value);
                    break;
                case 232:
                    d.set(834, ShapeEnumTables.parseRotation(value));
                    break;
                case 233:
                    d.set(835, ShapeEnumTables.parseVerticalAlignment(value));
                    break;
                case 234:
                    setToggleAttr(d, 836, value);
                    break;
                case 235:
                    setToggleAttr(d, 837, value);
                    break;
                case 236:
                    setTrueFalse(d, 890, value);
                    break;
                case 237:
                    setTrueFalse(d, 891, value);
                    break;
                case 238:
                    setTrueFalse(d, 892, value);
                    break;
                case 239:
                    setTrueFalse(d, 893, value);
                    break;
                case 240:
                    setTrueFalse(d, 894, value);
                    break;
                case 241:
                    setTrueFalse(d, 895, value);
                    break;
                default:
                    treader.reportEvent(0x10000, 4, Text2.format("Import of element '{0}' is not supported upon VML import by Aspose.Words.", treader.getText()));
                    break;
            }
        }
    }

    /**
     * Reads a shape, shape type, group, script anchor or control element.
     */
    public static DrawingElement importShapeElement(PartStore context) throws Exception
    {
        // Returns null for binData, shapetype, arc, curve, OLEObject and unknown elements; each of
        // those is consumed here or flushed instead of producing a shape.
        XmlTokenReader treader = context.getNumbering();

        DrawingElement result = null;
        switch (attributeKeys.indexOf(treader.getText()))
        {
            case 2:
                context.flush();
                break;

            case 5:
                {
                    // The shape type's attributes are read through a throwaway shape and stored
                    // under its id. importShape later looks them up through getProperties.
                    String typeId = treader.findAttribute("id", null);
                    StyleDefaults typeAttrs = readShapeAttributes(context);
                    Object shapeType = typeAttrs.getRaw(4155);
                    LayeredAttributes defaults;
                    if (shapeType != null)
                    {
                        defaults = ShapeTypeCache.getShapeType((Integer) shapeType);
                    }
                    else
                    {
                        defaults = null;
                    }
                    if (defaults != null)
                    {
                        Point[] defaultValues = (Point[]) defaults.getValue(325);
                        Point[] ownValues = (Point[]) typeAttrs.getValue(325);
                        // When the cached defaults and the type's own 325 arrays differ in length,
                        // 4155 is dropped so that referencing shapes take importShape's merge
                        // branch and keep these points.
                        if (defaultValues != null && ownValues != null && defaultValues.length != ownValues.length)
                        {
                            typeAttrs.removeKey(4155);
                        }
                    }
                    context.putProperties(typeId, typeAttrs);
                    break;
                }

            case 6:
                result = new GroupShape(context.getStyles());
                importShape(context, result);
                break;

            case 7:
            case 8:
            case 9:
                result = new DrawingShape(context.getStyles());
                importShape(context, result);
                break;

            case 10:
                // rect, roundrect, line and oval pass 1, 2, 20 and 3 to the constructor; the line
                // value 20 is the state importShape checks for from/to.
                result = new DrawingShape(context.getStyles(), 1);
                importShape(context, result);
                break;

            case 11:
                result = new DrawingShape(context.getStyles(), 2);
                importShape(context, result);
                break;

            case 12:
                result = new DrawingShape(context.getStyles(), 20);
                importShape(context, result);
                break;

            case 13:
                result = new DrawingShape(context.getStyles(), 3);
                importShape(context, result);
                break;

            case 14:
                // scriptAnchor gets fixed defaults before its children (language, args,
                // scriptText) are read as text content.
                result = new DrawingShape(context.getStyles());
                result.setOrder(75);
                Boolean off = Boolean.FALSE;
                result.set(959, off);
                result.set(508, off);
                result.set(4097, 0);
                Boolean on = Boolean.TRUE;
                result.set(127, on);
                result.set(4096, 0);
                result.set(4103, "Normal");
                result.set(958, on);
                result.set(951, off);
                result.set(952, on);

                XmlTokenReader oreader = context.getNumbering();
                while (oreader.containsChild("scriptAnchor"))
                {
                    String script_value = oreader.readTextContent();
                    switch (attributeKeys.indexOf(oreader.getText()))
                    {
                        case 20:
                            result.set(922, script_value);
                            // The language text is always stored under 922; the parsed code goes
                            // to 920 only when it is not -1.
                            int script_lang = ShapeEnumTables.parseScriptLanguage(script_value);
                            if (script_lang != -1)
                            {
                                result.set(920, script_lang);
                            }
                            break;
                        case 21:
                            result.set(919, script_value);
                            break;
                        case 22:
                            result.set(910, script_value);
                            break;
                        default:
                            oreader.skipElement();
                            break;
                    }
                }
                break;

            case 15:
            case 16:
                treader.skipElement();
                break;

            case 17:
                // ocx and control both produce an ActiveX element; OLEObject is read but yields no
                // result.
                result = OleObjectReader.readActiveXObject(context);
                break;
            case 18:
                result = OleObjectReader.readActiveXObject(context);
                break;
            case 19:
                OleObjectReader.readOleObject(context);
                break;
            default:
                treader.skipElement();
                break;
        }

        return result;
    }

    /**
     * Reads lock flags; shapetype, aspectratio, verticies, text and grouping map to booleans, and
     * ext and unknown attributes are ignored without a report.
     */
    public static void importLock(DrawingElement d, XmlTokenReader treader)
    {
        while (treader.hasDeclaredAttributes())
        {
            String value = treader.getPrefix();
            switch (attributeKeys.indexOf(treader.getText()))
            {
                case 5:

                    setTrueFalse(d, 828, value);

                    break;
                case 95:
                    break;
                case 222:

                    setTrueFalse(d, 120, value);

                    break;
                case 223:

                    setTrueFalse(d, 124, value);

                    break;
                case 224:

                    setTrueFalse(d, 125, value);

                    break;
                case 225:

                    setTrueFalse(d, 127, value);

                    break;
            }
        }
    }

    /**
     * Collects each "h" child into a handle and skips other children; key 341 is always set, even
     * to an empty array.
     */
    public static void importHandlesList(DrawingElement d, XmlTokenReader treader)
    {
        ArrayList<StyleFlags> handlesList = new ArrayList<>();
        while (treader.containsChild("handles"))
        {
            if (attributeKeys.indexOf(treader.getText()) != 212)
            {
                treader.skipElement();
                continue;
            }
            ListUtils.addAndGetIndex(handlesList, parseHandle(treader));
        }
        d.set(341, handlesList.toArray(new StyleFlags[0]));
    }

    public static void importBackground(PartStore context) throws Exception
    {
        // The background is a shape of kind 1 (the same constructor value as rect) and is read
        // from the bgPict element's children.
        DrawingShape bgi = new DrawingShape(context.getStyles(), 1);
        // Set as the document background before any attributes are read.
        context.getStyles().assignBackgroundShape(bgi);

        XmlTokenReader sreader = context.getNumbering();
        while (sreader.containsChild("bgPict"))
        {
            switch (attributeKeys.indexOf(sreader.getText()))
            {
                case 2:
                    context.flush();
                    break;

                case 3:
                    // A background child in the "w" namespace supplies bytes via attribute index 3
                    // and a color via bgcolor; "white" is left unset, and a "v" namespace
                    // background is read as a full shape.
                    if ("w".equals(sreader.getNamespace()) == true)
                    {
                        String local_value;
                        XmlReader dreader = context.getNumbering();

                        while (dreader.hasDeclaredAttributes())
                        {
                            local_value = dreader.getPrefix();
                            switch (attributeKeys.indexOf(dreader.getText()))
                            {
                                case 3:
                                    bgi.set(4110, context.readBytes(local_value));
                                    break;

                                case 4:
                                    if ("white".equals(local_value) == false)
                                    {
                                        bgi.set(385, ColorFormat.parseColor(local_value));
                                    }
                                    break;
                            }
                        }
                    }
                    else if ("v".equals(sreader.getNamespace()) == true)
                    {
                        importShape(context, bgi);
                    }
                    break;
                default:
                    // Element is unsupported, just skipped.
                    sreader.skipElement();
                    break;
            }
        }
    }

    /**
     * Runs a full importShape on a temporary shape just to collect its attributes; the shape
     * itself is discarded.
     */
    public static StyleDefaults readShapeAttributes(PartStore context) throws Exception
    {
        context.getNumbering().getText();

        DrawingElement result = new DrawingShape(context.getStyles());
        importShape(context, result);

        return result.getAttributes();
    }

    @Override
    public final ArrayList<DrawingElement> collectRuns(PartStore context) throws Exception
    {
        // Reads dxaOrig/dyaOrig from the container, moves to its first child, and imports children
        // until endToken closes. A shape returned twice is kept once.
        XmlReader xreader = context.getNumbering();
        ArrayList<DrawingElement> children = new ArrayList<DrawingElement>();
        int coordWidth = 0, coordHeight = 0;
        while (xreader.hasDeclaredAttributes())
        {
            switch (attributeKeys.indexOf(xreader.getText()))
            {
                case 0:
                    coordWidth = xreader.readUnsignedValue();
                    break;
                case 1:
                    coordHeight = xreader.readUnsignedValue();
                    break;
            }
        }
        xreader.hasNextToken();
        String endToken = xreader.getText();
        while (xreader.containsChild(endToken))
        {
            DrawingElement re = importShapeElement(context);
            if ((re != null) && (!children.contains(re)))
            {
                ListUtils.addAndGetIndex(children, re);
            }
        }

        if (children.size() > 0)
        {
            DrawingElement ref = children.get(0);
            if (coordWidth > 0)
            {
                // Only a difference above 0.1pt is applied.
                double twips = ref.getWidth() * 20.0;
                double original = coordWidth;
                // The first child's size is snapped to the original extent in steps of
                // extent/1000. Width 10.7pt with dxaOrig 100000: 214 / 100000 * 1000 = 2.14,
                // rounded to 2, back to 2 * 100000 / 1000 / 20 = 10pt; the 0.7pt difference
                // exceeds 0.1, so the width becomes 10.
                double rec = MathUtils.roundHalfEven(twips / original * 1000.0) * original / 1000.0 / 20.0;
                if (Math.abs(rec - ref.getWidth()) > 0.1)
                {
                    ref.setWidthNoRefresh(rec);
                }
            }
            if (coordHeight > 0)
            {
                // Only a difference above 0.1pt is applied.
                double twips = ref.getHeight() * 20.0;
                double original = coordHeight;
                double rec = MathUtils.roundHalfEven(twips / original * 1000.0) * original / 1000.0 / 20.0;
                if (Math.abs(rec - ref.getHeight()) > 0.1)
                {
                    ref.setHeightNoRefresh(rec);
                }
            }
        }

        return children;
    }
}
