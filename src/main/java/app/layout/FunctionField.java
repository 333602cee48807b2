package app.layout;

/**
 * The COMMENTS field (type 19): shows the document's comments property. An argument replaces the
 * property with its text first.
 */
public class FunctionField extends ContentNode2 {
	public static NodeResolver defaultResolver = new ResolverImpl();

	/**
	 * An explicit argument wins and is written back to the document's properties; otherwise the
	 * stored comments are shown as they are.
	 */
	public static String resolveComments(Document2 document, NameLookup2 formulaPart) throws Exception {
		String text = formulaPart.lookupName(0);
		if (text == null) {
			return document.getSettings2().getComments();
		}
		document.getSettings2().setComments(text);
		return text;
	}

	@Override
	public final RangeHolder createResult() throws Exception {
		Document2 document = this.getStart().requireMainDocument();
		return new ImageCommand(this, resolveComments(document, this.getResultPart()));
	}

	/**
	 * Wraps the comments text as an ExternalNameRef value.
	 */
	public static final class ResolverImpl implements NodeResolver {
		@Override
		public final AbstractValue resolve(Document2 document, NameLookup2 formulaPart) throws Exception {
			return new ExternalNameRef(FunctionField.resolveComments(document, formulaPart));
		}
	}
}
