/*
 * Matches "a" elements whose href lookup is non-null, ignoring the pseudo-class argument, and
 * prints itself as :link.
 */
package app.layout;

public final class LinkSelector extends PageSizeBase {
	@Override
	public final boolean acceptsChild(LocaleInfo info, int pseudoClass) {
		return "a".equals(info.getName()) && info.translate("href") != null;
	}

	@Override
	public final String toText(boolean b) {
		return ":link";
	}

	@Override
	public final String getSelectorKey() {
		return "link";
	}
}
