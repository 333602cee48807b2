/*
 * Decides whether one or two parsed values form a background-position and turns them into rules.
 * isHorizontalPosition and isVerticalPosition each accept a value whose type is 3, 4 or 5, or that
 * matches one of three keywords, and center passes both checks. matchFamily and createRule use the
 * two tests to find a horizontal value, optionally followed by a vertical one.
 */
package app.layout;

import app.core.IntHolder;

public final class BackgroundPositionProperty extends AbstractStyleSelector {
    public static boolean isVerticalPosition(DecorationKind value) {
        return (value.getType() == 4) || (value.getType() == 5) || value.matches(DecorationKind.top)
			|| value.matches(DecorationKind.center) || value.matches(DecorationKind.bottom) || value.getType() == 3;
    }

    /**
     * A single horizontal value becomes the pair (value, center), so [left] yields (left, center).
     * Two values must be horizontal then vertical, in that order. Any other count or order yields
     * null.
     */
    @Override
    public final PropertyValueList matchFamily(ElementList2 vals) {
        switch (vals.getCount()) {
            case 1:
                if (isHorizontalPosition(vals.getItem(0)))
                    return new EndpointPair(vals.getItem(0), DecorationKind.center);
                break;
            case 2:
                if ((isHorizontalPosition(vals.getItem(0))) && (isVerticalPosition(vals.getItem(1))))
                    return new EndpointPair(vals.getItem(0), vals.getItem(1));
                break;
        }
        return null;
    }

    public static boolean isHorizontalPosition(DecorationKind value) {
        return (value.getType() == 4) || (value.getType() == 5) || value.matches(DecorationKind.left)
			|| value.matches(DecorationKind.center) || value.matches(DecorationKind.right) || value.getType() == 3;
    }

    /**
     * eArg reports how many values starting at pos were consumed: 2 for a pair, 1 for a lone
     * horizontal value, 0 when no rule is built or pos is past the end. For [left, right] at pos
     * 0, right fails isVerticalPosition, so only left is used and eArg becomes 1. For [center,
     * center] both checks pass, so eArg becomes 2.
     */
    @Override
    public final StyledRunKey createRule(ElementList2 vals, int pos, boolean isInherit, IntHolder eArg) {
        StyledRunKey rule = null;
        eArg.set(0);
        if (pos >= vals.getCount())
            return null;
        // Prefer a horizontal/vertical pair, fall back to a single horizontal value.
        if ((isHorizontalPosition(vals.getItem(pos)))
			&& (pos + 1 < vals.getCount()) && (isVerticalPosition(vals.getItem(pos + 1)))) {
            rule = buildMatchRule(new ElementList2(vals.getItem(pos), vals.getItem(pos + 1)), isInherit);
            if (rule != null)
                eArg.set(2);
        }

        if ((rule == null) && (isHorizontalPosition(vals.getItem(pos)))) {
            rule = buildMatchRule(new ElementList2(vals.getItem(pos)), isInherit);
            if (rule != null)
                eArg.set(1);
        }
        return rule;
    }

    @Override
    public final StyledRunKey createGenericRule(boolean isInherit) {
        return new StringStyleProperty(getName(), new EndpointPair(DecorationKind.inherit, DecorationKind.inherit), isInherit);
    }
	
    public BackgroundPositionProperty() {
        super("background-position", false, new EndpointPair(DecorationKind.zeroPercent, DecorationKind.zeroPercent));
    }
}
