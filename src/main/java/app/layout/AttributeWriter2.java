/*
 * Parses raw attribute strings into typed values and stores them on a DrawingElement under integer
 * keys. Measurements go through MeasureValue, and booleans go through BOOL_VALUES or
 * caller-supplied strings. Each setter leaves the key untouched when the input is not in the form
 * it accepts. setTrueFalse is the exception: it throws on any string outside BOOL_VALUES.
 */
package app.layout;

import app.core.CharUtil;
import app.core.StringIndexMap;
import app.core.StringUtils;
import app.core.Text2;

public class AttributeWriter2
{
    /**
     * setTrueFalse reads indices 0–1 as true and 2–3 as false, so reordering these strings changes
     * the parsed results.
     */
    public static final StringIndexMap BOOL_VALUES = new StringIndexMap("t", "true", "f", "false");

    /**
     * Builds one MeasureValue per comma-separated token, in order; for example, "1in,2in" yields
     * two values.
     */
    public static MeasureValue[] splitValues(String raw)
    {
        String[] tokens = Text2.splitOnChar(raw, ',');
        MeasureValue[] values = new MeasureValue[tokens.length];
        for (int i = 0; i < tokens.length; i++)
        {
            values[i] = new MeasureValue(tokens[i]);
        }
        return values;
    }

    public static void setOptionalNumber(DrawingElement elem, int key, String raw)
    {
        if (StringUtils.hasText(raw))
        {
            // Non-blank input is stored as the Integer produced by CharUtil.toCharValue; blank
            // input writes nothing.
            elem.set(key, Integer.valueOf(CharUtil.toCharValue(raw)));
        }
    }

    public static void setToggleAttr(DrawingElement elem, int attrId, String rawValue)
    {
        setWrappedToggle(elem, attrId, new MeasureValue(rawValue));
    }

    public static void setTrueFalse(DrawingElement elem, int key, String raw)
    {
        // Any index other than 0–3, including a lookup miss, skips both cases and reaches the
        // exception after the switch.
        int idx = BOOL_VALUES.indexOf(raw);
        switch (idx)
        {
            case 0:
            case 1:
                elem.set(key, Boolean.valueOf(true));
                return;
            case 2:
            case 3:
                elem.set(key, Boolean.valueOf(false));
                return;
        }
        throw new IllegalStateException("Unexpected ST_TrueFalse value.");
    }

    public static void setFlagIfPresent(DrawingElement elem, int key, String raw)
    {
        MeasureValue value = new MeasureValue(raw);
        // Only percentage values are stored, as the integer from toPercent; other forms are
        // ignored.
        if (value.isPercent())
        {
            elem.set(key, Integer.valueOf(value.toPercent()));
        }
    }

    public static void setWrappedValue(DrawingElement elem, int attrId, String rawValue)
    {
        setWrappedDefault(elem, attrId, new MeasureValue(rawValue));
    }

    public static void setPairValues(DrawingElement elem, int firstAttrId, int secondAttrId, String rawValues)
    {
        // Only the first two tokens are used. A single token sets only firstAttrId, and any
        // further tokens are ignored.
        MeasureValue[] unitValues = splitValues(rawValues);
        setWrappedDefault(elem, firstAttrId, unitValues[0]);
        if (unitValues.length > 1)
            setWrappedDefault(elem, secondAttrId, unitValues[1]);
    }

    public static void setWrappedToggle(DrawingElement elem, int key, MeasureValue value)
    {
        // Only distance values are stored, converted through toEmu; other forms leave the key
        // unset.
        if (value.isDistance())
        {
            elem.set(key, Integer.valueOf(value.toEmu()));
        }
    }

    public static void setWrappedDefault(DrawingElement elem, int key, MeasureValue value)
    {
        // Values that are not fixed leave the key unset.
        if (value.isFixed())
        {
            elem.set(key, Integer.valueOf(value.toFixed()));
        }
    }

    public static void setEnumAttr(DrawingElement elem, int key, String trueVal, String falseVal, String input)
    {
        // trueVal is checked first, so it wins if both strings are equal; input matching neither
        // leaves the key unset.
        if (Text2.equalsNullSafe(input, trueVal))
        {
            elem.set(key, Boolean.valueOf(true));
        }
        else if (Text2.equalsNullSafe(input, falseVal))
        {
            elem.set(key, Boolean.valueOf(false));
        }
    }
}
