/*
 * Reads a DrawingML line element into a DrawingShape2. parseLine checks the element name, copies
 * the width, compound, cap and alignment attributes, then walks the children to set fill, dash
 * pattern, line ends, join and extensions. A parser instance carries only the DocumentParser, so
 * readLineEnd reaches the same XmlTokenReader.
 */
package app.layout;

import app.core.ListUtils;
import app.core.StringIndexMap;
import app.core.StringUtils;
import java.util.ArrayList;

public final class LinePropertiesParser extends BaseEffectReader {
    /**
     * The case numbers in parseLine are positions in this list; ds (12) is only checked inside
     * custDash.
     */
    public static final StringIndexMap LINE_PROPERTY_NAMES = new StringIndexMap("gradFill", "pattFill", "noFill", "solidFill", "prstDash", "custDash", "headEnd", "tailEnd", "bevel", "miter", "round", "extLst", "ds");
    public DocumentParser context;

    public LinePropertiesParser(DocumentParser context) {
        this.context = context;
    }

    /**
     * Reads len, type and w, each defaulting to "", and converts them with the ColorParser2
     * parsers into the given end object.
     */
    public final void readLineEnd(LineSpec endMark) {
        endMark.setSize(ColorParser2.parseEndLength(this.context.getNumbering().findAttribute("len", "")));
        endMark.setType(ColorParser2.parseEndType(this.context.getNumbering().findAttribute("type", "")));
        endMark.setSpace(ColorParser2.parseEndWidth(this.context.getNumbering().findAttribute("w", "")));
    }

    public static DrawingShape2 parseLine(DocumentParser reader) throws Exception {
        LinePropertiesParser parser = new LinePropertiesParser(reader);
        String name = reader.getNumbering().getText();
        // Any element other than ln, textOutline, uLn or hiddenLine returns null before any
        // attribute is read, so callers must handle null.
        if (!"ln".equals(name) && !"textOutline".equals(name) && !"uLn".equals(name) && !"hiddenLine".equals(name)) {
            return null;
        }
        DrawingShape2 line = new DrawingShape2();
        // NaN marks a missing w, so the width is set only when the attribute is present; cmpd, cap
        // and algn likewise stay unset when empty.
        double width = parser.context.getNumbering().readDoubleOr("w", Double.NaN);
        if (!Double.isNaN(width)) {
            line.setWidth(width);
        }
        String orientationString = parser.context.getNumbering().findAttribute("cmpd", "");
        if (StringUtils.hasText(orientationString)) {
            line.setOrientationValue(ColorParser2.parseCompound(orientationString));
        }
        String kindString = parser.context.getNumbering().findAttribute("cap", "");
        if (StringUtils.hasText(kindString)) {
            line.setKind(ColorParser2.parseCap(kindString));
        }
        String align = parser.context.getNumbering().findAttribute("algn", "");
        if (StringUtils.hasText(align)) {
            // Any non-empty algn other than "in" stores false.
            line.setHiddenFlag("in".equals(align));
        }
        String ns = parser.context.getNumbering().getText();
        while (true) {
            if (!parser.context.getNumbering().containsChild(ns)) {
                break;
            }
            switch (LINE_PROPERTY_NAMES.indexOf(parser.context.getNumbering().getText())) {
                case 0:
                case 1:
                case 2:
                case 3:
                    line.setGeometryValue(FillReader.readFillChoice(parser.context));
                    break;
                // A prstDash without val is treated as "solid".
                case 4:
                    DashStyle value = new DashStyle();
                    value.setIndex(ColorParser2.parseDash(parser.context.getNumbering().findAttribute("val", "solid")));
                    line.setFill(value);
                    break;
                case 5:
                    PointPath dashList = new PointPath();
                    // Each ds child becomes one point, with d as left and sp as top, both parsed
                    // by NumberConverter.parseOrZero; other children are skipped. Two ds children
                    // give a two-point dash list.
                    while (parser.context.getNumbering().containsChild("custDash")) {
                        if (LINE_PROPERTY_NAMES.indexOf(parser.context.getNumbering().getText()) != 12) {
                            BaseEffectReader.skipElement(parser.context.getNumbering());
                        } else {
                            ArrayList<Bounds3> points = dashList.getPoints();
                            Bounds3 point = new Bounds3();
                            point.setLeft(NumberConverter.parseOrZero(parser.context.getNumbering().findAttribute("d", ""), parser.context.getBuilderFactory()));
                            point.setTop(NumberConverter.parseOrZero(parser.context.getNumbering().findAttribute("sp", ""), parser.context.getBuilderFactory()));
                            ListUtils.addAndGetIndex(points, point);
                        }
                    }
                    line.setFill(dashList);
                    break;
                case 6:
                    // A new end object is attached first so readLineEnd fills the one getLine
                    // returns; tailEnd likewise attaches a CloneableRun and reads into getShadow.
                    line.setLine(new CopyableElement());
                    parser.readLineEnd(line.getLine());
                    break;
                case 7:
                    line.setEffects(new CloneableRun());
                    parser.readLineEnd(line.getShadow());
                    break;
                case 8:
                    // The join children set the placement value to 0, 1 or 2, and only miter reads
                    // lim; a later join child sets the value again.
                    line.setPlacementValue(0);
                    break;
                case 9:
                    line.setPlacementValue(1);
                    String lineNs = parser.context.getNumbering().findAttribute("lim", "");
                    line.setScale(NumberConverter.parseOrZero(lineNs, parser.context.getBuilderFactory()));
                    break;
                case 10:
                    line.setPlacementValue(2);
                    break;
                case 11:
                    line.setExtensions(ExtListReader.readExtensions(parser.context));
                    break;
                default:
                    BaseEffectReader.skipElement(parser.context.getNumbering());
                    break;
            }
        }
        return line;
    }
}
