/*
 * Parses the size property, defaulting to PageSize3.auto(), from one or two value items.
 */
package app.layout;

import app.core.IntHolder;

public final class SizeFunction extends AbstractStyleSelector {
    public SizeFunction() {
        super("size", false, PageSize3.auto());
    }

    @Override
    public final PropertyValueList matchFamily(ElementList2 elements) {
        // One item: the auto keyword, a type 0 string keyword, or a type 4 length used for both
        // sides. Two items: two lengths or two keywords. Any other count, a mixed pair or an
        // unmatched single item returns null.
        switch (elements.getCount()) {
            case 1:
                if (elements.getItem(0).matches(DecorationKind.auto)) {
                    return PageSize3.auto();
                }

                if (elements.getItem(0).getType() == 0) {
                    return PageSize3.fromSizeKeyword((StringToken) elements.getItem(0));
                }

                if (elements.getItem(0).getType() == 4) {
                    return PageSize3.square((AbsoluteLength) elements.getItem(0));
                }
                break;
            case 2:
                if (elements.getItem(0).getType() == 4 && elements.getItem(1).getType() == 4) {
                    return PageSize3.ofSize((AbsoluteLength) elements.getItem(0), (AbsoluteLength) elements.getItem(1));
                }

                if (elements.getItem(0).getType() == 0 && elements.getItem(1).getType() == 0) {
                    return PageSize3.fromTwoValues((StringToken) elements.getItem(0), (StringToken) elements.getItem(1));
                }
        }

        return null;
    }

    @Override
    public final StyledRunKey createRule(ElementList2 elements, int startIndex, boolean withMediaQuery, IntHolder flags) {
        // Always clears flags to 0 and returns null; no rule is built.
        flags.set(0);
        return null;
    }
}
