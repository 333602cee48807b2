/*
 * Handles the padding-bottom property. Both apply methods parse only the first value of the list
 * with PaddingPropertyBase.parseLength and write the number to the target only when parseLength
 * returns true, so a false result leaves the target untouched.
 */
package app.layout;

import app.layout.DoubleRef;

public final class PaddingBottomRule extends PaddingPropertyBase
{
    public PaddingBottomRule(boolean inherited)
    {
        super("padding-bottom", inherited);
    }

    @Override
    public final void applyText(PropertyValueList input, ParagraphProperties5 target)
    {
        input.size();
        DecorationKind cssValue = input.first();
        DoubleRef number = new DoubleRef(0.0d);

        boolean isPercent = PaddingPropertyBase.parseLength(cssValue, number);
        double value = number.get();

        if (isPercent)
            target.setLeftIndent(value);
    }

    @Override
    public final void applyList(PropertyValueList list, Row target) throws Exception
    {
        list.size();
        DecorationKind cssValue = list.first();
        DoubleRef number = new DoubleRef(0.0d);

        boolean isPercent = PaddingPropertyBase.parseLength(cssValue, number);
        double value = number.get();

        if (isPercent)
            target.setTopMargin(value);
    }
}
