/*
 * Turns image-effect XML elements into effect model objects, with one static reader per element
 * kind that pulls attributes or child colors from the parser's XML reader. parseAlphaModulate
 * drives the work: it walks the children of an alphaMod element, and for each cont child it looks
 * every inner element name up in effectNames, calls the matching reader and collects the results
 * in a GroupNode. It calls itself for a nested alphaMod. Percent-style attributes go through
 * NumberConverter with the parser's shared ParseState, while hue, radius and flags are read
 * straight from the XML reader. The looping readers pass children they don't handle to
 * BaseEffectReader.skipElement so the walk can move on.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.XmlReader;

public final class BlipEffectParser extends BaseEffectReader {
    /**
     * A name's position in this list is the code the switches dispatch on. Codes 0–16 are effects
     * read inside cont, 17–22 (blipFill to solidFill) are the fills parseFillOverlay accepts, 23
     * is cont, and 24 and 25 are clrFrom and clrTo for parseBlip.
     */
    public static final StringIndexMap effectNames = new StringIndexMap("biLevel", "clrChange", "grayscl", "lum", "duotone", "blur", "alphaBiLevel", "alphaCeiling", "alphaFloor", "alphaInv", "alphaMod", "alphaModFix", "alphaRepl", "clrRepl", "fillOverlay", "hsl", "tint", "blipFill", "gradFill", "grpFill", "pattFill", "noFill", "solidFill", "cont", "clrFrom", "clrTo");

    /**
     * Hue is read as a raw double, 0.0 when absent, and stored as a TimeSpan in the geometry slot.
     * lum and sat are converted through NumberConverter and become the width and height.
     */
    public static BoxGeometry parseHsl(DocumentParser parser) {
        XmlReader xml = parser.getNumbering();
        ParseState state = parser.getBuilderFactory();
        BoxGeometry result = new BoxGeometry();
        result.setGeometry(new TimeSpan(xml.readDoubleOr("hue", 0.0)));
        result.setWidth(NumberConverter.parseOrZero(xml.findAttribute("lum", ""), state));
        result.setHeight(NumberConverter.parseOrZero(xml.findAttribute("sat", ""), state));
        return result;
    }

    /**
     * Builds the same object the cont dispatcher creates for grayscl, an effect for which no
     * attributes are read.
     */
    public static ContentSpanType createEmptyEffect() {
        return new ContentSpanType();
    }

    /**
     * amt is stored as X and hue as Y, and both are converted with the parser's shared ParseState.
     */
    public static PointValue parseTint(DocumentParser parser) {
        XmlReader xml = parser.getNumbering();
        ParseState state = parser.getBuilderFactory();
        PointValue result = new PointValue();
        result.setX(NumberConverter.parseOrZero(xml.findAttribute("amt", ""), state));
        result.setY(NumberConverter.parseOrZero(xml.findAttribute("hue", ""), state));
        return result;
    }

    /**
     * Reads at most two child colors with plain if checks rather than a loop. The first child
     * becomes the left color and the second the right. With only one child the right side stays
     * unset, and children after the second are left for the caller.
     */
    public static BorderPair2 parseDuotone(DocumentParser parser) {
        XmlTokenReader tokens = parser.getNumbering();
        ParseState state = parser.getBuilderFactory();
        BorderPair2 result = new BorderPair2();
        // The current element's name is handed to containsChild as the parent, the same way
        // parseFillOverlay passes its own element name.
        String token = tokens.getText();
        if (tokens.containsChild(token))
            result.setLeft(EffectParser.parseColor(tokens, state));
        if (tokens.containsChild(token))
            result.setRight(EffectParser.parseColor(tokens, state));
        return result;
    }

    /**
     * Maps each value onto (1 + v) / 2, so a parsed bright of -1 gives a start of 0.0, 0 gives 0.5
     * and 1 gives 1.0. contrast is mapped the same way into the end.
     */
    public static FractionRange parseLuminance(DocumentParser parser) {
        XmlReader xml = parser.getNumbering();
        ParseState state = parser.getBuilderFactory();
        FractionRange result = new FractionRange();
        result.setStart((1.0 + NumberConverter.parseOrZero(xml.findAttribute("bright", ""), state)) / 2.0);
        result.setEnd((1.0 + NumberConverter.parseOrZero(xml.findAttribute("contrast", ""), state)) / 2.0);
        return result;
    }

    /**
     * Reads a clrChange element. The useA attribute sets the flipped flag and defaults to true
     * when absent. The children then supply the two colors through parseFirstColor.
     */
    public static DualOperatorProperties parseBlip(DocumentParser parser) {
        XmlTokenReader tokens = parser.getNumbering();
        ParseState state = parser.getBuilderFactory();
        DualOperatorProperties result = new DualOperatorProperties();
        result.setFlipped(tokens.readBooleanOr("useA", true));
        String token = tokens.getText();
        // If clrFrom or clrTo repeats, its setter runs again, so the later child is the one set
        // last. Every other child is skipped so the loop keeps advancing.
        while (tokens.containsChild(token)) {
            int code = BlipEffectParser.effectNames.indexOf(tokens.getText());
            switch (code) {
                case 24:
                    result.setPrimary(EffectParser.parseFirstColor(tokens, state));
                    break;
                case 25:
                    result.setSecondary(EffectParser.parseFirstColor(tokens, state));
                    break;
                default:
                    BaseEffectReader.skipElement(tokens);
            }
        }
        return result;
    }

    /**
     * Reads thresh through NumberConverter. The cont dispatcher uses this for biLevel (code 0).
     */
    public static DoubleAttribute parseBiLevel(DocumentParser parser) {
        XmlReader xml = parser.getNumbering();
        ParseState state = parser.getBuilderFactory();
        DoubleAttribute result = new DoubleAttribute();
        result.setNumber(NumberConverter.parseOrZero(xml.findAttribute("thresh", ""), state));
        return result;
    }

    /**
     * rad becomes the width (0.0 when absent) and grow the filled flag (true when absent). Neither
     * value goes through NumberConverter.
     */
    public static ShadowEffect parseBlur(DocumentParser parser) {
        XmlReader xml = parser.getNumbering();
        ShadowEffect result = new ShadowEffect();
        result.setWidth(xml.readDoubleOr("rad", 0.0));
        result.setFilled(xml.readBooleanOr("grow", true));
        return result;
    }

    /**
     * Reads thresh the same way as parseBiLevel but wraps it in a NumberValue, which is what the
     * dispatcher stores for alphaBiLevel (code 6).
     */
    public static NumberValue parseAlphaBiLevel(DocumentParser parser) {
        XmlReader xml = parser.getNumbering();
        ParseState state = parser.getBuilderFactory();
        NumberValue result = new NumberValue();
        result.setValue(NumberConverter.parseOrZero(xml.findAttribute("thresh", ""), state));
        return result;
    }

    /**
     * Only the first child color is read, and it is stored as the paint.
     */
    public static PaintedItem parseAlphaInverse(DocumentParser parser) {
        XmlTokenReader tokens = parser.getNumbering();
        ParseState state = parser.getBuilderFactory();
        PaintedItem result = new PaintedItem();
        result.setPaint(EffectParser.parseFirstColor(tokens, state));
        return result;
    }

    /**
     * Gathers every effect found inside the cont children of this element into one GroupNode, in
     * document order.
     */
    public static GroupNode parseAlphaModulate(DocumentParser parser)
            throws Exception {
        XmlTokenReader tokens = parser.getNumbering();
        GroupNode result = new GroupNode();
        while (tokens.containsChild("alphaMod")) {
            int code = BlipEffectParser.effectNames.indexOf(tokens.getText());
            // Any child other than cont (code 23) is skipped before the next child is checked.
            if (code != 23) {
                BaseEffectReader.skipElement(tokens);
                continue;
            }
            // Each element inside cont is routed by its position in effectNames. For example, a
            // blur child has index 5 and is read by parseBlur.
            while (tokens.containsChild("cont")) {
                TypedValue4 effect = null;
                switch (BlipEffectParser.effectNames.indexOf(parser.getNumbering().getText())) {
                    case 0:
                        effect = parseBiLevel(parser);
                        break;
                    case 1:
                        effect = parseBlip(parser);
                        break;
                    // Codes 2, 7 and 8 create their objects directly and read nothing from the
                    // element.
                    case 2:
                        effect = new ContentSpanType();
                        break;
                    case 3:
                        effect = parseLuminance(parser);
                        break;
                    case 4:
                        effect = parseDuotone(parser);
                        break;
                    case 5:
                        effect = parseBlur(parser);
                        break;
                    case 6:
                        effect = parseAlphaBiLevel(parser);
                        break;
                    case 7:
                        effect = new AlphaCeilingEffect();
                        break;
                    case 8:
                        effect = new KindTwo();
                        break;
                    case 9:
                        effect = parseAlphaInverse(parser);
                        break;
                    case 10:
                        // A nested alphaMod re-enters this method, and its own collected effects
                        // arrive as a child GroupNode.
                        effect = parseAlphaModulate(parser);
                        break;
                    case 11:
                        effect = parseAlphaModFix(parser);
                        break;
                    case 12:
                        effect = parseAlphaFloor(parser);
                        break;
                    case 13:
                        effect = parseColorReplace(parser);
                        break;
                    case 14:
                        effect = parseFillOverlay(parser);
                        break;
                    case 15:
                        effect = parseHsl(parser);
                        break;
                    case 16:
                        effect = parseTint(parser);
                        break;
                    // Fill names, cont, clrFrom, clrTo and unlisted names land here. effect stays
                    // null, so nothing is appended for them.
                    default:
                        BaseEffectReader.skipElement(parser.getNumbering());
                }
                if (effect != null)
                    result.getChildren().add(effect);
            }
        }
        return result;
    }

    /**
     * Unlike the parseOrZero readers, amt goes through parseValue with 1.0 passed as the fallback
     * argument.
     */
    public static NumericNode parseAlphaModFix(DocumentParser parser) {
        XmlReader xml = parser.getNumbering();
        ParseState state = parser.getBuilderFactory();
        NumericNode result = new NumericNode();
        result.setValue(NumberConverter.parseValue(xml.findAttribute("amt", ""), 1.0, state));
        return result;
    }

    /**
     * Reads the attribute named a. The cont dispatcher reaches this method for code 12.
     */
    public static NumericValue parseAlphaFloor(DocumentParser parser) {
        XmlReader xml = parser.getNumbering();
        ParseState state = parser.getBuilderFactory();
        NumericValue result = new NumericValue();
        result.setValue(NumberConverter.parseOrZero(xml.findAttribute("a", ""), state));
        return result;
    }

    /**
     * Only the first child color is read, and it is stored as the border.
     */
    public static ObjectProperty parseColorReplace(DocumentParser parser) {
        XmlTokenReader tokens = parser.getNumbering();
        ParseState state = parser.getBuilderFactory();
        ObjectProperty result = new ObjectProperty();
        result.setBorder(EffectParser.parseFirstColor(tokens, state));
        return result;
    }

    /**
     * The blend attribute is converted first. Each child that is one of the six fills (codes
     * 17–22) is then read by FillReader.readFillChoice with the whole parser. When several fills
     * appear, setColor runs for each one and the last fill wins.
     */
    public static ColorSpec parseFillOverlay(DocumentParser parser) throws Exception {
        XmlTokenReader tokens = parser.getNumbering();
        ColorSpec result = new ColorSpec();
        result.setShade(ColorParser2.parseBlendMode(tokens.findAttribute("blend", "")));
        while (tokens.containsChild("fillOverlay")) {
            switch (BlipEffectParser.effectNames.indexOf(tokens.getText())) {
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                    result.setColor(FillReader.readFillChoice(parser));
                    break;
                default:
                    BaseEffectReader.skipElement(tokens);
            }
        }
        return result;
    }
}
