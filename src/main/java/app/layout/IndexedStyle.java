package app.layout;

/**
 * A range together with the record it belongs to.
 * <p>
 */
public final class IndexedStyle extends Range {
	/** The record to which the range belongs. */
	public TextBoxRecord2 parent;

	/** Constructs an instance of this class. */
	public IndexedStyle(int startX, int startY, TextBoxRecord2 parent) {
		// Coordinates go to Range unchanged. parent is kept by reference and not checked for null.
		super(startX, startY);
		this.parent = parent;
	}
}
