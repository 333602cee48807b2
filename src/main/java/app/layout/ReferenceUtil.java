/*
 * Maps a field to 1 for a percent image of type 59, 2 for fixed size, otherwise 0; percent is
 * checked first.
 */
package app.layout;

public final class ReferenceUtil
{
	public static int referenceKind(final ContentNode2 docField) {
		if (docField.getType() != 59) {
			return 0;
		}
		if (((ImageField)docField).isPercent()) {
			return 1;
		}
		if (((ImageField)docField).isFixedSize()) {
			return 2;
		}
		return 0;
	}
}
