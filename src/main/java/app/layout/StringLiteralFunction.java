/*
 * A KEYWORDS field: evaluating it reads the document's keywords from the built-in settings, and
 * first stores its first name there when one is given. createResult wraps the text in an
 * ImageCommand, and ResolverImpl wraps the same text in an ExternalNameRef.
 */
package app.layout;

public class StringLiteralFunction extends ContentNode2 {
	/**
	 * A shared static resolver holding no state of its own.
	 */
	public static NodeResolver defaultResolver = new ResolverImpl();

	public static String evaluateText(Document2 document, NameLookup2 formulaPart) throws Exception {
		return extractText(document, formulaPart);
	}

	/**
	 * The KEYWORDS field (type 18): the first name of formulaPart, when present, becomes the
	 * document keywords; returns the keywords.
	 */
	public static String extractText(Document2 document, NameLookup2 formulaPart) throws Exception {
		BuiltInProperties properties = document.getSettings2();

		String text = formulaPart.lookupName(0);
		if (text != null) {
			properties.setKeywords(text);
		}

		return properties.getKeywords();
	}

	@Override
	public final RangeHolder createResult() throws Exception {
		Document2 document = this.getStart().requireMainDocument();
		// Evaluation itself writes the settings, so each evaluation with an argument overwrites
		// the stored keywords.
		String resultText = extractText(document, this.getResultPart());
		return new ImageCommand(this, resultText);
	}

	public static final class ResolverImpl implements NodeResolver {
		@Override
		public final AbstractValue resolve(Document2 document, NameLookup2 formulaPart) throws Exception {
			return new ExternalNameRef(StringLiteralFunction.evaluateText(document, formulaPart));
		}
	}
}
