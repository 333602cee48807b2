package app.layout;

import app.core.IntHolder;

/**
 * Parses the stroke-dasharray property; the parsed values produce no style instruction.
 */
public final class StrokeDashArrayProperty extends AbstractStyleSelector {
    public StrokeDashArrayProperty() {
        super("stroke-dasharray", true, DefaultStyleHolder.defaultInstance);
    }

    @Override
    public final PropertyValueList matchFamily(ElementList2 input) {
        // A single <none> value maps to the default value; otherwise every value must be
        // of type 3, 4, 5 or 7, and values of type 7 are skipped.
        if (input.getCount() == 1 && input.getItem(0).matches(DecorationKind.none)) {
            return DefaultStyleHolder.defaultInstance;
        }

        // Empty input is rejected with null.
        if (input.getCount() > 0) {
            ElementList2 arrayOfParenType = new ElementList2();
            for (DecorationKind value : input) {
                if (value.getType() == 3 ||
                        value.getType() == 4 ||
                        value.getType() == 5 ||
                        value.getType() == 7) {
                    if (value.getType() != 7)
                        arrayOfParenType.addItem(value);
                } else {
                    // A single value of any other type rejects the whole list.
                    return null;
                }
            }

            return new DefaultStyleHolder(arrayOfParenType);
        }

        return null;
    }

    @Override
    public final StyledRunKey createRule(ElementList2 inputs, int specificity, boolean canIgnoreOutput, IntHolder builder) {
        // Mode 0 is set on the builder even though no rule is returned.
        builder.set(0);

        // Don't generate a style instruction.
        return null;
    }
}
