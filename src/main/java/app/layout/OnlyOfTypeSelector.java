/*
 * Matches an element when no other node with its name and display name lies on either of two
 * chains around it, the one reached through getRoot and the one reached through getFallback. The
 * selector is written as :only-of-type, and its key drops the colon.
 */
package app.layout;

import app.core.Text2;

public final class OnlyOfTypeSelector extends PageSizeBase
{
	// / <summary>
	// / Returns true if the specified element is the only element with a given
	// name among its siblings.
	// / </summary>
	@Override
	public final boolean acceptsChild(LocaleInfo element, int specificity)
	{
		// An element without a parent never matches.
		if (element.getParent() == null)
			return false;

		// Names and display names are both compared through equalsNormalized-free null-safe
		// equality, so two null display names count as equal.
		for (LocaleInfo child = element.getRoot(); child != null; child = child
				.getRoot())
		{
			if (Text2.equalsNullSafe(child.getName(), element.getName())
					&& Text2.equalsNullSafe(child.getDisplayName(),
							element.getDisplayName()))
			{
				return false;
			}
		}

		for (LocaleInfo child = element.getFallback(); child != null; child = child
				.getFallback())
		{
			if (Text2.equalsNullSafe(child.getName(), element.getName())
					&& Text2.equalsNullSafe(child.getDisplayName(),
							element.getDisplayName()))
			{
				return false;
			}
		}

		return true;
	}

	@Override
	public final String toText(boolean noElementName)
	{
		// The noElementName flag has no effect on the text returned.
		return ":only-of-type";
	}

	@Override
	public final String getSelectorKey()
	{
		return "only-of-type";
	}
}
