/*
 * Collects stroke properties one id/value pair at a time through apply, turning each into an
 * attribute string and counting the ones meant for the v:stroke element. flush writes that element
 * only when count is above zero, so every apply call must come before it. emitStrokeLine writes
 * four other attributes whose ids undo their count in apply. Those ids alone therefore never cause
 * a v:stroke element.
 */
package app.layout;

import app.core.Color2;
import app.core.StringUtils;

public final class StrokeWriter {
    /**
     * The number of applied properties that belong in v:stroke. It is tested by flush and changed
     * by apply and setJoinStyle.
     */
    public int count;
    public String pen;
    public String strokeColor;
    public String opacity;
    public String color2;
    public byte[] bytes;
    public String fillType;
    public String title;
    public String strokeWeight;
    public String lineStyle;
    public String dashStyle;
    public String startArrow;
    public String endArrow;
    public String startArrowWidth;
    public String startArrowLength;
    public String endArrowWidth;
    public String endArrowLength;
    public String joinStyle;
    public String endCap;
    public String insetPen;
    public String stroked;
    /**
     * out receives every attribute; context supplies the attribute name under which the pen is
     * written.
     */
    public AttributeWriter out;
    public ConversionContext context;

    /**
     * All string fields start null and count starts at 0, so flush on a new writer returns without
     * writing.
     */
    public StrokeWriter(AttributeWriter writer, ConversionContext fieldContext) {
        count = 0;
        pen = null;
        strokeColor = null;
        opacity = null;
        color2 = null;
        fillType = null;
        title = null;
        strokeWeight = null;
        lineStyle = null;
        dashStyle = null;
        startArrow = null;
        endArrow = null;
        startArrowWidth = null;
        startArrowLength = null;
        endArrowWidth = null;
        endArrowLength = null;
        joinStyle = null;
        endCap = null;
        insetPen = null;
        stroked = null;
        out = writer;
        context = fieldContext;
    }

    /**
     * Writes stroked, strokecolor, strokeweight and insetpen onto the writer's current element
     * without opening one. These four are not counted, so they never trigger flush.
     */
    public final void emitStrokeLine() {
        out.writeNonEmptyAttribute("stroked", stroked);
        out.writeNonEmptyAttribute("strokecolor", strokeColor);
        out.writeNonEmptyAttribute("strokeweight", strokeWeight);
        out.writeNonEmptyAttribute("insetpen", insetPen);
    }

    /**
     * Opens v:stroke, writes the collected attributes in a fixed order, then closes it. It returns
     * at once when count is 0 or less, for example when only ids that apply cancels were given.
     */
    public final void flush() {
        if (count <= 0) return;
        out.writeLabeled("v:stroke");
        out.writeNonEmptyAttribute(context.getSource(), pen);
        // o:title goes through writeAttribute rather than writeNonEmptyAttribute. It is written
        // whenever a title was set or the pen has text, even when the title is null.
        if ((title != null) || (StringUtils.hasText(pen))) out.writeAttribute("o:title", title);
        out.writeNonEmptyAttribute("joinstyle", joinStyle);
        out.writeNonEmptyAttribute("dashstyle", dashStyle);
        out.writeNonEmptyAttribute("linestyle", lineStyle);
        out.writeNonEmptyAttribute("endcap", endCap);
        out.writeNonEmptyAttribute("startarrow", startArrow);
        out.writeNonEmptyAttribute("startarrowwidth", startArrowWidth);
        out.writeNonEmptyAttribute("startarrowlength", startArrowLength);
        out.writeNonEmptyAttribute("endarrow", endArrow);
        out.writeNonEmptyAttribute("endarrowwidth", endArrowWidth);
        out.writeNonEmptyAttribute("endarrowlength", endArrowLength);
        out.writeNonEmptyAttribute("opacity", opacity);
        out.writeNonEmptyAttribute("color2", color2);
        out.writeNonEmptyAttribute("filltype", fillType);
        out.endElement();
    }

    public final byte[] getBytes() {
        return bytes;
    }

    public final String getJoinStyle() {
        return joinStyle;
    }

    public final void setJoinStyle(String value) {
        // count rises only when the field goes from no text to text, so replacing one join style
        // with another is not counted twice. For example, null to "round" adds 1, and "round" to
        // "miter" adds 0.
        if ((!(StringUtils.hasText(joinStyle))) && (StringUtils.hasText(value))) count++;
        joinStyle = value;
    }

    /**
     * Changes no count, so a pen alone does not make flush write anything.
     */
    public final void setPen(String value) {
        pen = value;
    }

    // Counts properties that produce stroke output; ignored ids undo the increment.
    public final void apply(int propertyId, Object value) {
        String opacityValue;
        Color2 color;
        // Every id is counted first. Cases ending with --count cancel it, and the default keeps
        // it, so an unrecognized id still makes flush write v:stroke.
        ++count;
        switch (propertyId) {
            // Stores the raw bytes and stays counted, though flush writes nothing from them.
            case 4111:
                bytes = ((byte[]) value);
                break;
            // The ids from here down to 475 store nothing and cancel the count.
            case 4121:
                --count;
                break;
            case 455:
                --count;
                break;
            case 481:
                --count;
                break;
            case 457:
                --count;
                break;
            case 458:
                --count;
                break;
            case 482:
                --count;
                break;
            case 463:
                --count;
                break;
            case 477:
                --count;
                break;
            case 504:
                --count;
                break;
            case 474:
                --count;
                break;
            case 478:
                --count;
                break;
            case 509:
                --count;
                break;
            case 479:
                --count;
                break;
            case 507:
                --count;
                break;
            case 511:
                --count;
                break;
            case 503:
                --count;
                break;
            case 506:
                --count;
                break;
            case 510:
                --count;
                break;
            case 473:
                --count;
                break;
            case 456:
                --count;
                break;
            case 451:
                --count;
                break;
            case 475:
                --count;
                break;
            // Stores the stroke color for emitStrokeLine and cancels the count.
            case 448:
                color = ((Color2) value);
                strokeColor = ColorFormat.toWordmlString(color);
                --count;
                break;
            // Ids 449, 450, 452 and 454 store strings that flush writes, and they keep their
            // count.
            case 449:
                opacityValue = CssUtil.formatIntObject(value);
                opacity = opacityValue;
                break;
            case 450:
                String color2Value = ColorFormat.toWordmlString(((Color2) value));
                color2 = color2Value;
                break;
            case 452:
                String fillTypeValue = ShapeEnumTables.blipTileModeName(((Integer) value));
                fillType = fillTypeValue;
                break;
            case 454:
                String titleValue = ((String) value);
                title = titleValue;
                break;
            case 459:
                Integer weight = ((Integer) value);
                // A weight of 0 or less leaves strokeWeight as it was. Either way the count is
                // cancelled, since the weight is written by emitStrokeLine.
                if (weight.intValue() > 0) {
                    String weightValue = CssUtil.formatEmuLength(weight);
                    strokeWeight = weightValue;
                }
                --count;
                break;
            // Ids 461 to 471 map enum codes to names through ShapeEnumTables for flush and stay
            // counted.
            case 461:
                String lineStyleValue = ShapeEnumTables.compoundLineName(((Integer) value));
                lineStyle = lineStyleValue;
                break;
            case 462:
                String dashStyleValue = ShapeEnumTables.dashStyleName(((Integer) value));
                dashStyle = dashStyleValue;
                break;
            case 464:
                String startArrowValue = ShapeEnumTables.arrowTypeName(((Integer) value));
                startArrow = startArrowValue;
                break;
            case 465:
                String endArrowValue = ShapeEnumTables.arrowTypeName(((Integer) value));
                endArrow = endArrowValue;
                break;
            case 466:
                String startArrowWidthValue = ShapeEnumTables.lineWidthName(((Integer) value));
                startArrowWidth = startArrowWidthValue;
                break;
            case 467:
                String startArrowLengthValue = ShapeEnumTables.arrowLengthName(((Integer) value));
                startArrowLength = startArrowLengthValue;
                break;
            case 468:
                String endArrowWidthValue = ShapeEnumTables.lineWidthName(((Integer) value));
                endArrowWidth = endArrowWidthValue;
                break;
            case 469:
                String endArrowLengthValue = ShapeEnumTables.arrowLengthName(((Integer) value));
                endArrowLength = endArrowLengthValue;
                break;
            // Assigns joinStyle directly, bypassing setJoinStyle's counting, so only the increment
            // at the top applies.
            case 470:
                String joinStyleValue = ShapeEnumTables.lineJoinName(((Integer) value));
                joinStyle = joinStyleValue;
                break;
            case 471:
                String endCapValue = ShapeEnumTables.lineCapName(((Integer) value));
                endCap = endCapValue;
                break;
            // Ids 505 and 508 format booleans for emitStrokeLine and cancel the count.
            case 505:
                insetPen = CssUtil.formatBooleanObject(value);
                --count;
                break;
            case 508:
                stroked = CssUtil.formatBooleanObject(value);
                --count;
                break;
            // Stores nothing and cancels the count.
            case 460:
                --count;
                break;
            default:
                break;
        }
    }
}
