/*
 * Parses values for the text-decoration property. A lone none keyword gives the shared default
 * style, and a list made only of underline, overline, lineThrough or blink keywords gives a new
 * ShapeStyle.
 */
package app.layout;

import app.core.IntHolder;
import java.util.Iterator;

public final class TextDecorationProperty extends AbstractStyleSelector {

	public TextDecorationProperty() {
		super("text-decoration", false, ShapeStyle.defaultInstance);
	}

	@Override
	public final PropertyValueList matchFamily(final ElementList2 list) {
		// An empty list, or any other keyword in the list, returns null, e.g. underline together
		// with none.
		if (list.getCount() == 1 && list.getItem(0).matches(DecorationKind.none)) return ShapeStyle.defaultInstance;//none
		else if (list.getCount() > 0) {
			//Every item must be a decoration keyword
			final Iterator<DecorationKind> iterator = list.iterator();
			while (iterator.hasNext()) {
				final DecorationKind item = iterator.next();
				if (!(item.matches(DecorationKind.underline) || item.matches(DecorationKind.overline) || item.matches(DecorationKind.lineThrough) || item.matches(DecorationKind.blink)))
                    return null;
			}
			return new ShapeStyle(list);
		}
		return null;
	}

	@Override
    public final StyledRunKey createRule(final ElementList2 list, final int lineHeight, final boolean emitErrors, final IntHolder sc) {
		// No rule is ever built here; the holder always reports 0.
		sc.set(0);
		return null;
	}
}
