/*
 * Matches an element by its zero-based position among its siblings that have the same name and
 * display name.
 */
package app.layout;

import app.core.Text2;

public final class NthOfTypeSelector extends PageSizeBase {
	public NthPattern index;

	public NthOfTypeSelector(NthPattern matchedIndex) {
		this.index = matchedIndex;
	}

	@Override
	public final String toText(boolean b) {
		return ":nth-of-type(" + index.format() + ")";
	}

	@Override
	public final String getSelectorKey() {
		return "nth-of-type(" + index.format() + ")";
	}

	@Override
	public final boolean acceptsChild(LocaleInfo info, int pseudoClass) {
		LocaleInfo parent = info.getParent();
		if (parent == null) {
			return false;
		}
		// Counts earlier same-type siblings. For example, siblings p, div, p followed by the
		// element (a p) give index 2. An element with no parent, or one missing from its parent's
		// children, gives false.
		int index = 0;
		LocaleInfo[] children = parent.getChildren();
		for (int i = 0; i < children.length; i++) {
			LocaleInfo child = children[i];
			if (child == info) {
				return this.index.matches(index);
			}
			if (Text2.equalsNullSafe(child.getName(), info.getName()) && Text2.equalsNullSafe(child.getDisplayName(), info.getDisplayName())) {
				index++;
			}
		}
		return false;
	}
}
