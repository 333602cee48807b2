/*
 * Reads DrawingML color elements and their child color transforms from an XmlTokenReader into
 * Paint2 nodes that carry lists of RenderContext4 effects. parseColor picks a branch by the
 * current element name through colorTransformNames and reads that element's attributes. It then
 * calls readColors, which turns each child transform into an effect object whose numeric val goes
 * through NumberConverter.parseOrZero with the ParseState. Names outside the table go to
 * skipElement. Each static entry builds a new parser around the caller's reader, so the reader's
 * position is the only state carried from call to call.
 */
package app.layout;

import app.core.ListUtils;
import app.core.StringIndexMap;
import java.util.ArrayList;

public final class EffectParser extends BaseEffectReader {
    /**
     * Indices 0 to 5 are the color element names that parseColor and parseFirstColor accept; 6 to
     * 33 are the transform names readColors switches on. The order of this list must match all
     * three switches.
     */
    public static final StringIndexMap colorTransformNames;

    static {
        colorTransformNames = new StringIndexMap("hslClr", "prstClr", "schemeClr", "scrgbClr", "srgbClr", "sysClr", "alpha", "alphaMod", "alphaOff", "blue", "blueMod", "blueOff", "comp", "gamma", "gray", "green", "greenMod", "greenOff", "hue", "hueMod", "hueOff", "inv", "invGamma", "lum", "lumMod", "lumOff", "red", "redMod", "redOff", "sat", "satMod", "satOff", "shade", "tint");
    }

    /**
     * This is the caller's reader; parsing starts at its current position and moves it forward.
     */
    public XmlTokenReader reader;
    /**
     * Passed to NumberConverter.parseOrZero for every numeric attribute this parser reads.
     */
    public ParseState theme;

    public EffectParser(final XmlTokenReader reader, final ParseState theme) {
        this.reader = reader;
        this.theme = theme;
    }

    /**
     * Collects only the transform children of the element the reader is on; the element itself is
     * not read as a color.
     */
    public static ArrayList<RenderContext4> parseColors(final XmlTokenReader xmlTokenReader, final ParseState parseState) {
        return new EffectParser(xmlTokenReader, parseState).readColors();
    }

    /**
     * The DmlNode kind for a shape element name, the inverse of DrawingMlWriter2's choice of
     * element: sp is 0, cxnSp is 1 and wsp is 8.
     */
    public static int getTreeKind(final String elementName) {
        switch (elementName) {
            case "sp":
                return 0;
            case "cxnSp":
                return 1;
            case "wsp":
                return 8;
            default:
                // Any other name throws, so callers must pass one of the three.
                throw new IllegalArgumentException("Unexpected Dml node type.");
        }
    }

    /**
     * Reads the color element the reader is on, choosing a branch by its name: hslClr, prstClr,
     * schemeClr, scrgbClr, srgbClr or sysClr. Each branch reads its attributes first, while the
     * reader is still on the color element, and then calls readColors for the child transforms.
     */
    public static Paint2 parseColor(final XmlTokenReader reader, final ParseState parseState) {
        final EffectParser effectParser = new EffectParser(reader, parseState);
        final int index = EffectParser.colorTransformNames.indexOf(effectParser.reader.getText());
        if (index != 0) {
            if (index != 1) {
                if (index != 2) {
                    if (index != 3) {
                        if (index != 4) {
                            if (index != 5) {
                                // Names outside the six colors go to skipElement and give null;
                                // parseFirstColor then moves on to the next child.
                                BaseEffectReader.skipElement(effectParser.reader);
                                return null;
                            }
                            final SysColorNode textAttribute = new SysColorNode();
                            textAttribute.setText(effectParser.reader.findAttribute("val", ""));
                            textAttribute.setSuffix(effectParser.reader.findAttribute("lastClr", ""));
                            textAttribute.setFilters(effectParser.readColors());
                            return textAttribute;
                        } else {
                            final TextValue3 textValue3 = new TextValue3();
                            textValue3.setContent(effectParser.reader.findAttribute("val", ""));
                            // legacySpreadsheetColorIndex falls back to null rather than to an
                            // empty string like val, so an absent index stays distinguishable.
                            textValue3.setAltText(effectParser.reader.findAttribute("legacySpreadsheetColorIndex", null));
                            textValue3.setFilters(effectParser.readColors());
                            return textValue3;
                        }
                    } else {
                        final ScrgbColorNode rgbColor = new ScrgbColorNode();
                        rgbColor.setRed(NumberConverter.parseOrZero(effectParser.reader.findAttribute("r", ""), effectParser.theme));
                        rgbColor.setGreen(NumberConverter.parseOrZero(effectParser.reader.findAttribute("g", ""), effectParser.theme));
                        rgbColor.setBlue(NumberConverter.parseOrZero(effectParser.reader.findAttribute("b", ""), effectParser.theme));
                        rgbColor.setFilters(effectParser.readColors());
                        return rgbColor;
                    }
                } else {
                    final String attr = effectParser.reader.findAttribute("val", "");
                    // The phClr placeholder carries no color of its own, only its transforms. Any
                    // other val becomes an index through SchemeColors.schemeIndex.
                    if ("phClr".equals(attr)) {
                        final ValueNode valueNode = new ValueNode();
                        valueNode.setFilters(effectParser.readColors());
                        return valueNode;
                    }
                    final IntValue intValue = new IntValue();
                    intValue.setValue(SchemeColors.schemeIndex(attr));
                    intValue.setFilters(effectParser.readColors());
                    return intValue;
                }
            } else {
                final TextValue textValue = new TextValue();
                textValue.setText(effectParser.reader.findAttribute("val", ""));
                textValue.setFilters(effectParser.readColors());
                return textValue;
            }
        } else {
            final HslColorNode hslColor = new HslColorNode();
            // hue is read as an int, 0 when missing, and wrapped in a TimeSpan; lum and sat go
            // through parseOrZero with the theme.
            hslColor.setColor(new TimeSpan(effectParser.reader.getIntOr("hue", 0)));
            hslColor.setLuminance(NumberConverter.parseOrZero(effectParser.reader.findAttribute("lum", ""), effectParser.theme));
            hslColor.setSaturation(NumberConverter.parseOrZero(effectParser.reader.findAttribute("sat", ""), effectParser.theme));
            hslColor.setFilters(effectParser.readColors());
            return hslColor;
        }
    }

    /**
     * Walks the children of the current element and parses every color child. The last child that
     * yields a non-null paint is kept, so with two color children the second one wins. Children
     * that are not colors are skipped, and the result is null when no child is a color.
     */
    public static Paint2 parseFirstColor(final XmlTokenReader xmlTokenReader, final ParseState parseState) {
        final String peekName = xmlTokenReader.getText();
        Paint2 color = null;
        while (xmlTokenReader.containsChild(peekName)) {
            final int index = EffectParser.colorTransformNames.indexOf(xmlTokenReader.getText());
            if (index == 0 || index == 1 || index == 2 || index == 3 || index == 4 || index == 5) {
                final Paint2 color2 = parseColor(xmlTokenReader, parseState);
                if (color2 == null) {
                    continue;
                }
                color = color2;
            } else {
                BaseEffectReader.skipElement(xmlTokenReader);
            }
        }
        return color;
    }

    /**
     * Turns each child of the current element into one effect, in document order. Names that carry
     * a value go through readValue. comp, gamma, gray, inv and invGamma add an object with no
     * value, and hue and hueOff read val as a double into a TimeSpan. Unknown children are
     * skipped, so an element with no transforms gives an empty list.
     */
    public final ArrayList<RenderContext4> readColors() {
        final ArrayList<RenderContext4> list = new ArrayList<RenderContext4>();
        // The parent name is captured before the loop so that containsChild can tell when the
        // reader has left this element.
        final String peekName = this.reader.getText();
        while (this.reader.containsChild(peekName)) {
            switch (EffectParser.colorTransformNames.indexOf(this.reader.getText())) {
                case 6: {
                    ListUtils.addAndGetIndex(list, this.readValue(new AlphaOpacity()));
                    continue;
                }
                case 7: {
                    ListUtils.addAndGetIndex(list, this.readValue(new AlphaModifier()));
                    continue;
                }
                case 8: {
                    ListUtils.addAndGetIndex(list, this.readValue(new AlphaOffEffect()));
                    continue;
                }
                case 9: {
                    ListUtils.addAndGetIndex(list, this.readValue(new BlueComponent()));
                    continue;
                }
                case 10: {
                    ListUtils.addAndGetIndex(list, this.readValue(new BlueChannelModifier()));
                    continue;
                }
                case 11: {
                    ListUtils.addAndGetIndex(list, this.readValue(new BlueOffset()));
                    continue;
                }
                case 12: {
                    ListUtils.addAndGetIndex(list, new CompositeNode());
                    continue;
                }
                case 13: {
                    ListUtils.addAndGetIndex(list, new GammaAttribute());
                    continue;
                }
                case 14: {
                    ListUtils.addAndGetIndex(list, new GrayscaleFilter());
                    continue;
                }
                case 15: {
                    ListUtils.addAndGetIndex(list, this.readValue(new GreenModifier2()));
                    continue;
                }
                case 16: {
                    ListUtils.addAndGetIndex(list, this.readValue(new GreenModifier()));
                    continue;
                }
                case 17: {
                    ListUtils.addAndGetIndex(list, this.readValue(new GreenOffsetEffect()));
                    continue;
                }
                case 18: {
                    final HueModifier2 hueModifier2 = new HueModifier2();
                    hueModifier2.setHue(new TimeSpan(this.reader.readDoubleOr("val", 0.0)));
                    list.add(hueModifier2);
                    continue;
                }
                case 19: {
                    ListUtils.addAndGetIndex(list, this.readValue(new HueModifier()));
                    continue;
                }
                case 20: {
                    final HueOffset hueOffset = new HueOffset();
                    hueOffset.setHueOffset(new TimeSpan(this.reader.readDoubleOr("val", 0.0)));
                    list.add(hueOffset);
                    continue;
                }
                case 21: {
                    ListUtils.addAndGetIndex(list, new InvertColorTransform());
                    continue;
                }
                case 22: {
                    ListUtils.addAndGetIndex(list, new InvGammaEffect());
                    continue;
                }
                case 23: {
                    ListUtils.addAndGetIndex(list, this.readValue(new LuminanceHandler()));
                    continue;
                }
                case 24: {
                    ListUtils.addAndGetIndex(list, this.readValue(new ScaleElement()));
                    continue;
                }
                case 25: {
                    ListUtils.addAndGetIndex(list, this.readValue(new LumOffEffect()));
                    continue;
                }
                case 26: {
                    ListUtils.addAndGetIndex(list, this.readValue(new RedColorModifier()));
                    continue;
                }
                case 27: {
                    ListUtils.addAndGetIndex(list, this.readValue(new RedModTransform()));
                    continue;
                }
                case 28: {
                    ListUtils.addAndGetIndex(list, this.readValue(new RedFilter()));
                    continue;
                }
                case 29: {
                    ListUtils.addAndGetIndex(list, this.readValue(new SaturationEffect()));
                    continue;
                }
                case 30: {
                    ListUtils.addAndGetIndex(list, this.readValue(new SaturationModifier()));
                    continue;
                }
                case 31: {
                    ListUtils.addAndGetIndex(list, this.readValue(new SatelliteOffsetNode()));
                    continue;
                }
                case 32: {
                    ListUtils.addAndGetIndex(list, this.readValue(new ShadeFilter()));
                    continue;
                }
                case 33: {
                    ListUtils.addAndGetIndex(list, this.readValue(new TintFilter()));
                    continue;
                }
                default: {
                    BaseEffectReader.skipElement(this.reader);
                    continue;
                }
            }
        }
        return list;
    }

    /**
     * Stores the parsed val on the given effect and returns that same object. A missing val passes
     * an empty string to parseOrZero, and the theme goes along for the conversion.
     */
    public final ColorEffect readValue(final ColorEffect numericValue3) {
        numericValue3.setValue(NumberConverter.parseOrZero(this.reader.findAttribute("val", ""), this.theme));
        return numericValue3;
    }
}
