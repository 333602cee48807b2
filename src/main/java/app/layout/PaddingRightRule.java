/*
 * Maps a CSS padding-right value onto two targets: for paragraph text it sets the first-line
 * indent, for a row it sets cell spacing. Both paths parse only the first value with
 * PaddingPropertyBase.parseLength.
 */
package app.layout;

import app.layout.DoubleRef;

/**
 * Applies the "padding-right" CSS attribute value.
 */
public final class PaddingRightRule extends PaddingPropertyBase
{
    public PaddingRightRule(boolean isFirstLineRight)
    {
        super("padding-right", isFirstLineRight);
    }

    @Override
    public final void applyText(PropertyValueList values, ParagraphProperties5 props)
    {
        values.size();
        DecorationKind v = values.first();
        DoubleRef length = new DoubleRef(0.0d);
        boolean parsed = PaddingPropertyBase.parseLength(v, length);
        double firstLineRight = length.get();
        // When parsing fails the target keeps its current value.
        if (parsed)
        {
            props.setFirstLineIndent(firstLineRight);
        }
    }

    @Override
    public final void applyList(PropertyValueList values, Row shape) throws Exception
    {
        values.size();
        DecorationKind v = values.first();
        DoubleRef length = new DoubleRef(0.0d);
        boolean parsed = PaddingPropertyBase.parseLength(v, length);
        double firstLineRight = length.get();
        // Same rule as for text: an unparsed length leaves the spacing untouched.
        if (parsed)
        {
            shape.setCellSpacing(firstLineRight);
        }
    }
}
