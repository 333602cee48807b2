package app.layout;

/**
 * Command processor that offers each token to an {@link RtfTokenHandler} first.
 * For items of type 79 it applies the default ASCII font name and reports the
 * East Asian font name.
 */
public final class FieldRunHandler extends CommandProcessor implements StreamProvider {
	public RtfTokenHandler fieldHelper;

	@Override
	public final TextProperties2 getPrimary() {
		return getDocument().getStyleAccess().getParagraphDefaults();
	}

	@Override
	public final StyleProperties2 getSecondary() {
		// There are no secondary properties; callers get null.
		return null;
	}

	@Override
	public final void beforeItem(ByteTokenScanner token) throws Exception {
		// The helper sees each token first, and a false result hands the token to markDone.
		if (!this.fieldHelper.accepts(token)) {
			markDone(token);
		}
	}

	@Override
	public final void prepare(ByteTokenScanner token) {
		// For type 79, the font names are reset to the default ASCII name before the item.
		if (getCurrentType().getType() == 79) {
			getDocument().getStyleAccess().getParagraphDefaults().setFontNames(TextProperties2.getDefaultAsciiFontName());
		}
	}

	@Override
	public final void finish() throws Exception {
		// For type 79, owner gets the East Asian font name only when one was set; an empty one
		// leaves owner unchanged.
		if (getCurrentType().getType() == 79 && !getDocument().getStyleAccess().getParagraphDefaults().getEastAsiaFontObject().isEmpty()) {
			this.owner.setFontName(getDocument().getStyleAccess().getParagraphDefaults().getEastAsiaFontName());
		}
	}

	public FieldRunHandler(ParagraphLog source) {
		super(source);
		// The helper is built with this processor, so it exists before any token arrives.
		this.fieldHelper = new RtfTokenHandler(source, this);
	}
}
