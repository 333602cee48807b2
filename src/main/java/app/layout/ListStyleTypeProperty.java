/*
 * Defines the list-style-type property with disc as its default value and accepts only the fifteen
 * keywords checked in matches.
 */
package app.layout;

public final class ListStyleTypeProperty extends SimpleProperty
{
	public ListStyleTypeProperty()
	{
		super("list-style-type", true, DecorationKind.disc);
	}

	@Override
	public final boolean matches(DecorationKind value)
	{
		// Any keyword outside this set, including those listed elsewhere in DecorationKind, is
		// rejected.
		return value.matchesAny(
				DecorationKind.disc,
				DecorationKind.circle,
				DecorationKind.square,
				DecorationKind.decimal,
				DecorationKind.decimalLeadingZero,
				DecorationKind.lowerRoman,
				DecorationKind.upperRoman,
				DecorationKind.lowerGreek,
				DecorationKind.lowerLatin,
				DecorationKind.upperLatin,
				DecorationKind.armenian,
				DecorationKind.georgian,
				DecorationKind.lowerAlpha,
				DecorationKind.upperAlpha,
				DecorationKind.none);
	}
}
