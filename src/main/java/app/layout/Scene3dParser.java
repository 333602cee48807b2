/*
 * Reads 3D shape and scene markup from an XML token reader into format objects. Each static entry
 * point creates a parser instance that holds the reader, the color theme and the document parser.
 * Each element is read the same way: attributes through hasDeclaredAttributes, a hasNextToken
 * call, then children through containsChild with the element name until it closes. Names are
 * turned into indices through KEYS, and unknown names are skipped. The instance helpers read
 * groups of attributes from the current element into small value objects.
 */
package app.layout;
import app.core.ColorValueFormat;

import app.core.StringIndexMap;

public final class Scene3dParser extends BaseEffectReader {
    /**
     * Switch cases use positions in this list, so reordering the names in the static block changes
     * which branch runs.
     */
    public static final StringIndexMap KEYS;
    public XmlTokenReader reader;
    public ParseState colorMap;
    public DocumentParser part;

    public Scene3dParser(final DocumentParser parser, final ParseState colorTheme) {
        this.part = parser;
        // Every helper reads from this reader, which is taken from the document parser.
        this.reader = parser.getNumbering();
        this.colorMap = colorTheme;
    }

    public static ShapeFormat parseShape3d(final DocumentParser parser, final ParseState colorTheme) throws Exception {
        // Passes false as the flag given to the ShapeFormat constructor.
        return parseShape3dBody(parser, false, colorTheme);
    }

    public static StyleProps readScene3d(final DocumentParser parser, final ParseState colorTheme) throws Exception {
        // Passes false as the flag given to the StyleProps constructor.
        return parseScene3d(parser, false, colorTheme);
    }

    public static ShapeFormat parseShape3dBody(final DocumentParser parser, final boolean flag, final ParseState colorTheme) throws Exception {
        final XmlTokenReader reader = parser.getNumbering();
        final Scene3dParser sceneParser = new Scene3dParser(parser, colorTheme);
        ShapeFormat format = new ShapeFormat(flag);
        // The element name is captured before the attributes are read, because the child loop uses
        // it to detect the end of this element.
        final String localName = reader.getText();
        String elementName;
        int idx;
        double dval;
        // Attributes first, then child elements until the element closes
        while (reader.hasDeclaredAttributes()) {
            elementName = reader.getText();
            switch (idx = Scene3dParser.KEYS.indexOf(elementName)) {
                // Index 4 is "z" and is the only attribute here read with the color theme;
                // extrusionH and contourW are read without it.
                case 4: {
                    format.setAngle(reader.readDouble(colorTheme));
                    break;
                }
                case 5: {
                    dval = reader.readDouble();
                    format.setHeight(dval);
                    break;
                }
                case 6: {
                    dval = reader.readDouble();
                    format.setWidth(dval);
                    break;
                }
                case 7: {
                    // prstMaterial's text is turned into a strength value by ColorParser2.
                    format.setStrength(ColorParser2.parseStrength(reader.getPrefix()));
                    break;
                }
                default: {
                    // Unknown attributes go through skipUnknownChild, while unknown child elements
                    // below go through skipUnknownElement.
                    BaseEffectReader.skipUnknownChild(reader);
                    break;
                }
            }
        }
        // The result of hasNextToken is ignored; the call only moves the reader from the
        // attributes to the children.
        reader.hasNextToken();
        while (reader.containsChild(localName)) {
            elementName = reader.getText();
            switch (idx = Scene3dParser.KEYS.indexOf(elementName)) {
                // bevelT sets the start paint and bevelB the end paint; both are read by
                // readPresetShape from the child's w, h and prst attributes.
                case 8: {
                    final Point2D readPresetShape = sceneParser.readPresetShape();
                    format.setStartPaint(readPresetShape);
                    break;
                }
                case 9: {
                    final Point2D readPresetShape = sceneParser.readPresetShape();
                    format.setEndPaint(readPresetShape);
                    break;
                }
                case 3: {
                    format.setExtensions(ExtListReader.readExtensions(parser));
                    break;
                }
                case 10: {
                    // Every color inside extrusionClr is parsed so the reader moves past it, but
                    // only the first non-null one becomes the end color.
                    while (reader.containsChild("extrusionClr")) {
                        final Paint2 result = EffectParser.parseColor(reader, colorTheme);
                        if (format.getEndColor() == null && result != null) {
                            format.setEndColor(result);
                        }
                    }
                    break;
                }
                case 11: {
                    // contourClr works the same way and fills the start color.
                    while (reader.containsChild("contourClr")) {
                        final Paint2 result = EffectParser.parseColor(reader, colorTheme);
                        if (format.getStartColor() == null && result != null) {
                            format.setStartColor(result);
                        }
                    }
                    break;
                }
                default: {
                    BaseEffectReader.skipUnknownElement(reader);
                    break;
                }
            }
        }
        return format;
    }

    public static StyleProps parseScene3d(final DocumentParser parser, final boolean flag, final ParseState colorTheme) throws Exception {
        final XmlTokenReader reader = parser.getNumbering();
        final Scene3dParser sceneParser = new Scene3dParser(parser, colorTheme);
        final StyleProps result = new StyleProps(flag);
        // Only the children of scene3d are read here; the scene3d element's own attributes are not
        // read. Recognized children are extLst, backdrop, camera and lightRig.
        while (reader.containsChild("scene3d")) {
            final String localName = reader.getText();
            int idx;
            switch (idx = Scene3dParser.KEYS.indexOf(localName)) {
                case 3: {
                    result.setExtensions(ExtListReader.readExtensions(parser));
                    break;
                }
                case 0: {
                    // backdrop children are anchor, read as x, y and z, and norm and up, each read
                    // as dx, dy and dz.
                    final BorderSet4 frame = new BorderSet4();
                    while (sceneParser.reader.containsChild("backdrop")) {
                        idx = Scene3dParser.KEYS.indexOf(sceneParser.reader.getText());
                        switch (idx) {
                            case 18: {
                                final Point3 anchor = new Point3();
                                anchor.setX(sceneParser.reader.readDoubleFrom("x", sceneParser.colorMap));
                                anchor.setY(sceneParser.reader.readDoubleFrom("y", sceneParser.colorMap));
                                anchor.setZ(sceneParser.reader.readDoubleFrom("z", sceneParser.colorMap));
                                frame.setStartCap(anchor);
                                break;
                            }
                            case 19: {
                                frame.setMidCap(sceneParser.readLightDirection());
                                break;
                            }
                            case 20: {
                                frame.setEndCap(sceneParser.readLightDirection());
                                break;
                            }
                            case 3: {
                                frame.setExtensions(ExtListReader.readExtensions(sceneParser.part));
                                break;
                            }
                            default: {
                                BaseEffectReader.skipUnknownElement(sceneParser.reader);
                                break;
                            }
                        }
                    }
                    result.setFrame(frame);
                    break;
                }
                case 1: {
                    // Camera values are written into the transform returned by getFill, which is
                    // changed in place rather than replaced.
                    final DrawingTransform2 transform = result.getFill();
                    String attr;
                    while (sceneParser.reader.hasDeclaredAttributes()) {
                        idx = Scene3dParser.KEYS.indexOf(sceneParser.reader.getText());
                        switch (idx) {
                            // prst sets the z order, fov is wrapped in a TimeSpan as the rotation,
                            // and zoom goes through parseOrZero as the scale.
                            case 16: {
                                attr = sceneParser.reader.getPrefix();
                                transform.setZOrder(ColorParser2.parseZOrder(attr));
                                break;
                            }
                            case 15: {
                                transform.setRotation(new TimeSpan(sceneParser.reader.readDouble()));
                                break;
                            }
                            case 17: {
                                attr = sceneParser.reader.getPrefix();
                                transform.setScale(NumberConverter.parseOrZero(attr, sceneParser.colorMap));
                                break;
                            }
                            default: {
                                BaseEffectReader.skipUnknownChild(sceneParser.reader);
                                break;
                            }
                        }
                    }
                    sceneParser.reader.hasNextToken();
                    // Inside camera only the rot child is recognized, and it becomes the
                    // transform's clip.
                    while (sceneParser.reader.containsChild("camera")) {
                        idx = Scene3dParser.KEYS.indexOf(sceneParser.reader.getText());
                        switch (idx) {
                            case 14: {
                                final CellBorders3 rot = sceneParser.readCameraRotation();
                                transform.setClip(rot);
                                break;
                            }
                            default: {
                                BaseEffectReader.skipUnknownElement(sceneParser.reader);
                                break;
                            }
                        }
                    }
                    break;
                }
                case 2: {
                    // lightRig's dir attribute sets the row index and rig sets the count on the
                    // border object from getBorder.
                    final TableProps border = result.getBorder();
                    String attr;
                    while (sceneParser.reader.hasDeclaredAttributes()) {
                        idx = Scene3dParser.KEYS.indexOf(sceneParser.reader.getText());
                        switch (idx) {
                            case 13: {
                                attr = sceneParser.reader.getPrefix();
                                border.setCount(ColorParser2.parseCount(attr));
                                break;
                            }
                            case 12: {
                                attr = sceneParser.reader.getPrefix();
                                border.setRowIndex(ColorParser2.parseRowIndex(attr));
                                break;
                            }
                            default: {
                                BaseEffectReader.skipUnknownChild(sceneParser.reader);
                                break;
                            }
                        }
                    }
                    sceneParser.reader.hasNextToken();
                    while (sceneParser.reader.containsChild("lightRig")) {
                        idx = Scene3dParser.KEYS.indexOf(sceneParser.reader.getText());
                        switch (idx) {
                            // lightRig's rot child is read with the same helper as the camera
                            // rotation, but it is stored as borders.
                            case 14: {
                                final CellBorders3 rot = sceneParser.readCameraRotation();
                                border.setBorders(rot);
                                break;
                            }
                            default: {
                                BaseEffectReader.skipUnknownElement(sceneParser.reader);
                                break;
                            }
                        }
                    }
                    break;
                }
                default: {
                    BaseEffectReader.skipUnknownElement(reader);
                    break;
                }
            }
        }
        return result;
    }

    public final Point3 readLightDirection() {
        final Point3 vector = new Point3();
        // The three attributes are read with the color map; what happens when one is missing
        // depends on readDoubleFrom.
        vector.setX(this.reader.readDoubleFrom("dx", this.colorMap));
        vector.setY(this.reader.readDoubleFrom("dy", this.colorMap));
        vector.setZ(this.reader.readDoubleFrom("dz", this.colorMap));
        return vector;
    }

    public final CellBorders3 readCameraRotation() {
        final CellBorders3 rot = new CellBorders3();
        // lat, lon and rev go to the top, left and right borders, and each defaults to 0.0 when
        // absent.
        final double lat = this.reader.readDoubleOr("lat", 0.0);
        rot.setTopBorder(new TimeSpan(lat));
        final double lon = this.reader.readDoubleOr("lon", 0.0);
        rot.setLeftBorder(new TimeSpan(lon));
        final double rev = this.reader.readDoubleOr("rev", 0.0);
        rot.setRightBorder(new TimeSpan(rev));
        return rot;
    }

    public final Point2D readPresetShape() {
        final Point2D result = new Point2D();
        // w is stored as Y and h as X, so readers of this Point2D must use that mapping.
        double w = this.reader.readDoubleOr("w", 0.0);
        result.setY(w);
        w = this.reader.readDoubleOr("h", 0.0);
        result.setX(w);
        // A missing prst is passed to parseDepth as an empty string.
        final String prst = this.reader.findAttribute("prst", "");
        result.setDepth(ColorParser2.parseDepth(prst));
        return result;
    }

    static {
        // Positions 0 to 3 are the scene3d children and extLst, 4 to 11 the attributes and
        // children of the 3D shape, and 12 to 20 the attributes and children of lightRig, camera,
        // rot and backdrop.
        KEYS = new StringIndexMap("backdrop", "camera", "lightRig", "extLst", "z", "extrusionH", "contourW", "prstMaterial", "bevelT", "bevelB", "extrusionClr", "contourClr", "dir", "rig", "rot", "fov", "prst", "zoom", "anchor", "norm", "up");
    }
}
