/*
 * Parses a list of shape effects, and each effect element in it, from the parser's XmlReader into
 * typed effect objects. readEffectList reads the list's own attributes, then calls readEffect once
 * per child until the parent element ends. readEffect looks the element name up in ATTR_NAMES and
 * fills the matching object from its attributes and, for most kinds, a trailing colour. Unknown
 * attributes are skipped, and readEffect returns null for an unknown element.
 */
package app.layout;

import app.layout.NumberConverter;
import app.core.StringIndexMap;
import app.core.UnitConverter2;
import app.core.XmlReader;

public final class ShapeEffectReader extends BaseEffectReader {
    /**
     * Order is part of the contract: 0 and 1 are list attributes, 2 to 10 effect elements, 11 to
     * 16 fill elements, 17 to 31 attributes, 32 to 40 alignment values and 41 none. Inserting or
     * moving a name shifts every case number after it.
     */
    public static final StringIndexMap ATTR_NAMES = new StringIndexMap("name", "type", "blur", "fillOverlay", "glow", "innerShdw", "shadow", "outerShdw", "prstShdw", "reflection", "softEdge", "blipFill", "gradFill", "grpFill", "pattFill", "noFill", "solidFill", "blurRad", "dist", "dir", "sx", "sy", "kx", "ky", "algn", "rotWithShape", "prst", "stA", "stPos", "endA", "endPos", "fadeDir", "tl", "t", "tr", "l", "ctr", "r", "bl", "b", "br", "none");

    /**
     * The parser this instance wraps; readEffect reads every attribute through it.
     */
    public DocumentParser reader;

    public ShapeEffectReader(DocumentParser reader) {
        this.reader = reader;
    }

    /**
     * Maps the names after tl to 1 to 9: t is 1, ctr is 4, br is 8 and none is 9. tl, at index 32,
     * and any name not in the table give 0.
     */
    public static int effectIndex(String name) {
        int index = ShapeEffectReader.ATTR_NAMES.indexOf(name);
        switch (index) {
            case 33: return 1;
            case 34: return 2;
            case 35: return 3;
            case 36: return 4;
            case 37: return 5;
            case 38: return 6;
            case 39: return 7;
            case 40: return 8;
            case 41: return 9;
        }
        return 0;
    }

    public static ElementMap2 readEffectList(DocumentParser reader, boolean single, boolean needsIndex) throws Exception {
        // single and needsIndex pass straight to the list; nothing here reads them.
        ElementMap2 list = new ElementMap2(single, needsIndex);
        XmlReader r = reader.getNumbering();
        // Keeps the list element's name before the attributes are read, so the child loop knows
        // where the list ends.
        String parent = r.getText();
        while (r.hasDeclaredAttributes()) {
            String attr = r.getText();
            int index = ShapeEffectReader.ATTR_NAMES.indexOf(attr);
            switch (index) {
                // name sets the list name and type sets its container kind; every other attribute
                // is handed to skipUnknownAttribute.
                case 0:
                    list.setName(r.getPrefix());
                    break;
                case 1:
                    list.setIndex(ColorParser2.parseContainerType(r.getPrefix()));
                    break;
                default:
                    BaseEffectReader.skipUnknownAttribute(reader.getNumbering());
            }
        }

        while (r.containsChild(parent)) {
            TypedValue3 effect = ShapeEffectReader.readEffect(reader);
            // Unknown child elements come back null and are left out of the list.
            if (effect != null) {
                list.addItem(effect);
            }
        }

        return list;
    }

    public static TypedValue3 readEffect(DocumentParser reader) throws Exception {
        ShapeEffectReader shapeReader = new ShapeEffectReader(reader);
        XmlReader r = reader.getNumbering();
        String name = r.getText();
        // Indexes 2 to 10 each build a different object; any other name falls through to the skip
        // at the end.
        int index = ShapeEffectReader.ATTR_NAMES.indexOf(name);
        switch (index) {
            case 2:
                FillProperties2 softEdge = new FillProperties2();
                // The cast truncates rad before conversion, so 12700.9 is read as 12700. Without
                // rad the width is 0, and grow defaults to true.
                softEdge.setWidth(UnitConverter2.emuToPoints((int)shapeReader.reader.getNumbering().readDoubleOr("rad", 0.0d)));
                softEdge.setEnabled(shapeReader.reader.getNumbering().readBooleanOr("grow", true));
                return softEdge;
            case 3:
                PropertySet2 fillOverlay = new PropertySet2();
                fillOverlay.setOption(ColorParser2.parseBlendMode(shapeReader.reader.getNumbering().findAttribute("blend", "")));
                // Reads children until fillOverlay closes. Only the six fill kinds, indexes 11 to
                // 16, are kept; others go to skipUnknown.
                while (shapeReader.reader.getNumbering().containsChild("fillOverlay")) {
                    name = shapeReader.reader.getNumbering().getText();
                    int index2 = ShapeEffectReader.ATTR_NAMES.indexOf(name);
                    switch (index2) {
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                        case 16:
                            Element2 effect = FillReader.readFillChoice(shapeReader.reader);
                            fillOverlay.addEntry(effect);
                            break;
                        default:
                            BaseEffectReader.skipUnknown(shapeReader.reader.getNumbering());
                    }
                }
                return fillOverlay;
            case 4:
                ShapeParams glow = new ShapeParams();
                // rad is made positive and capped at 1905000, so -2000000 becomes 1905000.
                glow.setAngle(ShapeEffectReader.clampMagnitude(shapeReader.reader.getNumbering().readDoubleOr("rad", 0.0d), 1905000));
                // hasNextToken runs before EffectParser reads the color, and its result is ignored.
                // The same order is kept before every color read below.
                shapeReader.reader.getNumbering().hasNextToken();
                // The first colour found after the attributes becomes the glow's shape value.
                glow.setShape(EffectParser.parseFirstColor(shapeReader.reader.getNumbering(), shapeReader.reader.getBuilderFactory()));
                return glow;
            case 5:
                IndentSpec shadow = new IndentSpec();
                // Attributes may come in any order. blurRad is capped at 1270000 and dist at
                // 2540000, and dir is wrapped as a TimeSpan without a clamp.
                while (shapeReader.reader.getNumbering().hasDeclaredAttributes()) {
                    int index2 = ShapeEffectReader.ATTR_NAMES.indexOf(shapeReader.reader.getNumbering().getText());
                    switch (index2) {
                        case 17:
                            // innerShdw stores blurRad as the left indent and dist as the right
                            // indent.
                            shadow.setLeftIndent(ShapeEffectReader.clampMagnitude(shapeReader.reader.getNumbering().readDouble(), 1270000));
                            break;
                        case 18:
                            shadow.setRightIndent(ShapeEffectReader.clampMagnitude(shapeReader.reader.getNumbering().readDouble(), 2540000));
                            break;
                        case 19:
                            shadow.setAmount(new TimeSpan(shapeReader.reader.getNumbering().readDouble()));
                            break;
                        default:
                            BaseEffectReader.skipUnknownAttribute(shapeReader.reader.getNumbering());
                    }
                }
                shapeReader.reader.getNumbering().hasNextToken();
                shadow.setBorder(EffectParser.parseFirstColor(shapeReader.reader.getNumbering(), shapeReader.reader.getBuilderFactory()));
                return shadow;
            case 6:
            case 7:
                GraphicStyle fill = new GraphicStyle();
                // shadow and outerShdw share this reader. blurRad, dist and dir are handled as for
                // innerShdw. sx and sy go through clampUnit, kx and ky become TimeSpans, algn goes
                // through effectIndex and rotWithShape is read as a boolean.
                while (shapeReader.reader.getNumbering().hasDeclaredAttributes()) {
                    int index2 = ShapeEffectReader.ATTR_NAMES.indexOf(shapeReader.reader.getNumbering().getText());
                    switch (index2) {
                        case 17:
                            fill.setOriginX(ShapeEffectReader.clampMagnitude(shapeReader.reader.getNumbering().readDouble(), 1270000));
                            break;
                        case 18:
                            fill.setOriginY(ShapeEffectReader.clampMagnitude(shapeReader.reader.getNumbering().readDouble(), 2540000));
                            break;
                        case 19:
                            fill.setStartPoint(new TimeSpan(shapeReader.reader.getNumbering().readDouble()));
                            break;
                        case 20:
                            // parseOrZero turns sx into a number, and a result above 2.0 is
                            // replaced by 0.
                            fill.setScaleX(ShapeEffectReader.clampUnit(NumberConverter.parseOrZero(shapeReader.reader.getNumbering().getPrefix(), shapeReader.reader.getBuilderFactory())));
                            break;
                        case 21:
                            fill.setScaleY(ShapeEffectReader.clampUnit(NumberConverter.parseOrZero(shapeReader.reader.getNumbering().getPrefix(), shapeReader.reader.getBuilderFactory())));
                            break;
                        case 22:
                            fill.setEndPoint(new TimeSpan(shapeReader.reader.getNumbering().readDouble()));
                            break;
                        case 23:
                            fill.setControlPoint(new TimeSpan(shapeReader.reader.getNumbering().readDouble()));
                            break;
                        case 24:
                            // algn becomes a value from 0 to 9 through effectIndex.
                            fill.setLevel(ShapeEffectReader.effectIndex(shapeReader.reader.getNumbering().getPrefix()));
                            break;
                        case 25:
                            fill.setVisible(shapeReader.reader.getNumbering().readBoolean());
                            break;
                        default:
                            BaseEffectReader.skipUnknownAttribute(shapeReader.reader.getNumbering());
                    }
                }
                shapeReader.reader.getNumbering().hasNextToken();
                fill.setPattern(EffectParser.parseFirstColor(shapeReader.reader.getNumbering(), shapeReader.reader.getBuilderFactory()));
                return fill;
            case 8:
                StyleSnapshot outlineStyle = new StyleSnapshot();
                while (shapeReader.reader.getNumbering().hasDeclaredAttributes()) {
                    int index2 = ShapeEffectReader.ATTR_NAMES.indexOf(shapeReader.reader.getNumbering().getText());
                    // A preset shadow reads only dist, dir and prst; here blurRad is skipped like
                    // any unknown attribute.
                    switch (index2) {
                        case 18:
                            outlineStyle.setWeight(ShapeEffectReader.clampMagnitude(shapeReader.reader.getNumbering().readDouble(), 2540000));
                            break;
                        case 19:
                            outlineStyle.setSpacing(new TimeSpan(shapeReader.reader.getNumbering().readDouble()));
                            break;
                        case 26:
                            outlineStyle.setIndex(ColorParser2.parsePresetShadow(shapeReader.reader.getNumbering().getPrefix()));
                            break;
                        default:
                            BaseEffectReader.skipUnknownAttribute(shapeReader.reader.getNumbering());
                    }
                }
                shapeReader.reader.getNumbering().hasNextToken();
                outlineStyle.setFill(EffectParser.parseFirstColor(shapeReader.reader.getNumbering(), shapeReader.reader.getBuilderFactory()));
                return outlineStyle;
            case 9:
                GraphicStyle2 reflection = new GraphicStyle2();
                // Here both blurRad and dist are capped at 1270000. stA, stPos, endA, endPos and
                // fadeDir are read as well as the shadow-style attributes.
                while (shapeReader.reader.getNumbering().hasDeclaredAttributes()) {
                    int index2 = ShapeEffectReader.ATTR_NAMES.indexOf(shapeReader.reader.getNumbering().getText());
                    switch (index2) {
                        case 17:
                            reflection.setOriginX(ShapeEffectReader.clampMagnitude(shapeReader.reader.getNumbering().readDouble(), 1270000));
                            break;
                        case 18:
                            reflection.setOriginY(ShapeEffectReader.clampMagnitude(shapeReader.reader.getNumbering().readDouble(), 1270000));
                            break;
                        case 19:
                            reflection.setTranslation(new TimeSpan(shapeReader.reader.getNumbering().readDouble()));
                            break;
                        case 20:
                            reflection.setScaleX(ShapeEffectReader.clampUnit(NumberConverter.parseOrZero(shapeReader.reader.getNumbering().getPrefix(), shapeReader.reader.getBuilderFactory())));
                            break;
                        case 21:
                            reflection.setScaleY(ShapeEffectReader.clampUnit(NumberConverter.parseOrZero(shapeReader.reader.getNumbering().getPrefix(), shapeReader.reader.getBuilderFactory())));
                            break;
                        case 22:
                            reflection.setScale(new TimeSpan(shapeReader.reader.getNumbering().readDouble()));
                            break;
                        case 23:
                            reflection.setRotation(new TimeSpan(shapeReader.reader.getNumbering().readDouble()));
                            break;
                        case 24:
                            reflection.setOrder(ShapeEffectReader.effectIndex(shapeReader.reader.getNumbering().getPrefix()));
                            break;
                        case 25:
                            reflection.setVisible(shapeReader.reader.getNumbering().readBoolean());
                            break;
                        case 27:
                            // stA, stPos, endA and endPos go through parseOrZero without
                            // clampUnit. They go to setShearX, setPivotY, setPivotX and setShearY
                            // as named.
                            reflection.setShearX(NumberConverter.parseOrZero(shapeReader.reader.getNumbering().getPrefix(), shapeReader.reader.getBuilderFactory()));
                            break;
                        case 28:
                            reflection.setPivotY(NumberConverter.parseOrZero(shapeReader.reader.getNumbering().getPrefix(), shapeReader.reader.getBuilderFactory()));
                            break;
                        case 29:
                            reflection.setPivotX(NumberConverter.parseOrZero(shapeReader.reader.getNumbering().getPrefix(), shapeReader.reader.getBuilderFactory()));
                            break;
                        case 30:
                            reflection.setShearY(NumberConverter.parseOrZero(shapeReader.reader.getNumbering().getPrefix(), shapeReader.reader.getBuilderFactory()));
                            break;
                        case 31:
                            reflection.setDistance(new TimeSpan(shapeReader.reader.getNumbering().readDouble()));
                            break;
                        default:
                            BaseEffectReader.skipUnknownAttribute(shapeReader.reader.getNumbering());
                    }
                }
                // The same token check runs as for the other kinds, but no colour is read for a
                // reflection.
                shapeReader.reader.getNumbering().hasNextToken();
                return reflection;
            case 10:
                DoubleValue gradient = new DoubleValue();
                // softEdge keeps rad as read, with no clamp and no unit conversion.
                gradient.setNumber(shapeReader.reader.getNumbering().readDoubleOr("rad", 0.0d));
                return gradient;
        }
        // An unknown element goes to skipUnknown, and the null return tells readEffectList to drop
        // it.
        BaseEffectReader.skipUnknown(reader.getNumbering());
        return null;
    }

    /**
     * Returns the absolute value capped at limit: -500 with limit 1270000 gives 500, and 3000000
     * with limit 2540000 gives 2540000.
     */
    public static double clampMagnitude(double value, double limit) {
        if (value < 0.0d) {
            value *= -1.0d;
        }
        return value > limit ? limit : value;
    }

    /**
     * Only values above 2.0 are rejected, as 0; 2.0 itself, 1.5 and negatives such as -1 pass
     * unchanged.
     */
    public static double clampUnit(double value) {
        if (value > 2.0d) {
            return 0.0d;
        }
        return value;
    }

}
