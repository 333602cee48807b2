/*
 * Turns the length of a document's file into a number node, optionally scaled by the \k or \m
 * switch. The static parser factory and createResult both go through parseDimensionValue.
 */
package app.layout;

import app.core.FileSize;
import app.core.MathUtil;
import app.core.StringIndexMap;

public class DimensionField extends ContentNode2 implements NameLookup
{
    public static NodeResolver parserFactory = new ParserFactory();
    public static final StringIndexMap switchPattern = new StringIndexMap("\\k", "\\m");

    /**
     * Returns 1 when the key is at position 0 or 1 of switchPattern, which covers both switches,
     * and 0 for anything else.
     */
    public static int hasValidSwitch(String key)
    {
        int pos = switchPattern.indexOf(key);
        return (pos == 0 || pos == 1) ? Integer.valueOf(1).intValue() : 0;
    }

    public static NumberNode parseDimension(Document2 doc, NameLookup2 cfg)
    {
        return parseDimensionValue(doc, cfg);
    }

    /**
     * A missing file name, or a failure reading the length, yields 0. \m is checked before \k, so
     * \m wins when both are set. With \k, a length of 1,234,567 is divided to 1234.567 before
     * roundToInt. A failure while scaling is swallowed and leaves the unscaled length.
     */
    public static NumberNode parseDimensionValue(Document2 doc, NameLookup2 cfg)
    {
        int sz = 0;
        String fn = doc.getFileName();
        if (fn != null)
        {
            try
            {
                sz = (int) new FileSize(fn).length();
            }
            catch (Exception e)
            {
                return new NumberNode(sz);
            }
            try
            {
                if (cfg.isKnown("\\m"))
                {
                    sz = MathUtil.roundToInt(sz / 1000000.0d);
                }
                else if (cfg.isKnown("\\k"))
                {
                    sz = MathUtil.roundToInt(sz / 1000.0d);
                }
            }
            catch (Exception e) {}
        }
        return new NumberNode(sz);
    }

    @Override
    @Deprecated
    public int indexOf(String key)
    {
        return hasValidSwitch(key);
    }

    @Override
    public final RangeHolder createResult()
    {
        // The start's document is cast to Document2, and the result part supplies the switches.
        return new ImageCommand(this, parseDimensionValue((Document2) getStart().getDocument(), getResultPart()));
    }

    public static final class ParserFactory implements NodeResolver
    {
        public ParserFactory()
        {
        }

        @Override
        public final AbstractValue resolve(Document2 doc, NameLookup2 cfg)
        {
            return DimensionField.parseDimension(doc, cfg);
        }
    }
}
