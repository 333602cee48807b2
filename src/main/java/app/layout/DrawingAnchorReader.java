/*
 * Reads a drawing element's anchor or inline child from an XmlTokenReader, stores position, wrap,
 * size, lock and description values under numbered keys in a StyleDefaults, and returns the
 * element read from the graphic child. readDrawing must run first, because it sets the parser,
 * reader and attribute map that the other methods share. It then calls readAnchor, which hands off
 * to readPositionH, readPositionV, readEffectExtent and readWrap. Tags are told apart by their
 * index in ANCHOR_TAGS, so every case number depends on the order of that list.
 */
package app.layout;

import app.core.CharUtil;
import app.core.LongBits;
import app.core.LongList2;
import app.core.MathUtil;
import app.core.StringIndexMap;
import app.core.Text2;

/** Reads DrawingML anchor and inline elements into shape attributes. */
public final class DrawingAnchorReader {
    /**
     * The case values used below are positions in this list: for example 11 is relativeHeight, 46
     * is relativeFrom, 47 is align and 48 is posOffset. Inserting or reordering a name shifts
     * every later index and breaks the switches.
     */
    public static final StringIndexMap ANCHOR_TAGS = new StringIndexMap("anchor", "inline", "allowOverlap", "behindDoc", "distB", "distL", "distR", "distT", "hidden", "layoutInCell", "locked", "relativeHeight", "simplePos", "editId", "anchorId", "cNvGraphicFramePr", "docPr", "effectExtent", "extent", "graphic", "positionH", "positionV", "wrapNone", "wrapSquare", "wrapThrough", "wrapTight", "wrapTopAndBottom", "sizeRelH", "sizeRelV", "AlternateContent", "Choice", "Fallback", "b", "l", "r", "t", "start", "lineTo", "graphicFrameLocks", "extLst", "descr", "id", "name", "title", "hlinkClick", "hlinkHover", "relativeFrom", "align", "posOffset", "pctPosHOffset", "pctPosVOffset", "wrapText", "wrapPolygon", "pctWidth", "pctHeight");
    public DocumentParser parser;
    public StyleDefaults attributes;
    public DrawingElement drawing;
    public XmlTokenReader reader;

    /**
     * On positionV, relativeFrom goes to key 914 through parseVerticalAlign. Its children are read
     * in a loop: align goes to 913, posOffset goes to 4130 in points, and pctPosVOffset goes to
     * 1987. Any other child is skipped.
     */
    public final void readPositionV() {
        while (this.reader.hasDeclaredAttributes()) {
            if (ANCHOR_TAGS.indexOf(this.reader.getText()) == 46) {
                this.attributes.setLocal(914, ColorParser2.parseVerticalAlign(this.reader.getPrefix()));
            } else {
                this.reader.getText();
            }
        }
        while (this.reader.containsChild("positionV")) {
            int one = ANCHOR_TAGS.indexOf(this.reader.getText());
            if (one == 50) {
                this.attributes.setLocal(1987, readPercentValue());
            } else if (one == 48) {
                // posOffset is in EMUs, and dividing by 12700 gives points, so 635000 becomes
                // 50.0.
                this.attributes.setLocal(4130, this.reader.readDoubleValue() / 12700.0);
            } else if (one != 47) {
                this.reader.getText();
                this.reader.skipElement();
            } else {
                this.attributes.setLocal(913, ColorParser2.parseVerticalOffset(this.reader.getLocalName()));
            }
        }
    }

    /**
     * Converts the value from getLocalName through parseOrZero, toRaw and toPage, in that order.
     * It serves the percentage offset and percentage size children.
     */
    public final int readPercentValue() {
        return NumberConverter.toPage(NumberConverter.toRaw(NumberConverter.parseOrZero(this.reader.getLocalName(), this.parser.getBuilderFactory())));
    }

    /**
     * Mirrors readPositionV for the horizontal axis: relativeFrom goes to 912, align to 911,
     * posOffset to 4129 and pctPosHOffset to 1986.
     */
    public final void readPositionH() {
        while (this.reader.hasDeclaredAttributes()) {
            if (ANCHOR_TAGS.indexOf(this.reader.getText()) == 46) {
                this.attributes.setLocal(912, ColorParser2.parseHorizontalAlign(this.reader.getPrefix()));
            } else {
                this.reader.getText();
            }
        }
        while (this.reader.containsChild("positionH")) {
            switch (ANCHOR_TAGS.indexOf(this.reader.getText())) {
                case 47:
                    this.attributes.setLocal(911, ColorParser2.parseHorizontalOffset(this.reader.getLocalName()));
                    break;
                case 48:
                    // The simplePos branch of readAnchor writes this same key, so whichever
                    // element comes later in the document wins.
                    this.attributes.setLocal(4129, this.reader.readDoubleValue() / 12700.0);
                    break;
                case 49:
                    this.attributes.setLocal(1986, readPercentValue());
                    break;
                default:
                    this.reader.getText();
                    this.reader.skipElement();
                    break;
            }
        }
    }

    /**
     * Reads the b, l, r and t attributes of effectExtent into keys 4146, 4143, 4145 and 4144. Each
     * value is parsed with the parser's ParseState and then rounded. Child elements are not read
     * here.
     */
    public final void readEffectExtent() {
        ParseState parseState = this.parser.getBuilderFactory();
        while (this.reader.hasDeclaredAttributes()) {
            switch (ANCHOR_TAGS.indexOf(this.reader.getText())) {
                case 32:
                    this.attributes.setLocal(4146, MathUtil.roundValue(this.reader.readDouble(parseState)));
                    break;
                case 33:
                    this.attributes.setLocal(4143, MathUtil.roundValue(this.reader.readDouble(parseState)));
                    break;
                case 34:
                    this.attributes.setLocal(4145, MathUtil.roundValue(this.reader.readDouble(parseState)));
                    break;
                case 35:
                    this.attributes.setLocal(4144, MathUtil.roundValue(this.reader.readDouble(parseState)));
                    break;
                default:
                    this.reader.getText();
                    break;
            }
        }
    }

    /**
     * Resets all per-drawing state, so one reader can be reused for successive drawings. An anchor
     * child is read as readAnchor(3) and an inline child as readAnchor(0); other children are
     * skipped. If there are several anchor or inline children, they share one attribute map.
     */
    public final DrawingElement readDrawing(DocumentParser documentParser) throws Exception {
        this.parser = documentParser;
        this.reader = documentParser.getNumbering();
        this.attributes = new StyleDefaults();
        // Cleared here so that a null result means no graphic child was read for this drawing.
        this.drawing = null;
        while (this.reader.containsChild("drawing")) {
            int one = ANCHOR_TAGS.indexOf(this.reader.getText());
            if (one == 0) {
                this.readAnchor(3);
            } else if (one != 1) {
                this.reader.skipElement();
            } else {
                this.readAnchor(0);
            }
        }
        DrawingElement drawing;
        // With no graphic, the collected attributes are dropped and null is returned.
        if ((drawing = this.drawing) != null) {
            this.attributes.copyWithParent(drawing.getAttributes(), false);
            // Only drawings that carried a relativeHeight value (key 4154) are passed to addPart.
            if (this.attributes.hasKey(4154)) {
                this.parser.addPart(this.drawing);
            }
        }
        return this.drawing;
    }

    /**
     * Reads the attributes first, then each child until the element closes. anchorType is stored
     * in key 4097 at the start. readWrap writes the same key later, so when a wrap child is
     * present its type replaces anchorType.
     */
    public final void readAnchor(int anchorType) throws Exception {
        this.attributes.setLocal(4097, anchorType);
        // This holds the simplePos attribute. The simplePos child element below is applied only
        // when it is true and skipped otherwise.
        boolean simplePos = false;
        while (this.reader.hasDeclaredAttributes()) {
            switch (ANCHOR_TAGS.indexOf(this.reader.getText())) {
                case 2:
                    this.attributes.setLocal(950, this.reader.readBoolean());
                    break;
                case 3:
                    this.attributes.setLocal(954, this.reader.readBoolean());
                    break;
                case 4:
                    // distB, distL, distR and distT go through parseDistance, which range-checks
                    // them, and are stored in keys 903, 900, 902 and 901. readWrap writes the same
                    // keys from readIntValue without that check.
                    this.attributes.setLocal(903, this.parseDistance(this.reader.getPrefix()));
                    break;
                case 5:
                    this.attributes.setLocal(900, this.parseDistance(this.reader.getPrefix()));
                    break;
                case 6:
                    this.attributes.setLocal(902, this.parseDistance(this.reader.getPrefix()));
                    break;
                case 7:
                    this.attributes.setLocal(901, this.parseDistance(this.reader.getPrefix()));
                    break;
                case 8:
                    this.attributes.setLocal(958, this.reader.readBoolean());
                    break;
                case 9:
                    this.attributes.setLocal(944, this.reader.readBoolean());
                    break;
                case 10:
                    this.attributes.setLocal(4099, this.reader.readBoolean());
                    break;
                case 11:
                    // The stored value is the adjustOffset result, not the raw attribute. The mere
                    // presence of key 4154 is what readDrawing tests.
                    int value = this.reader.readIntValue();
                    this.attributes.setLocal(4154, ShadowOffsetMath.adjustOffset(value, false));
                    break;
                case 12:
                    simplePos = this.reader.readBoolean();
                    break;
                // editId and anchorId store nothing.
                case 13:
                case 14:
                    break;
                default:
                    this.reader.getText();
                    break;
            }
        }
        // Captures the name of the element being read, so the child loop below stops where this
        // element ends, as the named loops elsewhere do.
        this.reader.hasNextToken();
        String childTag = this.reader.getText();
        while (this.reader.containsChild(childTag)) {
            int one = ANCHOR_TAGS.indexOf(this.reader.getText());
            // The nested tests pick out simplePos (12), AlternateContent (29), sizeRelH (27) and
            // sizeRelV (28); every other child goes to the switch.
            if (one != 12) {
                if (one != 29) {
                    if (one != 27) {
                        if (one != 28) {
                            switch (one) {
                                case 15:
                                    // Only graphicFrameLocks inside cNvGraphicFramePr is read, by
                                    // handing the reader to ShapeLockParser.readLocks.
                                    while (this.reader.containsChild("cNvGraphicFramePr")) {
                                        if (ANCHOR_TAGS.indexOf(this.reader.getText()) == 38) {
                                            ShapeLockParser.readLocks(this.reader, this.attributes);
                                        } else {
                                            this.reader.getText();
                                            this.reader.skipElement();
                                        }
                                    }
                                    break;
                                case 16:
                                    // docPr attributes map as follows: hidden to 958 (the same key
                                    // as the anchor's hidden attribute), descr to 897, id to 4124,
                                    // name to 896 and title to 4157.
                                    while (this.reader.hasDeclaredAttributes()) {
                                        switch (ANCHOR_TAGS.indexOf(this.reader.getText())) {
                                            case 8:
                                                this.attributes.setLocal(958, this.reader.readBoolean());
                                                break;
                                            case 40:
                                                this.attributes.setLocal(897, this.reader.getPrefix());
                                                break;
                                            case 41:
                                                this.attributes.setLocal(4124, this.reader.readIntValue());
                                                break;
                                            case 42:
                                                this.attributes.setLocal(896, this.reader.getPrefix());
                                                break;
                                            case 43:
                                                this.attributes.setLocal(4157, this.reader.getPrefix());
                                                break;
                                            default:
                                                this.reader.getText();
                                                break;
                                        }
                                    }
                                    // In docPr's children, extLst is stored under 4162. For
                                    // hlinkClick, its name, URL and text go to 898, 4120 and 909,
                                    // each only when non-null. hlinkHover and anything else is
                                    // skipped.
                                    while (this.reader.containsChild("docPr")) {
                                        int docPrChild = ANCHOR_TAGS.indexOf(this.reader.getText());
                                        if (docPrChild == 39) {
                                            this.attributes.setLocal(4162, ExtListReader.readExtensions(this.parser));
                                        } else if (docPrChild != 44) {
                                            this.reader.getText();
                                            this.reader.skipElement();
                                        } else {
                                            HyperlinkInfo parse = HyperlinkClickReader.parse(this.parser);
                                            this.attributes.setIfNotNull(898, parse.getName());
                                            this.attributes.setIfNotNull(4120, parse.getUrl());
                                            this.attributes.setIfNotNull(909, parse.getText());
                                        }
                                    }
                                    break;
                                case 17:
                                    readEffectExtent();
                                    break;
                                case 18:
                                    // The low 32 bits of the packed extent go to 4131 and the high
                                    // 32 bits to 4132, each divided by 12700, so 914400 gives 72.0
                                    // points.
                                    long ext = ShapeLockParser.readExtent(this.reader);
                                    this.attributes.setLocal(4131, (int) ext / 12700.0);
                                    this.attributes.setLocal(4132, (int) (ext >>> 32) / 12700.0);
                                    break;
                                case 19:
                                    // A later graphic child replaces the element read from an
                                    // earlier one.
                                    this.drawing = GraphicDataReader.readGraphic(this.parser);
                                    break;
                                case 20:
                                    readPositionH();
                                    break;
                                case 21:
                                    readPositionV();
                                    break;
                                case 22:
                                    // The wrap children map to wrap types: wrapNone 3, wrapSquare
                                    // 2, wrapThrough 5, wrapTight 4 and wrapTopAndBottom 1.
                                    readWrap(3);
                                    break;
                                case 23:
                                    readWrap(2);
                                    break;
                                case 24:
                                    readWrap(5);
                                    break;
                                case 25:
                                    readWrap(4);
                                    break;
                                case 26:
                                    readWrap(1);
                                    break;
                                default:
                                    this.reader.getText();
                                    this.reader.skipElement();
                                    break;
                            }
                        } else {
                            // For sizeRelV, relativeFrom goes to 1989 through parseRelativeHeight,
                            // and its pctHeight child goes to 1985.
                            while (this.reader.hasDeclaredAttributes()) {
                                if (ANCHOR_TAGS.indexOf(this.reader.getText()) == 46) {
                                    this.attributes.setLocal(1989, ColorParser2.parseRelativeHeight(this.reader.getPrefix()));
                                } else {
                                    this.reader.getText();
                                }
                            }
                            while (this.reader.containsChild("sizeRelV")) {
                                if (ANCHOR_TAGS.indexOf(this.reader.getText()) == 54) {
                                    this.attributes.setLocal(1985, readPercentValue());
                                } else {
                                    this.reader.getText();
                                    this.reader.skipElement();
                                }
                            }
                        }
                    } else {
                        // For sizeRelH, relativeFrom goes to 1988 through parseRelativeWidth, and
                        // its pctWidth child goes to 1984.
                        while (this.reader.hasDeclaredAttributes()) {
                            if (ANCHOR_TAGS.indexOf(this.reader.getText()) == 46) {
                                this.attributes.setLocal(1988, ColorParser2.parseRelativeWidth(this.reader.getPrefix()));
                            } else {
                                this.reader.getText();
                            }
                        }
                        while (this.reader.containsChild("sizeRelH")) {
                            if (ANCHOR_TAGS.indexOf(this.reader.getText()) == 53) {
                                this.attributes.setLocal(1984, readPercentValue());
                            } else {
                                this.reader.getText();
                                this.reader.skipElement();
                            }
                        }
                    }
                } else {
                    // From AlternateContent only Choice is read, and inside it only positionH and
                    // positionV. Fallback is skipped as a whole.
                    while (this.reader.containsChild("AlternateContent")) {
                        int altChild = ANCHOR_TAGS.indexOf(this.reader.getText());
                        if (altChild != 30) {
                            if (altChild != 31) {
                                this.reader.getText();
                                this.reader.skipElement();
                            } else {
                                this.reader.skipElement();
                            }
                        } else {
                            // The Choice element's own name bounds its child loop.
                            String choiceName = this.reader.getText();
                            while (this.reader.containsChild(choiceName)) {
                                int einzelne = ANCHOR_TAGS.indexOf(this.reader.getText());
                                if (einzelne == 20) {
                                    readPositionH();
                                } else if (einzelne != 21) {
                                    this.reader.getText();
                                    this.reader.skipElement();
                                } else {
                                    readPositionV();
                                }
                            }
                        }
                    }
                }
            } else if (simplePos) {
                // With simplePos set, both alignment keys are forced to 1 and both offset-mode
                // keys to 0. The point becomes an absolute offset in points: the low 32 bits go to
                // 4129 and the high 32 bits to 4130. A positionH or positionV read later
                // overwrites these keys.
                this.attributes.setLocal(912, 1);
                this.attributes.setLocal(911, 0);
                this.attributes.setLocal(914, 1);
                this.attributes.setLocal(913, 0);
                long posZero = ShapeLockParser.readOffset(this.reader, this.parser.getBuilderFactory());
                this.attributes.setLocal(4129, (int) posZero / 12700.0);
                this.attributes.setLocal(4130, (int) (posZero >> 32) / 12700.0);
            } else {
                // Without the simplePos attribute, the simplePos child is passed over.
                this.reader.skipElement2();
            }
        }
    }

    /**
     * Accepts 0 to 20116800 EMUs inclusive, which is 1584 pt times 12700, and returns the value
     * still in EMUs. Any other value reports event 65536 with level 2 and yields 0. For example,
     * 25400 returns 25400 and -1 returns 0.
     */
    public final int parseDistance(String text) {
        long value = CharUtil.parseLongValue(text);
        if (value > 20116800L || value < 0L) {
            this.reader.reportEvent(65536, 2, Text2.format("The distance value '{0}' is outside of the range and will be interpreted as zero. \r\n                The measurement must be between 0 and 1584pt", value));
            return 0;
        }
        return (int) value;
    }

    /**
     * Stores wrapType in 4097. It reads distB, distL, distR and distT into 903, 900, 902 and 901,
     * and wrapText into 4098. It then reads the effectExtent and wrapPolygon children of the wrap
     * element.
     */
    public final void readWrap(int wrapType) {
        this.attributes.setLocal(4097, wrapType);
        while (this.reader.hasDeclaredAttributes()) {
            int one = ANCHOR_TAGS.indexOf(this.reader.getText());
            if (one != 4) {
                if (one != 5) {
                    if (one != 6) {
                        if (one != 7) {
                            if (one != 51) {
                                this.reader.getText();
                            } else {
                                this.attributes.setLocal(4098, ColorParser2.parseWrapText(this.reader.getPrefix()));
                            }
                        } else {
                            this.attributes.setLocal(901, this.reader.readIntValue());
                        }
                    } else {
                        this.attributes.setLocal(902, this.reader.readIntValue());
                    }
                } else {
                    this.attributes.setLocal(900, this.reader.readIntValue());
                }
            } else {
                this.attributes.setLocal(903, this.reader.readIntValue());
            }
        }
        this.reader.hasNextToken();
        String childName = this.reader.getText();
        while (this.reader.containsChild(childName)) {
            int one = ANCHOR_TAGS.indexOf(this.reader.getText());
            if (one != 17) {
                if (one != 52) {
                    this.reader.getText();
                    this.reader.skipElement();
                } else {
                    // Each start or lineTo child is read as one packed long offset, kept in
                    // document order.
                    LongList2 list = new LongList2();
                    while (this.reader.containsChild("wrapPolygon")) {
                        int pointTag = ANCHOR_TAGS.indexOf(this.reader.getText());
                        if (pointTag == 36 || pointTag == 37) {
                            list.add(ShapeLockParser.readOffset(this.reader, this.parser.getBuilderFactory()));
                        } else {
                            this.reader.getText();
                            this.reader.skipElement();
                        }
                    }
                    // A closed polygon repeats its first point at the end; drop the duplicate.
                    if (LongBits.areEqual(list.get(0), list.get(list.getSize() - 1))) {
                        list.removeAt(list.getSize() - 1);
                    }
                    // For example, a start point plus four lineTo points whose last one equals the
                    // start yields four points.
                    Point[] points = new Point[list.getSize()];
                    for (int p = 0; p < list.getSize(); p++) {
                        points[p] = new Point(list.get(p));
                    }
                    // A later wrapPolygon in the same wrap element replaces the polygon stored in
                    // key 899.
                    this.attributes.setLocal(899, points);
                }
            } else {
                readEffectExtent();
            }
        }
    }
}
