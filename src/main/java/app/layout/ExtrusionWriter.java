/*
 * Gathers a shape's extrusion properties one call at a time and then emits them together. Each
 * setProperty call turns its value into text at once and stores it in the field for that id, so
 * the fields hold finished attribute strings and stay null for ids never set. setCount, raised
 * before the switch, is the only thing write checks. write then opens the element, emits the
 * stored strings in a fixed attribute order, joins the X, Y and Z parts into pair and triple
 * attributes, and closes the element. Every setProperty call must come before the single write
 * call.
 */
package app.layout;

import app.core.Color2;

/**
 * Collects the 3-D extrusion properties (ids 640 to 767) of a shape through setProperty and writes
 * them as one o:extrusion element, in the forms VmlImporter.importElements reads back: fixed
 * values, lengths, percentages, colors, t/f flags and the named render modes and axes.
 */
public final class ExtrusionWriter {
    /** Number of properties set with a value other than Boolean false; nothing is written at 0. */
    public int setCount;
    /**
     * Destination of write(); it is only written to there, so the same writer can be shared with
     * the code that writes the rest of the shape.
     */
    public AttributeWriter writer;
    /**
     * "on" flag text from property 700, as CssUtil.formatBool renders it.
     */
    public String on;
    /**
     * Stays null unless property 765 arrives with false, which gives "perspective".
     */
    public String type;
    public String render;
    /**
     * Origin pair from properties 718 and 719, as fixed values.
     */
    public String viewpointOriginX;
    public String viewpointOriginY;
    /**
     * Viewpoint triple from properties 715 to 717, as EMU lengths.
     */
    public String viewpointX;
    public String viewpointY;
    public String viewpointZ;
    public String plane;
    public String skewAngle;
    public String skewAmount;
    public String foreDepth;
    public String backDepth;
    /**
     * Orientation axis from properties 706 to 708 as plain integers; its angle (709) is a fixed
     * value.
     */
    public String orientationX;
    public String orientationY;
    public String orientationZ;
    public String orientationAngle;
    public String lockRotationCenter;
    public String autoRotationCenter;
    /**
     * Rotation center: X and Y (710, 711) are fixed values, but Z (712) is an EMU length.
     */
    public String rotationCenterX;
    public String rotationCenterY;
    public String rotationCenterZ;
    /**
     * Property 705 fills this X angle and 704 the Y angle, the reverse of their id order.
     */
    public String rotationAngleX;
    public String rotationAngleY;
    public String color;
    public String shininess;
    public String specularity;
    public String diffusity;
    public String metal;
    public String edge;
    public String facet;
    public String lightFace;
    public String brightness;
    /**
     * First light's position from properties 723 to 725, as plain integers.
     */
    public String lightPositionX;
    public String lightPositionY;
    public String lightPositionZ;
    public String lightLevel;
    public String lightHarsh;
    /**
     * Second light's position from properties 727 to 729, as plain integers.
     */
    public String lightPosition2X;
    public String lightPosition2Y;
    public String lightPosition2Z;
    public String lightLevel2;
    public String lightHarsh2;

    public ExtrusionWriter(AttributeWriter writer) {
        this.writer = writer;
    }

    /**
     * Stores one property as text. Calling it again with the same id overwrites the text but
     * raises setCount again, and a later false never lowers the count.
     */
    public final void setProperty(int property, Object value) {
        // Only a Boolean false is left uncounted, so a shape whose sole extrusion property is
        // on=false writes nothing. Any Integer, including 0, counts, as does a Boolean true.
        if (!(value instanceof Boolean) || ((Boolean) value)) {
            this.setCount++;
        }
        // Each case casts value to the type its id carries: Integer, Boolean or Color2. A value of
        // another type throws ClassCastException after setCount has already been raised.
        switch (property) {
            case 640:
                this.specularity = CssUtil.formatFixedDecimal((Integer) value);
                break;
            case 641:
                this.diffusity = CssUtil.formatFixedDecimal((Integer) value);
                break;
            case 642:
                // formatIntObject takes the Object as it is, so shininess and the position
                // components need no cast.
                this.shininess = CssUtil.formatIntObject(value);
                break;
            case 643:
                this.edge = CssUtil.formatEmuLength((Integer) value);
                break;
            case 644:
                this.foreDepth = CssUtil.formatEmuLength((Integer) value);
                break;
            case 645:
                this.backDepth = CssUtil.formatEmuLength((Integer) value);
                break;
            case 646:
                // Turns the integer code into an axis name through ShapeEnumTables.
                this.plane = ShapeEnumTables.rotationAxisName((Integer) value);
                break;
            case 647:
                // Converts the color object to the string form ColorFormat gives for
                // WordprocessingML.
                this.color = ColorFormat.toWordmlString((Color2) value);
                break;
            case 700:
                this.on = CssUtil.formatBool((Boolean) value);
                break;
            case 701:
                this.metal = CssUtil.formatBool((Boolean) value);
                break;
            case 703:
                this.lightFace = CssUtil.formatBool((Boolean) value);
                break;
            case 704:
                this.rotationAngleY = CssUtil.formatFixedDecimal((Integer) value);
                break;
            case 705:
                this.rotationAngleX = CssUtil.formatFixedDecimal((Integer) value);
                break;
            case 706:
                this.orientationX = CssUtil.formatIntObject(value);
                break;
            case 707:
                this.orientationY = CssUtil.formatIntObject(value);
                break;
            case 708:
                this.orientationZ = CssUtil.formatIntObject(value);
                break;
            case 709:
                this.orientationAngle = CssUtil.formatFixedDecimal((Integer) value);
                break;
            case 710:
                this.rotationCenterX = CssUtil.formatFixedDecimal((Integer) value);
                break;
            case 711:
                this.rotationCenterY = CssUtil.formatFixedDecimal((Integer) value);
                break;
            case 712:
                // Unlike the X and Y of the center, Z is a depth, so it is formatted as an EMU
                // length.
                this.rotationCenterZ = CssUtil.formatEmuLength((Integer) value);
                break;
            case 713:
                // Turns the integer code into a render mode name through ShapeEnumTables.
                this.render = ShapeEnumTables.renderModeName((Integer) value);
                break;
            case 714:
                this.facet = CssUtil.formatFixedDecimal((Integer) value);
                break;
            case 715:
                this.viewpointX = CssUtil.formatEmuLength((Integer) value);
                break;
            case 716:
                this.viewpointY = CssUtil.formatEmuLength((Integer) value);
                break;
            case 717:
                this.viewpointZ = CssUtil.formatEmuLength((Integer) value);
                break;
            case 718:
                this.viewpointOriginX = CssUtil.formatFixedDecimal((Integer) value);
                break;
            case 719:
                this.viewpointOriginY = CssUtil.formatFixedDecimal((Integer) value);
                break;
            case 720:
                this.skewAngle = CssUtil.formatFixedDecimal((Integer) value);
                break;
            case 721:
                // The skew amount is the only property written as a percentage.
                this.skewAmount = CssUtil.formatPercent((Integer) value);
                break;
            case 722:
                this.brightness = CssUtil.formatFixedDecimal((Integer) value);
                break;
            case 723:
                this.lightPositionX = CssUtil.formatIntObject(value);
                break;
            case 724:
                this.lightPositionY = CssUtil.formatIntObject(value);
                break;
            case 725:
                this.lightPositionZ = CssUtil.formatIntObject(value);
                break;
            case 726:
                this.lightLevel = CssUtil.formatFixedDecimal((Integer) value);
                break;
            case 727:
                this.lightPosition2X = CssUtil.formatIntObject(value);
                break;
            case 728:
                this.lightPosition2Y = CssUtil.formatIntObject(value);
                break;
            case 729:
                this.lightPosition2Z = CssUtil.formatIntObject(value);
                break;
            case 730:
                this.lightLevel2 = CssUtil.formatFixedDecimal((Integer) value);
                break;
            // Ids 731 to 762 have no case and fall through to default.
            case 763:
                this.lockRotationCenter = CssUtil.formatBool((Boolean) value);
                break;
            case 764:
                this.autoRotationCenter = CssUtil.formatBool((Boolean) value);
                break;
            case 765:
                // Only a perspective (not parallel) projection is written; parallel is the default.
                this.type = ((Boolean) value) ? null : "perspective";
                break;
            // The two harsh flags (766, 767) belong to the first and second light respectively.
            case 766:
                this.lightHarsh = CssUtil.formatBool((Boolean) value);
                break;
            case 767:
                this.lightHarsh2 = CssUtil.formatBool((Boolean) value);
                break;
            // Ignored ids set no field but were already counted above, so they alone can make
            // write emit an element.
            default:
                break;
        }
    }

    /**
     * Emits nothing when setCount is 0; otherwise it writes one element whose attribute order is
     * fixed here and does not follow the order of the setProperty calls.
     */
    public final void write() {
        if (this.setCount <= 0) {
            return;
        }
        // Opens the element; the endElement call at the end must stay paired with it.
        this.writer.writeLabeled("o:extrusion");
        // The v:ext attribute is always written with "view", whichever properties were set.
        this.writer.writeNonEmptyAttribute("v:ext", "view");
        this.writer.writeNonEmptyAttribute("on", this.on);
        this.writer.writeNonEmptyAttribute("type", this.type);
        this.writer.writeNonEmptyAttribute("render", this.render);
        // Pair and triple attributes take their parts as separate strings. The writer joins them,
        // and any of them may still be null if only some components were set.
        this.writer.writePairAttribute("viewpointorigin", this.viewpointOriginX, this.viewpointOriginY);
        this.writer.writeTripleAttribute("viewpoint", this.viewpointX, this.viewpointY, this.viewpointZ);
        this.writer.writeNonEmptyAttribute("plane", this.plane);
        this.writer.writeNonEmptyAttribute("skewangle", this.skewAngle);
        this.writer.writeNonEmptyAttribute("skewamt", this.skewAmount);
        this.writer.writeNonEmptyAttribute("foredepth", this.foreDepth);
        this.writer.writeNonEmptyAttribute("backdepth", this.backDepth);
        this.writer.writeTripleAttribute("orientation", this.orientationX, this.orientationY, this.orientationZ);
        this.writer.writeNonEmptyAttribute("orientationangle", this.orientationAngle);
        this.writer.writeNonEmptyAttribute("lockrotationcenter", this.lockRotationCenter);
        this.writer.writeNonEmptyAttribute("autorotationcenter", this.autoRotationCenter);
        this.writer.writeTripleAttribute("rotationcenter", this.rotationCenterX, this.rotationCenterY, this.rotationCenterZ);
        // X is passed before Y here, matching the swapped mapping of ids 705 and 704.
        this.writer.writePairAttribute("rotationangle", this.rotationAngleX, this.rotationAngleY);
        this.writer.writeNonEmptyAttribute("color", this.color);
        this.writer.writeNonEmptyAttribute("shininess", this.shininess);
        this.writer.writeNonEmptyAttribute("specularity", this.specularity);
        this.writer.writeNonEmptyAttribute("diffusity", this.diffusity);
        this.writer.writeNonEmptyAttribute("metal", this.metal);
        this.writer.writeNonEmptyAttribute("edge", this.edge);
        this.writer.writeNonEmptyAttribute("facet", this.facet);
        this.writer.writeNonEmptyAttribute("lightface", this.lightFace);
        this.writer.writeNonEmptyAttribute("brightness", this.brightness);
        this.writer.writeTripleAttribute("lightposition", this.lightPositionX, this.lightPositionY, this.lightPositionZ);
        this.writer.writeNonEmptyAttribute("lightlevel", this.lightLevel);
        this.writer.writeNonEmptyAttribute("lightharsh", this.lightHarsh);
        this.writer.writeTripleAttribute("lightposition2", this.lightPosition2X, this.lightPosition2Y, this.lightPosition2Z);
        this.writer.writeNonEmptyAttribute("lightlevel2", this.lightLevel2);
        this.writer.writeNonEmptyAttribute("lightharsh2", this.lightHarsh2);
        // Closes the o:extrusion element opened by writeLabeled.
        this.writer.endElement();
    }
}
