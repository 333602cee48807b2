/*
 * A :lang() selector that matches a locale whose language equals the given code or starts with the
 * code plus a hyphen. toText escapes the language for CSS output, while getSelectorKey uses it as
 * given.
 */
package app.layout;

import app.core.StringUtils;

public final class LangPseudoClass extends PageSizeBase {

	public String language;
	
	public LangPseudoClass(String language) {
		StringUtils.hasText(language);

		this.language = language;
	}

	@Override
	public final String toText(boolean rejectW) {
		return(":lang(" + CssEscaper.escapeIdentifier(language) + ")");
	}
	
	@Override
	public final String getSelectorKey() {
		return("lang(" + language + ")");
	}
	
	@Override
	public final boolean acceptsChild(LocaleInfo locale, int index) {
		String code = locale.getLanguage();
		
		if (StringUtils.equalsNormalized(code, language)) {
			return true;
		}
		
		// For example, language "en" builds the prefix "en-", so "en-US" matches. A code shorter
		// than the prefix is rejected before substring is called, which keeps the call in range.
		String forElement = language + "-";
		return (code.length() < forElement.length())? false : StringUtils.equalsNormalized(code.substring(0, 0 + forElement.length()),
		                                                                                   forElement);
	}
}
