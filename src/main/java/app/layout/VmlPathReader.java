/*
 * Reads one "path" element from an XML token reader into a LayoutContext3. It takes the attributes
 * first (fill mode, h, w, stroke, extrusionOk), then turns each close, lnTo, moveTo, arcTo,
 * cubicBezTo and quadBezTo child into a path segment, with points read from "pt" children.
 * Unrecognised attributes and elements are skipped. The static readPath creates an instance only
 * to carry the reader, the listener and the path being built. readPoint and noteValue tell the
 * listener through ensureLevelOne when a coordinate is a measure.
 */
package app.layout;

import app.core.StringIndexMap;

public final class VmlPathReader extends BaseEffectReader
{
    /**
     * Indexes 0-3 are path attributes, 4-9 segment element names and 10 the point element; the
     * switches below rely on these positions, so new names must be appended.
     */
    public static final StringIndexMap TAG_NAMES = new StringIndexMap("h", "w", 
        "stroke", "extrusionOk", "close", "lnTo", "moveTo", "arcTo", 
        "cubicBezTo", "quadBezTo", "pt");
    public XmlTokenReader reader;
    public ParseState listener;

    public LayoutContext3 path;
    
    
    /**
     * The listener may be null; noteValue checks for it before use.
     */
    public VmlPathReader(XmlTokenReader reader, ParseState listener)
    {
        this.reader = reader;
        this.listener = listener;
    
        path = new LayoutContext3();
    }

    
// Public Methods
    
    public static LayoutContext3 readPath(XmlTokenReader reader, ParseState listener)
    {
        // Any element other than "path" yields null.
        if (!"path".equals(reader.getText()))
            return null;
        else
        {
            VmlPathReader parser = new VmlPathReader(reader, listener);
            LayoutContext3 path = parser.path;
            
            // read flags
            
            path.setFillMode(ColorParser2.parseFillMode(reader.findAttribute("fill", "")));
            
            while (reader.hasDeclaredAttributes())
            {
                // The position of the current name in TAG_NAMES picks the setter: h and w are read
                // as long values, stroke and extrusionOk as booleans.
                switch (TAG_NAMES.indexOf(reader.getText()))
                {
                    case 0:
                        path.setHeight(reader.getLongValue());
                        break;
                    case 1:
                        path.setWidth(reader.getLongValue());
                        break;
                    case 2:
                        path.setStroke(reader.readBoolean());
                        break;
                    case 3:
                        path.setExtrusionOk(reader.readBoolean());
                        break;
                    default:
                        skipAttribute(reader);
                }
            }
            
            // read elements
            
            while (reader.containsChild("path"))
            {
                switch (TAG_NAMES.indexOf(reader.getText()))
                {
                    case 4:
                        path.addSegment(new ClosePathSegment());
                        break;
                    case 5:
                        LineToElement lnTo = new LineToElement();
                        while (reader.containsChild("lnTo"))
                        {
                            // Only pt children are read into the line; anything else inside lnTo
                            // is skipped.
                            switch (TAG_NAMES.indexOf(reader.getText()))
                            {
                                case 10:
                                    lnTo.setNode(parser.readPoint());
                                    break;
                                default:
                                    skipElement(reader);
                            }
                        }
                        path.addSegment(lnTo);
                        break;
                    case 6:
                        MoveToCommand moveTo = new MoveToCommand();
                        while (reader.containsChild("moveTo"))
                        {
                            if (TAG_NAMES.indexOf(reader.getText()) == 10)
                            {
                                moveTo.setPoint(parser.readPoint());
                                break; // only one point is needed
                            }
                            skipElement(reader);
                        }
                        path.addSegment(moveTo);
                        break;
                    case 7:
                        ArcToPath arcTo = new ArcToPath();
                        
                        // hR and wR go through noteValue before being wrapped; a missing attribute
                        // becomes the empty string.
                        String hR = reader.findAttribute("hR", "");
                        parser.noteValue(hR);
                        arcTo.setHRadius(new DecimalValue(hR));
                        
                        String wR = reader.findAttribute("wR", "");
                        parser.noteValue(wR);
                        arcTo.setWRadius(new DecimalValue(wR));
                        
                        // The angles are wrapped directly, without a noteValue check.
                        arcTo.setStartAngle(new DecimalValue(reader.findAttribute("stAng", "")));
                        arcTo.setSwingAngle(new DecimalValue(reader.findAttribute("swAng", "")));
                        
                        path.addSegment(arcTo);
                        break;
                    case 8:
                        // Room for three points: pt children after the third are skipped, and if
                        // fewer than three are present the remaining slots are still null when the
                        // segment is built.
                        LengthPair[] nodes = new LengthPair[3];
                        int i = 0;
                        while (reader.containsChild("cubicBezTo"))
                        {
                            switch (TAG_NAMES.indexOf(reader.getText()))
                            {
                                case 10:
                                    if (i < 3)
                                        nodes[i++] = parser.readPoint();
                                    else
                                        skipElement(reader);
                                    break;
                                default:
                                    skipElement(reader);
                            }
                        }
                        path.addSegment(new CubicBezierSegment(nodes));
                        break;
                    case 9:
                        // The nodes array and counter from the cubic case are reused here with
                        // room for two points, following the same rule for extra or missing pt
                        // children.
                        nodes = new LengthPair[2];
                        i = 0;
                        while (reader.containsChild("quadBezTo"))
                        {
                            switch (TAG_NAMES.indexOf(reader.getText()))
                            {
                                case 10:
                                    if (i < 2)
                                        nodes[i++] = parser.readPoint();
                                    else
                                        skipElement(reader);
                                    break;
                                default:
                                    skipElement(reader);
                            }
                        }
                        path.addSegment(new QuadCurve(nodes));
                        break;
                    default:
                        skipElement(reader);
                }
            }
            
            return path;
        }
    }
    
    
    /**
     * Requires the reader to be on a "pt" element and throws otherwise; the coordinates are kept
     * as raw attribute strings, empty when absent.
     */
    public final LengthPair readPoint()
    {
        if (!"pt".equals(reader.getText()))
            throw new IllegalStateException("Cannot read a point from the '{0}' tag. The 'pt' tag is required.");
        else
        {
            String x = reader.findAttribute("x", "");
            noteValue(x);
            String y = reader.findAttribute("y", "");
            noteValue(y);
            return new LengthPair(x, y);
        }
    }
    
    
    /**
     * ensureLevelOne fires only when a listener was supplied and XmlTokenReader.isMeasure accepts
     * the value.
     */
    public final void noteValue(String value)
    {
        if (listener != null && XmlTokenReader.isMeasure(value))
            listener.ensureLevelOne();
    }
}
