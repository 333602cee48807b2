/*
 * A class selector that prints as a dot plus the escaped class name and reports a fixed
 * specificity of (0, 1, 0). It matches when any key of the given context equals its class name.
 */
package app.layout;

import app.core.StringUtils;
import app.core.Text2;

public class ClassSelector extends AbstractChartStyle {

	public static VersionTriple SPECIFICITY = new VersionTriple(0, 1, 0);
	public String className;

	public ClassSelector(String className) {
		StringUtils.hasText(className);
		this.className = className;
	}

	@Override
	public final String toText(boolean includeSpecificity) {
		return "." + CssEscaper.escapeIdentifier(className);
	}

	@Override
	public final VersionTriple getSpecificity() {
		return SPECIFICITY;
	}

	@Override
	public final String getSelectorKey() {
		return className;
	}

	@Override
	public final boolean acceptsChild(LocaleInfo ctx, int matchMode) {
		String[] classNames = ctx.getKeys();
		if (classNames.length == 0) {
			return false;
		}

		for (String name : classNames) {
			if (matchMode == 2) {
				if (StringUtils.equalsNormalized(name, this.className)) {
					return true;
				}
			} else if (Text2.equalsNullSafe(name, this.className)) {
				return true;
			}
		}
		return false;
	}

	public final String getClassName()
	{
		return className;
	}
}
