/*
 * Reads the attributes and then the child elements of a style:chart-properties element from the
 * import context's XmlReader, and stores each parsed value in the DefaultValueTable held by a
 * LazyBufferHolder. Each attribute name becomes an index through ATTRIBUTE_NAMES. A switch on that
 * index chooses the buffer slot and the conversion: a reader method, or a ChartEnumParser,
 * BorderMerger or LengthUnits call on the text from getPrefix. After the attributes, a
 * label-separator child supplies the separator text and symbol-image is reported as unsupported.
 * Every other child is skipped. The parser keeps no state of its own between calls.
 */
package app.layout;

import app.core.StringIndexMap;
import app.core.XmlReader;

public final class ChartPropertiesParser
{

    /**
     * Lookup table from local name to index, 0 for angle-offset through 70 for p, 71 names in all.
     * The case labels and the child checks below depend on this exact order, so inserting a name
     * shifts every later index. Names that have no case label, including label-separator,
     * symbol-image and p when they appear as attributes, land in the switch's default case.
     */
    public static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(new String[] {
        "angle-offset", "auto-position", "auto-size", "axis-label-position", "axis-position", "connect-bars", "data-label-number", "data-label-symbol", "data-label-text", "deep", 
        "display-label", "error-category", "error-lower-indicator", "error-lower-limit", "error-lower-range", "error-margin", "error-percentage", "error-upper-indicator", "error-upper-limit", "error-upper-range", 
        "gap-width", "group-bars-per-axis", "hole-size", "include-hidden-cells", "interpolation", "interval-major", "interval-minor-divisor", "japanese-candle-stick", "label-arrangement", "label-position", 
        "label-position-negative", "lines", "link-data-style-to-source", "logarithmic", "maximum", "mean-value", "minimum", "origin", "overlap", "percentage", 
        "pie-offset", "regression-type", "reverse-direction", "right-angled-axes", "scale-text", "series-source", "solid-type", "sort-by-x-values", "spline-order", "spline-resolution", 
        "stacked", "symbol-height", "symbol-name", "symbol-type", "symbol-width", "text-overlap", "three-dimensional", "tick-mark-position", "tick-marks-major-inner", "tick-marks-major-outer", 
        "tick-marks-minor-inner", "tick-marks-minor-outer", "treat-empty-cells", "vertical", "visible", "rotation-angle", "direction", "line-break", "label-separator", "symbol-image", 
        "p"
    });

    /**
     * Consumes all attributes first, then the children. Buffer slot numbers follow their own order
     * and often differ from the attribute index; for example, tick-mark-position (57) is written
     * to slot 62, and slot 9 is filled only from the label-separator child.
     */
    public static void parseChartProperties(ImportContext context, LazyBufferHolder holder)
    {
        XmlReader reader = context.getXmlReader();
        do
        {
            // The do-while has no other exit. It ends only when hasDeclaredAttributes returns
            // false, and each pass handles the attribute the reader is currently on.
            if(!reader.hasDeclaredAttributes())
                break;
            // getText supplies the name looked up here; the value is taken from getPrefix or from
            // the reader's read methods in each case.
            switch(ATTRIBUTE_NAMES.indexOf(reader.getText()))
            {
            default:
                // An unknown name is only reported, and the loop goes on, so one unexpected
                // attribute does not stop the remaining ones from being read.
                context.reportUnexpectedTag("style:chart-properties", reader.getText());
                break;

            // These two names are recognised but only reported as unsupported with code 256;
            // nothing is written to the buffer for either.
            case 66: // direction
            case 67: // line-break
                context.reportUnsupported(256, false, "style:chart-properties");
                break;

            case 65: // rotation-angle
                // The parsed angle is divided by 65536, as a value with 16 fractional bits: a
                // returned 5898240 is stored as 90.0.
                holder.getBuffer().put(66, BorderMerger.parseAngle(reader.getPrefix()) / 65536D);
                break;

            case 64: // visible
                holder.getBuffer().put(65, reader.readBoolean());
                break;

            case 63: // vertical
                holder.getBuffer().put(64, reader.readBoolean());
                break;

            case 62: // treat-empty-cells
                holder.getBuffer().put(63, ChartEnumParser.parseSideOption(reader.getPrefix()));
                break;

            case 61: // tick-marks-minor-outer
                holder.getBuffer().put(61, reader.readBoolean());
                break;

            case 60: // tick-marks-minor-inner
                holder.getBuffer().put(60, reader.readBoolean());
                break;

            case 59: // tick-marks-major-outer
                holder.getBuffer().put(59, reader.readBoolean());
                break;

            case 58: // tick-marks-major-inner
                holder.getBuffer().put(58, reader.readBoolean());
                break;

            // Stored out of sequence at slot 62, after the four tick mark flags at 58 to 61 and
            // before treat-empty-cells at 63.
            case 57: // tick-mark-position
                holder.getBuffer().put(62, ChartEnumParser.parseOrientation(reader.getPrefix()));
                break;

            case 56: // three-dimensional
                holder.getBuffer().put(57, reader.readBoolean());
                break;

            case 55: // text-overlap
                holder.getBuffer().put(56, reader.readBoolean());
                break;

            case 54: // symbol-width
                holder.getBuffer().put(55, LengthUnits.toPoints(reader.getPrefix()));
                break;

            case 53: // symbol-type
                holder.getBuffer().put(54, ChartEnumParser.parseStackMode(reader.getPrefix()));
                break;

            case 52: // symbol-name
                holder.getBuffer().put(53, ChartEnumParser.parseSymbolType(reader.getPrefix()));
                break;

            case 51: // symbol-height
                holder.getBuffer().put(52, LengthUnits.toPoints(reader.getPrefix()));
                break;

            case 50: // stacked
                holder.getBuffer().put(51, reader.readBoolean());
                break;

            case 49: // spline-resolution
                holder.getBuffer().put(50, reader.readUnsignedValue());
                break;

            case 48: // spline-order
                holder.getBuffer().put(49, reader.readUnsignedValue());
                break;

            case 47: // sort-by-x-values
                holder.getBuffer().put(47, reader.readBoolean());
                break;

            case 46: // solid-type
                // solid-type takes slot 48 while sort-by-x-values keeps 47, so the slot order here
                // is not the attribute order.
                holder.getBuffer().put(48, ChartEnumParser.parseTickMark(reader.getPrefix()));
                break;

            case 45: // series-source
                holder.getBuffer().put(46, ChartEnumParser.parseBooleanFlag(reader.getPrefix()));
                break;

            case 44: // scale-text
                holder.getBuffer().put(45, reader.readBoolean());
                break;

            case 43: // right-angled-axes
                holder.getBuffer().put(44, reader.readBoolean());
                break;

            case 42: // reverse-direction
                holder.getBuffer().put(43, reader.readBoolean());
                break;

            case 41: // regression-type
                holder.getBuffer().put(42, ChartEnumParser.parseErrorBarType(reader.getPrefix()));
                break;

            case 40: // pie-offset
                holder.getBuffer().put(40, reader.readUnsignedValue());
                break;

            case 39: // percentage
                // Slots 39 to 42 are overlap, pie-offset, percentage and regression-type, which is
                // again a different order from the attribute indices 38 to 41.
                holder.getBuffer().put(41, reader.readBoolean());
                break;

            case 38: // overlap
                holder.getBuffer().put(39, reader.readUnsignedValue());
                break;

            case 37: // origin
                holder.getBuffer().put(38, reader.readDouble());
                break;

            case 36: // minimum
                holder.getBuffer().put(37, reader.readDouble());
                break;

            case 35: // mean-value
                holder.getBuffer().put(36, reader.readBoolean());
                break;

            case 34: // maximum
                holder.getBuffer().put(35, reader.readDouble());
                break;

            case 33: // logarithmic
                holder.getBuffer().put(34, reader.readBoolean());
                break;

            case 32: // link-data-style-to-source
                holder.getBuffer().put(33, reader.readBoolean());
                break;

            case 31: // lines
                holder.getBuffer().put(32, reader.readBoolean());
                break;

            case 30: // label-position-negative
                holder.getBuffer().put(31, ChartEnumParser.parseSymbolShape(reader.getPrefix()));
                break;

            case 29: // label-position
                holder.getBuffer().put(30, ChartEnumParser.parseSymbolShape(reader.getPrefix()));
                break;

            case 28: // label-arrangement
                holder.getBuffer().put(29, ChartEnumParser.parseFillPattern(reader.getPrefix()));
                break;

            case 27: // japanese-candle-stick
                holder.getBuffer().put(28, reader.readBoolean());
                break;

            case 26: // interval-minor-divisor
                holder.getBuffer().put(27, reader.readUnsignedValue());
                break;

            case 25: // interval-major
                holder.getBuffer().put(26, reader.readDouble());
                break;

            case 24: // interpolation
                holder.getBuffer().put(25, ChartEnumParser.parseLineStyle(reader.getPrefix()));
                break;

            case 23: // include-hidden-cells
                holder.getBuffer().put(24, reader.readBoolean());
                break;

            case 22: // hole-size
                // Scaled by 1/65536 like the angles: a parsed result of 32768 is stored as 0.5.
                holder.getBuffer().put(23, BorderMerger.parsePercentFixed(reader.getPrefix()) / 65536D);
                break;

            case 21: // group-bars-per-axis
                holder.getBuffer().put(22, reader.readBoolean());
                break;

            case 20: // gap-width
                holder.getBuffer().put(21, reader.readUnsignedValue());
                break;

            case 19: // error-upper-range
                // The range string is stored exactly as read, without any parsing, unlike the
                // numeric limits stored next to it.
                holder.getBuffer().put(20, reader.getPrefix());
                break;

            case 18: // error-upper-limit
                holder.getBuffer().put(19, reader.readDouble());
                break;

            case 17: // error-upper-indicator
                holder.getBuffer().put(18, reader.readBoolean());
                break;

            case 16: // error-percentage
                holder.getBuffer().put(17, BorderMerger.parsePercentFixed(reader.getPrefix()) / 65536D);
                break;

            case 15: // error-margin
                holder.getBuffer().put(16, reader.readDouble());
                break;

            case 14: // error-lower-range
                holder.getBuffer().put(15, reader.getPrefix());
                break;

            case 13: // error-lower-limit
                holder.getBuffer().put(14, reader.readDouble());
                break;

            case 12: // error-lower-indicator
                holder.getBuffer().put(13, reader.readBoolean());
                break;

            case 11: // error-category
                holder.getBuffer().put(12, ChartEnumParser.parseMarkerMode(reader.getPrefix()));
                break;

            case 10: // display-label
                holder.getBuffer().put(11, reader.readBoolean());
                break;

            case 9: // deep
                // From deep onward to gap-width, the slot is one higher than the attribute index,
                // because slot 9 is kept for the label separator.
                holder.getBuffer().put(10, reader.readBoolean());
                break;

            case 8: // data-label-text
                // Indices 0 to 8 are stored in slots of the same number.
                holder.getBuffer().put(8, reader.readBoolean());
                break;

            case 7: // data-label-symbol
                holder.getBuffer().put(7, reader.readBoolean());
                break;

            case 6: // data-label-number
                holder.getBuffer().put(6, ChartEnumParser.parseMarkerSize(reader.getPrefix()));
                break;

            case 5: // connect-bars
                holder.getBuffer().put(5, reader.readBoolean());
                break;

            case 4: // axis-position
                holder.getBuffer().put(4, ChartEnumParser.parseDouble(reader.getPrefix()));
                break;

            case 3: // axis-label-position
                holder.getBuffer().put(3, ChartEnumParser.parseLevel(reader.getPrefix()));
                break;

            case 2: // auto-size
                holder.getBuffer().put(2, reader.readBoolean());
                break;

            case 1: // auto-position
                holder.getBuffer().put(1, reader.readBoolean());
                break;

            case 0: // angle-offset
                // Same 1/65536 scaling as rotation-angle, so the slot receives a double in the
                // same units.
                holder.getBuffer().put(0, BorderMerger.parseAngle(reader.getPrefix()) / 65536D);
                break;
            }
        } while(true);
        reader.hasNextToken();
        // Child elements of the chart properties
        while(reader.containsChild("chart-properties"))
        {
            // Child element names are looked up in the same table, so 68 and 69 here mean
            // label-separator and symbol-image.
            int index = ATTRIBUTE_NAMES.indexOf(reader.getText());
            if(index == 68) // label-separator
            {
                DefaultValueTable properties = holder.getBuffer();
                // A single space is the default separator. It is stored even when the
                // label-separator element has no p child.
                String value = " ";
                while(context.getXmlReader().containsChild("label-separator")) 
                {
                    // Only p children supply the separator, and all others are skipped. When
                    // several p children appear, each one overwrites value, so the last one wins.
                    if(ATTRIBUTE_NAMES.indexOf(context.getXmlReader().getText()) != 70) // p
                        context.getXmlReader().skipElement();
                    else
                        value = context.getXmlReader().getLocalName();
                }
                // Slot 9 is written once per label-separator child, so a later label-separator
                // replaces an earlier result.
                properties.put(9, value);
            } else
            if(index == 69) // symbol-image
            {
                // symbol-image is reported as unsupported, with code 1 and true; no image data is
                // stored.
                context.reportUnsupported(1, true, "chart:chart-properties");
            } else
            {
                // Any other child element is skipped whole, and the walk continues with the next
                // child.
                reader.skipElement();
            }
        }
    }
}
