/*
 * Validates and rewrites values for the line-height property, whose default is the normal keyword.
 */
package app.layout;

import app.core.MathUtil;

public final class LineHeightStyle extends SimpleProperty {
    public LineHeightStyle() {
        super("line-height", true, DecorationKind.normal);
    }

    @Override // app.layout.StyleValidator
    public final boolean matches(DecorationKind value) {
        if (value.matches(DecorationKind.normal)) {
            return true;
        }
        return (value.getType() == 3 || value.getType() == 4 || value.getType() == 5) && value.getDoubleValue() >= 0.0d;
    }

    @Override // app.layout.SimpleProperty
    public final PropertyValueList rewriteValue(PropertyValueList values, ItemSpec style) {
        // a single percentage is resolved against the current size
        if (values.size() == 1 && values.first().getType() == 5 && !MathUtil.isUndefined(style.getWeight())) {
            PercentValue percent = (PercentValue) values.first();
            // Example: weight 12 and 150% give 12 * 150 / 100 = 18, stored as a length with unit
            // code 4. With an undefined weight, the percentage is passed on unchanged.
            double value = (style.getWeight() * percent.getDoubleValue()) / 100.0d;
            AbsoluteLength len = new AbsoluteLength(value, 4);
            values = new PropertyValueList(len);
        }
        return super.rewriteValue(values, style);
    }
}
