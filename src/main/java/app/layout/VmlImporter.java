/*
 * Reads the declared attributes of a VML element into a DrawingElement. importElements looks each
 * attribute name up in VML_ATTRIBUTES and stores the value under one or more numeric keys of the
 * shape. It does this through AttributeWriter2 helpers, ShapeEnumTables, ColorFormat or
 * importTriple. Unknown names are reported through the reader rather than thrown.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.Text2;

/**
 * Reads VML shape properties
 */
public final class VmlImporter extends AttributeWriter2
{
    public static void importElements(DrawingElement shape, XmlTokenReader reader)
    {
        while (reader.hasDeclaredAttributes())
        {
            // value is what reader.getPrefix() returns for the current attribute; case 3 reads an
            // int from the reader instead.
            String value = reader.getPrefix();

            // Case numbers are positions in VML_ATTRIBUTES, as the trailing names show.
            switch (VML_ATTRIBUTES.indexOf(reader.getText()))
            {
                // ext here and colormode in case 27 are matched but store nothing, so they are
                // neither stored nor reported.
                case 0: // "ext"
                    break;
                case 1: // "specularity"
                    setWrappedValue(shape, 640, value);
                    break;
                case 2: // "diffusity"
                    setWrappedValue(shape, 641, value);
                    break;
                case 3: // "shininess"
                    shape.set(642, reader.readIntValue());
                    break;
                case 4: // "edge"
                    setToggleAttr(shape, 643, value);
                    break;
                case 5: // "foredepth"
                    setToggleAttr(shape, 644, value);
                    break;
                case 6: // "backdepth"
                    setToggleAttr(shape, 645, value);
                    break;
                case 7: // "plane"
                    // plane and render go through ShapeEnumTables parsers, and color through
                    // ColorFormat.parseColor, before being stored.
                    shape.set(646, ShapeEnumTables.parseRotationAxis(value));
                    break;
                case 8: // "color"
                    shape.set(647, ColorFormat.parseColor(value));
                    break;
                case 9: // "on"
                    setTrueFalse(shape, 700, value);
                    break;
                case 10: // "metal"
                    setTrueFalse(shape, 701, value);
                    break;
                case 11: // "lightface"
                    setTrueFalse(shape, 703, value);
                    break;
                case 12: // "rotationangle"
                    setPairValues(shape, 705, 
                        704, value);
                    break;
                case 13: // "orientation"
                    importTriple(shape, 706, 707, 
                        708, value);
                    break;
                case 14: // "orientationangle"
                    setWrappedValue(shape, 709, value);
                    break;
                case 15: // "rotationcenter"
                {
                    // Up to three tokens fill keys 710, 711 and 712. The first token is always
                    // read, and a missing second or third token leaves its key unset.
                    MeasureValue[] tokens = splitValues(value);
                    setWrappedDefault(shape, 710, tokens[0]);
                    if (tokens.length > 1)
                        setWrappedDefault(shape, 711, tokens[1]);
                    if (tokens.length > 2)
                        setWrappedToggle(shape, 712, tokens[2]);
                    break;
                }
                case 16: // "render"
                    shape.set(713, ShapeEnumTables.parseRenderMode(value));
                    break;
                case 17: // "facet"
                    setWrappedValue(shape, 714, value);
                    break;
                case 18: // "viewpoint"
                {
                    // Follows the same scheme as rotationcenter, but stores every token with
                    // setWrappedToggle under 715, 716 and 717.
                    MeasureValue[] tokens = splitValues(value);
                    setWrappedToggle(shape, 715, tokens[0]);
                    if (tokens.length > 1)
                        setWrappedToggle(shape, 716, tokens[1]);
                    if (tokens.length > 2)
                        setWrappedToggle(shape, 717, tokens[2]);
                    break;
                }
                case 19: // "viewpointorigin"
                    setPairValues(shape, 718, 
                        719, value);
                    break;
                case 20: // "skewangle"
                    setWrappedValue(shape, 720, value);
                    break;
                case 21: // "skewamt"
                    setFlagIfPresent(shape, 721, value);
                    break;
                case 22: // "brightness"
                    setWrappedValue(shape, 722, value);
                    break;
                case 23: // "lightposition"
                    importTriple(shape, 723, 
                        724, 725, 
                        value);
                    break;
                case 24: // "lightlevel"
                    setWrappedValue(shape, 726, value);
                    break;
                case 25: // "lightposition2"
                    importTriple(shape, 727, 
                        728, 729, 
                        value);
                    break;
                case 26: // "lightlevel2"
                    setWrappedValue(shape, 730, value);
                    break;
                case 27: // "colormode"
                    break;
                case 28: // "lockrotationcenter"
                    setTrueFalse(shape, 763, value);
                    break;
                case 29: // "autorotationcenter"
                    setTrueFalse(shape, 764, value);
                    break;
                case 30: // "type"
                    // Only the value perspective stores anything, setting key 765 to false; any
                    // other type value leaves the shape unchanged.
                    if ("perspective".equals(value))
                        shape.set(765, false);
                    break;
                case 31: // "lightharsh"
                    setTrueFalse(shape, 766, value);
                    break;
                case 32: // "lightharsh2"
                    setTrueFalse(shape, 767, value);
                    break;
                default:
                    // Unknown attribute names are reported through reportEvent with a message
                    // naming the attribute, and the loop moves on to the next attribute.
                    reader.reportEvent(65536,
                        4, Text2.format(
                        "Import of element \'{0}\' is not supported upon VML import by Aspose.Words.",
                        reader.getText()));
                    break;
            }
        }
    }

    /**
     * Splits value on commas and stores up to three parts with setOptionalNumber. For example,
     * "1,2" sets inc and incX and leaves incY unset; parts past the third are ignored.
     */
    public static void importTriple(DrawingElement shape, int inc, int incX, int incY, String value)
    {
        String[] tokens = Text2.splitOnChar(value, ',');

        setOptionalNumber(shape, inc, tokens[0]);
        if (tokens.length > 1)
            setOptionalNumber(shape, incX, tokens[1]);
        if (tokens.length > 2)
            setOptionalNumber(shape, incY, tokens[2]);
    }

    /**
     * Thirty-three names at indexes 0 to 32 match the switch cases in importElements, so this
     * order must stay in step with the case numbers.
     */
    public static final StringIndexMap VML_ATTRIBUTES = new StringIndexMap(new String[]
    {
        "ext", "specularity", "diffusity", "shininess", "edge",
        "foredepth", "backdepth", "plane", "color", "on",
        "metal", "lightface", "rotationangle", "orientation", "orientationangle",
        "rotationcenter", "render", "facet", "viewpoint", "viewpointorigin",
        "skewangle", "skewamt", "brightness", "lightposition", "lightlevel",
        "lightposition2", "lightlevel2", "colormode", "lockrotationcenter", "autorotationcenter",
        "type", "lightharsh", "lightharsh2"
    });
}
