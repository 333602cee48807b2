/*
 * Writes typed property values as attributes and small "val" elements on top of TextWriter2, and
 * most helpers write nothing when a value is null, lacks text, is non-finite, is zero or equals a
 * given default. writeAttributeObject and writeValueObject dispatch on the runtime type to the
 * formatting helpers, and boolean attributes follow onOffStyle. Flattened name/value pair arrays
 * let one call decide whether a wrapper element is needed before its attributes are written.
 * Measures and borders become point or percent strings when the twips flag is set, and the content
 * methods such as writeBody throw unless a subclass overrides them.
 */
package app.layout;

import app.core.CharUtil;
import app.core.Color2;
import app.core.DateTimeValue;
import app.core.MathUtil;
import app.core.OutputPosition;
import app.core.StringEncoder;
import app.core.StringUtils;
import app.core.Text2;
import app.core.TextWriter2;

public class AttributeWriter extends TextWriter2
{
    /**
     * Chooses "on"/"off" over "true"/"false" in writeOnOffAttribute and writeOnOffTrue;
     * writeOnOffElement and writeOnOffValue ignore it.
     */
    public boolean onOffStyle;
    /**
     * Changed in this class only by enterNesting and exitNesting, which callers must pair;
     * isNested is true only while it is above zero.
     */
    public int nestingDepth;

    public AttributeWriter(OutputPosition s, StringEncoder enc, boolean pretty,
            boolean onOffStyle) throws Exception
    {
        super(s, enc, pretty);
        this.onOffStyle = onOffStyle;
    }

    /**
     * Skips the element when val equals defVal, e.g. (name, 0, 0) writes nothing while (name, 5,
     * 0) writes a val element for 5.
     */
    public final void writeIntIfDifferent(String name, int val, int defVal)
    {
        if (val != defVal)
        {
            writeIntElement(name, val);
        }
    }

    /**
     * Formats with CharUtil.intToString, whereas writeIntValue uses CharUtil.intText; both write a
     * plain attribute, not an element.
     */
    public final void writeIntAttribute(String name, int val)
    {
        writeAttribute(name, CharUtil.intToString(val));
    }

    public final void writeIntValue(String name, int val)
    {
        writeAttribute(name, CharUtil.intText(val));
    }

    public final void writeDoubleIfFinite(String name, double val)
    {
        if (!MathUtil.isNonFinite(val))
        {
            writeDoubleValue(name, val);
        }
    }

    public final void writeDoubleValue(String name, double val)
    {
        writeAttribute(name, CharUtil.doubleString(val));
    }

    /**
     * Dispatches on the runtime type to the val-element writers: null writes nothing, Boolean goes
     * to writeOnOffValue, String is written only if it has text, and Integer and Color2 use their
     * element helpers. Long, Double and any other type throw IllegalStateException here, unlike
     * writeAttributeObject.
     */
    public final void writeValueObject(String xn, Object val)
    {
        if (val == null)
            return;

        if (val instanceof Boolean)
        {
            writeOnOffValue(xn, (boolean)val);
            return;
        }
        if (val instanceof String)
        {
            writeNonEmptyValue(xn, (String)val);
            return;
        }
        if (val instanceof Integer)
        {
            writeIntElement(xn, (int)val);
            return;
        }
        if (val instanceof Color2)
        {
            writeEnumValue(xn, (Color2)val);
            return;
        }

        throw new IllegalStateException("Unknown object type in the WriteVal method.");
    }

    // Returns the namespace prefix of a qualified name including the colon, or "" if there is none.
    public static String prefixOf(String qn)
    {
        int pos = qn.indexOf(':');
        // A colon at index 0 counts as no prefix: "w:val" has its colon at 1 and yields "w:",
        // while ":x" or "val" yields "".
        if (pos > 0)
        {
            pos++;
            return qn.substring(0, pos - 0);
        }
        return "";
    }

    /**
     * Throws unless a subclass overrides it, as do writeParagraphContent, writeTableContent,
     * writeFieldContent, writeSectionContent, writeHyperlinkContent and writeBody.
     */
    public void writeRunContent(PropertyValue2 run, int pos) throws Exception
    {
        throw new UnsupportedOperationException("Concrete classes should implement.");
    }

    /**
     * attrs holds name/value pairs, so count is half the length and an odd trailing entry is
     * ignored. Any value other than null or the empty String counts as present, including Integer
     * 0 or Boolean false. With none present nothing is written and false is returned; otherwise
     * every pair goes through writeAttributeObject, which drops empty values itself. The element
     * is left open for the caller to end, as writeElementIfAttributes does.
     */
    public final boolean writeAttributesIfAnyNonEmpty(String xn, Object... attrs)
    {
        int count = attrs.length / 2;
        boolean any = false;

        for (int i = 0; i < count; i++)
        {
            Object val = attrs[i * 2 + 1];
            if (val == null)
                continue;
            if ((val instanceof String) && ("".equals((String)val)))
                continue;
            any = true;
            break;
        }
        if (!any)
            return false;
        writeLabeled(xn);

        for (int i = 0; i < count; i++)
            writeAttributeObject((String)attrs[i * 2], attrs[i * 2 + 1]);
        return true;
    }

    public void writeParagraphContent(PropertyValue2 run, int pos) throws Exception
    {
        throw new UnsupportedOperationException("Concrete classes should implement.");
    }

    /**
     * Unlike writeNonEmptyValue, an empty string is still written. The val attribute reuses the
     * element's prefix, so "w:jc" gets "w:val" and an unprefixed name gets plain "val".
     */
    public final void writeNonNullValue(String xsn, String val)
    {
        if (val != null)
        {
            writeLabeled(xsn);
            String pfx = prefixOf(xsn);
            writeAttribute(pfx + "val", val);
            endElement();
        }
    }

    public final void writeNonEmptyValue(String xsn, String val)
    {
        if (StringUtils.hasText(val))
        {
            writeLabeled(xsn);
            String pfx = prefixOf(xsn);
            writeAttribute(pfx + "val", val);
            endElement();
        }
    }

    public final void writeNonEmptyAttribute(String xn, String val)
    {
        if (StringUtils.hasText(val))
            writeAttribute(xn, val);
    }

    /**
     * endElement runs only when writeAttributesIfAnyNonEmpty returned true, so every closing call
     * has a matching opened element.
     */
    public final void writeElementIfAttributes(String xn, Object... attrs)
    {
        if (writeAttributesIfAnyNonEmpty(xn, attrs))
            endElement();
    }

    /**
     * a2 is only compared, through Text2.equalsNullSafe; a1 is written only when it differs from
     * a2 and has text.
     */
    public final void writeAttributeIfDifferent(String xn, String a1, String a2)
    {
        if (!Text2.equalsNullSafe(a1, a2))
            writeNonEmptyAttribute(xn, a1);
    }

    /**
     * A null border or one with a parent border writes nothing; an explicit border writes only
     * w:val="nil"; any other goes to writeChildElement, which is empty in this class.
     */
    public final void writeChildIfPresent(String xn, BorderSpec2 border) throws Exception
    {
        if ((border == null) || (border.hasParentBorder()))
            return;

        if (border.isExplicit())
        {
            writeElementIfAttributes(xn, "w:val", "nil");
            return;
        }

        writeChildElement(xn, border);
    }

    /**
     * Each value is cast to BorderSpec2, so another type throws ClassCastException. The wrapper is
     * opened only if some border is non-null without a parent border, the same test
     * writeChildIfPresent uses to skip, and it is written even if the children then produce
     * nothing.
     */
    public final void writeChildrenIfPresent(String xn, Object... samples) throws Exception
    {
        int count = samples.length / 2;
        boolean any = false;

        for (int i = 0; i < count; i++)
        {
            BorderSpec2 s = (BorderSpec2)samples[i * 2 + 1];
            if ((s != null) && (!s.hasParentBorder()))
            {
                any = true;
                break;
            }
        }
        if (!any)
            return;
        writeLabeled(xn);

        for (int i = 0; i < count; i++)
            writeChildIfPresent((String)samples[i * 2], (BorderSpec2)samples[i * 2 + 1]);
        endElement();
    }

    public void writeTableContent(TypedCopy table, int pos) throws Exception
    {
        throw new UnsupportedOperationException("Concrete classes should implement.");
    }

    public final void writeIntIfNonZero(String xn, int val)
    {
        if (val != 0)
        {
            writeIntValue(xn, val);
        }
    }

    /**
     * Throws IllegalStateException before writing anything when val lacks text, instead of
     * skipping as writeNonEmptyValue does.
     */
    public final void writeRequiredValue(String xsn, String val)
    {
        if (!StringUtils.hasText(val))
            throw new IllegalStateException("Attempted to write a null or empty value, but it is required according to the schema.");
        writeNonEmptyValue(xsn, val);
    }

    public final boolean isNested()
    {
        return nestingDepth > 0;
    }

    public final void exitNesting()
    {
        nestingDepth--;
    }

    public final void enterNesting()
    {
        nestingDepth++;
    }

    /**
     * False writes nothing, whereas writeOnOffValue writes val="off" for false.
     */
    public final void writeFlagIfTrue(String xn, boolean val)
    {
        if (val)
            writeSimple(xn);
    }

    /**
     * Zero and negative values are skipped; 3 writes a val element, 0 writes nothing.
     */
    public final void writePositiveIntValue(String xn, int val)
    {
        if (val > 0)
            writeNonEmptyValue(xn, CharUtil.intText(val));
    }

    /**
     * A null val is replaced by defVal, so nothing is written only when both are null; a non-null
     * val is written even when it equals defVal.
     */
    public final void writeAttributeOrDefault(String xn, Object val, Object defVal)
    {
        if (val == null)
            val = defVal;
        writeAttributeObject(xn, val);
    }

    /**
     * Writes nothing when val is null or equals defVal, so the reader's default applies.
     */
    public final void writeAttributeIfNotDefault(String xn, Object val, Object defVal)
    {
        // equals is called on val, so defVal may be null; Integer 0 against Integer 0 is skipped,
        // but Integer 0 against Long 0 counts as different and is written.
        if ((val != null) && (!val.equals(defVal)))
            writeAttributeObject(xn, val);
    }

    /**
     * Always passes type 3, so with twips set the value takes the points branch of
     * writeMeasureElement, never the percent one.
     */
    public final void writeWidthValue(String xn, int rawVal, boolean twips)
    {
        writeMeasureElement(xn, rawVal, 3, twips);
    }

    public void writeFieldContent(PropertyValue2 run, int pos) throws Exception
    {
        throw new UnsupportedOperationException("Concrete classes should implement.");
    }

    public void writeSectionContent(LayoutState layout, int pos) throws Exception
    {
        throw new UnsupportedOperationException("Concrete classes should implement.");
    }

    public void writeHyperlinkContent(RevisionAuthor reader, String startPos, int endPos) throws Exception
    {
        throw new UnsupportedOperationException("Concrete classes should implement.");
    }

    /**
     * Nothing is written when all four sides are null; otherwise each null side is skipped in
     * writeBorderSide. With useTwips the horizontal sides are named w:start and w:end instead of
     * w:left and w:right.
     */
    public final void writeBorders(String xn, PreferredWidth top, PreferredWidth left,
            PreferredWidth bottom, PreferredWidth right, boolean useTwips)
    {
        if ((top == null) && (left == null) && (bottom == null) && (right == null))
            return;
        writeLabeled(xn);

        writeBorderSide("w:top", top, useTwips);
        writeBorderSide(useTwips ? "w:start" : "w:left", left, useTwips);
        writeBorderSide("w:bottom", bottom, useTwips);
        writeBorderSide(useTwips ? "w:end" : "w:right", right, useTwips);
        endElement();
    }

    public final void writeMeasureElement(String xn, int rawVal, int type, boolean twips)
    {
        String sVal;
        // Without twips the raw integer is written unchanged. With twips, type 2 divides by 50.0
        // in floating point, so 2500 becomes 50.0 and 25 becomes 0.5 before percentString; any
        // other type goes through ShapeIds.convertUnits and gets a "pt" suffix.
        if (twips)
        {
            // Type 2 values are stored in fiftieths of a percent.
            if (type == 2)
            {
                double dVal = rawVal / 50.0;
                sVal = percentString(dVal);
            }
            else
            {
                double dVal = ShapeIds.convertUnits(rawVal, 7, 2);
                sVal = CharUtil.plainNumber(dVal);
                sVal += "pt";
            }
        }
        else
            sVal = CharUtil.intText(rawVal);

        // Both attributes go through writeElementIfAttributes, so the element is dropped only if
        // both strings are empty.
        String sType = ColorParser.toTypeName(type);
        writeElementIfAttributes(xn, "w:w", sVal, "w:type", sType);
    }

    /**
     * null writes nothing, String needs text, Integer, Long and Double use CharUtil formatters
     * with no finiteness check on Double, Boolean and BooleanLiteral follow onOffStyle, and Color2
     * and DateTimeValue are written when their text is non-empty. Anything else throws
     * IllegalStateException, so pairs given to writeAttributesIfAnyNonEmpty must use these types.
     */
    public final void writeAttributeObject(String xn, Object val)
    {
        if (val == null)
            return;

        if (val instanceof String)
        {
            writeNonEmptyAttribute(xn, (String)val);
            return;
        }

        if (val instanceof Integer)
        {
            writeIntValue(xn, (Integer)val);
            return;
        }

        if (val instanceof Long)
        {
            String s = CharUtil.longString((Long)val);
            writeAttribute(xn, s);
            return;
        }

        if (val instanceof Double)
        {
            writeDoubleValue(xn, (Double)val);
            return;
        }

        if (val instanceof Boolean)
        {
            writeOnOffAttribute(xn, (Boolean)val);
            return;
        }
        if (val instanceof BooleanLiteral)
        {
            writeOnOffAttribute(xn, ((BooleanLiteral)val).getBoolean());
            return;
        }

        if (val instanceof Color2)
        {
            writeNonEmptyAttribute(xn, ShapeIds.colorToHex((Color2)val));
            return;
        }
        if (val instanceof DateTimeValue)
        {
            writeNonEmptyAttribute(xn, CharUtil.dateTimeString((DateTimeValue)val));
            return;
        }

        throw new IllegalStateException("Unknown object type in WriteAttribute method.");
    }

    public void writeOnOffAttribute(String xn, boolean val)
    {
        String sVal;
        if (onOffStyle)
            sVal = val ? "on" : "off";
        else
            sVal = val ? "true" : "false";
        writeAttribute(xn, sVal);
    }

    /**
     * The parts are joined with commas and passed through Text2.stripTrailingChar for ',';
     * writeNonEmptyAttribute drops the result if it has no text.
     */
    public final void writeTripleAttribute(String xn, String a1, String a2, String a3)
    {
        String sVal = Text2.format("{0},{1},{2}", a1, a2, a3);
        sVal = Text2.stripTrailingChar(sVal, ',');
        writeNonEmptyAttribute(xn, sVal);
    }

    public final void writePairAttribute(String xn, String a1, String a2)
    {
        String sVal = Text2.format("{0},{1}", a1, a2);
        sVal = Text2.stripTrailingChar(sVal, ',');
        writeNonEmptyAttribute(xn, sVal);
    }

    public static String percentString(double d)
    {
        double rounded = d;
        String sVal = CharUtil.formatFixed(rounded, 3);
        sVal += "%";
        return sVal;
    }

    /**
     * An empty hex string from ShapeIds.colorToHex writes nothing.
     */
    public final void writeEnumValue(String xn, Color2 val)
    {
        String sVal = ShapeIds.colorToHex(val);
        writeNonEmptyValue(xn, sVal);
    }

    public final void writeIntElement(String xn, int val)
    {
        writeNonEmptyValue(xn, CharUtil.intText(val));
    }

    public void writeBody() throws Exception
    {
        throw new UnsupportedOperationException("Concrete classes should implement.");
    }

    public final void writeBorderSide(String xn, PreferredWidth side, boolean useTwips)
    {
        if (side == null)
            return;
        writeMeasureElement(xn, side.getRawValue(), side.getType(), useTwips);
    }

    public void writeSettings(InheritableAttributes props) throws Exception
    {
    }

    public void writeChildElement(String xpath, BorderSpec2 border) throws Exception
    {
    }

    /**
     * False gives null, so a false flag handed to writeAttributeObject or
     * writeAttributesIfAnyNonEmpty is omitted instead of written as off.
     */
    public static Object booleanOrNull(boolean b)
    {
        return b ? (Object)b : null;
    }

    public boolean allowsChildren()
    {
        return false;
    }

    /**
     * False writes nothing; true writes "on" or "true" depending on onOffStyle.
     */
    public void writeOnOffTrue(String xpath, boolean val)
    {
        if (val)
        {
            String s = onOffStyle ? "on" : "true";
            writeAttribute(xpath, s);
        }
    }

    public void writeOnOffElement(String xn, boolean b)
    {
        String sVal = b ? "on" : "off";
        writeNonEmptyValue(xn, sVal);
    }

    public final void writeBinaryAttribute(String xpath, byte[] value)
    {
        writeAttribute(xpath, ShapeIds.joinLines(value));
    }

    /**
     * True writes a bare element through writeSimple with no val; false writes val="off".
     */
    public void writeOnOffValue(String xn, boolean b)
    {
        if (b)
            writeSimple(xn);
        else
            writeNonEmptyValue(xn, "off");
    }
}
